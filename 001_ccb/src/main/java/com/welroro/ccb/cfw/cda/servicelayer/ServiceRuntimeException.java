/*
 * Wraps failures from command execution, components and connection setup into one unchecked
 * exception. The constructors for command and component failures copy the source's message,
 * localized message and error code, and the getters prefer those copies over the superclass text.
 * A component failure loses its own problem key: it is reported under NOT_CLASSIFIED_EXCEPTION
 * with a localized text built from the error dictionary.
 */
package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.session.ConnectionFailedException;
import com.welroro.ccb.cfw.cda.utility.CFWRuntimeException;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;

import java.util.Locale;

/**
 * this is runtime exception. Can be used to wrap component exception.
 */
public class ServiceRuntimeException extends CFWRuntimeException {

	// What-ID
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/ServiceRuntimeException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Problem key used by the ConnectionFailedException constructor, which keeps neither the cause
	 * nor its message.
	 */
	public static final String READ_CONNECTION_CREATION_FAILED = "SRE_ReadConnectionCreationFailed";

	public static final String NOT_CLASSIFIED_EXCEPTION = "CEE_ComponentException";

	private String _localizedExceptionMessge = null;

	private String _message = null;
	
	/**
	 * Only the command and component constructors or setErrorCode change this, so other instances
	 * report the empty initial value.
	 */
	private String _errorCode="";
	
	public String getErrorCode(){
		return _errorCode;
	}

	protected void setErrorCode(String errorCode){
		_errorCode = errorCode;
	}

	/**
	 * @return the locale of the localized message, i.e. the current user's locale
	 */
	public Locale getLocale(){
		// Looked up on each call, so it follows the user's current locale rather than the one in
		// effect when the exception was built.
		return UserPropertiesFacade.instance().getUserLocale();
	}

	public ServiceRuntimeException(CommandExecutionException e) {
		super(e.getProblemKey(), e.getArguments());
		_localizedExceptionMessge = e.getLocalizedMessage();
		_message = e.getMessage();
		_errorCode = e.getErrorCode();
	}

	public ServiceRuntimeException(ComponentException e) {
		// Arguments are kept, but the component's problem key is replaced, so the superclass only
		// sees the generic key.
		super(NOT_CLASSIFIED_EXCEPTION, e.getArguments());
		setLocalizedMessage(e);
		_message = e.getMessage();
		_errorCode = e.getErrorCode();
	}

	public ServiceRuntimeException(ConnectionFailedException e) {
		super(READ_CONNECTION_CREATION_FAILED);
	}

	/**
	 * @param problemKey
	 */
	public ServiceRuntimeException(String problemKey) {
		super(problemKey);
	}

	/**
	 * @param problemKey
	 * @param arguments
	 */
	public ServiceRuntimeException(String problemKey, Object[] arguments) {
		super(problemKey, arguments);
	}

	
	/**
	 * Text captured from a wrapped exception wins, and the superclass text is used only when
	 * nothing was captured.
	 */
	public String getLocalizedMessage() {
		if (_localizedExceptionMessge != null) {
			return _localizedExceptionMessge;
		} else {
			return super.getLocalizedMessage();
		}
	}
	
	public String getMessage(){
		if (_message!=null){
			return _message;
		}else{
			return super.getMessage();
		}
	}

	/**
	 * Builds one line per exception, the top one first and then each nested one. Unlocalized
	 * exceptions become "code:dictionary text" in the user's locale, so code E1 with one nested E2
	 * gives "E1:text1\nE2:text2". Already localized exceptions contribute their messages, each
	 * followed by a newline.
	 */
	private void setLocalizedMessage(ComponentException e) {
		if (e != null) {
			StringBuffer msg = new StringBuffer();
			if (e.isLocalized() == false) {
				Locale locale = UserPropertiesFacade.instance().getUserLocale();
				msg.append(e.getErrorCode());
				msg.append(":");
				msg.append(ErrorDictionary.getInstance().getErrorMessage(
						e.getErrorCode(), e.getArguments(), locale));
				ComponentException[] nested = e.getNestedExceptions();
				for (int i = 0; i < nested.length; i++) {
					msg.append("\n");
					msg.append(nested[i].getErrorCode());
					msg.append(":");
					msg.append(ErrorDictionary.getInstance().getErrorMessage(
							nested[i].getErrorCode(), nested[i].getArguments(),
							locale));
				}
				_localizedExceptionMessge = msg.toString();
			} else {
				ComponentException[] nested = e.getNestedExceptions();
				msg.append(e.getMessage());
				msg.append("\n");
				for (int i = 0; i < nested.length; i++) {
					msg.append(nested[i].getMessage());
					msg.append("\n");
				}
				_localizedExceptionMessge = msg.toString();
			}
		}
	}

}
