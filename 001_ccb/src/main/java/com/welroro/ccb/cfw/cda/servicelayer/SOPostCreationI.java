package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.session.ModelContainer;

/**
 * Service Object post creation interface.
 */   
public interface SOPostCreationI {

    /**
     * Implicitly public static final, inherited by UserInitialisation and any application hook.
     */
    static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/SOPostCreationI.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    /**
     * Function that can be used to post initialize the model container.
     * @param modelContainer This is the model container the service object will use.
     */   
    public void postCreate(final ModelContainer modelContainer);

}
