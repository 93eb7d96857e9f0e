package com.welroro.ccb.common.soi;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * Technical implementation of ParameterListexception.
 */
public class ParameterListException extends ComponentException {
	/**
	 * Fixed identification string.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/ParameterListException.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
	private static final long serialVersionUID = 1L;
    /**
     * <code>ParameterListException</code> constructor comment.
     */
    public ParameterListException(String pErrorCode, Object[] pArguments, Throwable pCause) {
        // The argument order differs from the superclass call: arguments come before the cause
        // here.
        super(pErrorCode, pCause, pArguments);
    }

	/**
	 * <code>ParameterListException</code> constructor comment.
     * @param pErrorCode the error code
     * @param pArguments the parameters
	 */
	public ParameterListException(String pErrorCode, Object... pArguments) {
        // Varargs form; a lone Throwable passed here is treated as an argument, not as the cause.
        super(pErrorCode, pArguments);
	}
	/**
	 * <code>ParameterListException</code> constructor comment.
     * @param pErrorCode the error code
     * @param pCause the cause of the error
     * @param pArguments the parameters
	 */
	public ParameterListException(String pErrorCode, Throwable pCause, Object... pArguments) {
        // Prefer this overload when a cause exists, so the cause is attached properly.
        super(pErrorCode, pCause, pArguments);
	}
}
