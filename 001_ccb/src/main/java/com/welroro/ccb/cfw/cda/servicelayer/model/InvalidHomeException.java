package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.utility.CFWRuntimeException;

/**
 * InvalidHomeException
 */
public class InvalidHomeException extends CFWRuntimeException {
	/**
	 * SCCS String
	 */
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/InvalidHomeException.java, "
			+ ", I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	public static final String INVALID_HOME_DEFAULT_KEY = "IHE_HomeInstantiationFailed";

	public static final String INVALID_HOME_OTHER_EXCEPTION_KEY = "IHE_OtherExceptionOccured";

	/**
	 * Propkey when the class is not a valid home class
	 */
	public static final String HOME_INTERFACE_MISSING_KEY = "IHE_NotAValidHomeClass";

	/**
	 * Constructor.
	 * <p>
	 * 
	 * @param modelName
	 *            the model name
	 */
	public InvalidHomeException(String modelName) {
		// Message parameters hold only the model name.
		super(INVALID_HOME_DEFAULT_KEY, new Object[] { modelName });
	}

	/**
	 * Constructor.
	 * <p>
	 * 
	 * @param modelName
	 *            the model name
	 * @param cause
	 *            the original exception
	 */
	public InvalidHomeException(String modelName, Throwable cause) {
		// Message parameters are the model name and the cause's localized message; a null cause
		// raises NullPointerException here.
		super(INVALID_HOME_OTHER_EXCEPTION_KEY, new Object[] { modelName,
				cause.getLocalizedMessage() });
	}

	/**
	 * Constructor.
	 * <p>
	 * 
	 * @param modelName
	 *            the model name
	 * @param reason
	 *            the home reason
	 */
	public InvalidHomeException(String modelName, String reason) {
		// The model name argument is not passed on; only the reason appears in the message
		// parameters.
		super(INVALID_HOME_DEFAULT_KEY, new Object[] { reason });
	}

}
