package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.NullConversion;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.common.soi.SVLMoney;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Common methods needed by any MoneyValidator.
 * A MoneyValidator  must extend this class and implement ValidatorI.
 * 
 * 
 */
public class AbstractMoneyValidator
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/AbstractMoneyValidator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	
	/**
	 * getMoneyFormatPattern 
	 */
	public static String getMoneyFormatPattern(Locale locale)
	{
		// get the default format pattern for localized currencies and
		// remove the currency symbol 
		String defaultFormatPattern =
			((DecimalFormat)NumberFormat.getCurrencyInstance(locale)).toLocalizedPattern();

		// Drops the currency sign (U+00A4) and spaces, leaving a pure number pattern for the
		// locale.
		StringBuffer format = new StringBuffer("");
		for (int i=0; i< defaultFormatPattern.length(); i++)
		{
			if ((defaultFormatPattern.charAt(i) != '\u00A4') && (defaultFormatPattern.charAt(i) != ' '))
				format.append(defaultFormatPattern.charAt(i));
		}
			
		return format.toString();				
	}	

	
	/**
	 * Converts a String formatted in Monetary Double Style to a Double
	 * If something went wrong a ValidatorException is thrown.
	 */
	protected static Object convertStringToMonetaryDouble(String aString, Locale locale)
		throws ValidatorException
	{
		if (aString == null)
			return (null);

		// A number format given the locale's currency pattern minus the symbol, so grouping and
		// fraction digits follow the money layout.
		DecimalFormat f = (DecimalFormat)NumberFormat.getNumberInstance(locale);
		String format = getMoneyFormatPattern(locale);
		f.applyLocalizedPattern(format);
		
		// first of all replace (remove) negative prefix/suffix before validating
		// the string as pure double value
		String s = aString;
		// The first character of the negative prefix and suffix is replaced by char 0 so the
		// double check sees only the number. If no prefix is set, s keeps the input and only the
		// suffix step runs on it.
		if (!NullConversion.isNull(f.getNegativePrefix()))
			s = aString.replace(f.getNegativePrefix().charAt(0), (char)0);

		if (!NullConversion.isNull(f.getNegativeSuffix()))
			s = s.replace(f.getNegativeSuffix().charAt(0), (char)0);

		// try to validate "s" as pure double value at first 
		Double d = org.apache.commons.validator.routines.DoubleValidator.getInstance().validate(s, locale);

		// A value that passes the double check can still fail on grouping, e.g. "1,23" where the
		// locale groups by three.
		if ((d == null) || (!validateGroupingSize(aString, locale)))
			throw new ValidatorException(
				new WebValidationException("InvalidStringForMoney_Message", new String[]{aString, format}));

		Number n = null;			
		
		try
		{
			// if we are here we know, that "s" is a valid double string, so
			// let's try to parse it to Money format
			n = f.parse(aString);
			// Very large inputs parse to infinity rather than failing, so they are rejected
			// separately.
			if (Double.isInfinite(n.doubleValue()))
				throw new ValidatorException(
					new WebValidationException("TooLargeForMoney_Message"));
		}
		catch (ParseException pe)
		{
			throw new ValidatorException(
				new WebValidationException("InvalidStringForMoney_Message"));
		}
		
		// The parse uses the original string, so negative signs are kept in the result.
		return new Double(n.doubleValue());		
	}


	/**
	 * Validate the grouping size
	 * @param s the string in format locale to be validated
	 * @param locale the locale to be used 
	 * @return true if given s has no grouping or is valid grouping
	 */
	protected static boolean validateGroupingSize(String s, Locale locale)
	{
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
		// Only the last grouping separator is checked; earlier groups are not measured.
		int posGrouping = s.lastIndexOf(String.valueOf(dfs.getGroupingSeparator()));
		if (posGrouping == -1)
			return true;
			
		char decimalChar = dfs.getDecimalSeparator();
		int rightGroupingSize = ((DecimalFormat)DecimalFormat.getNumberInstance(locale)).getGroupingSize();

		// check size of grouping between last grouping digit and decimal or string end
		int checkPosEnd = s.indexOf(String.valueOf(decimalChar));
		int lastDigitOffset = 1; 
		// With no decimal separator and a non-digit last character, such as a sign suffix, one
		// more character is excluded from the count.
		if ((!Character.isDigit(s.charAt(s.length() - 1))) && (checkPosEnd == -1) )
		{
			lastDigitOffset = 2;
		}
			
		if (checkPosEnd == -1) 
			checkPosEnd = s.length();
			
		// Example with group size 3: "1,234.5" has separator at 1 and decimal at 5, so 5-1-1=3
		// passes; "1,2345" gives 6-1-1=4 and fails.
		if ((checkPosEnd - posGrouping - lastDigitOffset) != rightGroupingSize)
			return false;

		return true;
	}


	/**
	  * This method checks whether a value must be validated or not.
	  *
	  * @param propertyName the name of the property
	  * @param aReadModel the model used to check the property
	  * @param isolatedParamName the name of the parameter (e.g. '_TcTpDefaultPriceValueJ')
	  * @param wrappedParamName the name of the wrapped parameter (e.g. 'x__TcTpDefaultPriceValueJ')
	  * @return boolean indicates whether a value must be validated or not
	  */
	public boolean isValidationRequired(String propertyName, ReadModel aReadModel,
		String isolatedParamName, String wrappedParamName) throws ValidatorException
	{
		// Any parameter name containing _FWCurrency counts as a currency field.
		if 	(isolatedParamName.indexOf("_FWCurrency") != -1)
		{
			// the currency parameter of a Money wrapper is not validated on its own
			return false;
		}

		Class propertyType = null;

		//if the supposed class of the property is not a SVLMoney there is no need to validate
		try
		{
			// Get the value-class of the property
			propertyType = aReadModel.getPropertyData(propertyName).getPropertyType();

			if (SVLMoney.class.isAssignableFrom(propertyType))
			{
				// only Money instances has to be validated
				return true;
			}
		}
		catch(UnsupportedPropertyException ex)
		{
			// the property is not supported by the model, so there is nothing to validate
			return false;
		}

		return false;
	}


	/**
	 * This method builds the SVLMoney from the passed String and a currency taken either from
	 * a) the <code>_FWCurrency</code> request parameter, or
	 * b) the value of the passed ReadModel if there is no such request parameter.
	 *
	 * @param request the current request
	 * @param incomingValue the currency value from the user interface
	 * @param propertyName the name of the property (used for exception messages)
	 * @param aReadModel the model used to get the property from, if there is no <code>_FWCurrency</code> parameter
	 * @param wrappedParamName the parameter name that <code>_FWCurrency</code> is appended to for the currency request parameter
	 * @param nullAllowed indicates whether a null value is allowed or not for the property
	 * @return String representation of the new SVLMoney value
	 * @throws ValidatorException if the given data is inconsistent
	 */
	public static String getSVLMoneyPropertyValue(HttpServletRequest request, String incomingValue, String propertyName,
		ReadModel aReadModel, String wrappedParamName, boolean nullAllowed)
		throws ValidatorException
	{
		try
		{
			String s = incomingValue;

			StringBuffer paramCurrency = new StringBuffer(wrappedParamName);
			paramCurrency.append("_FWCurrency");
			// The currency comes from the request parameter named wrappedParamName plus
			// "_FWCurrency" and takes priority over the model's value.
			String curr = request.getParameter(paramCurrency.toString());

			// if there is no money wrapper containing a currency code for the money tag,
			// then use the current currency value from the money attribute of the readModel
			if (curr == null)
			{
				SVLMoney currentValue = (SVLMoney)aReadModel.getPropertyValue(propertyName);
				// The property may be null if the property is not set in the model.
				curr = (currentValue != null) ? currentValue.getCurrencyCode() : null;
			}

			// NULL_VALUE is accepted only when nullAllowed is true; otherwise it is rejected here.
			if ("NULL_VALUE".equals(curr) && !nullAllowed)
			{// the currency was forced to NULL_VALUE by the user, but this is not allowed for the property
				throw new ValidatorException(new WebValidationException("InvalidStringForCurrency_Message",	new String[]{curr}));
			}
			else
			{// there is a currency defined

				// Null or empty input becomes "0.0", so an empty field stores zero, not null.
				if (s == null || s.equals(""))
				{
					// empty value indicates: value is set to 0
					s = "0.0";
				}

				// The money validator expects the amount with the three-letter currency code
				// appended; a null currency is appended as the text "null".
				String repres = s + curr;
				// create a money instance of the given representation
				ValidatorI validatorGreekLocal = ValidatorRepository.getInstance().getValidator("money");

				SVLMoney dataObject = null;
				dataObject = (SVLMoney)validatorGreekLocal.validate(repres, Boolean.valueOf(nullAllowed));
				return validatorGreekLocal.parseToString(dataObject); //built-up the money value
			}
		}
		catch (UnsupportedPropertyException ex)
		{
			throw new ValidatorException(new WebValidationException("UnsupportedProperty_Message",
				new String[]{aReadModel.getModelName(), propertyName}));
		}
	}
}
