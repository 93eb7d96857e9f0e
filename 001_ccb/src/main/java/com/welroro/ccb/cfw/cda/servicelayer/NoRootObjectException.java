package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.session.TransactionFailedException;

/**
 * Exception that indicates a service object implementation did not
 * set the root object on the model container. 
 *
 */
public class NoRootObjectException extends TransactionFailedException {

    /**
     * Public static final version string, inherited by subclasses unless they declare their own.
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/NoRootObjectException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Problem key that indicates a service object implementation did not
     * set the root object on the model container.
     */
    public static final String NROE_NO_ROOT_OBJECT = "NROE_NoRootObject";
    
    /**
     * Constructs a NoRootObjectException class with
     * the appropriate problem key.
     */
    public NoRootObjectException() {
        // Always raised with the NROE_NO_ROOT_OBJECT key and no arguments, so handlers can
        // recognise it by that key alone.
        super(NROE_NO_ROOT_OBJECT);
    }
}
