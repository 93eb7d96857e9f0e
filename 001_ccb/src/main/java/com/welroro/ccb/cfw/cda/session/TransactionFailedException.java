package com.welroro.ccb.cfw.cda.session;

import com.welroro.ccb.cfw.cda.utility.CFWException;

/**
 * Exception representing that a transaction has failed.
 */
public class TransactionFailedException extends CFWException {

    public static final String WHAT_ID =
        "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/TransactionFailedException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * <p>
     * Constructs an TransactionFailedException with the passed detail
     * message.</p>
     *
     * @param theMessage The detail message.
     */
    public TransactionFailedException( String theMessage ) {
        // Checked, so callers must catch or declare a failed transaction.
        super( theMessage );
    }

    public TransactionFailedException( String theMessage, Object[] theMessageParameters ) {
        // The message parameters are handed to the superclass together with the message.
        super( theMessage, theMessageParameters );
    }
}
