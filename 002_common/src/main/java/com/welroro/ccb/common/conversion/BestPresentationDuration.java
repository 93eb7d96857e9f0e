/*
 * Splits a value given in the internal unit of a logical quantity into a cascade of larger units,
 * largest first. The cache supplies the internal unit and its conversions keyed by conversion
 * value, and whatever is left over ends up in the internal unit.
 */
package com.welroro.ccb.common.conversion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * This class is used for duration units.
 */
@Component
class BestPresentationDuration implements UoMConfBestPresentationStrategyI {

	/**
	 * WHAT-String.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/conversion/"
			+ "BestPresentationDuration.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	// Injected
	// ********
	//

	private UoMCacheI _uoMCache;

	/**
	 * Diese Methode errechnet die beste Praesentation
	 * 
	 * @param pLogicalQuantity
	 *            logical quantity
	 * @param pValue
	 *            value
	 * @return BestPresentationResult
	 */
	@Override
	public BestPresentationResult convertToBestPresentation(UoMConverter.LogicalQuantity pLogicalQuantity, long pValue) {
		UoMI internalUoM = _uoMCache.getInternalUoM(pLogicalQuantity);
		Map<Long, UoMConversionI> conversionMap = _uoMCache.getInternalUoMConversions(internalUoM);

		// Sorting and then reversing orders the conversion values from largest to smallest, so
		// each larger unit takes its share before the smaller ones.
		List<Long> keys = new ArrayList<>(conversionMap.keySet());
		Collections.sort(keys);
		Collections.reverse(keys);

		long tmpValue = pValue;
		BestPresentationResult bestPresentationResult = new BestPresentationResult();
		// With keys 3600 and 60 and value 3725, slot 0 gets 1 with remainder 125, and slot 1 gets
		// 2 with remainder 5. That 5 goes into the last slot with the internal unit. The result
		// setters ignore indices above 4.
		for (int i = 0; i < keys.size(); i++) {
			Long conversionValue = keys.get(i);
			long result = tmpValue / conversionValue;
			tmpValue = tmpValue % conversionValue;
			bestPresentationResult.setUMCODE(i, conversionMap.get(conversionValue).getUmcodeFrom());
			bestPresentationResult.setValue(i, result);
		}
		bestPresentationResult.setUMCODE(keys.size(), internalUoM.getUMCode());
		bestPresentationResult.setValue(keys.size(), tmpValue);

		return bestPresentationResult;
	}

	/**
	 * Injection.
	 * 
	 * @param pUoMCache
	 *            cache
	 */
	public void setUoMCache(UoMCacheI pUoMCache) {
		_uoMCache = pUoMCache;
	}
}
