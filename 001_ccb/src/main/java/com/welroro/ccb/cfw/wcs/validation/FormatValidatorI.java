package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;

import java.util.List;

/**
 * Validator that checks a value against a format mask (regular expression). The parameter list
 * holds the value at index 1 and the format at index 3.
 */
public interface FormatValidatorI extends ValidatorI {

	/**
	 * The list must have at least four elements, since the format is read at index 3.
	 */
	public Object validate(List parameters, Boolean defaultReturnValue)
			throws ValidatorException;
}
