package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLMoney;

import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class RequiredDataValidator extends AbstractValidator
        implements WebValidatorI {

    public final static String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/RequiredDataValidator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/*
	 * The null values of the different property types are handled here,
	 * each type getting its "empty" or default value.
	 */
	public Object validate(HttpServletRequest request,
			                @SuppressWarnings("rawtypes") List parameters, 
			                String parameterName, 
			                ReadModel theReadModel,
			                Boolean defaultReturnValue) throws ValidatorException {
		Object result = null;
		// parameters holds the label key at index 0, the submitted value at index 1 and a Boolean
		// required override at index 2.
		String labelKey = (String) parameters.get(0);
		Boolean requiredOverride = (Boolean)parameters.get(2);

		// Without a model, only the override decides the outcome. The call throws when the
		// override is true and defaultReturnValue is false, and returns null otherwise.
		if (theReadModel == null) {
			if (Boolean.TRUE.equals(requiredOverride) && !defaultReturnValue){
				throw new ValidatorException(new WebValidationException(
						"MandatoryPropertyMissing_Message", new String[] {
								null, parameterName }));
			} else {
				return null;
			}
		}

		PropertyData propertyData = null;
		
		try {
			propertyData = theReadModel.getPropertyData(parameterName);
		} catch (UnsupportedPropertyException e) {
			throw new ValidatorException(new WebValidationException(
					"UnsupportedProperty_Message", new String[] {
							theReadModel.getModelName(), parameterName }));
		}
		// the mandatory flag of the property can be overridden by the parameters
		boolean isMandatory = propertyData.isMandatory();
		// A non-null override replaces the property's own mandatory flag.
		if (requiredOverride != null) {
			isMandatory = requiredOverride.booleanValue();
		}
		// if default return value is true, it means that this parameter is
		// an optional parameter.
		if ((isMandatory == false) || defaultReturnValue) {
			// The checks run in this order and the first match wins. A property whose type is a
			// supertype of several of these classes takes the earliest branch.
			if (propertyData.getPropertyType().isAssignableFrom(Boolean.class)) {
				ValidatorI booleanValidator = ValidatorRepository.getInstance().getValidator("boolean");
				result = booleanValidator.getEmptyValue();
			} else if (propertyData.getPropertyType().isAssignableFrom(Double.class)) {
				ValidatorI doubleValidator = ValidatorRepository.getInstance().getValidator("double");
				result = doubleValidator.getEmptyValue();
			} else if (propertyData.getPropertyType().isAssignableFrom(Integer.class)) {
				ValidatorI integerValidator = ValidatorRepository.getInstance().getValidator("integer");
				result = integerValidator.getEmptyValue();
			} else if (propertyData.getPropertyType().isAssignableFrom(Long.class)) {
				ValidatorI longValidator = ValidatorRepository.getInstance().getValidator("long");
				result = longValidator.getEmptyValue();
			} else if (propertyData.getPropertyType().isAssignableFrom(SVLDate.class)) {
				ValidatorI dateValidator = ValidatorRepository.getInstance().getValidator("date");
				result = dateValidator.getEmptyValue();
			} else if (propertyData.getPropertyType().isAssignableFrom(SVLDateTime.class)) {
				ValidatorI dateTimeValidator = ValidatorRepository.getInstance().getValidator("datetime");
				result = dateTimeValidator.getEmptyValue();
			} else if (propertyData.getPropertyType().isAssignableFrom(SVLMoney.class)) {
				/*
				 * For SVLMoney the value of the model is kept, only its amount
				 * is reset to the amount of the empty value.
				 */
				ValidatorI moneyValidator = ValidatorRepository.getInstance().getValidator("money");
				// The model's money object is changed in place, so its currency is kept. The
				// zeroed amount is also written back into parameters at index 1, which requires a
				// mutable list.
				result = theReadModel.getPropertyValue(parameterName);
				if (null != result)
				{
				    Object emptyVal = moneyValidator.getEmptyValue();
			        if (emptyVal != null) {
	                    SVLMoney resultAsSVLMoney = (SVLMoney)result;
			            SVLMoney emptyValAsSVLMoney = (SVLMoney)emptyVal;
			            resultAsSVLMoney.setAmount(emptyValAsSVLMoney.getAmount());
			            parameters.set(1, String.valueOf(resultAsSVLMoney.getAmount()));
			        }
				}
			}
			// A type matching none of the branches returns null.
			return result;
		}

		boolean throwException = true;

		// For table labels, a missing value is reported only when validateTableCell says so.
		if (labelKey.startsWith("TAB_")) {
			/*
			 * for a table data we need to determine whether or not one of
			 * its line has data or not. if one line has data, throw an
			 * error
			 */
			throwException = validateTableCell(request, theReadModel,
					labelKey);
		}

		if (throwException) {
			throw new ValidatorException(
					new WebValidationException(
							"MandatoryPropertyMissing_Message",
							new String[] { theReadModel.getModelName(),
									parameterName }));
		}
		return result;
	}

	/**
	 * verify if at least one cell in a table is not empty
	 * 
	 * @param request
	 * @param writeModel
	 * @param mandatoryParmField
	 * @return boolean
	 */
	private boolean validateTableCell(HttpServletRequest request,
			ReadModel writeModel, String mandatoryParmField) {
		// Returns true, meaning the cell is missing, when the model is not a created DataModel or
		// when another cell of the same column holds a value. It returns false only when every
		// other matching cell was seen empty.
		boolean bMissingField = true;

		if (writeModel instanceof DataModel) {
			/* cast object */
			DataModel l_dataModel = (DataModel) writeModel;

			if (l_dataModel.isCreated()) {
				String l_strKey = null, l_strParameter = null;
				String l_strColumnField = null;
				Enumeration enumerator = null;
				int l_nPos = 0;

				/* get parameters name */
				enumerator = request.getParameterNames();

				/* extract column name */
				l_nPos = mandatoryParmField.lastIndexOf("_");
				// The column prefix is everything before the last underscore. For example,
				// "TAB_col_3" gives "TAB_col".
				l_strColumnField = mandatoryParmField.substring(0, l_nPos);

				/* parse all parameters names */
				while (enumerator.hasMoreElements()) {
					/* get parameter key */
					l_strKey = (String) enumerator.nextElement();

					/* verify is the same table field */
					if (l_strKey.startsWith(l_strColumnField)) {
						// The cell being validated is skipped; only the other rows of the column
						// are inspected.
						if (false == l_strKey.equals(mandatoryParmField)) {
							/* get field value */
							l_strParameter = request.getParameter(l_strKey);
							if (null != l_strParameter
									&& false == "".equals(l_strParameter)) {
								/* we have found a field filled */
								bMissingField = true;
								break;
							}

							/*
							 * another field of the same column is empty.
							 */
							bMissingField = false;
						}
					}
				}
			}
		}

		return bMissingField;
	}

	/**
	 * Validation is required unless a value other than an empty string
	 * or "NULL_VALUE" was submitted.
	 */
	public boolean isValidationRequired(String labelKey,
			ReadModel theReadModel, String parameterName, String parameterValue) throws ValidatorException {

        // Validation is skipped only for a non-null value that is neither "" nor "NULL_VALUE". A
        // null value is treated as not submitted.
        boolean validationRequired = true;
        
        if (parameterValue != null) {
        	boolean hasNoSubmittedValue = "".equals(parameterValue) || "NULL_VALUE".equals(parameterValue);
            if (!hasNoSubmittedValue) {
                validationRequired = false;
            }
        } 

        return validationRequired;
	}
	
	
}
