package com.welroro.ccb.func.util;

import java.util.Locale;

/**
 *  NamingUtils
 *
 *
 */
public abstract class NamingUtils {
    /**
     * Transform text to be Java Bean Compliant.
     * @param pText
     * @param pStartUpperCase
     * @return String - Compliant Java Bean Name
     */
    public static String getJavaBeanCompliantName (String pText, boolean pStartUpperCase) {
        // With a separator (_ . space /), each separator is dropped and the next character is
        // upper-cased while the rest are lower-cased. For example, "ORDER_ID" with false gives
        // "orderId".
        if (pText.contains("_") || pText.contains(".") || pText.contains(" ") || pText.contains("/")) {
            StringBuilder l_javaName = new StringBuilder();
            boolean l_upperCase = pStartUpperCase;
            for (int i = 0; i < pText.length(); i++) {
                Character l_curr = pText.charAt(i);
                if (l_curr != '_' && l_curr != '.' && l_curr != ' ' && l_curr != '/') {
                    if (l_upperCase) {
                        l_javaName.append(Character.toUpperCase(l_curr));
                        l_upperCase = false;
                    }
                    else {
                        l_javaName.append(Character.toLowerCase(l_curr));
                    }
                } else {
                    // Consecutive separators collapse into one capital.
                    l_upperCase = true;
                }
            }
            return l_javaName.toString();
        }
        else {
            // Throws StringIndexOutOfBoundsException on an empty text.
            String result = pText.substring(1);
            if (pStartUpperCase) {
                // "ORDER" with true gives "Order".
                result = pText.substring(0,1).toUpperCase(Locale.ENGLISH) + result.toLowerCase(Locale.ENGLISH);
            }
            else {
                // This branch lower-cases with the default locale rather than ENGLISH, as used
                // just above.
                result = pText.toLowerCase();
            }
            return result;
        }
    }
    
    /**
     * Transform text to be Java Bean Compliant.
     * @param pText
     * @return String - Compliant Java Bean Name
     */
    public static String getJavaBeanCompliantName (String pText) {
        return getJavaBeanCompliantName(pText, false);
    }

    /**
     * Make the first character of passed in text uppercase
     * @param pText
     * @return String - text with first character uppercase
     */
    public static String firstLetterToUpperCase (String pText) {
        // Throws on an empty text. Only the first character changes.
        return pText.substring(0,1).toUpperCase(Locale.ENGLISH) + pText.substring(1);
    }

    /**
     * Make the first character of passed in text lowercase
     * @param pText
     * @return String - text with first character lowercase
     */
    public static String firstLetterToLowerCase (String pText) {
        return pText.substring(0,1).toLowerCase(Locale.ENGLISH) + pText.substring(1);
    }
    
    /**
     * Generates the fully qualified parameter name - getParameterQualifier("input", "value") returns "input[value]"
     * @param pParameterName - Parameter name
     * @param pPropertyName - Property Name
     * @return
     */
    public static String getParameterQualifier (String pParameterName, String pPropertyName) {
        return pParameterName + "[" + pPropertyName + "]";        
    }

}
