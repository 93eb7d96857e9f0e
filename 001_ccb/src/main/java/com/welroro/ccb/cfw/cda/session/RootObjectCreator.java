package com.welroro.ccb.cfw.cda.session;

/**
 * Builds a root object from a live model; the types of liveModel that are accepted depend on each
 * implementation.
 */
public interface RootObjectCreator {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/RootObjectCreator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * method to used to create a RootObject
	 * 
	 * @return RootObject object
	 */
	public RootObject createRootObject(Object liveModel);
}
