package com.welroro.ccb.cfw.wcs.tagutils;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.servicelayer.model.HomeFactory;
import com.welroro.ccb.cfw.cda.servicelayer.model.InvalidHomeException;
import com.welroro.ccb.cfw.cda.servicelayer.model.ReadOnlyHome;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.session.ModelContainer;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.ResolveIdentifierException;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.cfw.wcs.validation.AbstractMoneyValidator;
import com.welroro.ccb.cfw.wcs.validation.FormatValidatorI;
import com.welroro.ccb.cfw.wcs.validation.ValidatorI;
import com.welroro.ccb.cfw.wcs.validation.ValidatorRepository;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLNullConversion;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The PropertyConversionUtils class provides utility methods to convert between
 * String and other data types (such as SVLDate, SVLMoney and Double.) String
 * formatting methods are also provided.
 * 
 * 
 * 
*/
public class PropertyConversionUtils {
	/* Constants */
	
	/** Version identification string. */
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/tagutils/PropertyConversionUtils.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	
	/** The conversion value to indicate a null value. */
	public static final String NULL_VALUE = "NULL_VALUE";
	
	/** An indicator string value to flag that no format-mask was set in the model for the text. */
	public static final String NO_FORMAT_MASK_PROPERTY_SET = "noFormatMaskPropSet";
	
	public static final String MAXLENGTH = "maxLength";
	
	/* Static Variables */

	private static final Double ZERO_AMOUNT = new Double(0d);
	
	/* Static Methods */	
	/**
	 * Validate a specified property value, based on the property type
	 * 
	 * <p>
	 * <b>Reminder</b> : When adding new type, don't forget to modify also all
	 * the "convertXxxToString" method.
	 * </p>
	 * 
	 * @param value
	 *            The value of the property to validate
	 * @param property
	 *            The name of the property that is associated to the specified
	 *            value
	 * @param model
	 *            The model related to the property
	 * @param locale
	 *            The locale to use during the validation
	 * @param lenient	the indicator as whether to look for null values and regard them as valid or not.
	 * 
	 * @return The validated value of the property. The return type depend on the
	 *         type of the property. The method deal with Boolean, Character,
	 *         Double, Integer, Long, String, SVLDate, SVLDateTime,
	 *         SVLMoney, ReadModel
	 * 
	 * @exception WebValidationException
	 *                If the value is invalid according to the property types or
	 *                if its type is not supported
	 */
	public static Object validatePropertyValue(final String value,
			final String property, final ReadModel model, final Locale locale, final boolean lenient)
			throws WebValidationException {
		// Check if the property is defined
		PropertyData propertyData;
		try {
			// An unknown property is reported with the model name and the property name instead of
			// the original exception.
			propertyData = model.getPropertyData(property);
		} catch (UnsupportedPropertyException e) {
			throw new WebValidationException("UnsupportedProperty_Message",
					new String[] { model.getModelName(), property });
		}

		// Check on type
		final Class propertyType = propertyData.getPropertyType();

		// The order of the checks matters. The first type that is assignable from the property
		// type decides the converter. ReadModel is tested first, so a model type is never treated
		// as any of the types below.
		if (ReadModel.class.isAssignableFrom(propertyType)) {
			return convertStringToModel(value, lenient);
		} else if (Boolean.class.isAssignableFrom(propertyType)) {
			return convertStringToBoolean(value);
		} else if (Character.class.isAssignableFrom(propertyType)) {
			return convertStringToCharacter(value, lenient);
		} else if (Double.class.isAssignableFrom(propertyType)) {
			return convertStringToDouble(value, locale, lenient);
		} else if (Integer.class.isAssignableFrom(propertyType)) {
			return convertStringToInteger(value, locale, lenient);
		} else if (Long.class.isAssignableFrom(propertyType)) {
			return convertStringToLong(value, locale, lenient);
		} else if (String.class.isAssignableFrom(propertyType)) {
			String stringValue = value;

			// The NULL_VALUE marker string maps to a real null. Any other text, including an empty
			// string, is returned unchanged. A null value throws NullPointerException here.
			if (stringValue.equals(NULL_VALUE)) {
				stringValue = null;
			}

			return stringValue;
		} else if (SVLDate.class.isAssignableFrom(propertyType)) {
			return convertStringToSVLDate(value, locale, lenient);
		} else if (SVLDateTime.class.isAssignableFrom(propertyType)) {
			return convertStringToSVLDateTime(value, locale, lenient);
		} else if (SVLMoney.class.isAssignableFrom(propertyType)) {
			return convertStringToSVLMoney(value, locale, lenient);
		} else {
			// Property types outside this list are rejected, even when the value itself is well
			// formed.
			throw new WebValidationException("UnkownPropertyType_Message",
					new String[] { propertyType.getName() });
		}
	}

