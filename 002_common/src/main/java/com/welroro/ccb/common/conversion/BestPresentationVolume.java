/*
 * Picks a single unit for a value: the largest conversion in which the value reaches at least one
 * whole unit, rounded half-up to the configured fraction digits. Unit data come from the injected
 * cache. The fraction settings come from injected setters and are copied into the result for later
 * formatting. Only slot 0 of the result is filled.
 */
package com.welroro.ccb.common.conversion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class is used for volume units.
 */
class BestPresentationVolume implements UoMConfBestPresentationStrategyI {

	/**
	 * WHAT-String.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/conversion/"
			+ "BestPresentationVolume.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	private UoMCacheI _uoMCache;

	/**
	 * This is the scale used when rounding the converted value. The minimum is not used here; it
	 * is only passed on in the result.
	 */
	private int _decimalFractions;
	private int _minDecimalFractions;

	/**
	 * Diese Methode errechnet die beste Praesentation
	 * @param pLogicalQuantity logical quantity
	 * @param pValue value
	 * @return BestPresentationResult
	 */
	@Override
	public BestPresentationResult convertToBestPresentation(UoMConverter.LogicalQuantity pLogicalQuantity, long pValue) {
		UoMI internalUoM = _uoMCache.getInternalUoM(pLogicalQuantity);
		Map<Long, UoMConversionI> conversionMap = _uoMCache.getInternalUoMConversions(internalUoM);

		List<Long> keys = new ArrayList<>(conversionMap.keySet());
		Collections.sort(keys);
		Collections.reverse(keys);

		BestPresentationResult bestPresentationResult = new BestPresentationResult();
		BigDecimal tmpValue = BigDecimal.valueOf(pValue);
		for (int i = 0; i < keys.size(); i++) {
			Long conversionValue = keys.get(i);
			BigDecimal result = tmpValue.divide(BigDecimal.valueOf(conversionValue));
			// An integer part of zero means the value is below one of this unit, so the next
			// smaller unit is tried. With keys 1000 and 1 and value 2500, 1000 gives 2.5 and is
			// taken.
			if (result.longValue() < 1 && result.longValue() > -1) {
				continue;
			}
			bestPresentationResult.setUMCODE(0, conversionMap.get(conversionValue).getUmcodeFrom());
			result = result.setScale(_decimalFractions, BigDecimal.ROUND_HALF_UP);
			bestPresentationResult.setFractionDigits(_decimalFractions);
			bestPresentationResult.setMinFractionDigits(_minDecimalFractions);
			bestPresentationResult.setValue(0, result.doubleValue());
			break;
		}
		// No conversion reached a whole unit, so the raw value is kept in the internal unit. A
		// value of 0 also ends here.
		if (bestPresentationResult.getValue0() == 0) {
			bestPresentationResult.setValue(0, pValue);
			bestPresentationResult.setUMCODE(0, internalUoM.getUMCode());
		}

		return bestPresentationResult;
	}

	/**
	 * Injection.
	 * @param pUoMCache cache
	 */
	public void setUoMCache(UoMCacheI pUoMCache) {
		_uoMCache = pUoMCache;
	}

	/**
	 * Injection.
	 * @param pDecimalFractions decimal fractions
	 */
	public void setDecimalFraction(Integer pDecimalFractions) {
		// Unboxing throws NullPointerException if null is injected.
		_decimalFractions = pDecimalFractions.intValue();
	}

	/**
	 * Injection.
	 * @param pDecimalFractions minimal decimal fractions
	 */
	public void setMinDecimalFraction(Integer pDecimalFractions) {
		_minDecimalFractions = pDecimalFractions.intValue();
	}

}
