package com.welroro.ccb.cfw.cda.servicelayer.model;

/**
 * Interface for models that can be refreshed.
 */
public interface Refreshable {
    
    public static final String WHAT_ID =
        "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/Refreshable.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    
   
    /**
     * Refreshes the model.
     */
    public void refresh();

}
