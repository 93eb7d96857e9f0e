/*
 * Rejects a request parameter value that contains any of the characters ( ) = ; $ ? & / by
 * throwing an IllegalArgumentException that names the parameter and value. Values that
 * NullConversion.isNull judges null are not checked.
 */
package com.welroro.ccb.cfwutil;

import com.welroro.ccb.cfw.cda.utility.NullConversion;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParameterValidationUtils {
	private static final Pattern SPECIAL_CHAR_PATTERN = Pattern.compile("[()=;$?&/]");

	private ParameterValidationUtils(){
	}
	

	public static void validateParameterValueOnSpecialChar(String pParameter,
			String pValue) {
		if (!NullConversion.isNull(pValue)) {
			if (isNotValidParameterValue(pValue)) {
				throw new IllegalArgumentException("Unsupported " + pParameter
						+ " request parameter: " + pValue);
			}
		}
	}

	private static boolean isNotValidParameterValue(String pValue) {
		final Matcher matcher = SPECIAL_CHAR_PATTERN.matcher(pValue);
		// find matches anywhere in the value, so "a=b" is rejected.
		return matcher.find();
	}
}
