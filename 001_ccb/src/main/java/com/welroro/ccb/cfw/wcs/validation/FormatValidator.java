/*
 * Checks a string against a regular expression from the parameter list, where index 1 holds the
 * value and index 3 the pattern, and returns the value unchanged. String.matches needs the whole
 * value to match, so the pattern "[0-9]{3}" rejects "1234". A mismatch throws
 * InvalidStringForPattern_Message unless defaultReturnValue is true.
 */
package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;

import java.util.List;

public class FormatValidator extends AbstractValidator implements FormatValidatorI {

    public final static String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/FormatValidator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    public FormatValidator() {
    }

    public Object validate(List parameters, Boolean defaultReturnValue) throws ValidatorException {
        String valueStr = (String) parameters.get(1);
        String format = (String) parameters.get(3);
        if (valueStr.matches(format) == false && !defaultReturnValue) {
            throw new ValidatorException(new WebValidationException(
                "InvalidStringForPattern_Message",
                new String[] { valueStr, format }));
        }
        return valueStr;
    }
}
