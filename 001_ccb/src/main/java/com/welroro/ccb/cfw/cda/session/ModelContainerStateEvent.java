package com.welroro.ccb.cfw.cda.session;

import java.util.EventObject;

/**
 * State change event of a model container.
 */
public class ModelContainerStateEvent extends EventObject {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/ModelContainerStateEvent.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /** holds old state */
    private ModelContainerState _oldState;

    /** holds new state */
    private ModelContainerState _newState;

    /** source container */
    private ModelContainer _sourceContainer;

    /**
     * Constructor
     *
     * @param theSource
     * @param theOldState
     * @param theNewState
     */
    public ModelContainerStateEvent( ModelContainer theSource, ModelContainerState theOldState, ModelContainerState theNewState ) {
        // EventObject rejects a null source with IllegalArgumentException, so a container is
        // always required.
        super( theSource );
        _oldState = theOldState;
        _newState = theNewState;
        // Kept with its own type so getModelContainer needs no cast from getSource.
        _sourceContainer = theSource;
    }

    /**
     * get the new state
     *
     * @return ModelContainerState
     */
    public ModelContainerState getNewState() {
        return _newState;
    }

    /**
     * get the old state
     *
     * @return ModelContainerState
     */
    public ModelContainerState getOldState() {
        return _oldState;
    }

    /**
     * get the modelcontainer instance
     *
     * @return modelcontainer
     */
    public ModelContainer getModelContainer() {
        return _sourceContainer;
    }
}
