/*
 * A ComponentException subtype that adds no state. Each constructor passes its message, error
 * code, arguments and cause straight to the matching superclass constructor, so callers can catch
 * it apart from other component failures.
 */
package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * Exception class that is to be thrown when stale data is detected.
 * 
 */
public class StaleDataException extends ComponentException {

	/**
	 * Varargs form; a call with only an error code resolves to the single-argument constructor
	 * instead.
	 */
	public StaleDataException(String pErrorCode, Object... pArguments) {
		super(pErrorCode, pArguments);
	}

	public StaleDataException(String pMessage, String pErrorCode,
			Object[] pArguments, Throwable pCause) {
		super(pMessage, pErrorCode, pArguments, pCause);
	}

	public StaleDataException(String pErrorCode, Throwable pCause,
			Object... pArguments) {
		super(pErrorCode, pCause, pArguments);
	}

	public StaleDataException(String pErrorCode) {
		super(pErrorCode);
	}

	public StaleDataException(String pErrorCode, Object[] pArguments, Throwable pCause) {
		super(pErrorCode, pArguments, pCause);
	}
	
}