	/**
	 * Validate a specified property value, based on the property type. Uses the
	 * locale of the user.
	 * 
	 * <p>
	 * <b>Reminder</b> : When adding new type, don't forget to modify also all
	 * the "convertXxxToString" method.
	 * </p>
	 * 
	 * @param value
	 *            The value of the property to validate
	 * @param property
	 *            The name of the property that is associated to the specified
	 *            value
	 * @param model
	 *            The model related to the property
	 * @param lenient     the indicator as to look for null values and regard them as valid or not.
	 * 
	 * @return The validated value of the property. The return type depend on the
	 *         type of the property. The method deal with Boolean, Character,
	 *         Double, Integer, Long, String, SVLDate, SVLDateTime,
	 *         SVLMoney, ReadModel
	 * 
	 * @exception WebValidationException
	 *                If the value is invalid according to the property types or
	 *                if its type is not supported
	 */
	public static Object validatePropertyValue(final String value,
			final String property, final ReadModel model, final boolean lenient)
			throws WebValidationException {
		return validatePropertyValue(value, property, model, UserPropertiesFacade
				.instance().getUserLocale(), lenient);
	}

	/**
	 * Returns the desired property value as a String.  This will look up the type of the
	 * property value and convert it accordingly for presentation purposes.
	 * @param property			the name of the property to fetch the string value from
	 * @param model				the model that contains the property
	 * @param locale			the locale to format the data with
	 * @return							the string representation of the property
	 */
	private static String getPropertyStringValue(String property, ReadModel model, Locale locale) {
		
		Object value = model.getPropertyValue(property);
		
		// A null property value becomes the framework's string null marker rather than null.
		if (null == value) {
			return SVLNullConversion.STRING_NULL_VALUE;
		}

		if (value instanceof String) {
			return (String) value;
		} else if (value instanceof Boolean) {
			return convertBooleanToString((Boolean) value);
		} else if (value instanceof Character) {
			return convertCharacterToString((Character) value);
		} else if (value instanceof Date) {
			return convertDateToString((Date) value, locale);
		} else if (value instanceof Double) {
			return convertDoubleToString((Double) value, locale);
		} else if (value instanceof Integer) {
			return convertIntegerToString((Integer) value, locale);
		} else if (value instanceof Long) {
			return convertLongToString((Long) value, locale);
		} else if (value instanceof SVLDate) {
			return convertSVLDateToString((SVLDate) value, locale);
		} else if (value instanceof SVLDateTime) {
			return convertSVLDateTimeToString((SVLDateTime) value, locale);
		} else if (value instanceof SVLMoney) {
			return convertSVLMoneyToString((SVLMoney) value, locale);
		}else {
			return value.toString();
		}
	}
	
	public static String getPropertyStringValue(String property, ReadModel model) {
		return getPropertyStringValue(property, model, UserPropertiesFacade.instance().getUserLocale());
	}

	/**
	 * Returns the desired object value as a String.  This will look up the type of the
	 * value and convert it accordingly for presentation purposes.
	 * @param value				the object to fetch the string value from
	 * @param locale			the locale to format the data with
	 * @return							the string representation of the property
	 */
	public static String getStringValue(Object value, Locale locale) {
		// Same dispatch and order as getPropertyStringValue, but applied to a value that has
		// already been fetched.
		if (null == value) {
			return SVLNullConversion.STRING_NULL_VALUE;
		} else if (value instanceof String) {
			return (String) value;
		} else if (value instanceof Boolean) {
			return convertBooleanToString((Boolean) value);
		} else if (value instanceof Character) {
			return convertCharacterToString((Character) value);
		} else if (value instanceof Date) {
			return convertDateToString((Date) value, locale);
		} else if (value instanceof Double) {
			return convertDoubleToString((Double) value, locale);
		} else if (value instanceof Integer) {
			return convertIntegerToString((Integer) value, locale);
		} else if (value instanceof Long) {
			return convertLongToString((Long) value, locale);
		} else if (value instanceof SVLDate) {
			return convertSVLDateToString((SVLDate) value, locale);
		} else if (value instanceof SVLDateTime) {
			return convertSVLDateTimeToString((SVLDateTime) value, locale);
		} else if (value instanceof SVLMoney) {
			return convertSVLMoneyToString((SVLMoney) value, locale);
		}else {
			return value.toString();
		}
	}
	
