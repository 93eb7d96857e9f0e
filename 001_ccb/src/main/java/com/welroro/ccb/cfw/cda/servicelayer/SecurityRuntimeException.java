package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.utility.CFWRuntimeException;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;

import java.util.Locale;

/**
 * Runtime exception that wraps an SOI SecurityException. The message of the original exception
 * and of its nested exceptions is provided in localized form.
 */
public class SecurityRuntimeException extends CFWRuntimeException {
  
  /**
   * Identifier for this source file.
   */
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/SecurityRuntimeException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
  /** Original exception giving rise to this RTE. */
  private com.welroro.ccb.common.soi.SecurityException _originalException;
  
  /** A localized version of the exception, if it exists.  Returned by getLocalizedMessage(). */
  private String _localizedExceptionMessge = null;

  /**
   * Message key used for every SecurityRuntimeException built from an SOI SecurityException.
   */
  private static final String  ERROR_KEY          = "SRV_SecurityException";

  /**
   * Creates a SecurityRuntimeException from the given exception and calls the base class constructor.
   *
   * @param exception form which details (arguments, messages) are copied.
   */
  public SecurityRuntimeException(com.welroro.ccb.common.soi.SecurityException exception) {
    // The original arguments go to the base class, but getArguments() later returns only the
    // localized text while an original exception is kept.
    super(ERROR_KEY, exception.getArguments());
    _originalException = exception;
    setLocalizedMessage(exception); 
  }

  public SecurityRuntimeException(String messageKey) {
    super(messageKey);
  }

  public SecurityRuntimeException(String messageKey, Object[] arguments) {
    super(messageKey, arguments);
  }
  
  /**
   * Getter for the underlying localized exception that caused this SecurityRuntimeException to be created.
   */
  public String getLocalizedMessage() {
    if (_originalException != null) {
      // May be null if the original exception was null, which the constructor call on it before
      // rules out only through a NullPointerException.
      return _localizedExceptionMessge;
    } else {
      return super.getLocalizedMessage();    
    }
  }
  
  /**
   * The message from the underlying exception.
   */
  public String getMessage() {
    if (_originalException != null) {
      // Gives the original, possibly unlocalized, message; getLocalizedMessage() gives the
      // composed text.
      return _originalException.getMessage();
    } else {
      return super.getMessage();      
    }
  }
  
  private void setLocalizedMessage (com.welroro.ccb.common.soi.SecurityException originalException) {
     //  Builds the localized message in the same manner that ComponentExceptions are localized,
     //  translating it via the error dictionary unless it is already localized.
     
    if (originalException != null) {
      // Messages not yet localized are translated through the error dictionary with the user
      // locale; already localized ones are used as they are.
      if (!originalException.isLocalized()) {
        Locale userLocale = UserPropertiesFacade.instance().getUserLocale();
        ComponentException ce = null;
        StringBuffer message = new StringBuffer();
        String localizedTopMessage = 
           ErrorDictionary.getInstance().getErrorMessage(originalException.getErrorCode(), originalException.getArguments(),
                                                          userLocale);
        addErrorString(message, originalException.getErrorCode(), localizedTopMessage, false);
        
        //  Add the message of each nested exception to the output.
        ComponentException[] ces = originalException.getNestedExceptions();
        // Each nested exception adds a new line as "code:message"; nested exceptions are used one
        // level deep only, and a null array throws here.
        for (int i = 0 ; i < ces.length ; i++) {
          message.append("\n");
          ce = ces[i];
          message.append(ce.getErrorCode());
          message.append(":");
          String errorMsg = 
            ErrorDictionary.getInstance().getErrorMessage(ce.getErrorCode(), ce.getArguments(), userLocale);
          message.append(errorMsg);
        }
        _localizedExceptionMessge = message.toString();
      } else {

        StringBuffer message = new StringBuffer();
        addErrorString(message, originalException.getErrorCode(), originalException.getMessage(), false);
        
        //  Check for nested exceptions.
        ComponentException[] ces = originalException.getNestedExceptions();
        for (int i = 0 ; i < ces.length ; i++) {
          addErrorString(message, ces[i].getErrorCode(), ces[i].getMessage(), true);
        }
        _localizedExceptionMessge = message.toString();
      }
    }
  }
  
  /**
   * Appends "code:message", with a line break before it when newLine is set; example: "E1" and
   * "denied" give "E1:denied".
   */
  private void addErrorString(StringBuffer stringBuffer, String errorCode, String errorMessage, boolean newLine) {
     if (newLine) {
       stringBuffer.append("\n");
     }
     stringBuffer.append(errorCode);
     stringBuffer.append(":");
     stringBuffer.append(errorMessage);
  }
  
  /**
   * Get the arguments associated with this exception.
   */
  public Object[] getArguments() {
    if (_originalException != null) {
       // The arguments are replaced by a one-element array holding the localized text.
       return new Object[]{_localizedExceptionMessge};
    } else {
      return super.getArguments();
    }
  }
}
