/*
 * Checks an e-mail address with the commons-validator EmailValidator and returns the input string
 * itself, never a converted value. An invalid address throws a ValidatorException with
 * InvalidStringForEmail_Message when defaultReturnValue is false. When it is true, the invalid
 * string is still returned unchanged.
 */
package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;

import java.util.Locale;

public class EmailValidator extends AbstractValidator {
    
    public final static String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/EmailValidator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    public EmailValidator() {
    }

    public Object validate(String valueStr, Boolean defaultReturnValue) throws ValidatorException {
        org.apache.commons.validator.EmailValidator validator = org.apache.commons.validator.EmailValidator.getInstance();
        // defaultReturnValue is unboxed only when the address is invalid, and there it must not be
        // null.
        if (!validator.isValid(valueStr) && !defaultReturnValue) {
            throw new ValidatorException(new WebValidationException(
                "InvalidStringForEmail_Message",
                    new String[] { valueStr }));
        }
        return valueStr;
    }

    /* 
     * Note that the locale is not used by this validator.
     */
    public Object validate(String valueStr, Locale locale, Boolean defaultReturnValue) throws ValidatorException {
        return validate(valueStr, defaultReturnValue);
    }
}
