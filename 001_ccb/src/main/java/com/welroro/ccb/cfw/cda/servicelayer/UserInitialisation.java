package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.session.ModelContainer;

/**
 * Static class provides a hook for performing application specific initialisation.
 */
public final class UserInitialisation implements SOPostCreationI {

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/UserInitialisation.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Holds whatever init last set; null means the default no-op instance is created lazily by
     * getInstance.
     */
    private static SOPostCreationI _instance = null;
    
    private UserInitialisation() {
        // no-op
    }
    
    /**
     * Returns an instance of this class.
     * @return the singleton instance.
     */
    public static SOPostCreationI getInstance() {
        // Lazy creation is unsynchronised, so two threads may each build a default instance; as
        // the default does nothing, either result behaves the same.
        if (_instance == null) {
            _instance = new UserInitialisation();
        }
        return _instance;
    }
    
    /**
     * Set the instance of this class.
     * <p>
     * Applications can Set their own Initialisation class to be used instead of the default.
     * <p>
     * @param instance The instance of this class to be set.
     */
    public static void init(final SOPostCreationI instance) {
        // Replaces the hook for all later getInstance callers; passing null makes the next
        // getInstance fall back to the default no-op instance.
        _instance = instance;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method does nothing; applications may supply their own instance through init.
     */
    public void postCreate(final ModelContainer container) {
        
        return;
    }
}
