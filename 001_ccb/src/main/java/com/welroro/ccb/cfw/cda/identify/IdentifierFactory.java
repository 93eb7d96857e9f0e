package com.welroro.ccb.cfw.cda.identify;

/**
 * Public interface that all identifier factories must implement.
 */
public interface IdentifierFactory {

    /**
     * Inherited by every implementing factory as a public constant; it carries no behaviour and
     * can be read from the class at run time.
     */
    static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/identify/IdentifierFactory.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    /**
     * Create a new identifier.
     * @param bo the object for which the identifier is required.
     * @return the identifier that has been created.
     */
    public Identifier createIdentifier(final Object bo);
}
