/*
 * Adds writing to the read-model contract. Callers set or remove named properties and register
 * java.beans property change listeners, either for every property or for one named property.
 */
package com.welroro.ccb.cfw.cda.session;

import java.beans.PropertyChangeListener;

/**
 * Interface for reading and writing to model.
 */
public interface WriteModel extends ReadModel  {
    // class fields and methods
    public static final String WHAT_ID =
        "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/WriteModel.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  
    // object methods
    public void setPropertyValue( String theName, Object theValue )  throws UnsupportedPropertyException ;
    
    public void addPropertyChangeListener( PropertyChangeListener theListener );
    
    /**
     * The name limits the listener to changes of that single property.
     */
    public void addPropertyChangeListener( String theName, PropertyChangeListener theListener );
    
    public void removePropertyChangeListener( PropertyChangeListener theListener );
    
    public void removePropertyChangeListener( String theName, PropertyChangeListener theListener );

    /**
     * Declares the same UnsupportedPropertyException as setPropertyValue, so callers handle
     * removal failures the same way as write failures.
     */
    public void removeAttribute( String theName )  throws UnsupportedPropertyException;
 }
