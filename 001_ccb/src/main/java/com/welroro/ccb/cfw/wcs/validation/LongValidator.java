/*
 * Parses a locale-formatted whole number into a Long with the commons-validator LongValidator,
 * using the user's locale in the two-argument form. The wider range means "9,999,999,999" in a US
 * locale parses, although it would overflow an int. Text that does not parse yields null, which
 * throws InvalidStringForLong_Message unless defaultReturnValue is true.
 */
package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;

import java.util.Locale;

public class LongValidator extends AbstractValidator {

    public final static String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/LongValidator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    public LongValidator() {
    }

    public Object validate(String valueStr, Boolean defaultReturnValue) throws ValidatorException {
        return validate(valueStr, UserPropertiesFacade.instance().getUserLocale(), defaultReturnValue);
    }

    public Object validate(String valueStr, Locale locale, Boolean defaultReturnValue) throws ValidatorException {
        org.apache.commons.validator.routines.LongValidator validator = org.apache.commons.validator.routines.LongValidator.getInstance();
        Object result = validator.validate(valueStr, locale);
        if (result == null && !defaultReturnValue) {
            throw new ValidatorException(new WebValidationException(
                    "InvalidStringForLong_Message",
                    new String[] { valueStr }));
        }
        return result;
    }
}
