package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.session.ResolveIdentifierException;
import com.welroro.ccb.cfw.cda.session.TransactionFailedException;

/**
 * Exception thrown when reinitialising a model container fails
 * because an identifier could not be resolved.
 *
 */
public class ReinitModelContainerException extends TransactionFailedException {

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/ReinitModelContainerException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Constructs a new ReinitModelContainerException.
     * @param ie Identifier exception.
     */
    public ReinitModelContainerException(final ResolveIdentifierException ie) {
        // Reuses the resolve failure's problem key and arguments, so the message reported matches
        // the identifier failure; ie must not be null or this constructor throws
        // NullPointerException.
        super(ie.getProblemKey(), ie.getArguments());
    }
}
