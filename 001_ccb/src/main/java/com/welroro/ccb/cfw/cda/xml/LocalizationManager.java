package com.welroro.ccb.cfw.cda.xml;

import com.welroro.ccb.func.inl.ResourceBundleManager;
import com.welroro.ccb.func.inl.XmlResourceException;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class to retrieve localized texts from resource bundles.
 *
 */
public class LocalizationManager
{

/*
 * INTERFACE - Fields
 */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/xml/LocalizationManager.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

/*
 * INTERFACE - Methods
 */

    /**
     * Retrieves the localized string for the specified <code>key</code>.
     *
     * @param  key  localization key you want to retrieve according to the
     *              <code>locale</code>.
     * @param  bundleName  bundle name corresponding to the <code>key</code>.
     * @param  locale  required locale.
     * @return  localized string corresponding to the <code>key</code>.
     * @throws  XmlResourceException  thrown if the localized text could not be
     *                                retrieved properly (e.g., corresponding
     *                                key is not defined for the specified
     *                                locale).
     */
    public static String getLocalizedText(String key, String bundleName, Locale locale) throws XmlResourceException {
        String localizedString = null;
        // An invalid key skips the lookup entirely, so this overload returns null rather than
        // throwing.
        if (ResourceBundleManager.isValidResourceBundleKey(key)) {
            // The bundle is not null-checked here, unlike the ResourceBundle overload; a missing
            // bundle surfaces from the manager call, not as the null-bundle message below.
            ResourceBundle bundle = ResourceBundleManager.getResourceBundle(bundleName, locale); 
            try {
                localizedString = bundle.getString(key);
                // 004's bundles answer a missing key with a marker text instead of the exception.
                if (localizedString == com.welroro.ccb.func.inl.LocalizationManager.NO_TEXT_AVAILABLE) {
                    throw new MissingResourceException(key, bundleName, key);
                }
                if (null != localizedString) {
                    // Values are trimmed, so leading or trailing blanks in a bundle entry never
                    // reach the caller.
                    localizedString = localizedString.trim();
                }
            } 
            catch (MissingResourceException mre) {
                // A missing key is rethrown as the checked XmlResourceException, naming both the
                // key and the bundle.
                throw new XmlResourceException("LocalizationManager: Could not get " +
                                               "the localized text of the component. \n" +
                                               " The key in the resource bundle is " + key + "\n" +
                                               " The resource bundle is " + bundle.toString());
            }
        }
        // Null only when the key was rejected as invalid.
        return localizedString;
    }


    /**
     * Retrieves the localized string for the specified <code>key</code>.
     *
     * @param  key  localization key you want to retrieve according to the
     *              <code>locale</code>.
     * @param  bundle  {@link ResourceBundle} object containing the
     *                 <code>key</code>.
     * @return  localized string corresponding to the <code>key</code>.
     * @throws  XmlResourceException  thrown if the localized text could not be
     *                                retrieved properly (e.g., corresponding
     *                                key is not defined for the specified
     *                                locale).
     */
    public static String getLocalizedText(String key, ResourceBundle bundle) throws XmlResourceException {
        String localizedString = null;
        // An invalid key returns null before the bundle is checked, so a null bundle goes
        // unreported in that case.
        if (ResourceBundleManager.isValidResourceBundleKey(key)) {
            if (bundle != null) {            
                try {
                    localizedString = bundle.getString(key);
                    if (localizedString == com.welroro.ccb.func.inl.LocalizationManager.NO_TEXT_AVAILABLE) {
                        throw new MissingResourceException(key, null, key);
                    }
                    if (null != localizedString) {
                        localizedString = localizedString.trim();
                    }
                } 
                catch (MissingResourceException mre) {
                    throw new XmlResourceException("LocalizationManager: Could not get " +
                                                   "the localized text of the component. \n" +
                                                   " The key in the resource bundle is " + key + "\n" +
                                                   " The resource bundle is " + bundle.toString());
                }
            }
            else {
                // A null bundle with a valid key is an error, not a null result.
                throw new XmlResourceException("LocalizationManager: The specified resource bundle is null " +
                                                   "for the resource bundle key " + key);
            }
        }
        return localizedString;
    }

