package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.identify.ModelIdentifier;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.common.soi.SVLObject;

import java.util.logging.Level;

/**
 * This class serves as the base class for classes that provide read-only access to SOI data. The
 * SVLObject that provides the container for the data of this instance can be reset using the method
 * "initializeFromSVLObject()".
 * 
 */
public abstract class ReadOnlyData extends SVLContainer implements ReadModel {

  /**
   * Identifier for this source file.
   */
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/ReadOnlyData.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  /**
   * Name of the property whose value toString() shows; null means toString() falls back to the
   * SVLContainer form.
   */
  private String  _rendererProperty = null;

  /**
   * Creates a ReadOnlyData instance and does not perform any initialization. Must be initialized
   * before being read or modifies when using this constructor.
   */
  public ReadOnlyData() {}

  /**
   * Creates and initializes a ReadOnlyData object with an existing SVLObject.
   * 
   * @param object
   *          The SVLObject wrapped by this instance.
   */
  public ReadOnlyData(SVLObject object) {
    // Calls the abstract initializer from the constructor, so a subclass override runs before the
    // subclass's own field initializers have been applied.
    initializeFromSVLObject(object);
  }

  /**
   * Returns the name of the property that is returned by the toString() method of this class or
   * null if no such property was defined.
   * 
   * @return the rendererProperty
   */
  protected String getRendererProperty() {
    return _rendererProperty;
  }

  /**
   * Initializes an instance of this class from an SVLObject. This object is generally read from the
   * SOI server.
   * 
   * @param svlObject
   *          SVLObject that contains the data of this instance.
   */
  abstract public void initializeFromSVLObject(SVLObject svlObject);

  /**
   * @param rendererProperty
   *          the rendererProperty to set
   */
  protected void setRendererProperty(String rendererProperty) {
    _rendererProperty = rendererProperty;
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.lang.Object#toString()
   */
  public String toString() {
    if (getRendererProperty() == null) {
      return super.toString();
    } else {
      try {
        // String.valueOf turns a null property value into the text "null" instead of throwing.
        return String.valueOf(getPropertyValue(getRendererProperty()));
      } catch (UnsupportedPropertyException e) {
        // An unsupported renderer property is logged and its name is shown instead, so toString()
        // never throws for that case.
        Log.CFWLogger.log(Level.WARNING, "Property is not supported", e);
        return getRendererProperty();
      }
    }
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (this == obj) {
      return true;
    } else if (obj instanceof ReadOnlyData == false) {
      return false;
    } else {
      // check to make sure the ReadOnlyData instances have an SVLObject and ModelIdentifier
      if (((ReadOnlyData)obj).getSVLObject() == null || getSVLObject() == null) {
        // Two instances without an SVLObject are never equal, even if both are empty; only
        // identity makes them equal then.
        return false;
      } else {
        ModelIdentifier newModelIdentifier = ((ReadOnlyData)obj).getModelIdentifier();
        ModelIdentifier internalModelIdentifier = getModelIdentifier();
        if (newModelIdentifier == null || internalModelIdentifier == null) {
          return false;
        }
        // Equality rests only on the model identifiers, not on the SVLObject contents; hashCode()
        // matches it.
        return internalModelIdentifier.equals(newModelIdentifier);
      }
    }
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    return (getSVLObject() == null) ? 17 : getModelIdentifier().hashCode();
  }
}
