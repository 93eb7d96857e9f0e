/*
 * Unchecked counterpart of LocalizedException: it keeps a problem key, optional arguments and a
 * bundle name, and resolves them to text in the current user's locale each time
 * getLocalizedMessage runs. Constructors without a bundle use the framework error dictionary.
 * Lookup failures are logged to Log.CFWLogger and yield a fixed placeholder text instead of an
 * exception.
 */
package com.welroro.ccb.cfw.cda.utility;

import com.welroro.ccb.cfw.cda.xml.LocalizationManager;
import com.welroro.ccb.func.inl.XmlResourceException;

import java.util.Locale;

/**
 * <p>Title: LocalizedRuntimeException</p>
 * <p>Description: This runtime exception should be used when an runtime Exception is thrown
 * which contains an entry in a given dictionary. The localized text will be accessed
 * for the given problemKey and and possibly replacement parameters.</p>
 */

public class LocalizedRuntimeException extends RuntimeException
{

  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/utility/LocalizedRuntimeException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  public static final String CFW_EXCEPTION_BUNDLE_NAME = "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle.FUNC_FRMWK_CLT_ErrorDictionary";
  
  /**
   * Public and non-final, so the bundle can be changed after construction; getLocalizedMessage
   * reads it through the getter at call time.
   */
  public String _exceptionBundleName;

  private String _problemKey;
  private Object[] _arguments;

  public LocalizedRuntimeException(String problemKey)
  {
    this(problemKey, (Object[])null, CFW_EXCEPTION_BUNDLE_NAME);
  }
  
  public LocalizedRuntimeException(String problemKey, Object[] arguments)
  {
    this(problemKey, arguments, CFW_EXCEPTION_BUNDLE_NAME);
  }

  public LocalizedRuntimeException(String problemKey, String exceptionBundle)
  {
    this(problemKey, (Object[])null, exceptionBundle);
  }

  public LocalizedRuntimeException(String problemKey, Object[] arguments, String exceptionBundle)
  {
    // The problem key becomes the detail message, so getMessage() returns the raw key while
    // getLocalizedMessage() returns the dictionary text.
    super(problemKey);
    _problemKey = problemKey;
    _arguments = arguments;
    _exceptionBundleName = exceptionBundle;
  }

  public Object[] getArguments()
  {
    return _arguments;
  }

  public String getLocalizedMessage()
  {
    String localizedMessage = "##L10n failed##";
    String problemKey = getProblemKey();
    String exceptionBundle = getExceptionBundleName();
    Object[] arguments = getArguments();
    Locale locale = UserPropertiesFacade.instance().getUserLocale();    
    try
    {
      // Arguments are substituted only when at least one is given; null or zero-length arrays use
      // the plain lookup.
      if (arguments != null && arguments.length > 0)
      {
        localizedMessage = LocalizationManager.getLocalizedText(problemKey, exceptionBundle, arguments, locale);
      }
      else
      {
        localizedMessage = LocalizationManager.getLocalizedText(problemKey, exceptionBundle, locale);      
      }
    }
    catch (XmlResourceException e)
    {
      Log.CFWLogger.severe(e.getMessage());
    }
    return localizedMessage;
  }

  public String getProblemKey()
  {
    return _problemKey;
  }

  public String getExceptionBundleName()
  {
    return _exceptionBundleName;
  }

}
