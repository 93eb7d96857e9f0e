/*
 * Parses a date-only string into a java.util.Date with the commons-validator DateValidator, for
 * the given locale or the user's locale in the two-argument form. Short, medium and long date
 * styles are tried in that order, and the first non-null result wins. If none parses, a
 * ValidatorException with InvalidStringForDate_Message is thrown unless defaultReturnValue is
 * true, which returns null instead.
 */
package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DateValidator extends AbstractValidator {

    public final static String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/DateValidator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    
    public DateValidator() {
    }

    public Object validate(String valueStr, Boolean defaultReturnValue) throws ValidatorException {
        return validate(valueStr, UserPropertiesFacade.instance().getUserLocale(), defaultReturnValue);
    }

    public Object validate(String valueStr, Locale locale, Boolean defaultReturnValue) throws ValidatorException {
        Object result = doValidation(valueStr, locale);
        if (result == null && !defaultReturnValue) {
            throw new ValidatorException(new WebValidationException(
                "InvalidStringForDate_Message",
                    new String[] { valueStr }));
        }
        return result;
    }

    private Object doValidation(String valueStr, Locale locale) {

        Date result = null;
        // short date
        boolean failOnError = false;
        // failOnError is passed as the library's strict flag, so false means text left over after
        // a parsable date does not by itself cause rejection. A new validator is built for each
        // style because the style is fixed at construction.
        org.apache.commons.validator.routines.DateValidator validator = new org.apache.commons.validator.routines.DateValidator(failOnError, DateFormat.SHORT);
        result = validator.validate(valueStr, locale);
        if (result == null)
        {
            // medium date
            validator = new org.apache.commons.validator.routines.DateValidator(failOnError, DateFormat.MEDIUM);
            result = validator.validate(valueStr, locale);
            if (result == null)
            {
                // long date
                validator = new org.apache.commons.validator.routines.DateValidator(failOnError, DateFormat.LONG);
                result = validator.validate(valueStr, locale);
            }
        }
        return result;
    }
}
