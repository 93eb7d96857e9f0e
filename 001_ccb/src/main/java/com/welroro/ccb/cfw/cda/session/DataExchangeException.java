/*
 * Unchecked exception for failures while data exchanges run. Both constructors pass their
 * arguments unchanged to CFWRuntimeException.
 */
package com.welroro.ccb.cfw.cda.session;

import com.welroro.ccb.cfw.cda.utility.CFWRuntimeException;

/**
 * Exception thrown during the execution of data exchanges.
 */
public class DataExchangeException extends CFWRuntimeException {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/DataExchangeException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	public DataExchangeException( String inMessage ) {
		super( inMessage );
	}

	/**
	 * The parameter array is handed to the superclass together with the message.
	 */
	public DataExchangeException( String inMessage, Object[] inMessageParameters ) {
		super( inMessage, inMessageParameters );
	}
}
