package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.common.conversion.UoMConverter;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Default validator for screen fields of type DURATION.
 * The value is expected in the form "hours:minutes:seconds", where a single
 * blank stands for an omitted part. The value is converted into seconds.
 * 
 * @see WebValidatorI#validate(javax.servlet.http.HttpServletRequest, List,
 *      String, ReadModel, Boolean)
 */
public class DurationValidator extends AbstractValidator implements WebValidatorI
{

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/DurationValidator.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * @see WebValidatorI#validate(javax.servlet.http.HttpServletRequest, List,
     *      String, ReadModel, Boolean)
     */
    public Object validate(HttpServletRequest pRequest, List<Object> pFieldData,
                         String pPropertyName, ReadModel pModel,
                         Boolean pIsValidationRestricted)
        throws ValidatorException
    {
        // Slot 1 of the field data holds the submitted string; the same slot is overwritten below
        // with the converted value.
        String fieldValue = (String) pFieldData.get(1);

        // The restricted flag is unboxed only on the error paths, so it must be non-null whenever
        // the input can be invalid or too large.
        Long duration = convertToSeconds(fieldValue, pIsValidationRestricted);
        // An empty or rejected value leaves "" in the field slot and is also returned as "", never
        // null.
        pFieldData.set(1, (duration != null)? duration.toString() : "");
        return (duration != null)? duration : "";
    }

    /**
     * Validates the syntax of a duration value and converts it into seconds.
     * 
     * @param pDuration The duration value to validate.
     * @param pIsValidationRestricted Flag to indicate that validation is restricted
     * @return Duration in seconds, or <code>null</code> for an empty value or an
     *         invalid value with restricted validation.
     * @throws ValidatorException Exception in case of an invalid or too large value
     *                            without restricted validation
     */
    protected Long convertToSeconds(String pDuration, Boolean pIsValidationRestricted)
        throws ValidatorException
    {
        // Omitted or absent parts stay 0, so "2" means two hours and "2:5" means two hours and
        // five minutes.
        long valueHours = 0, valueMinutes = 0, valueSeconds = 0;

        // An empty string and the all-blank form " : : :" give null rather than 0.
        if (pDuration != null && pDuration.length() > 0 && !(" : : :").equals(pDuration))
        {
            // Parse string value
            List<String> subvalues = Arrays.asList(pDuration.split(":"));
            // Only the first three parts are read, so in "1:2:3:4" the 4 is ignored.
            Iterator<String> iterator = subvalues.iterator();
            // Holds the last part read, so the error message names the part that failed.
            String subvalue = "";
            try
            {
                // Validate hours
                if (iterator.hasNext())
                {
                    subvalue = iterator.next();
                    // Only a single space marks an omitted part; an empty part, as in "1::5",
                    // reaches parseLong and is rejected.
                    if (!" ".equals(subvalue))
                    {
                        // parseLong accepts a leading minus sign, so negatives need the explicit
                        // check; rethrowing as NumberFormatException sends them through the same
                        // handling as syntax errors.
                        valueHours = Long.parseLong(subvalue);
                        if (valueHours < 0)
                            throw new NumberFormatException(subvalue);
                    }
                }
                // Validate minutes
                if (iterator.hasNext())
                {
                    subvalue = iterator.next();
                    if (!" ".equals(subvalue))
                    {
                        valueMinutes = Long.parseLong(subvalue);
                        if (valueMinutes < 0)
                            throw new NumberFormatException(subvalue);
                    }
                }
                // Validate seconds
                if (iterator.hasNext())
                {
                    subvalue = iterator.next();
                    if (!" ".equals(subvalue))
                    {
                        valueSeconds = Long.parseLong(subvalue);
                        if (valueSeconds < 0)
                            throw new NumberFormatException(subvalue);
                    }
                }

            }
            catch (NumberFormatException ex)
            {
                // Restricted validation turns a syntax error into null, which validate stores as
                // "".
                if (pIsValidationRestricted)
                {
                    return null;
                }
                else
                {
                    throw new ValidatorException(new WebValidationException("InvalidStringForDuration_Message",
                        new String[] { subvalue }));
                }
            }

            UoMConverter converter = UoMConverter.getInstance();
            // Now convert values (9 = hours, 8 = minutes) and sum them up
            long seconds = converter.convertToInternal(9L, valueHours);
            seconds += converter.convertToInternal(8L, valueMinutes);
            // Each part has been checked to be non-negative before it is added here.
            seconds += valueSeconds;

            // A negative sum means the value overflowed
            if (seconds < 0)
            {
                if (pIsValidationRestricted)
                    return null;
                else
                    throw new ValidatorException(new WebValidationException("MaxValueExceeded_Message"));
            }
            return seconds;
        }
        else // empty string or blank returned from browser
        {
            return null;
        }
    }

    /**
     * @see AbstractValidator#isValidationRequired(String, ReadModel,
     *      String, String)
     */
    public boolean isValidationRequired(String pPropertyName, ReadModel pModel,
                                        String pFieldName, String pStringValue)
        throws ValidatorException
    {
        // For blank and empty string no validation is required
        if(!"".equals(pStringValue) && pStringValue != null && !"NULL_VALUE".equals(pStringValue)){
        	// Only non-empty values other than the "NULL_VALUE" marker reach the superclass check.
        	return super.isValidationRequired(pPropertyName, pModel,
					pFieldName, pStringValue);
        }
		return false;
    }

}
