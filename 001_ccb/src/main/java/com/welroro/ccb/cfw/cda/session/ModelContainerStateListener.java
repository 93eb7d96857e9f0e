package com.welroro.ccb.cfw.cda.session;

/**
 * State change listener for model containers.
 */
public interface ModelContainerStateListener {
    
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/ModelContainerStateListener.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
     * Method that notifies listeners of state change.
     * @param theStateEvent The state event that is raised
     */
    public void containerStateChanged(ModelContainerStateEvent theStateEvent);
}
