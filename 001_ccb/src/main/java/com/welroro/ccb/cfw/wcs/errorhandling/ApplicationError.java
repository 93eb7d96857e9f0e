package com.welroro.ccb.cfw.wcs.errorhandling;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.utility.LocalizedRuntimeException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;

/**
 * ApplicationError is created when a recoverable error occured in a workflow. The ApplicationError
 * is stored in the request scope with key "CFW_ApplicationError" for access from the error page. 
 */
public class ApplicationError extends LocalizedRuntimeException {  
  
  /**
   * Version marker string only; no logic reads it.
   */
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/errorhandling/ApplicationError.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$

  /** 
   * Resource bundle that contains the header.
   */
  private String _headerResourceBundle;
  
  /** 
   * Resource key in _headerResourceBundle that is an error header.  
   */
  private String _headerResourceKey;
  
  /**
   * Inclusive path to an icon which is used in the error page header
   */
  private String _headerIconPath;
  
  /**
   * Identifier of the workflow where the error occurred.
   */
  private Identifier _identifier;
  
  /**
   * Name of the resource bundle that contains official common framework error message(s).
   */
  public static final String CFW_ERROR_BUNDLE = "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle.ApplicationErrorBundle";
  
  /**
   * Name of the resource bundle that contains additional common framework error message(s).
   */
  public static final String EXT_CFW_ERROR_BUNDLE = "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle.ExtApplicationErrorBundle";
  
  /**
   * Generic error message
   */
  public static final String GENERIC_ERROR_TEXT = "GenericErrorText";

  /**
   * Creates an ApplicationError object from a resource key in the ApplicationErrorBundle
   * The localized text is created for the locale of the current user.
   *
   * @param headerResourceKey A resource key in _headerResourceBundle used as title of the error page
   * @param headerIconPath    A path to an icon which is displayed in the header
   * @param problemKey        The resource key which is parsed in order to obtain the
   *                          correctly localized error message
   * @param arguments         Used as substitution for the constant in the localized text.
   * @param identifier        Identifier of the workflow where the parameter was validated
   */
  public ApplicationError(String headerResourceKey,
                          String headerIconPath,
                          String problemKey,
                          Object[] arguments,               
                          Identifier identifier) {
    // Uses the framework bundle for both the header text and the problem text.
    this(headerResourceKey, CFW_ERROR_BUNDLE, headerIconPath, problemKey, CFW_ERROR_BUNDLE, arguments, identifier);
  }

  /**
   * Creates an ApplicationError object from a resource key in a given
   * bundle. The localized text is created for the locale of the current user. 
   *
   * @param headerResourceKey A resource key in _headerResourceBundle used as title of the error page
   * @param headerResourceBundle The name of an errorBundle which contains the resource key.  
   * @param headerIconPath    A path to an icon which is displayed in the header
   * @param problemKey        The resource key which is parsed in order to obtain the 
   *                          correctly localized error message.
   * @param exceptionBundle   The name of the errorBundle that contains the problemKey.
   * @param arguments         Used as substitution for the constant in the localized text.
   * @param identifier        Identifier of the workflow where the parameter was validated
   */
  public ApplicationError(String headerResourceKey,
                          String headerResourceBundle,
                          String headerIconPath,
                          String problemKey,
                          String exceptionBundle,
                          Object[] arguments,
                          Identifier identifier) {
    // The problem key, arguments and bundle are held by the parent and read back through
    // getArguments and the localization methods.
    super(problemKey, arguments, exceptionBundle);
    _headerResourceBundle = headerResourceBundle;
    _headerResourceKey = headerResourceKey;
    _headerIconPath = headerIconPath;
    _identifier = identifier;
  }

  /**
   * Returns the bundle that contains the header message
   *
   * @return A name of a resource bundle
   */
  public String getHeaderResourceBundle() {
    return _headerResourceBundle;
  }

  /**
   * Returns the resource key for the localized header string
   *
   * @return A resource key in _headerResourceBundle used as title of the error page
   */
  public String getHeaderResourceKey() {
    return _headerResourceKey;
  }

  /**
   * Returns the icon path for the header
   *
   * @return Path to icon that is displayed in the header of the error page
   */
  public String getHeaderIconPath() {
    return _headerIconPath;
  }

  /**
   * Returns the identifier of the workflow
   *
   * @return The identifier of the current workflow
   */
  public Identifier getIdentifier() {
    return _identifier;
  }

  /**
   * Returns a localized header text
   *
   * @return A localized header
   */
  public String getLocalizedHeader() {
    // The first argument is the text shown when the header key or bundle cannot be resolved; no
    // substitution arguments are passed.
    return WebLocalizationManager.getLocalizedText(
                                    "Header localization failed: Key or bundle not valid", 
                                    getHeaderResourceKey(), 
                                    null, 
                                    getHeaderResourceBundle());
  }

  /**
   * Returns an argument from the ApplicationError
   *
   * @param argIndex The index of the argument to obtain
   * @return Argument with the specified index or null if it does not exist
   */
  public Object getArgument(int argIndex) {
    Object[] arguments = getArguments();
    // Out-of-range or negative indexes and absent arguments yield null instead of throwing, so
    // error pages can probe optional arguments.
    if (arguments != null && argIndex >= 0 && argIndex < arguments.length) {
      return arguments[argIndex];
    }
    return null;
  }
}
