package com.welroro.ccb.func.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * This is a utility class.
 *
 */
public class StringUtils {
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/util/StringUtils.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /** The predefined flags pattern for the replacement method. */
  protected static final Pattern defaultPattern = Pattern.compile("\\$\\{[\\w]+\\}");

  /** An empty array. */
  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  /** The left to right mark character, prepended to each value by concatenateLeftToRight. */
  static final String LEFT_TO_RIGHT_MARK = "\u200e";

  /**
   * Makes the replace in this string.
   *
   * @param pSrc                     the text to search.
   * @param pVariables               map of the literal to look for, associated with their replacement text.
   * @return                         the resulting text.
   */
  public static String replaceVariables(String pSrc, Map<String, String> pVariables) {
    return replaceVariables(pSrc, pVariables, defaultPattern);
  }

  /**
   * Makes the replace in this string.
   *
   * @param pSrc                     the text to search.
   * @param pVariables               map of the literal to look for, associated with their replacement text.
   * @param pPattern                 the regex to extract the expression to replace by the map contant.
   * @return                         the resulting text.
   */
  public static String replaceVariables(String pSrc, Map<String, String> pVariables, Pattern pPattern) {
    if (pSrc == null) {
      return null;
    }
    // result
    StringBuilder buf = null;

    Matcher matcher = pPattern.matcher(pSrc);
    int posLast = 0;
    while (matcher.find()) {
      // gets the variable name
      String varName = pSrc.substring(matcher.start() + 2, matcher.end() - 1);
      String varValue = pVariables.get(varName);
      if (buf == null) {
        // creates the buffer
        int varLength = 0;
        if (varValue != null) {
          varLength = varValue.length();
        }
        else {
          // the (unknown) replace value is ${...} i.e. variable name + 3 characters
          varLength = varName.length() + 3;
        }
        // Sized from the first match only, e.g. a 20-char source with "${ab}" (5 chars) replaced
        // by "xyz" gives 20 + 3 - 5 = 18; the builder grows if later values are longer.
        int bufLength = pSrc.length() + varLength - (matcher.end() - matcher.start());
        if (bufLength < 16) {
          bufLength = 16;
        }
        buf = new StringBuilder(bufLength);
      }
      // fills the buffer
      if (varValue != null) {
        buf.append(pSrc.substring(posLast, matcher.start()));
        buf.append(varValue);
      }
      else {
        // keeps the variable expression
        buf.append(pSrc.substring(posLast, matcher.end()));
      }
      posLast = matcher.end();
    }
    // No match at all returns the same instance, so callers may see identity equality with the
    // input.
    if (buf == null) {
      // no variable has been found, so returns the source string
      // to avoid creating a string which is the same as the source.
      return pSrc;
    }
    // gets to the end of the source string
    buf.append(pSrc.substring(posLast, pSrc.length()));
    return buf.toString();
  }

  /**
   * Makes the replace in this string.
   *
   * @param pSourceString            the text to search.
   * @param pPatternString           the literal to look for.
   * @param pReplaceString           the replacement text.
   * @return                         the resulting text.
   */
  public static String replace(String pSourceString, String pPatternString, String pReplaceString) {
    int end = 0;
    int start = 0;
    StringBuilder resultString = new StringBuilder();

    // An empty pattern would match at every position without advancing past the source end, so
    // callers must pass a non-empty pattern; a null source or pattern throws.
    while ((end = pSourceString.indexOf(pPatternString, start)) >= 0) {
      resultString.append(pSourceString, start, end);
      resultString.append(pReplaceString);
      // Resumes after the match, so replacements are never rescanned and overlapping matches are
      // not replaced.
      start = end + pPatternString.length();
    }
    // the end of the string
    resultString.append(pSourceString, start, pSourceString.length());
    return resultString.toString();
  }

  /**
   * Computes the path from de string array.
   *
   * @param pPathAsArray             the array of string parts.
   * @return                         the resulting path.
   */
  public static String toPath(String... pPathAsArray) {
    StringBuilder lBuffer = new StringBuilder();
    int lLength = pPathAsArray.length;
    for (int i = 0; i < lLength; i++) {
      String lPathPart = pPathAsArray[i];
      if (lPathPart != null) {
        // Each non-null part gets a leading slash, e.g. ("a", null, "b") gives "/a/b"; no parts
        // give "".
        lBuffer.append('/').append(lPathPart);
      }
    }
    return lBuffer.toString();
  }

  /**
   * Count the number of occurrences of the string in the array.
   *
   * @param pString                  the string to count.
   * @param pArrayString             the list to count in.
   * @return                         the number of occurrences of the string in the array.
   */
  public static int count(String pString, String... pArrayString) {
    int lCount = 0;
    for (int i = 0; i < pArrayString.length; i++) {
      // Case-insensitive; a null element in the array throws, while a null pString just never
      // matches.
      if (pArrayString[i].equalsIgnoreCase(pString)) {
        lCount++;
      }
    }
    return lCount;
  }

  /**
   * Converts this byte list into a string, and returns it.
   *
   * @param pBytes                    the byte list.
   * @return                          the converted string.
   */
  public static String convertToHexString(byte... pBytes) {
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < pBytes.length; i++) {
      // Zero padded: byte 0x0A becomes "0a", so each byte gives exactly two digits.
      buffer.append(String.format("%02x", pBytes[i] & 0xFF));
    }
    return buffer.toString();
  }

  /**
   * Looks for the first character (or return '\uFFFF' if the string is null or empty)
   *
   * @param pString                  the text to search.
   * @return                         the first character.
   */
  public static char getFirstChar(String pString) {
    if (pString != null && pString.length() > 0) {
      return pString.charAt(0);
    }
    else {
      return '\uffff';
    }
  }

  /**
   * Concatenates these string after the left to right mark.
   *
   * @param pValues                  the array of the strings to concatenate.
   * @return                         the resulting string.
   */
  public static String concatenateLeftToRight(String... pValues) {
    StringBuilder sb = new StringBuilder();
    if (pValues != null && pValues.length > 0) {
      for (int i = 0; i < pValues.length; i++) {
        // Null and empty values are skipped entirely, so they add no mark either.
        if (!org.apache.commons.lang3.StringUtils.isEmpty(pValues[i])) {
          sb.append(LEFT_TO_RIGHT_MARK);
          sb.append(pValues[i]);
        }
      }
    }
    return sb.toString();
  }

  /**
   * Concatenates the non-null values, separated by the separator.
   *
   * @param pSeparator               the separator to use in the string.
   * @param pValues                  the array of the values to concatenate.
   * @return                         the resulting string.
   */
  public static String concatenateWithSeparator(String pSeparator, Serializable... pValues) {
    // A null varargs array throws; a null separator joins with nothing.
    return Arrays.asList(pValues)
        .stream()
        .filter(s -> (s != null))
        .map(s -> s.toString())
        .collect(Collectors.joining((pSeparator == null?"":pSeparator)));
  }

  /**
   * Replace the the search string by replacement string in the string buffer
   *
   * @param pBuilder                 the buffer to modify.
   * @param pSearch                  the search string.
   * @param pReplace                 the replacement string.
   */
  public static void replaceInBuilder(StringBuilder pBuilder, String pSearch, String pReplace) {
      // The next search starts after the inserted text, so a replacement containing the search
      // string does not loop forever; an empty search string with an empty replacement would.
      for (int index = pBuilder.indexOf(pSearch); index != -1; index = pBuilder.indexOf(pSearch, index + pReplace.length())) {
        pBuilder.replace(index, index + pSearch.length(), pReplace);
      }
  }
}
