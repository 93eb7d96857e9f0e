package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.session.WriteModel;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * This class is used as a wrapper class for a {@link ReadModel}. This allows the field interface
 * to be used for working with properties of the model.
 */

public class DynaDataModel extends SimpleDataModel implements DynaBean, DynaClass {

  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/DynaDataModel.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
  
  ReadModel _model;

  /**
   * The read model may be null; get then returns null, but getName, getPropertyValue and set throw
   * a NullPointerException.
   */
  public DynaDataModel(ReadModel pReadModel) {
    _model = pReadModel;
  }

  public ReadModel getReadModel() {
    return _model;
  }

  // --------------------------------------------- DynaClass Methods
  /**
   * filled dynamically in
   * 
   * @return property
   */
  public DynaProperty[] getDynaProperties() {
    return new DynaProperty[0];
  }

  /**
   * contains check of a property
   * 
   * @param name property name
   * @return property
   */
  public DynaProperty getDynaProperty(String name) {
    // An unknown name still yields a descriptor, named "-" and typed String, so callers never get
    // null back.
    DynaProperty dynaProp = null;
    if (hasPropertyData(name)) {
      // The type is taken from the class of the property data object, not from the property's
      // value.
      dynaProp = new DynaProperty(name, getPropertyData(name).getClass());
    }
    else {
      dynaProp = new DynaProperty("-", java.lang.String.class);
    }
    return dynaProp;
  }

  /**
   * name of the DynaClass
   * 
   * @return name
   */
  public String getName() {
    return _model.getModelName();
  }

  /**
   * currently not supported
   * 
   * @throws IllegalAccessException
   * @throws InstantiationException
   */
  public DynaBean newInstance() throws IllegalAccessException, InstantiationException {
    return null;
  }

  // --------------------------------------------- DynaClass Methods_

  // --------------------------------------------- DynaBean Methods

  /**
   * not used for the moment
   * 
   * @param name
   * @param key
   * @return always false
   */
  public boolean contains(String name, String key) {
    return false;
  }

  /**
   * not used for the moment
   * 
   * @param name
   * @param index
   * @return always null
   */
  public Object get(String name, int index) {
    return null;
  }

  /**
   * not used for the moment
   * 
   * @param name
   * @param key
   * @return always null
   */
  public Object get(String name, java.lang.String key) {
    return null;
  }

  /**
   * access a property of the ReadModel by its name returns null if no data is available can be used
   * for easy access to ReadModel properties in field descriptions; JavaBean properties are also
   * available
   * 
   * @param name the name of the requested property
   * @return the value of the property
   */
  public Object get(String name) {
    // Lookup order: the model's own property first, then a plain JavaBean getter on the model,
    // then the text of the first failure.
    if (_model == null) {
      return null;
    }

    UnsupportedPropertyException unsupportedPropertyEx = null;
    ServiceRuntimeException serviceRuntimeEx = null;
    Object value = null;

    try {
      value = _model.getPropertyValue(name);
    }
    catch (UnsupportedPropertyException ex) {
      unsupportedPropertyEx = ex;
    }
    catch (ServiceRuntimeException ex) {
      serviceRuntimeEx = ex;
    }

    // A property that exists but holds null also falls through to the bean getter, so a getter of
    // the same name can supply the value.
    if (value == null) {
      try {
        value = PropertyUtils.getSimpleProperty(_model, name);
      }
      catch (Exception ex) {
        // If both lookups fail, the error message is returned as the value. The service exception
        // is checked second, so its message wins when both were caught; when neither was caught,
        // null is returned.
        if (unsupportedPropertyEx != null) {
          value = unsupportedPropertyEx.getLocalizedMessage();
        }

        if (serviceRuntimeEx != null) {
          value = serviceRuntimeEx.getLocalizedMessage();
        }
      }
    }

    return value;
  }

  public Object getPropertyValue(String name) {
    return _model.getPropertyValue(name);
  }

  /**
   *
   * @return itself
   */
  public DynaClass getDynaClass() {
    return this;
  }

  /**
   * Map-style removal is not supported and does nothing.
   */
  public void remove(String name, java.lang.String key) {
  }

  /**
   * not used
   * 
   * @param name
   * @param index
   * @param value
   */
  public void set(String name, int index, Object value) {

  }

  /**
   * Sets the property with the name to the value. Only {@link WriteModel} can be used
   * 
   * @param name the name of the property
   * @param value the new value
   */
  public void set(String name, Object value) {
    ((WriteModel) _model).setPropertyValue(name, value);
  }

  /**
   * not used
   * 
   * @param name
   * @param key
   * @param value
   */
  public void set(String name, java.lang.String key, Object value) {
  }
  // --------------------------------------------- DynaBean Methods_
}
