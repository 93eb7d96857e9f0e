/*
 * Parses a date-time string into a java.util.Date for the given locale, or the user's locale in
 * the two-argument form, and always in the user's time zone. Both validate methods delegate to the
 * shared DateTimeHelper singleton. The helper tries long, medium and short date-time styles in
 * that order. When all three fail, it falls back to the validator registered as "date", so a bare
 * date is also accepted. A null result throws a ValidatorException with
 * InvalidStringForDate_Message unless defaultReturnValue is true, in which case null is returned.
 */
package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;

import java.text.DateFormat;
import java.text.Format;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeValidator extends AbstractValidator {

    public final static String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/DateTimeValidator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    
    public DateTimeValidator() {
    }

    /**
     * Uses the user's locale. As in the three-argument form, defaultReturnValue decides whether
     * input that cannot be parsed returns null or throws.
     */
    public Object validate(String valueStr, Boolean defaultReturnValue) throws ValidatorException
    {
        Locale currentLocale = UserPropertiesFacade.instance().getUserLocale();
        return validate(valueStr, currentLocale, defaultReturnValue);
    }

    /**
     * defaultReturnValue is unboxed, so it must not be null; true means an unparsable value yields
     * null instead of the exception.
     */
    public Object validate(String valueStr, Locale userlocale, Boolean defaultReturnValue) throws ValidatorException
    {
        Date result = null;
        result = DateTimeHelper.instance().validate(valueStr, userlocale);
        if (result == null && !defaultReturnValue) {
            throw new ValidatorException(new WebValidationException(
                "InvalidStringForDate_Message",
                new String[] { valueStr }));
        }
        return result;
    }

    // shared helper that tries the long, medium and short date time styles in turn
    static class DateTimeHelper extends org.apache.commons.validator.routines.DateValidator {

        /**
         * These style fields are mutable state read by getFormat, and validate rewrites them
         * before each parse attempt. Because instance() hands out one shared object, validate is
         * synchronized so one caller cannot change the styles while another is parsing.
         */
        int timeStyle = -1;
        int dateStyle = -1;
        boolean strict = false;
        private static DateTimeHelper _instance = new DateTimeHelper();

        public static DateTimeHelper instance() {
            return _instance;
        }

        /**
         * Overrides the commons-validator hook that builds the formatter, so the base class parses
         * with the current dateStyle and timeStyle; a null locale falls back to the JVM default
         * locale. Since strict is false, setLenient(false) makes parsing non-lenient, so
         * out-of-range fields such as a month of 13 are rejected.
         */
        protected Format getFormat(Locale userLocale)
        {
            java.text.DateFormat formatter;
            if (userLocale == null)
                formatter = DateFormat.getDateTimeInstance(dateStyle, timeStyle);
            else
                formatter = DateFormat.getDateTimeInstance(dateStyle, timeStyle, userLocale);
            formatter.setLenient(strict);
            return formatter;
        }

        public Date validate(String value) {
            return validate(value, UserPropertiesFacade.instance().getUserLocale());
        }

        public synchronized Date validate(String valueStr, Locale locale)
        {
            TimeZone timezone = UserPropertiesFacade.instance().getTimeZone();
            Date result = null;
            
            // try long date time
            dateStyle = DateFormat.LONG;
            timeStyle = DateFormat.LONG;
            result = super.validate(valueStr, locale, timezone);
            if (result == null)
            {
                // try medium date time
                dateStyle = DateFormat.MEDIUM;
                timeStyle = DateFormat.MEDIUM;
                result = super.validate(valueStr, locale, timezone);
                if (result == null)
                {
                    // try short date time
                    dateStyle = DateFormat.SHORT;
                    timeStyle = DateFormat.SHORT;
                    result = super.validate(valueStr, locale, timezone);
                    // None of the three styles parsed. The "date" validator is called with
                    // Boolean.TRUE so a failure should return null, and any ValidatorException is
                    // swallowed as well, leaving result null.
                    if (result == null)
                    {
                        // maybe it was just a date value that was passed in
                        ValidatorI extraValidator = ValidatorRepository.getInstance()
                            .getValidator("date");
                        try
                        {
                            result = (Date)extraValidator.validate(valueStr, locale, Boolean.TRUE);
                        }
                        catch (ValidatorException ve)
                        {
                            // no date validation was possible
                        }
                    }
                }
            }
            return result;
        }
    }
}
