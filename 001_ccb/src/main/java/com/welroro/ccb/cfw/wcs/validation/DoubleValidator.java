/*
 * Parses a locale-formatted decimal string into a Double with the commons-validator
 * DoubleValidator, then applies an extra grouping-size check to the raw text. A value that does
 * not parse throws a ValidatorException with InvalidStringForDouble_Message unless
 * defaultReturnValue is true. A misplaced grouping separator throws regardless of that flag,
 * because the two conditions are joined by or.
 */
package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class DoubleValidator extends AbstractValidator {

    public final static String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/DoubleValidator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    
    public DoubleValidator() {
    }

    public Object validate(String valueStr, Boolean defaultReturnValue) throws ValidatorException {
        return validate(valueStr, UserPropertiesFacade.instance().getUserLocale(), defaultReturnValue);
    }

    public Object validate(String valueStr, Locale locale, Boolean defaultReturnValue) throws ValidatorException {
        org.apache.commons.validator.routines.DoubleValidator validator = org.apache.commons.validator.routines.DoubleValidator.getInstance();
        Object result = validator.validate(valueStr, locale);
        if ((result == null && !defaultReturnValue) 
                || !this.validateGroupingSize(valueStr, locale)) {
            throw new ValidatorException(new WebValidationException(
                    "InvalidStringForDouble_Message",
                    new String[] { valueStr }));
        }
        return result;
    }

    /**
     * The Apache Common Validator does not check the grouping size, so the distance
     * between the last grouping separator and the decimal separator is checked here.
     */
    protected boolean validateGroupingSize(String valueStr, Locale locale) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        // Only the last grouping separator is checked, so "1,23,456" in a US locale passes this
        // check, and the first decimal separator is the one used.
        int groupingSeparatorPos = valueStr.lastIndexOf(String.valueOf(symbols.getGroupingSeparator()));
        if (groupingSeparatorPos == -1)
        	return true; // no grouping separator -> nothing to check
        	
        char decimalSeparatorChar = symbols.getDecimalSeparator();
        NumberFormat realNumberFormat = DecimalFormat.getNumberInstance(locale);
        int groupingSize = ((DecimalFormat)realNumberFormat).getGroupingSize();
        
        // check pos. of decimal separator
        int decimalSeparatorPos = valueStr.indexOf(String.valueOf(decimalSeparatorChar));
        if (decimalSeparatorPos == -1) { // no decimal separator
        	decimalSeparatorPos = valueStr.length();
        }
        // The number of characters between the last grouping separator and the decimal separator,
        // or the end of the string, must equal the locale's grouping size. US example: "1,234.5"
        // gives 5 - 1 - 1 = 3 and is accepted; "12,34" has no decimal point, so 5 - 2 - 1 = 2 and
        // it is rejected.
        if (decimalSeparatorPos - groupingSeparatorPos - 1 != groupingSize)
        	return false;
        	
        return true;
    }
}
