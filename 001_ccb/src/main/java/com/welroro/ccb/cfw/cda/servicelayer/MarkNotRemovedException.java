package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.session.TransactionFailedException;

/**
 * Exception that indicates a model container that the service object
 * has just told us to remove is still marked in the cache.
 *
 */
public class MarkNotRemovedException extends TransactionFailedException {

    /**
     * Public static final on a class, so subclasses inherit it unless they declare their own.
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/MarkNotRemovedException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Problem Key that indicates a model container that the service object
     * has just told us to remove is still marked in the cache.
     */
    public static final String MODEL_CONTAINER_STILL_MARKED =
            "MCTFE_ModelContainerStillMarked";

    /**
     * Constructs a MarkNotRemovedException class with
     * the appropriate problem key.
     */
    public MarkNotRemovedException() {
        // The problem key is fixed, so every instance reports the same key with no arguments;
        // handlers can match on MODEL_CONTAINER_STILL_MARKED.
        super(MODEL_CONTAINER_STILL_MARKED);
    }
}
