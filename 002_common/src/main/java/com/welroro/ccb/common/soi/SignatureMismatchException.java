package com.welroro.ccb.common.soi;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * Exception signalling a signature mismatch.
 */
public class SignatureMismatchException extends ComponentException {

	/** Creates an instance which provides the specified error code, arguments list and cause.
	 *  @param pErrorCode  the value that describes the exception.
	 *  @param pArguments  an array of objects that describe the exception further.
	 *  @param pCause  the exception that in turn caused this one.
	 */
	public SignatureMismatchException(String pErrorCode, Throwable pCause, Object... pArguments) {
		// The cause comes before the varargs, so an argument list can follow it directly without
		// building an array.
		super(pErrorCode, pCause, pArguments);
	}

	/** Creates an instance which provides the specified error code and arguments list. */
	public SignatureMismatchException(String pErrorCode, Object... pArguments) {
		// Without a cause, every trailing value becomes part of the argument list.
		super(pErrorCode, pArguments);
	}

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/SignatureMismatchException.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
}
