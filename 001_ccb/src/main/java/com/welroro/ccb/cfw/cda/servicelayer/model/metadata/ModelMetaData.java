package com.welroro.ccb.cfw.cda.servicelayer.model.metadata;

/**
 * Default model meta data implementation
 */

public class ModelMetaData extends GenericModelMetaData {
    
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/metadata/ModelMetaData.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Home path of the model
     */
    private String _homePath = null;

    /**
     * Constructor.
     * @param name Model name
     * @param id Model Id
     * @param type Model type
     */
    public ModelMetaData( String name, String id, String type ) {
        // Name, id and type are kept by the superclass; the home path starts as null.
        super( name, id, type);
        
    }

    /**
     * Returns the home path of the data model.
     * @return Home path
     */
    public String getHomePath() {
        return _homePath;
    }

    /**
     * Sets the home path of the corresponding data model.
     * @param homePath Home path
     */
    void setHomePath( String homePath ) {
        // Package-private, so the home path can only be set from within the metadata package.
        _homePath = homePath;
    }
}
