package com.welroro.ccb.common.conversion;

import java.util.List;
import java.util.Map;

/**
 * Unit-of-measure lookups keyed by unit code and logical quantity, plus conversions of an internal
 * unit mapped by factor.
 */
public interface UoMCacheI {

	/**
	 * WHAT-String.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/conversion/"
			+ "UoMCacheI.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
	
	/**
	 * @param pLogicalQuantity logical quantity
	 * @return units of the logical quantity
	 */
	List<UoMI> getUoMList(UoMConverter.LogicalQuantity pLogicalQuantity);
	
	/**
	 * @param pUMCode code
	 * @return UoM
	 */
	UoMI getUoM(long pUMCode);
	
	/**
	 * @param pLogicalQuantity logical quantity
	 * @return internal unit
	 */
	UoMI getInternalUoM(UoMConverter.LogicalQuantity pLogicalQuantity);
	
	/**
	 * @param pInternalUoM internal unit
	 * @return map
	 */
	Map<Long, UoMConversionI> getInternalUoMConversions(UoMI pInternalUoM); 
}
