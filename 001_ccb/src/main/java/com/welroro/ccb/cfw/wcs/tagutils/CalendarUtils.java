/*
 * Translates Java SimpleDateFormat patterns into the %-prefixed pattern syntax of a JavaScript
 * calendar, and names the calendar's language script for the user's locale. The static map built
 * at class load drives the translation; letters it lacks pass through unchanged without a
 * separator.
 */
package com.welroro.ccb.cfw.wcs.tagutils;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CalendarUtils {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/tagutils/CalendarUtils.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    public static char SEPARATOR = '%';

    public static char JS_YEAR = 'Y';
    public static char JS_MONTH = 'm';
    public static char JS_ABBREVIATED_MONTH = 'b';
    public static char JS_DAY = 'd';
    public static char JS_HOURS_24 = 'H';
    public static char JS_HOURS_12 = 'I';
    public static char JS_MINUTES = 'M';
    public static char JS_SECONDS = 'S';
    public static char JS_AM_PM = 'p';

    public static char JAVA_YEAR = 'y';
    public static char JAVA_MONTH = 'M';
    public static char JAVA_DAY = 'd';
    public static char JAVA_HOURS_H = 'H';
    public static char JAVA_HOURS_h = 'h';
    public static char JAVA_MINUTES = 'm';
    public static char JAVA_SECONDS = 's';
    public static char JAVA_AM_PM = 'a';

    /**
     * Keyed by the one-character Java pattern letter and valued by the matching calendar letter;
     * it is filled once in the static block and only read afterwards.
     */
    private static Map characterMap = new HashMap();

    static {
        characterMap.put(Character.toString(JAVA_YEAR), Character.toString(JS_YEAR));
        characterMap.put(Character.toString(JAVA_MONTH), Character.toString(JS_MONTH));
        characterMap.put(Character.toString(JAVA_DAY), Character.toString(JS_DAY));
        characterMap.put(Character.toString(JAVA_HOURS_H), Character.toString(JS_HOURS_24));
        characterMap.put(Character.toString(JAVA_HOURS_h), Character.toString(JS_HOURS_12));
        characterMap.put(Character.toString(JAVA_MINUTES), Character.toString(JS_MINUTES));
        characterMap.put(Character.toString(JAVA_SECONDS), Character.toString(JS_SECONDS));
        characterMap.put(Character.toString(JAVA_AM_PM), Character.toString(JS_AM_PM));
    }

    // Converts a Java date pattern into the %-based pattern of the JavaScript calendar;
    // runs of the same pattern letter collapse into a single placeholder.
    public static String convertDateFormat(SimpleDateFormat aFormat) {

        // Works on the pattern text alone, so the format's locale and symbols play no part.
        String pattern = aFormat.toPattern();
        String temp = null;
        String token = "";

        StringBuffer result = new StringBuffer();

        for (int i = 0; i < pattern.length(); i++) {
            temp = Character.toString(pattern.charAt(i));
            // A character equal to the one before it is skipped, so runs collapse: "dd.MM.yyyy"
            // gives "%d.%m.%Y". This applies to any repeated character, so two spaces also become
            // one.
            if (!token.equals(temp)) {
                token = temp;

                if (characterMap.containsKey(token)) {
                    result.append(SEPARATOR);
                    result.append((String) characterMap.get(token));
                } else {
                    result.append(token);
                }
            }
        }

        // Every month letter maps to m, so for a pattern with MMM the first m in the result is
        // swapped for b: "dd MMM yyyy" becomes "%d %m %Y" and then "%d %b %Y".
        if (pattern.indexOf("MMM") != -1) {
            int i = result.indexOf(Character.toString(JS_MONTH));
            result.replace(i, i + 1, Character.toString(JS_ABBREVIATED_MONTH));
        }

        return result.toString();

    }

    /**
     * Builds the script path from the user's locale language, e.g.
     * "webresources/js/lang/calendar-de.js" for language "de"; a null or empty language gives
     * "webresources/js/lang/calendar.js".
     */
    public static String getLocalizedFileName() {
        String language = UserPropertiesFacade.instance().getUserLocale().getLanguage();
        final String filePrefix = "webresources/js/lang/";
        final String basename = "calendar";
        final String fileSuffix = ".js";

        StringBuffer fileName = new StringBuffer();
        fileName.append(filePrefix).append(basename);

        if (language != null && !language.equals("")) {
            fileName.append("-").append(language);
        }
        fileName.append(fileSuffix);

        return fileName.toString();
    }

}
