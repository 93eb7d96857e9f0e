package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.identify.IdentifierFactory;
import com.welroro.ccb.cfw.cda.servicelayer.SoiModelContainer;
import com.welroro.ccb.cfw.cda.servicelayer.search.SearchResult;
import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;

/**
 * The Interface DataHome.
 */
public interface DataHome {
    /**
     * @(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/DataHome.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/DataHome.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Read.
     * 
     * @param soiContainer
     *            the soi container
     * @param identifier
     *            the identifier
     * 
     * @return
     */
    DataModel read(SoiModelContainer soiContainer, Identifier identifier);

    /**
     * Read.
     * 
     * @param identifier
     *            the identifier
     * 
     * @return
     */
    DataModel read(Identifier identifier);

    /**
     * Perform query using properties specified in the DataModel (as identified
     * by the injected ModelName for this instance of DataHome).
     * 
     * @param queryParameters
     * 
     * @return SearchResult
     */
    SearchResult search(ReadModel queryParameters);

    /**
     * @return The model that this data home manages
     */
    String getModelName();

    /**
     * @param modelName
     * @return An IdentifierFactory for the given model name
     */
    IdentifierFactory getIdentifierFactory(String modelName);

    /**
     * Reload the data model using the identifier on it, but changing model type
     * to the model type given
     * 
     * @param identifier
     * @param targetModel
     * 
     * @return DataModel
     */
    DataModel reload(SoiModelContainer soiContainer, Identifier identifier,
            String targetModel);

    /**
     * Reload.
     * 
     * @param identifier
     *            the identifier
     * @param targetModel
     *            the target model
     * 
     * @return
     */
    DataModel reload(Identifier identifier, String targetModel);
}
