/*
 * Validates one web form field and converts it to the Java type of the matching ReadModel
 * property. validate checks an optional format mask, rewrites money input through
 * AbstractMoneyValidator, stores that value back into the input list, and then hands the value to
 * PropertyConversionUtils for type conversion. isValidationRequired maps the property type to a
 * named validator from ValidatorRepository and lets that validator decide. Both methods read the
 * label from index 0 of the input list and the value from index 1; validate also reads an optional
 * format mask at index 3.
 */
package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLMoney;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Impl. of ValidatorI handles PLAIN validation logic.
 */
public class StandardValidator extends AbstractValidator implements
		WebValidatorI {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/StandardValidator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Returns the converted property value, or the raw string when no ReadModel is given.
	 * nullAllowed is unboxed before conversion, so callers must pass a non-null Boolean whenever a
	 * ReadModel is present.
	 */
	public Object validate(HttpServletRequest request, List inputList,
			String propName, ReadModel readModel, Boolean nullAllowed)
			throws com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException {
		try {
			String label = (String) inputList.get(0);
			String value = (String) inputList.get(1);
			Object retVal = null;

			// Check to see if a format mask was passed in to ensure correct
			// input.
			if (inputList.size() > 3 && inputList.get(3) != null) {
				// Use PropertyConversionUtils to perform the necessary
				// validation.
				// An exception will be thrown if there are any data format
				// errors.
				PropertyConversionUtils.validateInputForFormatMask(inputList,
						nullAllowed);
			}

			// Without a ReadModel there is no property type to convert to, so the string passes
			// through after only the mask check.
			if (readModel == null) {
				return value;
			}

			try {
				// A property the ReadModel does not support is only logged here, and the value
				// still goes on to the basic conversion below.
				Class propertyType = readModel.getPropertyData(propName)
						.getPropertyType();
				if (SVLMoney.class.isAssignableFrom(propertyType)) {
					value = AbstractMoneyValidator.getSVLMoneyPropertyValue(
							request, value, propName, readModel, label,
							nullAllowed);
					// Writing the money string back keeps slot 1 of the caller's list in step with
					// the value that is converted next.
					inputList.set(1, value);
				}

			} catch (UnsupportedPropertyException e) {

				Log.CFWLogger
						.severe("StandardValidator.validate(): Unsupported Property '"
								+ propName);

			}

			// Do any basic validatation.
			retVal = PropertyConversionUtils.validatePropertyValue(value,
					propName, readModel, nullAllowed.booleanValue());

			return retVal;

		} catch (WebValidationException e) {
			throw new ValidatorException(e);
		}

	}

	/**
	 * Answers false for an empty string, null or the literal NULL_VALUE, and true when there is no
	 * ReadModel. Otherwise a property type that maps to a registered validator lets that validator
	 * decide; for example, an Integer property is checked by the validator registered as integer.
	 */
	public boolean isValidationRequired(String propName, ReadModel readModel,
			String label, String value) throws ValidatorException {
		// If no input is provided, do not attempt validation.
		if ("".equals(value) || value == null
				|| "NULL_VALUE".equals(value)) {
			return false;
		}

		// If there is no readmodel passed in, validation is required.
		if (readModel == null) {
			return true;
		}

		// Validate according to the type of the property.
		ValidatorI jtiAV = null;

		try {
			Class propertyType = readModel.getPropertyData(propName)
					.getPropertyType();
			if (Long.class.isAssignableFrom(propertyType)) {
				jtiAV = ValidatorRepository.getInstance().getValidator("long");
			} else if (Integer.class.isAssignableFrom(propertyType)) {
				jtiAV = ValidatorRepository.getInstance().getValidator(
						"integer");
			} else if (Double.class.isAssignableFrom(propertyType)) {
				jtiAV = ValidatorRepository.getInstance().getValidator(
						"double");
			} else if (Boolean.class.isAssignableFrom(propertyType)) {
				jtiAV = ValidatorRepository.getInstance().getValidator(
						"boolean");
			} else if (SVLDate.class.isAssignableFrom(propertyType)) {
				jtiAV = ValidatorRepository.getInstance().getValidator("date");
			} else if (SVLDateTime.class.isAssignableFrom(propertyType)) {
				jtiAV = ValidatorRepository.getInstance().getValidator(
						"datetime");
			}

			else if (SVLMoney.class.isAssignableFrom(propertyType)) {
				jtiAV = ValidatorRepository.getInstance().getValidator("money");
			}

			// A type outside the mapped ones, or a name with no registered validator, leaves this
			// null and falls through to true.
			if (jtiAV != null) {
				if (jtiAV.isValidationRequired(propName, readModel, label,
						value)) {
					return true;
				} else {
					return false;
				}
			}
		} catch (UnsupportedPropertyException e) {
			Log.CFWLogger
					.severe("StandardValidator.validate(): Unsupported Property '"
							+ propName);

			return true;
		}

		return true;
	}
}
