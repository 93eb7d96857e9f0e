package com.welroro.ccb.common.conversion;

/**
 * Splits a value given in the internal unit of a logical quantity into larger configured units,
 * using that unit's conversions.
 */
public interface UoMConfBestPresentationStrategyI {
	
	/**
	 * WHAT-String.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/conversion/"
			+ "UoMConfBestPresentationStrategyI.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
	
	/**
	 * Converts a given value to its best presentation like given in the implementation.
	 * @param pLogicalQuantity logical quantity
	 * @param pValue value to convert to best presentation
	 * @return the best presentation result
	 */
	BestPresentationResult convertToBestPresentation(UoMConverter.LogicalQuantity pLogicalQuantity, long pValue);

}
