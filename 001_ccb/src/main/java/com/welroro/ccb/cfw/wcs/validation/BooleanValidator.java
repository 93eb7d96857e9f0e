package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;

import java.util.Locale;

/**
 * This class converts a mock String to a concrete
 * Boolean
 *
 */
public class BooleanValidator
	extends AbstractValidator
{
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/BooleanValidator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	
/**
* Convert a string to a Boolean
* @param s the string to validate
* @param lenient indicates wheter lenient validation is allowed
* @return Object the Boolean representation of the property.
*/
	public Object validate(String s, Boolean lenient)
		throws ValidatorException
	{
		// Only "true" in any letter case gives TRUE; null and any other text give FALSE, so no
		// exception is thrown.
		return Boolean.valueOf(s);
	}

/**
* Convert a string to a Boolean
* @param s the string to validate
* @param locale the locale for the validation
* @param lenient indicates wheter lenient validation is allowed
* @return Object the Boolean representation of the property.
*/
	public Object validate(String s, Locale locale, Boolean lenient)
		throws ValidatorException
	{
		// The locale is ignored because the boolean text does not depend on it.
		return validate(s, lenient);
	}

/**
* Returns an empty value used to represent null values for this type.
* @return Object the empty value as needed
* @see com.welroro.ccb.cfw.wcs.validation.AbstractValidator
*/
	public Object getEmptyValue()
	{
		// FALSE stands for a null boolean value.
		return Boolean.FALSE;
	}
}
