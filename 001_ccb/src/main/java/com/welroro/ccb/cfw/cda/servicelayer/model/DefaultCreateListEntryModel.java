package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.servicelayer.DataContainer;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds the input properties of one model; only properties listed in the input definition are
 * mapped to attributes, all others are dropped.
 */
public class DefaultCreateListEntryModel extends DataContainer {

  private static final long serialVersionUID = 4692663003657650819L;
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/DefaultCreateListEntryModel.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
  
  Vector _inputProperties = null;

  public DefaultCreateListEntryModel() {
    super();
    setSVLObject(ExchangeFormatFactory.instance().createSVLObject());
  }

  /**
   * Returns the property name unchanged when it is an input property, otherwise null. Until
   * initializeModel has loaded the input properties, no property is an input property.
   */
  protected String getAttributeForProperty(String propertyName) {
    /* all properties are declared, result is equal */
    if (_inputProperties != null && _inputProperties.contains(propertyName)) {
      return propertyName;
      /* if not declared, maybe defined in other context and now ignored because
       * they are not input properties
       */
    } else {
      return null;
    }
  }

  /**
   * A null value is not stored; it removes the attribute instead, so the property is left out of
   * the exchange object rather than sent as null.
   */
  public void setPropertyValue(String propertyName, Object newValue) throws UnsupportedPropertyException {
    if (newValue != null) {
      super.setPropertyValue(propertyName, newValue);
    } else {
      /* remove the attribute */
      getSVLObject().removeAttribute(propertyName);
    }
  }

  /**
   * Initialize the data container. Load the property definition.
   * 
   * @see com.welroro.ccb.cfw.cda.servicelayer.DataContainer#initializeDataContainer()
   */
  public void initializeDataContainer() {
    this.initializeModel();
  }

  /**
   * Initialize the model. Read property information from the attribute definition.
   */
  public void initializeModel() {
    // Input properties and property data are loaded only when the home for this model name is a
    // DefaultDataHome; any other home leaves the input properties null.
    String modelName = this.getModelName();
    DataHome home = HomeFactory.instance().getDataHome(modelName);
    if (home instanceof DefaultDataHome) {
      _inputProperties = ((DefaultDataHome) home).getInputProperties(modelName);
      HashMap propertyData = ((DefaultDataHome) home).getAllPropertyData(modelName);
      Collection values = propertyData.values();
      // The property data is copied from the map values into an array because the superclass takes
      // an array; its order follows the map's iteration order.
      PropertyData[] propertyDatas = (PropertyData[]) values.toArray(new PropertyData[values.size()]);
      /* set the properties */
      super.setAllPropertyData(propertyDatas);
    }
  }

}
