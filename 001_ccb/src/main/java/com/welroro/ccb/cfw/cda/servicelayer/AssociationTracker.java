package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.session.DataModel;

/**
 * Keep track of the associations in the model container.
 *
 */   
public interface AssociationTracker {

    /**
     * Implicitly public static final and inherited by every tracker implementation.
     */
    static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/AssociationTracker.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    /**
     * Add an association to the data Model to be tracked.
     * @param model The data model to associate with the data model container
     */   
    public void addAssociation(final DataModel model);
    
    /**
     * Retrieve all the associated data models.
     * @return An array of DataModel elements.
     */
    public DataModel[] getAssociations();
    
    /**
     * Remove the data model from the container.
     * @param model The data model to remove from the container.
     */
    public void removeAssociation(final DataModel model);
    
}
