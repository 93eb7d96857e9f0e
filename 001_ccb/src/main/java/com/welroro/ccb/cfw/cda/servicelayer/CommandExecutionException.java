/*
 * Wraps a failure from a command call as a TransactionFailedException and keeps the wrapped
 * exception's error code. Component exceptions and most system exceptions are stored. For these,
 * the constructor prebuilds a message of "code:text" lines from the exception and its nested ones.
 * The text is looked up in ErrorDictionary for the user locale when the exception is not already
 * localized. getMessage, getLocalizedMessage and getArguments return that prebuilt data whenever
 * such an exception is stored; otherwise they fall back to the message key and arguments given to
 * the superclass.
 */
package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.session.TransactionFailedException;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.common.soi.UnknownCommandException;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.SystemException;

import java.util.Locale;

public class CommandExecutionException 
extends TransactionFailedException
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/CommandExecutionException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * These four constants are message keys handed to the superclass constructor; each constructor
	 * picks one of them.
	 */
	public static final String UNKNOWN_COMMAND = "CEE_UnknownCommand";
	
	public static final String EXECUTION_PROBLEM = "CEE_ExecutionProblem";
	
	public static final String SERVICE_LAYER_EXCEPTION = "CEE_ServiceLayerException";
	
	public static final String CORBA_SYSTEM_EXCEPTION = "CEE_CorbaSystemException";

	private ComponentException _componentException = null;

	private SystemException _systemException = null;

	/**
	 * Set only by the setLocalizedMessage overloads and read only while a component or system
	 * exception is stored.
	 */
	private String _localizedExceptionMessge = null;

	private String _commandName = null;

	private String _errorCode = "";

	public String getErrorCode() {
		return _errorCode;
	}

	  public CommandExecutionException(ComponentException exception, String commandName)
	  {
		super(EXECUTION_PROBLEM);
		this._errorCode = exception.getErrorCode();
		this._componentException = exception;
		this._commandName = commandName;

		setLocalizedMessage(this._componentException);
	}

	/**
	 * No exception is stored here, so messages come from the superclass with the command name as
	 * the only argument.
	 */
	public CommandExecutionException(UnknownCommandException exception) {
		super(UNKNOWN_COMMAND, new Object[]{exception.getCommandName()});
		this._errorCode = exception.getErrorCode();
	}

	public CommandExecutionException(SystemException exception) {
		// Code FUNC_FRMWK_CMN.id0120 selects CORBA_SYSTEM_EXCEPTION and, below, leaves the
		// exception unstored, so that case reports the superclass message built from the two
		// arguments.
		super(!exception.getErrorCode().equals("FUNC_FRMWK_CMN.id0120") ? SERVICE_LAYER_EXCEPTION : CORBA_SYSTEM_EXCEPTION, new Object[] { exception.getLocalizedMessage(), exception.toString() });

		if (!exception.getErrorCode().equals("FUNC_FRMWK_CMN.id0120"))
		{
			this._systemException = exception;

			setLocalizedMessage(this._systemException);
		}

		this._errorCode = exception.getErrorCode();
	}

	public String getLocalizedMessage()
	{
		if ((this._componentException != null) || (this._systemException != null)) {
			return this._localizedExceptionMessge;
		}

		return super.getLocalizedMessage();
	}

	private void setLocalizedMessage(ComponentException componentException)
	{
		if (componentException != null)
		{
			if (!componentException.isLocalized())
			{
				Locale loc = UserPropertiesFacade.instance().getUserLocale();

				StringBuffer message = new StringBuffer();
				String exMessage = null;
				// A top-level RC1000 code, in any letter case, is left out and only nested entries
				// are listed. Since each nested entry starts with a newline, top E1 with text A
				// and nested E2 with text B gives "E1:A\nE2:B", while top RC1000 with the same
				// nested entry gives "\nE2:B".
				if (!"RC1000".equalsIgnoreCase(componentException.getErrorCode())) {

					exMessage = ErrorDictionary.getInstance().getErrorMessage(componentException.getErrorCode(), componentException.getArguments(), loc);

					addErrorString(message, componentException.getErrorCode(), exMessage, false);
				}

				ComponentException[] nestedExceptions = componentException.getNestedExceptions();
				for (int i = 0; i < nestedExceptions.length; i++)
				{
					exMessage = ErrorDictionary.getInstance().getErrorMessage(nestedExceptions[i].getErrorCode(), nestedExceptions[i].getArguments(), loc);

					addErrorString(message, nestedExceptions[i].getErrorCode(), exMessage, true);
				}

				this._localizedExceptionMessge = message.toString();
			}
			else {
				// An already localized exception supplies its own getMessage text instead of a
				// dictionary lookup.
				StringBuffer message = new StringBuffer();

				if (!"RC1000".equalsIgnoreCase(componentException.getErrorCode())) {
					addErrorString(message, componentException.getErrorCode(), componentException.getMessage(), false);
				}

				ComponentException[] nestedExceptions = componentException.getNestedExceptions();
				for (int i = 0; i < nestedExceptions.length; i++)
				{
					addErrorString(message, nestedExceptions[i].getErrorCode(), nestedExceptions[i].getMessage(), true);
				}

				this._localizedExceptionMessge = message.toString();
			}
		}
	}

	private void setLocalizedMessage(SystemException systemException)
	{
		if (systemException != null)
		{
			if (!systemException.isLocalized())
			{
				Locale loc = UserPropertiesFacade.instance().getUserLocale();

				String exMessage = null;

				StringBuffer message = new StringBuffer();

				exMessage = ErrorDictionary.getInstance().getErrorMessage(systemException.getErrorCode(), systemException.getArguments(), loc);

				addErrorString(message, systemException.getErrorCode(), exMessage, false);

				SystemException[] nestedExceptions = systemException.getNestedExceptions();
				for (int i = 0; i < nestedExceptions.length; i++)
				{
					// Uses the same code:text line format as addErrorString, appended inline;
					// unlike the component case, the top-level code is never skipped.
					message.append("\n");
					message.append(nestedExceptions[i].getErrorCode());
					message.append(":");
					message.append(ErrorDictionary.getInstance().getErrorMessage(nestedExceptions[i].getErrorCode(), nestedExceptions[i].getArguments(), loc));
				}

				this._localizedExceptionMessge = message.toString();
			}
			else {
				StringBuffer message = new StringBuffer();

				addErrorString(message, systemException.getErrorCode(), systemException.getMessage(), false);

				SystemException[] nestedExceptions = systemException.getNestedExceptions();
				for (int i = 0; i < nestedExceptions.length; i++)
				{
					addErrorString(message, nestedExceptions[i].getErrorCode(), nestedExceptions[i].getMessage(), true);
				}

				this._localizedExceptionMessge = message.toString();
			}
		}
	}

	public String getMessage()
	{
		if ((this._componentException != null) || (this._systemException != null)) {
			return getLocalizedMessage();
		}
		return super.getMessage();
	}
	public Object[] getArguments() {
		if ( this._componentException != null) {
			return this._componentException.getArguments();
		} else if ( this._systemException != null) {
			// Wraps the prebuilt message as a single argument, while a stored component exception
			// passes its own arguments through.
			return new Object[] {getLocalizedMessage()};
		}
		return super.getArguments();
	}

	  /**
	   * Appends one code:text entry, preceded by a newline when addNewLine is set; a null text is
	   * appended as "null".
	   */
	  private void addErrorString(StringBuffer array, String errCode, String errMessage, boolean addNewLine)
	  {
		if (addNewLine) {
			array.append("\n");
		}
        array.append(errCode);
        array.append(":");
        array.append(errMessage);
	}


}