	/**
	 * Returns the desired object's value as an unformatted String.  This will look up the type of the
	 * value and convert it accordingly for presentation purposes.
	 * 
	 * @param value				the object to fetch the string value from
	 * @return					the unformatted string representation of the value
	 */
	public static String getUnformattedNumberStringValue(Object value) {
		if (null == value) {
			return SVLNullConversion.STRING_NULL_VALUE;
		} else if (value instanceof String) {
			return (String) value;
		} else if (value instanceof Boolean) {
			return convertBooleanToString((Boolean) value);
		} else if (value instanceof Character) {
			return convertCharacterToString((Character) value);
		} else if (value instanceof Double) {
			return convertDoubleToUnformattedString((Double) value);
		} else if (value instanceof Integer) {
			return ((Integer) value).toString();
		} else if (value instanceof Long) {
			return ((Long) value).toString();
		} else {
			return value.toString();
		}
	}

	/**
	 * Returns the desired object value as a String.  This will look up the type of the
	 * value and convert it accordingly for presentation purposes.
	 * @param value				the object to fetch the string value from
	 * @return							the string representation of the property
	 */
	public static String getStringValue(Object value){
		return getStringValue(value, UserPropertiesFacade.instance().getUserLocale());
	}

	/**
	 * Formats a Double in the user's locale with the given minimum and maximum fraction digits.
	 */
	public static String getStringValue(Double value, int minFractionDigits, int maxFractionDigits) {
		if (null == value) {
			return SVLNullConversion.STRING_NULL_VALUE;
		}
		NumberFormat format = NumberFormat.getNumberInstance(UserPropertiesFacade.instance().getUserLocale());
		format.setMinimumFractionDigits(minFractionDigits);
		format.setMaximumFractionDigits(maxFractionDigits);
		return format.format(value.doubleValue());
	}
	
	private static String convertIntegerToString(Integer value, Locale locale) {
		// Grouping follows the locale. For example, 1234567 is shown as "1,234,567" in an English
		// locale.
		return NumberFormat.getNumberInstance(locale).format(value.longValue());
	}

	private static String convertLongToString(Long value, Locale locale) {
		return NumberFormat.getNumberInstance(locale).format(value.longValue());
	}

	private static String convertDoubleToString(Double value, Locale locale) {
		// The number instance rounds to the locale's default fraction digits, commonly three. For
		// example, 1.23456 is shown as "1.235".
		return NumberFormat.getNumberInstance(locale).format(value.doubleValue());
	}
	
	private static String convertDoubleToUnformattedString(Double value) {
		return value.toString();
	}

	private static String convertBooleanToString(Boolean value) {
		return value.toString();
	}

	private static String convertCharacterToString(Character value) {
		return value.toString();
	}

