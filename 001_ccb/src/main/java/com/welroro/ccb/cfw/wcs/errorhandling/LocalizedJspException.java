package com.welroro.ccb.cfw.wcs.errorhandling;

import com.welroro.ccb.cfw.cda.utility.LocalizedException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * This exception is to be used in all JSP taglibs and - related classes to 
 * support and enable the display of a localized error.
 */
public class LocalizedJspException extends JspException {

  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/errorhandling/LocalizedJspException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$

  private LocalizedException _exception = null;

  public LocalizedJspException(String errorKey, PageContext pageContext) {
    super(errorKey);
    // The JSP message is the error key, which becomes the problem key looked up in the framework
    // client dictionary.
    _exception = new LocalizedException(getMessage(), CFWErrorDictionary.FRMWK_CLT_ERROR_BUNDLE);
  }

  /**
   * @param errorKey
   * @param args
   * @param pageContext
   */
  public LocalizedJspException(String errorKey, Object[] args, PageContext pageContext) {
    super(errorKey);
    _exception = new LocalizedException(getMessage(), args, CFWErrorDictionary.FRMWK_CLT_ERROR_BUNDLE);
  }

  public LocalizedJspException(String errorKey, String exceptionBundle, 
                               PageContext pageContext) {
    super(errorKey);
    _exception = new LocalizedException(getMessage(), exceptionBundle);
  }

  /**
   * @param errorKey
   * @param args
   * @param exceptionBundle
   * @param pageContext
   */
  public LocalizedJspException(String errorKey, Object[] args, String exceptionBundle, 
                               PageContext pageContext) {
    super(errorKey);
    _exception = new LocalizedException(getMessage(), args, exceptionBundle);
  }

  /* (non-Javadoc)
   * @see java.lang.Throwable#getLocalizedMessage()
   */
  public String getLocalizedMessage() {
    // Localization is delegated entirely to the wrapped exception; getMessage still returns the
    // raw key.
    return _exception.getLocalizedMessage();
  }
}