    /**
     * Format the localized string for the specified <code>key</code>.
     *
     * @param  key  localization key you want to retrieve according to the
     *              <code>locale</code>.
     * @param  bundleName  bundle name corresponding to the <code>key</code>.
     * @param  arguments  replacement parameter for placeholder.
     * @param  locale  required locale.
     * @return  localized string corresponding to the <code>key</code>.
     * @throws  XmlResourceException  thrown if the localized text could not be
     *                                retrieved properly (e.g., corresponding
     *                                key is not defined for the specified
     *                                locale).
     */
    public static String getLocalizedText(String key, String bundleName, Object[] arguments, Locale locale)
    	throws XmlResourceException
    {
        // A null text from an invalid key becomes "" in convertApostrophs, so the formatted result
        // is then "" as well.
        String pattern = convertApostrophs(getLocalizedText(key, bundleName, locale) );
        // The locale drives number and date formatting of the arguments.
        MessageFormat format = new MessageFormat(pattern, locale);
        return format.format(arguments);
    }

    /**
     * Format the localized string for the specified <code>key</code>.
     *
     * @param  key  localization key you want to retrieve in the
     *              <code>bundle</code>.
     * @param  bundle  {@link ResourceBundle ResourceBundle} object
     *              containing the <code>key</code>.
     * @param  arguments  replacement parameter for placeholder.
     * @return  localized string corresponding to the <code>key</code>.
     * @throws  XmlResourceException  thrown if the localized text could not be
     *                                retrieved properly (e.g., corresponding
     *                                key is not defined for the specified
     *                                locale).
     */
    public static String getLocalizedText(String key, ResourceBundle bundle, Object[] arguments)
    	throws XmlResourceException
    {
    	// Unlike the bundle-name overload, this uses MessageFormat's default locale for formatting
    	// the arguments.
    	return MessageFormat.format( convertApostrophs( getLocalizedText(key, bundle) ), arguments );
    }

    /**
     * Converts every ' into '' and a ' around a number or text in curly brackets.
     * At most length*2 copies are produced.
     *
     * @param  sourceText  text which shall be converted
     * @return  converted text according to MessageFormat
     */
    private static String convertApostrophs(String sourceText)
    {
        // Returning "" lets callers format an invalid key without a null check.
        if (null == sourceText) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        int length = sourceText.length();
        // Example: "don't" becomes "don''t", which MessageFormat prints back as "don't"; "''"
        // stays "''".
        for (int i = 0; i < length; i++) {
            char c = sourceText.charAt(i);
            result.append(c);
            // If a ' was found and no curly bracket opened
            // and containing more than a number.
            if (c == '\'') {
                if ((i + 1) < length) {
                    char n = sourceText.charAt(i + 1);
                    if (n == '\'') {
                        /* '' => '' */
                        result.append(n);
                        // Skips the second quote so a pair already escaped is not doubled again.
                        i++;
                    }
                    else if (n == '{' || n == '}') {
                        // A quote followed by a brace is kept single only when a closing quote
                        // follows the brace: "'{'" stays, letting MessageFormat print a literal
                        // brace.
                        if ((i + 2) < length) {
                            char nn = sourceText.charAt(i + 2); 
                            if (nn == '\'') {
                                // do not convert {' as it may be a usage of MessageFormat
                                result.append(n); result.append(nn);
                                // Consumes the brace and the closing quote so the closing quote is
                                // not doubled.
                                i = i + 2;
                            } else {
                                // ' => ''
                                result.append('\'');
                            }
                        } else {
                            // ' => ''
                            result.append('\'');
                        }
                    }
                    else {
                        // ' => ''
                        result.append('\'');
                    }
                }
                else {
                    // ' => ''
                    result.append('\'');
                }
            }
        }
        return result.toString();
    }
}
