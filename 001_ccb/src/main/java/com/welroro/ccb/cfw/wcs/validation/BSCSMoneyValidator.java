package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLNullConversion;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.logging.Level;

/**
 * This class converts a mock String to a concrete
 * SVLMoney
 *
 * 
 */
public class BSCSMoneyValidator
	extends AbstractMoneyValidator implements ValidatorI
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/BSCSMoneyValidator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	private HashMap _allCurrencies = null;


	/**
	 * Validate the given string as non double value. 
	 *
	 * Currency must be appended to the string representation 
	 * in ISO format. 
	 *
	 * Attention: 
	 *	- the String representation must contain a currency string in ISO format.
	 *  - if strict validation is turned off then invalid strings will be parsed to null
	 * 
	 * @param value String to validate, must contain a currency in ISO format 
	 * @param locale locale to be used
	 * @param lenient if true turns off strict validation
	 * @return Object (SVLMoney) that contains the parsed value
	 */
	public Object validate(String value, Locale locale, Boolean lenient)
	    throws ValidatorException
	{
		// Input shorter than three characters cannot hold a currency code and yields null.
		if ((value == null) || (value.length() < 3))
			return null;
		
		// The last three characters are taken as the currency code with no check; the rest is the
		// amount. For example "12.50EUR" gives "12.50" and "EUR".
		String currencyCode = value.substring(value.length() - 3);
		double amount = 0.0;
		String s = value.substring(0, value.length() - 3);

		// Attempt to parse the amount
		Double d = null;
		try
		{
			d = (Double) convertStringToMonetaryDouble(s, locale);
			amount = d.doubleValue();
		}
		catch (ValidatorException ex)
		{
			// Lenient mode turns any amount error into a null result instead of an exception.
			if (lenient.booleanValue())
			{
				return null;
			}
			else
			{
				throw new ValidatorException(
					new WebValidationException("InvalidStringMoney_Message", new String[]{value})); 
			}
		}

		// Create a new object of the type
		SVLMoney dataObject = null;
		dataObject = ExchangeFormatFactory.instance().createSVLMoney(amount, currencyCode);

		return dataObject;
	}


	/**
	 * parse to String in UserLocale
	 * @see com.welroro.ccb.cfw.wcs.validation.AbstractValidator#parseToString(java.lang.Object)
	 */
	public String parseToString(Object obj)
    {
    	return parseToString(obj, UserPropertiesFacade.instance().getUserLocale());
	}	


	/**
	 * create string representation from SVLMoney in locale format
	 * @see com.welroro.ccb.cfw.wcs.validation.AbstractValidator#parseToString(java.lang.Object, Locale)
	 */
	public String parseToString(Object obj, Locale userLocale)
	{
		SVLMoney money = (SVLMoney) obj;
	 	Double d = null;

		// Check for null
	 	if ((money == null) || (money.getAmount() == SVLNullConversion.DOUBLE_NULL_VALUE))
	 	{
	 		d = new Double(0.0);
	 	}
		else
		{
			d = new Double(money.getAmount());
		}

		// A null money is formatted as zero without a currency code.
		String currencyCode = (money == null) ? "" : money.getCurrencyCode();
		DecimalFormat f = (DecimalFormat)this.getFormat(currencyCode, userLocale);
		
		return f.format( d ) + currencyCode;
	}	
	

	/**
	 * Format corresponding to SVLMoney/CurrencyCode.
	 *
	 * Get the localized currency attributes (decimal digit)
	 * from the configured currency definitions
	 * @param currencyCode currency code
	 * @param locale locale
	 */
	private Format getFormat(String currencyCode, Locale locale)
	{
		// Currency definitions load once per validator instance through the configured class and
		// static method; on a config error the map stays empty and is not reloaded.
		if (_allCurrencies == null)
		{
			String currencyDefinitionsClass = null;
			String currencyDefinitionsMethod = null;
			try 
			{
				_allCurrencies = new HashMap();
				currencyDefinitionsClass = ApplicationSettings.instance().getAttribute("CurrencyDefinitionsClass" ); 
				currencyDefinitionsMethod = ApplicationSettings.instance().getAttribute("CurrencyDefinitionsMethod" );

				ReadModel[] currencyDefinitions = 
					(ReadModel[])Class.forName( currencyDefinitionsClass ).
						getMethod( currencyDefinitionsMethod, null ).invoke(null, null);

				for (int i=0; i < currencyDefinitions.length; i++)
				{
					String aCurrencyCode = (String)currencyDefinitions[i].getPropertyValue("FC_CODE");
					Long aCurrencyMaxDigits = (Long)currencyDefinitions[i].getPropertyValue("POST_DIGITS");
					_allCurrencies.put(aCurrencyCode, aCurrencyMaxDigits);
				}
			}
			catch(MissingResourceException mre)
			{
				Log.CFWLogger.log(Level.SEVERE,"Config error : " + mre.getMessage());
			}
			catch( ClassNotFoundException cfnEx )
			{
				Log.CFWLogger.log(Level.SEVERE, "CurrencyDefinitionsClass not found" );
			}
			catch( NoSuchMethodException cfnEx )
			{
				Log.CFWLogger.log(Level.SEVERE, "CurrencyDefinitionsMethod not found" );
			}
			catch(IllegalAccessException ia)
			{
				Log.CFWLogger.log(Level.SEVERE,"Config error : " + ia.getMessage());
			}
			catch(InvocationTargetException ite)
			{
				Log.CFWLogger.log(Level.SEVERE,"Config error : " + ite.getMessage());
			}
		}
		
		// An unknown currency code, or an empty map after a load failure, gives null here and
		// the locale's default fraction digits are kept.
		Long currencyMaxDigits = (Long)_allCurrencies.get(currencyCode);
		
		DecimalFormat formatNumber = (DecimalFormat)NumberFormat.getNumberInstance(locale);
		DecimalFormat formatCurrency = (DecimalFormat)NumberFormat.getCurrencyInstance(locale);
		// Fraction digits come from the currency's POST_DIGITS, e.g. 2 gives "1,234.57" for
		// 1234.567 in a comma-grouping locale.
		if (currencyMaxDigits != null)
		{
			formatNumber.setMaximumFractionDigits(currencyMaxDigits.intValue());
			formatCurrency.setMaximumFractionDigits(currencyMaxDigits.intValue());
		}

		// remove the currency symbol from the pattern
		String defaultFormatPattern = formatCurrency.toLocalizedPattern();
		StringBuffer formatString = new StringBuffer("");
		for (int i=0; i< defaultFormatPattern.length(); i++)
		{
			if ((defaultFormatPattern.charAt(i) != '\u00A4') && (defaultFormatPattern.charAt(i) != ' '))
				formatString.append(defaultFormatPattern.charAt(i));
		}
		// Applying the stripped currency pattern may reset the fraction digits set above to those
		// the pattern itself defines.
		formatNumber.applyLocalizedPattern(formatString.toString());
		
		return formatNumber;
	}


	/**
	 * Validate the given string. Currency must be appended to the string
	 * representation in ISO format. User locale is used.
	 *
	 * Attention: 
	 *	- the String representation must contain a currency string in ISO format
	 *  - if strict validation is turned off then invalid strings will be parsed to null
	 * 
	 * @param s String to validate, must contain a currency in ISO format 
	 * @param lenient if true turns off strict validation
	 * @return Object (SVLMoney) that contains the parsed value
	 */
	public Object validate(String s, Boolean lenient)
	    throws ValidatorException
	{
	   	return validate(s,
						UserPropertiesFacade.instance().getUserLocale(),
						lenient);
	}


	/**
	* Returns an empty value used to represent null values for this type.
	* @return Object the empty value as needed
	* @see com.welroro.ccb.cfw.wcs.validation.AbstractValidator#getEmptyValue()
	*/
	public Object getEmptyValue()
	{
		SVLMoney svlMoney = ExchangeFormatFactory.instance().createSVLMoney();
		// The empty money has amount 0 and no currency set here.
		svlMoney.setAmount(0);
		return svlMoney;
	}
}
