package com.welroro.ccb.cfw.wcs.errorhandling;

/**
 * Thrown by the CFW validators (ValidatorI, WebValidatorI) when a form value is invalid. It carries
 * the WebValidationException that names the error key shown to the user.
 *
 * It extends the Apache Commons ValidatorException, so that commons-validator's Field.validate()
 * passes it on to the caller (FormCache) instead of only logging it.
 */
public class ValidatorException extends org.apache.commons.validator.ValidatorException {

	/**
	 * Stays null when the no-arg constructor is used, and getNestedException then returns null.
	 */
	private WebValidationException _nestedException = null;

	public ValidatorException() {
		super();
	}

	public ValidatorException(WebValidationException pNestedException) {
		// The problem key becomes the message. A null argument throws here, before the field is
		// set.
		super(pNestedException.getProblemKey());
		_nestedException = pNestedException;
	}

	/**
	 * Returns the WebValidationException that describes the validation error.
	 */
	public WebValidationException getNestedException() {
		return _nestedException;
	}
}
