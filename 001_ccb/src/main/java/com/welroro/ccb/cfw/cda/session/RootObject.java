package com.welroro.ccb.cfw.cda.session;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;

/**
 * Interface for representing a root object.
 */
public interface RootObject extends Identifiable {
    
    public static final String WHAT_ID =
        "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/RootObject.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    
    /**
     * Method to retrieve the identifier which the root object is read with.
     * @return Read input identifier for the root object.
     */
    public Identifier getReadInputIdentifier();
    
	/** 
	 * Method to retrieve the data model which is represented by this root object.
	 * @return The component data model that is representing this root.
	 */
	public DataModel getRootModel();
	
    /** 
     * Method to retrieve all data models which are represented by this root object.
     * @return The list of component data models that is representing this root object. 
     */
    public DataModel[] getAllAssociatedDataModels();

}