	private static String convertSVLDateToString(SVLDate value, Locale locale) {
		Date date = value.getDate();
		// A medium date is used here, while plain Date values use the short style, so the two
		// types display differently.
		return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);
	}
	
	private static String convertSVLMoneyToString(SVLMoney value, Locale locale) {
		// The amount is read as a primitive double so it can be compared with the null marker
		// exactly.
		double amount = value.getAmount();
		Double doubleAmount;
		// An amount equal to the double null marker is formatted as 0 in the money's currency
		// rather than as the marker value.
		if (SVLNullConversion.DOUBLE_NULL_VALUE == amount) {
			// setup so that no amount is shown as zero
			doubleAmount = ZERO_AMOUNT;
		} else {
			doubleAmount = new Double(amount);
		}
		
		return getCurrencyFormat(value.getCurrencyCode(), locale).format(doubleAmount);
	}
	
	private static DecimalFormat getCurrencyFormat(String currencyCode, Locale locale) {
		// The cast assumes the locale's currency instance is a DecimalFormat. A fresh instance is
		// fetched on every call, so applying a new pattern affects only this call.
		DecimalFormat decimalFormat = (DecimalFormat) NumberFormat
				.getCurrencyInstance(locale);
		String currentPattern = decimalFormat.toPattern();
		StringBuffer newPattern = new StringBuffer();
		for (int i = 0; i < currentPattern.length(); i++) {
			if (currentPattern.charAt(i) == '\u00A4') {
				//Replace Symbol with Code
				newPattern.append(currencyCode);
			} else {
				//Copy char
				newPattern.append(currentPattern.charAt(i));
			}
		}
		decimalFormat.applyPattern(newPattern.toString());
		return decimalFormat;
	}

	private static String convertSVLDateTimeToString(SVLDateTime value, Locale locale) {
		Date date = value.getDateTime();
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
		// The date-time is shown in the user's time zone, not the JVM default, so the displayed
		// time may differ from the server's clock.
		format.setTimeZone(UserPropertiesFacade.instance().getTimeZone());
		return format.format(date);
	}

	private static String convertDateToString(Date value, Locale locale) {
		return DateFormat.getDateInstance(DateFormat.SHORT, locale).format(value);
	}

	/**
	 * Convert a specified string to its equivalent ReadModel. The string must
	 * be accepted as an Identifier by the framework and the ReadOnlyHome must
	 * be able to find the associated read model.
	 * 
	 * @param value
	 *            The string to convert
	 * @param lenient
	 *            whether to return null instead of throwing on failure
	 * 
	 * @return The associated ReadModel
	 * 
	 * @exception WebValidationException
	 *                If the string does not represent a valid identifier, its
	 *                associated ReadModel cannot be found or its typename do not
	 *                have a ReadOnlyHome associated
	 */
	private static ReadModel convertStringToModel(final String value, final boolean lenient)
			throws WebValidationException {
		
		Identifier identifier;

		// Create an identifier based on the specified value
		try {
			// Text that cannot form an Identifier gives null in lenient mode. Otherwise the
			// offending text is reported.
			identifier = Identifier.createIdentifierFromString(value);
		} catch (final IllegalArgumentException e) {
			if (lenient == true)
			{
				return null;
			}else{
				throw new WebValidationException("InvalidIdentifier_Message", new String[] { value });
			}
		}

		// Try to retrieve the model using the model container
		final ModelContainer localContainer = ContainerFactory
				.getCurrentModelContainer();
		// A model already held in the current container is returned first, and the home is not
		// consulted. A resolve failure is ignored so that the home is tried next.
		if (localContainer != null) {
			try {
				return localContainer.retrieveModel(identifier);
			} catch (ResolveIdentifierException e) {
				// Nothing to do
			}
		}

		// Try to retrieve the ReadOnlyHome to find the model
		final ReadOnlyHome home;
		try {
			// This is reached only when there is no container or the container could not resolve
			// the identifier.
			home = HomeFactory.instance().getReadOnlyHome(
					identifier.getTypename());
		} catch (InvalidHomeException e) {
			
			if(lenient == true){
				return null;
			}else {
				throw new WebValidationException("InvalidHome_Message",
						new String[] { identifier.getTypename() });
			}
		}

		// Try to retrieve the readModel based on the specified identifier in
		// the value
		final ReadModel readModel = home.get(identifier);
		// A missing model gives null in lenient mode and an error otherwise.
		if (readModel == null) {
			if(lenient == true){
				return null;
			}else {
				throw new WebValidationException("MissingReadModel_Message", new String[] { value });
			}
		}

		return readModel;
	}

	/**
	 * Convert a specified string to its Boolean value. Use the
	 * BooleanValidator to convert a specified string to one of these values :
	 * trueValue, trueAltValue, falseValue or falseAltValue.
	 * 
	 * @param value
	 *            The value represented as a string
	 * 
	 * @return The specified value as its Boolean representation
	 * 
	 * @exception WebValidationException
	 *                If the specified string is not one of these values :
	 *                trueValue, trueAltValue, falseValue or falseAltValue
	 */
	private static Object convertStringToBoolean(final String value)
			throws WebValidationException {
		final ValidatorI validator = ValidatorRepository.getInstance()
				.getValidator("boolean");
		try {
			// Boolean conversion never receives the lenient flag. FALSE is always passed to the
			// validator.
			return ((Boolean) validator.validate(value, Boolean.FALSE));
		} catch (ValidatorException e) {
			// The validator's wrapped WebValidationException is rethrown, so callers see only the
			// validation error.
			throw e.getNestedException();
		}

	}

	/**
	 * Convert a specified string to its Character value.
	 * 
	 * @param value
	 *            The value represented as a string
	 * 
	 * @return The specified value as its Character representation
	 * 
	 * @exception WebValidationException
	 *                If the specified string is not exactly one character
	 */
	private static Object convertStringToCharacter(final String value, boolean lenient)
			throws WebValidationException {
		// Only a single character is accepted. Empty or longer text gives null in lenient mode,
		// and a null value throws NullPointerException.
		if (value.length() != 1) {
			if(lenient == true){
				return null;
			}else{
				throw new WebValidationException("InvalidStringForCharacter_Message",
						 new String[] { value });
				}
		}
		// Returns the only character of the value.
		return new Character(value.charAt(0));
	}

	/**
	 * Convert a specified string to its Long value. Use the LongVaildator to
	 * validate and convert the specified string to is Long value.
	 * 
	 * @param value
	 *            The value represented as a string
	 * @param locale
	 *            The locale to use during the conversion
	 * @param lenient  indicator as whether to look for null values and regard them as valid or not.
	 * 
	 * @return The specified value as its Long representation
	 */
	public static Object convertStringToLong(final String value, final Locale locale, boolean lenient)
			throws WebValidationException {
		try {
			// The lenient flag is passed to the validator. Its handling of null or empty input
			// depends on that validator.
			return (Long) ValidatorRepository.getInstance().getValidator("long")
					.validate(value, locale, Boolean.valueOf(lenient) );
		} catch (ValidatorException e) {
			throw e.getNestedException();
		}
	}

	/**
	 * Convert a specified string to its Long value using the default locale.
	 * 
	 * @param value
	 *            The value represented as a string
	 * 
	 * @return The specified value as its Long representation
	 */
	public static Object convertStringToLong(final String value)
			throws WebValidationException {
		// This convenience form is always strict and uses the user's locale, not the JVM default.
		return convertStringToLong(value, UserPropertiesFacade.instance()
				.getUserLocale(), false);
	}

	/**
	 * Convert a specified string to its Integer value. Use the
	 * IntegerValidator to validate and convert the specified string to its
	 * Integer value.
	 * 
	 * @param value
	 *            The value represented as a string
	 * @param locale
	 *            The locale to use during the conversion
	 * @param lenient whether to look for null values and regard as ok or not.
	 * 
	 * @return The specified value as its Integer representation
	 * 
	 * @exception WebValidationException
	 *                If the specified string is not an integer value or if the
	 *                value is out of bound
	 */
	private static Object convertStringToInteger(final String value, final Locale locale, boolean lenient)
			throws WebValidationException {
		Integer numberStr = null;
		try {
			final ValidatorI validator = ValidatorRepository.getInstance()
					.getValidator("integer");
			// The cast below assumes the "integer" validator returns an Integer, or null when
			// lenient.
			Object validatedObj = validator.validate(value, locale,Boolean.valueOf(lenient));
			numberStr = (Integer) validatedObj;
		} catch (ValidatorException e) {
			throw e.getNestedException();
		}
		return numberStr;
	}

	/**
	 * Convert a specified string to its SVLDate value using the default locale.
	 * 
	 * @param value
	 *            The value represented as a string
	 * 
	 * @return The specified value as its SVLDate representation
	 */
	public static Object convertStringToSVLDate(final String value)
			throws WebValidationException {
		return convertStringToSVLDate(value, UserPropertiesFacade.instance()
				.getUserLocale(), false);
	}

	/**
	 * Convert a specified string to its SVLDate value. Use the DateValidator to
	 * validate and convert the specified string using the format of the
	 * specified locale. Convert the return Date to an SVLDate using the
	 * ExchangeFormatFactory.
	 * 
	 * @param value
	 *            The value represented as a string
	 * @param locale
	 *            The locale to use during the conversion
	 * @param lenient	whether to look for null values and regard them as valid or not.
	 * 
	 * @return The specified value as its SVLDate representation
	 */
	private static Object convertStringToSVLDate(final String value,
			final Locale locale, boolean lenient) throws WebValidationException {
	    // Use the DateValidator to parse the specified value
	    ValidatorI validator = ValidatorRepository.getInstance().getValidator(
	    "date");
	    Date date;
	    try {		
		date = (Date) validator.validate(value, locale, Boolean.valueOf(lenient));
	    } catch (ValidatorException e) {
	   	// Whatever the validator's reason, the error always reports the locale's medium date
	   	// pattern as the expected format.
	   	final SimpleDateFormat formatter = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
	    	final String numberFormat = formatter.toPattern();
			throw new WebValidationException("InvalidStringForDate_Message",
					new String[] { value, numberFormat });
		
	    }
	    
	    // Convert the Date to SVLDate
	    try {
	    	// A date the factory rejects is reported with the same message as unparsable text.
	    	return (ExchangeFormatFactory.instance().createSVLDate(date));
	    } catch (IllegalArgumentException e) {
	    	final SimpleDateFormat formatter = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
	    	final String numberFormat = formatter.toPattern();
	    	throw new WebValidationException("InvalidStringForDate_Message",
	    			new String[] { value, numberFormat });	    	   	
	    }
	}

	/**
	 * Convert a specified string to its SVLDateTime value using the default locale.
	 * 
	 * @param value
	 *            The value represented as a string
	 * 
	 * @return The specified value as its SVLDateTime representation
	 */
	public static Object convertStringToSVLDateTime(final String value)
		throws WebValidationException {
			return convertStringToSVLDateTime(value, UserPropertiesFacade.instance().getUserLocale(), false);
		}
		
	/**
	 * Convert a specified string to its SVLDateTime value. Use the DateTimeValidator to
	 * validate and convert the specified string using the format of the
	 * specified locale. Convert the return Date to an SVLDateTime using the
	 * ExchangeFormatFactory.
	 * 
	 * @param value
	 *            The value represented as a string
	 * @param locale
	 *            The locale to use during the conversion
	 * @param lenient	whether to look for null values and regard them as ok or not.
	 * 
	 * @return The specified value as its SVLDateTime representation
	 */
	private static Object convertStringToSVLDateTime(final String value,
			final Locale locale, boolean lenient) throws WebValidationException {
		// Use the DateTimeValidator to parse the specified value
		ValidatorI validator = ValidatorRepository.getInstance().getValidator(
		"datetime");
		Date date;
		try {		
		date = (Date) validator.validate(value, locale, Boolean.valueOf(lenient));
		} catch (ValidatorException e) {
		// A parse failure reports the medium date-time pattern.
		final SimpleDateFormat formatter = (SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
		final String numberFormat = formatter.toPattern();
		throw new WebValidationException("InvalidStringForDate_Message", new String[] { value, numberFormat });
		}
		// Convert the Date to SVLDateTime
		try {
		return (ExchangeFormatFactory.instance().createSVLDateTime(date));
		} catch (IllegalArgumentException e) {
		// A factory failure reports only the medium date pattern, not the date-time pattern shown
		// when parsing fails.
		final SimpleDateFormat formatter = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		final String numberFormat = formatter.toPattern();
		throw new WebValidationException("InvalidStringForDate_Message", new String[] { value, numberFormat });	    	   	
		}
	}

	/**
	 * Convert a specified string to its SVLMoney value. Use the MoneyValidator
	 * to validate and convert the specified string using the format of the
	 * specified locale. The validator returns a SVLMoney based on the specified
	 * string.
	 * 
	 * @param value
	 *            The value represented as a string
	 * @param locale
	 *            The locale to use during the conversion
	 * @param lenient	indicator as to whether to look for null values and regard them as valid or not.
	 * 
	 * @return The specified value as its SVLMoney representation
	 */
	public static Object convertStringToSVLMoney(final String value,
			final Locale locale, boolean lenient) throws WebValidationException {

		ValidatorI validator = ValidatorRepository.getInstance().getValidator("money");
		SVLMoney money = null;
		try
		{
			// The validator builds the SVLMoney directly from the text, so the currency handling
			// is the validator's.
			money = (SVLMoney) validator.validate(value, locale,  Boolean.valueOf(lenient));
		} catch (ValidatorException e){
			throw e.getNestedException();
		}
		return money;
	}

	/**
     * Convert a SVLMoney to it amount string representation.
     * 
     * @param sVLMoney
     *            The SVLMoney to convert to string
     * @param locale
     *            The locale to use during the conversion
     * 
     * @return The amount String
     */    
    public static String convertSVLMoneyToAmountString(final SVLMoney sVLMoney,
                                                 final Locale locale){
        final String money =
            ValidatorRepository.getInstance().
                    getValidator("money").parseToString(sVLMoney, locale);                
        // Drops the last three characters of the validator's money string. Input shorter than
        // three characters makes substring throw StringIndexOutOfBoundsException.
        final String amount = money.substring(0, money.length() - 3);
        return amount;
    }
    
    /**
     * Convert a specified string to its Double value. Use the
     * DoubleValidator to validate and convert the specified string to its
     * Double value.
     * 
     * @param value
     *            The value represented as a string
     * @param locale
     *            The locale to use during the conversion
     * @param lenient
     *            whether to look for null values and regard them as valid or not.
     * 
     * @return The specified value as its Double representation
     * 
     * @exception WebValidationException
     *                If the specified string is not a double value or if the
     *                value is out of bound
     */
    public static Object convertStringToDouble(final String value, final
            Locale locale, final boolean lenient) throws WebValidationException {
        Double numberStr = null;
        try {
            final ValidatorI validator =             
                ValidatorRepository.getInstance().getValidator("double");
            numberStr = (Double) validator.validate(value, locale, Boolean.valueOf(lenient));
        } catch (ValidatorException e) {
            throw e.getNestedException();
        }
        return numberStr;
    }

    /**
     * Strict conversion of a string to a Double in the user's locale.
     */
    public static Double convertStringToDouble(final String value) throws WebValidationException {
        return (Double) convertStringToDouble(value, UserPropertiesFacade.instance().getUserLocale(), false);
    }
    
    
    /**
     * Convert a SVLMoney to it currency code.
     * 
     * @param sVLMoney
     *            The SVLMoney to convert to string
     * 
     * @return The currency string
     */    
    public static String convertSVLMoneyToCurrencyString(final SVLMoney sVLMoney){
		String currencyCode = null;
		// A null money gives a null currency code instead of an exception.
		if (sVLMoney != null) {
			currencyCode = sVLMoney.getCurrencyCode();
		}
		return currencyCode;

	}
    
    
    /**
     * Method to get a String representation of the Double for displaying in a text box for money format
     * @param lastApprovedBillAmt	the amount to format
     * @param locale	the locale to format with; the user locale is used if null
     * @return	the formatted amount
     */
    public static String convertDoubleToAmountString(Double lastApprovedBillAmt, Locale locale) {
        String amtStr = null;
        // A null locale falls back to the user's locale.
        locale = locale == null ? UserPropertiesFacade.instance().getUserLocale() : locale;
  
        final DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(locale);        
        final String pattern =  AbstractMoneyValidator.getMoneyFormatPattern(locale);
        // The money pattern is applied as a localized pattern. Its separators must therefore be in
        // the locale's own symbols, not the ASCII pattern characters.
        format.applyLocalizedPattern(pattern);
        amtStr = format.format(lastApprovedBillAmt);
        return amtStr;
    }

    
    /**
     *  Method to validate input field according to format-mask of text if present.
     *
     * @param fieldValues	the field value and its format-mask, plus indicator if property was set or not.
     * @param lenient indicator as to whether to skip the format-mask validation
     * @return value of the field.
     * @throws WebValidationException
     */
    public static Object validateInputForFormatMask(final List fieldValues, final boolean lenient)
            throws WebValidationException {
        // The list is read by position. Index 1 is the format mask and index 3 is the status flag,
        // so the list needs at least four entries.
        String formatMask = (String) fieldValues.get(1);
        String statusMessage = (String) fieldValues.get(3);
        // Validation is skipped when there is no mask, when the mask was not set in the model, or
        // in lenient mode. In each case the mask itself, not the field value, is returned.
        if ((null == formatMask) || (NO_FORMAT_MASK_PROPERTY_SET.equals(statusMessage)) || (lenient) ) {
            return formatMask;
        }

        final FormatValidatorI validator = (FormatValidatorI)
                ValidatorRepository.getInstance().getValidator("format");
        try {
            // Format validation always runs strictly once it is reached.
            return (String) validator.validate(fieldValues , Boolean.valueOf(false));
        } catch (ValidatorException e) {
            throw e.getNestedException();
        }
    }
    
	
}
