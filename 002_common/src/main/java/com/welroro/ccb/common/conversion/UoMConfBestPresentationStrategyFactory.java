/*
 * Looks up the best-presentation strategy for a logical quantity in an injected map. Quantities
 * without an entry get null.
 */
package com.welroro.ccb.common.conversion;

import java.util.Map;

public class UoMConfBestPresentationStrategyFactory {

	/**
	 * WHAT-String.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/conversion/"
			+ "UoMConfBestPresentationStrategyFactory.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	private Map<UoMConverter.LogicalQuantity, UoMConfBestPresentationStrategyI> _strategyMap;

	/**
	 * Injection.
	 * 
	 * @param pStrategyMap strategy map
	 */
	public void setStrategyMap(Map<UoMConverter.LogicalQuantity, UoMConfBestPresentationStrategyI> pStrategyMap) {
		_strategyMap = pStrategyMap;
	}

	/**
	 * Getter.
	 * 
	 * @param pLogicalQuantity logical quantity
	 * @return Strategie
	 */
	public UoMConfBestPresentationStrategyI getStrategy(UoMConverter.LogicalQuantity pLogicalQuantity) {
		// Throws NullPointerException if called before setStrategyMap, because the map field
		// starts out null.
		return _strategyMap.get(pLogicalQuantity);
	}
}
