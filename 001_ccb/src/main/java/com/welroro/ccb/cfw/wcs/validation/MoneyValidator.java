/*
 * Converts between a string made of an amount followed by a three-character currency code and an
 * SVLMoney built by ExchangeFormatFactory. validate splits off the last three characters as the
 * code and parses the rest with the inherited convertStringToMonetaryDouble. On failure it throws
 * InvalidStringForMoney_Message, or the exception from the conversion, unless defaultReturnValue
 * is true, in which case it returns null. parseToString does the reverse with the locale's money
 * pattern and appends the code directly after the number, giving the shape validate splits.
 */
package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLNullConversion;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class MoneyValidator extends AbstractMoneyValidator implements ValidatorI {

    public final static String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/MoneyValidator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    public Object validate(String valueStr, Boolean defaultReturnValue) throws ValidatorException {
        return validate(valueStr, UserPropertiesFacade.instance().getUserLocale(), defaultReturnValue);
    }

    public Object validate(String valueStr, Locale locale, Boolean defaultReturnValue) throws ValidatorException {

        /*  
         *  Extract the monetary amount and the currency code from the String.
         */
        SVLMoney result = null;
        // Fewer than three characters cannot hold the currency code. Exactly three characters,
        // such as "EUR", leave an empty amount string for the conversion.
        if (valueStr == null || valueStr.length() < 3)
        {
            if (!defaultReturnValue)
                throw new ValidatorException(new WebValidationException(
                    "InvalidStringForMoney_Message",
                    new String[] { valueStr }));
            else
                return null;
        }
        int ccLength = 3; // for now lets assume the currency code is 3 chars
        // Example: "12.50EUR" splits into currencyCode "EUR" and monetaryDoubleStr "12.50"; the
        // code itself is not checked in this method.
        String currencyCode = valueStr.substring(valueStr.length()-ccLength);
        String monetaryDoubleStr = valueStr.substring(0, valueStr.length()-ccLength);
        
        /*
         *  Attempt to validate the double
         */
        double monetaryDouble = 0.0;
        Object d = null;
        try
        {
            d = convertStringToMonetaryDouble(monetaryDoubleStr, locale);
        }
        catch (ValidatorException ve)
        {
            if (!defaultReturnValue)
                throw ve;
            else
                return null;
        }
        // A null conversion result leaves the amount at 0.0 rather than failing.
        if (null != d)
            monetaryDouble = ((Double)d).doubleValue();
        
        result = ExchangeFormatFactory.instance().createSVLMoney(monetaryDouble, currencyCode);
        return result;
    }
    
    /**
     * Returns a new factory SVLMoney whose amount is set to 0.0; no currency code is set here.
     */
    public Object getEmptyValue() {
        SVLMoney result = ExchangeFormatFactory.instance().createSVLMoney();
        result.setAmount(0.0);
        return result;
    }

    public String parseToString(Object obj) // it should be a SVLMoney -- no verification 
    {
        return parseToString(obj, UserPropertiesFacade.instance().getUserLocale());
    }
    
    public String parseToString(Object obj,
                                Locale locale) // it should be a SVLMoney -- no verification 
    {
        SVLMoney objAsSVLMoney = (SVLMoney)obj;
        NumberFormat nf = NumberFormat.getNumberInstance(locale);
        String pattern = this.getMoneyFormatPattern(locale);
        DecimalFormat formatter = (DecimalFormat)nf;
        formatter.applyLocalizedPattern(pattern);
        
        String result = null;
        // A null value and the DOUBLE_NULL_VALUE sentinel amount both format as zero with no
        // currency code appended, so their output lacks the trailing code that validate expects.
        if (null == objAsSVLMoney)
        {
            result = formatter.format(new Double(0.0));
        }
        else
        {
	    	if (objAsSVLMoney.getAmount() == SVLNullConversion.DOUBLE_NULL_VALUE)
	    	{
	    		result = formatter.format(new Double(0.0));
	    	}
	    	else
	    	{
	            Double monetaryDouble = new Double(objAsSVLMoney.getAmount());
	            result = formatter.format(monetaryDouble);
	            result += objAsSVLMoney.getCurrencyCode();
	    	}
        }
        return result;
    }
}
