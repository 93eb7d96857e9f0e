package com.welroro.ccb.cfw.wcs.errorhandling;

import com.welroro.ccb.cfw.cda.servicelayer.CommandExecutionException;
import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.inl.LocalizationManager;
import com.welroro.ccb.func.inl.XmlResourceException;

import java.util.Locale;
import java.util.MissingResourceException;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * An implementation of the error dictionary for web-clients that supplies the
 * server-side framework with a mechanism to retrieve error messages. It extends
 * the distributed-interface-ErrorDictionary.
 * 
 * This Error dictionary is using
 * <code>com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager</code> to
 * localize the messages for the request.
 * 
 * @see com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager
 */
public class CFWErrorDictionary extends ErrorDictionary {

  public final static String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/errorhandling/CFWErrorDictionary.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$

  /**
   * Mutable shared static, overwritten on every getClientErrorBundle call for all instances.
   */
  public static String CLIENT_ERROR_BUNDLE = ""; //$NON-NLS-1$
  
  public static final String FRMWK_CLT_ERROR_BUNDLE = "com/welroro/ccb/cfw/wcs/errorhandling/interfacebundle/FUNC_FRMWK_CLT_ErrorDictionary";

  private boolean _showGlobalErrorMsg;
  
  private boolean _useClientErrorDict;

  /**
   * Reads the UseErrorDictionary setting from the registry: "none" shows the
   * global error message if no message is found, "client" looks up the client
   * error dictionary.
   */
  public CFWErrorDictionary() {
    super();
    // Both flags are false for the default "server", so only the two explicit values change
    // behaviour.
    _showGlobalErrorMsg = "none".equalsIgnoreCase(ApplicationSettings.instance().getAttribute("UseErrorDictionary", "server"));
    _useClientErrorDict = "client".equalsIgnoreCase(ApplicationSettings.instance().getAttribute("UseErrorDictionary", "server"));
  }
  

  /**
   * Gets a localized String for the specified key and for the
   * specified locale, if none is found <code>null</code> is returned.
   * 
   * @param baseBundleName;
   *          a String that represents the resource bundle without a locale
   *          appendix, for example for a directory <cite>capture</cite>
   *          containing a resource bundle <cite>MyServlet</cite> the base
   *          bundle name is <cite>capture/MyServlet</cite>
   * @param key;
   *          a key in the ResourceBundle
   * @param parameters;
   *          array of parameters that are inserted into the pattern of the
   *          formated message
   * @return localized message if key found, else <code>null</code>
   */
  public String getErrorMessage(String baseBundleName, String key, Object[] parameters, Locale locale) {
    // The suffix is always appended: base "capture/MyServlet" reads from
    // "capture/MyServlet_ErrorDictionary".
    String bundleName = baseBundleName + "_ErrorDictionary"; //$NON-NLS-1$
    String message;
    try {
      message = LocalizationManager.getLocalizedText(key, bundleName, parameters, locale);
    } catch (XmlResourceException e) {
      StringBuffer sb = new StringBuffer();
      sb.append("no localized text available for:"); //$NON-NLS-1$
      sb.append("\nErrorKey : ").append(key); //$NON-NLS-1$
      sb.append("\nBundleName: ").append(bundleName); //$NON-NLS-1$
      sb.append("\nLocale    : ").append(locale); //$NON-NLS-1$
      sb.append("\nReason    : ").append(e.getMessage()); //$NON-NLS-1$
      getLogger().warning(sb.toString());
      // Returns null instead of throwing, so callers can try other bundles.
      return null;
    }
    return message;
  }

  /**
   * Lookup by system name code (used as the base bundle name) and key, see
   * getErrorMessage(String, String, Object[], Locale); a missing key is always logged.
   */
  public String getErrorMessage(String pSNC, String pErrorKey, Object[] pArgs, Locale pLocale, boolean pLogInvalidErrorKey) {
    return getErrorMessage(pSNC, pErrorKey, pArgs, pLocale);
  }

  /*
   * (non-JavaDoc)
   * 
   * If application dictionary cannot find a message under the given key,
   * retrieve the message from the client error dictionary and then from the
   * framework error dictionary.
   */
  public String getErrorMessage(HttpServletRequest request, String bundleName, Throwable exception, Object[] parameters) {
    /* If neither the client dictionary nor the global error message is
     * configured in the registry, the server's error message is returned.
     */
	if (_useClientErrorDict||_showGlobalErrorMsg) {
      // Exceptions of other types keep an empty key, so lookups resolve nothing and the chain ends
      // at the exception's own message.
      String errorKey = ""; //$NON-NLS-1$
      if (exception instanceof SystemException) {
          errorKey = ((SystemException)exception).getErrorCode();
        } else if (exception instanceof ComponentException) {
          errorKey = ((ComponentException)exception).getErrorCode();
        } else if (exception instanceof CommandExecutionException) {
          errorKey = ((CommandExecutionException)exception).getErrorCode();
        } else if (exception instanceof ServiceRuntimeException) {
          errorKey = ((ServiceRuntimeException)exception).getErrorCode();
        }

        String message = WebLocalizationManager.getLocalizedText(request, "", errorKey, bundleName, parameters);
        // With "none" the global message replaces the client and framework dictionaries whenever
        // the given bundle has no text.
        if (_showGlobalErrorMsg && (null == message || "".equals(message))) { //$NON-NLS-1$
          return getGlobalErrorMessage(request, parameters);
        }
        /* if no message found in bundle passed into this method, look
         * in the client error dictionary then the Framework error dictionary. The latter will
         * never be used unless a message cannot be found in the client's error
         * dictionary.
         */
        if (null == message || "".equals(message)) { //$NON-NLS-1$
            message = WebLocalizationManager.getLocalizedText(request, "", errorKey, getClientErrorBundle(), parameters);
        }
        if (null == message || "".equals(message)) //$NON-NLS-1$
        {
            message = WebLocalizationManager.getLocalizedText(request, "", errorKey, FRMWK_CLT_ERROR_BUNDLE, parameters);
        }
        // last resort:
        if (null == message || "".equals(message)) //$NON-NLS-1$
        {
            // Can still be null when the exception has no message.
            message = exception.getLocalizedMessage();
        }
        return message;
    } else {
      return exception.getLocalizedMessage();
    }
  }

  /**
   * Gets the global error message.
   * @param request
   *          the http servlet request
   * @param parameters;
   *          array of parameters that are inserted into the pattern of the
   *          formated message
   * 
   * @return the global error message
   */
  public String getGlobalErrorMessage(ServletRequest request, Object[] parameters) {
    // No parameters are substituted even though they are passed in.
    String message = WebLocalizationManager.getLocalizedText(request, "", "GlobalErrorMessage", getClientErrorBundle(), null);
    if (null == message || "".equals(message)) //$NON-NLS-1$
    {
      message = WebLocalizationManager.getLocalizedText(request, "",
              "GlobalErrorMessage", FRMWK_CLT_ERROR_BUNDLE, null);
    }
    return message;
  }

  /**
   * Gets the client error bundle.
   * 
   * @return the client error bundles
   */
  public String getClientErrorBundle(){
	  try {
		// Reread from settings on each call; if the entry is missing, the previously stored value
		// (initially empty) is returned.
		CLIENT_ERROR_BUNDLE = ApplicationSettings.instance().getAttribute("ClientErrorDictionary");
	} catch (MissingResourceException e) {
		Log.CFWLogger.severe("ClientErrorDictionary not found in the registry"); //$NON-NLS-1$
	}
    return CLIENT_ERROR_BUNDLE;
  }

}
