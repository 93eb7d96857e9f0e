package com.welroro.ccb.common.soi;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * Exception to be thrown when there is a problem with the security level.
 *
 * @version @(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/SecurityException.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022
 */
public class SecurityException extends ComponentException {

  /**
   * What Id Information (such a information can also be obtained using the
   * "ident" command.)
   */
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/SecurityException.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  // ***************************** ******************* *************************
  // *********************************** Constants *************************
  // ***************************** ******************* *************************

  /**
   * default error code.
   */
  protected static final String ERROR_CODE = "SECURITY.S090";



  /**
   * constructs an <code>SecurityException</code> with the given error code
   * and details to be inserted into the according message template.
   *
   * @param pErrCode error code of the exception used for a message template
   * @param pDetails containing value objects which will be inserted into a
   *          message template
   */
  public SecurityException(String pErrCode, Object... pDetails) {
    // The error code is given by the caller; no default code applies here. Within this package the
    // simple name SecurityException refers to this class, not java.lang.SecurityException.
    super(pErrCode, pDetails);
  }



  /**
   * Constructs an <code>SecurityException</code> with the given detail
   * message containing additional argument placeholders, the cause of the
   * exception and when detail message or cause are not sufficient with a list
   * of arguments to be used for a more detailed description of this exception
   * with the given error code specified in <code>ERROR_CODE</code>.
   *
   * @param pMessage main message of the exception usually describing the
   *          source or the reason
   * @param pCause the cause (which is saved for later retrieval by the
   *          {@link #getCause()} method). (A <code>null</code> value is
   *          permitted, and indicates that the cause is nonexistent or
   *          unknown.)
   * @param pArguments containing value objects which will be inserted into a
   *          message template
   */
  public SecurityException(String pMessage, Throwable pCause,
      Object... pArguments) {
    // This constructor always uses the default ERROR_CODE. The varargs arguments and the cause are
    // passed to the four-argument superclass constructor in its own order: message, code,
    // arguments, cause.
    super(pMessage, ERROR_CODE, pArguments, pCause);
  }



  /**
   * Constructs an <code>SecurityException</code> containing all aspects
   * (described above) of the constructors.
   *
   * @param pMessage main message of the exception usually describing the
   *          source or the reason
   * @param pErrorCode individual error code of the according exception used
   *          for a message template
   * @param pArguments containing value objects which will be inserted into a
   *          message template
   * @param pCause the cause (which is saved for later retrieval by the
   *          {@link #getCause()} method). (A <code>null</code> value is
   *          permitted, and indicates that the cause is nonexistent or
   *          unknown.)
   */
  public SecurityException(String pMessage, String pErrorCode,
      Object[] pArguments, Throwable pCause) {
    // Every value is passed through unchanged. The cause may be null.
    super(pMessage, pErrorCode, pArguments, pCause);
  }
}
