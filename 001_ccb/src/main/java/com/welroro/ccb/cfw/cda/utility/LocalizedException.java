/*
 * Checked exception that stores a problem key, optional replacement arguments and a dictionary
 * bundle name, and turns them into text only when getLocalizedMessage is called. The text is
 * looked up through LocalizationManager in the current user's locale from UserPropertiesFacade, so
 * the same instance can render differently if that locale changes. Constructors without a bundle
 * use the framework error dictionary.
 */
package com.welroro.ccb.cfw.cda.utility;

import com.welroro.ccb.cfw.cda.xml.LocalizationManager;
import com.welroro.ccb.func.inl.XmlResourceException;

import java.util.Locale;

/**
 * <p>Title: LocalizedException</p>
 * <p>Description: This exception should be used when an Exception is thrown which contains an
 * entry in a given dictionary. The localized text will be accessed for the given problemKey and and possibly replacement
 * parameters.</p>
 */

public class LocalizedException extends Exception
{

  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/utility/LocalizedException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  public static final String CFW_EXCEPTION_BUNDLE_NAME = "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle.FUNC_FRMWK_CLT_ErrorDictionary";
  
  private String _exceptionBundleName;
  private String _problemKey;
  private Object[] _arguments;



  public LocalizedException(String problemKey)
  {
    this(problemKey, (Object[])null, CFW_EXCEPTION_BUNDLE_NAME);
  }

  public LocalizedException(String problemKey, Object[] arguments)
  {
    this(problemKey, arguments, CFW_EXCEPTION_BUNDLE_NAME);
  }

  public LocalizedException(String problemKey, String exceptionBundle)
  {
    this(problemKey, (Object[])null, exceptionBundle);
  }

  public LocalizedException(String problemKey, Object[] arguments, String exceptionBundle)
  {
    // No detail message is passed, so getMessage() returns null, while Throwable.toString() goes
    // through getLocalizedMessage() and shows the resolved text.
    super();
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
    Locale locale = UserPropertiesFacade.instance().getUserLocale();    
    String localizedMessage = "##L10N failed##";
    String problemKey = getProblemKey();
    String exceptionBundle = getExceptionBundleName();
    Object[] arguments = getArguments();
    
    try
    {
      // A null or empty argument array uses the lookup without parameters; new Object[0], for
      // example, takes the else branch.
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
      // The lookup failure is logged and swallowed, and the fallback text set above is returned
      // instead of an exception.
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
