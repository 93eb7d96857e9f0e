package com.welroro.ccb.cfw.cda.identify;

/**
 * Interface (to be implemented)
 * for objects capable of maintaining an Identifier.
 */
public interface Identifiable {

    /**
     * Interface constants are implicitly public, static and final, so every implementing class
     * inherits this version string as its own WHAT_ID.
     */
    static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/identify/Identifiable.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    /**
     * Returns the Identifier associated with this objects instance.
     */
    public Identifier getIdentifier();
}
