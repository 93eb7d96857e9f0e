package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;

import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;

/**
 * Class: CFWValidationException
 *
 * A home-spun class to redirect certain types of errors from the Apache Commons Validator
 * into the CFW's main error reporting. This avoids a lot of special handling in the code
 * to handle the different ValidationExceptions. 
 * 
 */
public class CFWValidationException extends ValidatorException {

	private Exception _webValidationException = null;
	
	/**
	 * Only a WebValidationException can be stored here, so the cast in getNestedException cannot
	 * fail for objects built through this constructor.
	 */
	public CFWValidationException(WebValidationException pWebValidationException){
		super();
		_webValidationException = pWebValidationException;
	}
		
	
	/**
	 * Returns the CFW WebValidationException nested in this
	 * generic Apache Commons ValidatorException, so that it gets the
	 * default processing for standard validation exceptions.
	 */
	public WebValidationException getNestedException() {
		// The stored field is typed Exception, but the constructor only ever assigns a
		// WebValidationException.
		return (WebValidationException)_webValidationException;
	}
}
