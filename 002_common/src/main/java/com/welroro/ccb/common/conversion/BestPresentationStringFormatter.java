/*
 * Renders a best-presentation result as text. It walks the five unit/value slots in order and, for
 * each filled slot, appends the value and the unit description looked up through the injected
 * converter. Each pair ends with a space, so any non-empty output carries a trailing space.
 */
package com.welroro.ccb.common.conversion;

import com.welroro.ccb.func.config.annotation.Mandatory;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * It is used to transform a BestPresentationResult to a string.
 */
@Component("bestPresentationStringFormatter")
public class BestPresentationStringFormatter {

	private UoMConverter _uomConverter;

	/**
	 * Injection.
	 * 
	 * @param pUomConverter
	 *            uomConverter
	 */
    @Resource
    @Mandatory
	public void setUomConverter(UoMConverter pUomConverter) {
		_uomConverter = pUomConverter;
	}

	/**
	 * Default toString
	 * @param pResult best presentation result
	 * @return string representation
	 */
	public String transformToString(BestPresentationResult pResult) {
		StringBuilder result = new StringBuilder();

		// A slot is written only when both its unit code and its value are positive. Zero or
		// negative values, such as an empty remainder, are skipped, so a result with no positive
		// slot yields an empty string.
		if (pResult.getUmCode0() > 0 && pResult.getValue0() > 0) {
			result.append(getStringValue(pResult.getValue0())).append(' ')
					.append(_uomConverter.getUoM(pResult.getUmCode0()).getDescription()).append(' ');
		}

		if (pResult.getUmCode1() > 0 && pResult.getValue1() > 0) {
			result.append(getStringValue(pResult.getValue1())).append(' ')
					.append(_uomConverter.getUoM(pResult.getUmCode1()).getDescription()).append(' ');
		}

		if (pResult.getUmCode2() > 0 && pResult.getValue2() > 0) {
			result.append(getStringValue(pResult.getValue2())).append(' ')
					.append(_uomConverter.getUoM(pResult.getUmCode2()).getDescription()).append(' ');
		}

		if (pResult.getUmCode3() > 0 && pResult.getValue3() > 0) {
			result.append(getStringValue(pResult.getValue3())).append(' ')
					.append(_uomConverter.getUoM(pResult.getUmCode3()).getDescription()).append(' ');
		}

		if (pResult.getUmCode4() > 0 && pResult.getValue4() > 0) {
			result.append(getStringValue(pResult.getValue4())).append(' ')
					.append(_uomConverter.getUoM(pResult.getUmCode4()).getDescription()).append(' ');
		}

		return result.toString();
	}

	/**
	 * Drops a trailing ".0" from the default double text so that whole numbers print without
	 * decimals: 2.0 becomes "2" while 2.5 stays "2.5".
	 */
	private String getStringValue(double pValue) {
		String stringValue = String.valueOf(pValue);
		if (stringValue.endsWith(".0")) {
			stringValue = stringValue.substring(0, stringValue.length() - 2);
		}
		return stringValue;
	}
}
