/*
 * Looks up error text in a bundle named after the system name code, through LocalizationManager,
 * and falls back to a "no localized text available" description when the key yields nothing or the
 * resource lookup throws. The caller's pLogInvalidErrorKey flag decides whether that fallback is
 * produced.
 */
package com.welroro.ccb.func.ect;

import com.welroro.ccb.func.inl.LocalizationManager;
import com.welroro.ccb.func.inl.XmlResourceException;

import java.util.Locale;

/**
 * DefaultDictionary resolves keys for messages using the default XML
 * localization library
 *
 * @see ErrorDictionary
 */
final class
DefaultDictionary
    extends ErrorDictionary
{
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/ect/ErrorDictionary.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";


  /**
   * default constructor
   */
  DefaultDictionary()
  {
  }

  /**
   * see {@link ErrorDictionary#getErrorMessage(String, String, Object[], Locale, boolean)}
   */
  @Override
  public String getErrorMessage(final String pSNC,
                                final String pErrorKey,
                                final Object[] pArgs,
                                final Locale pLocale,
                                final boolean pLogInvalidErrorKey)
  {
    // Example: "FUNC_UTIL.ValueConversionFailed" is split by ErrorDictionary into SNC "FUNC_UTIL"
    // and key "ValueConversionFailed", so the bundle is "FUNC_UTIL_ErrorDictionary".
    final String aBundleName = pSNC + "_ErrorDictionary";
    String msgText = "";
    try
    {
      msgText = LocalizationManager.getLocalizedText(pErrorKey, aBundleName, pArgs, pLocale);
      // Null and empty text both count as missing; without the flag that null or empty text is
      // returned unchanged.
      if ((msgText == null || msgText.length() == 0) && pLogInvalidErrorKey)
      {
        msgText = getMissingLocalizedText(pErrorKey, pLocale, aBundleName);
      }

      return msgText;
    }
    catch (XmlResourceException pxre)
    {
      // A resource failure is handled like a missing key, but the exception's message is not
      // passed on, so the fallback text has no Reason line.
      return pLogInvalidErrorKey ? getMissingLocalizedText(pErrorKey, pLocale, aBundleName) : null;
    }
  }
}
