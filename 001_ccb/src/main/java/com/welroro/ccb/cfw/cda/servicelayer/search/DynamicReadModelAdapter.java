package com.welroro.ccb.cfw.cda.servicelayer.search;

import com.welroro.ccb.cfw.cda.servicelayer.SVLObjectUser;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.common.soi.SVLObject;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

/**
 * This class wraps an SVLObject as an ReadModel.<br>
 */
public class DynamicReadModelAdapter implements ReadModel, SVLObjectUser {
  public static final String WHAT_ID =
    "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/search/DynamicReadModelAdapter.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  //svlObject
  private SVLObject _svlObject = null;

  //description of the properties
  private PropertyData[] _propertyData = null;
  private Map _propertyToPropDataMap = new HashMap();


  /**
   * DynamicReadModelAdapter constructor comment.
   */
  public DynamicReadModelAdapter() {
    super();
  }


  /**
   * DynamicReadModelAdapter constructor comment.
   * 
   * @param svlObject the given svl object.
   */
  public DynamicReadModelAdapter(SVLObject svlObject) {
    super();
    this.setSVLObject(svlObject);
  }


  /**
   * addPropertyChangeListener method comment.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
  }


  /**
   * addPropertyChangeListener method comment.
   */
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
  }

  /**
   * Retrieves array of PropertyData for all Properties of the Model. If model has no
   * Properties this method returns an empty array and not null!
   * 
   * @return array of PropertyData[] according model properties
   */
  @Override
  public PropertyData[] getAllPropertyData() {
    if (_propertyData == null) {
      // The array is built lazily from the map, in HashMap order, so property order is not fixed;
      // it is reset to null whenever initData runs.
      _propertyData =
        (PropertyData[])_propertyToPropDataMap.values().toArray(
          new PropertyData[_propertyToPropDataMap.size()]);
    }

    return _propertyData;
  }

  /**
   * Retrieves the PropertyData object for the specific Property.
   * 
   * @param propertyName    the name of the property for which PropertyData shall be retrieved
   * @throws UnsupportedPropertyException  the property with given name is not supported by the
   *         model
   * @return the PropertyData object for the specific Property
   */
  @Override
  public PropertyData getPropertyData(String propertyName) throws UnsupportedPropertyException {
    // Unknown names give null; the declared UnsupportedPropertyException is never thrown here.
    return (PropertyData)_propertyToPropDataMap.get(propertyName);
  }

  /**
   * getPropertyValue method comment.
   * @param propertyName  given property name
   * @return              corresponding property value object
   * @throws UnsupportedPropertyException if property is not supported by the model
   */
  @Override
  public Object getPropertyValue(String propertyName) throws UnsupportedPropertyException {
    if (getSVLObject() == null) {
      return null;
    }
    // Reads straight from the wrapped object, so values reflect that object at call time, not a
    // snapshot taken in initData.
    return getSVLObject().getValue(propertyName);
  }


  /**
   * getSVLObject method comment.
   */
  @Override
  public SVLObject getSVLObject() {
    return _svlObject;
  }


  /**
   * Initializes the read model adapter data
   */
  protected void initData() {
    _propertyToPropDataMap.clear();
    _propertyData = null; // force recreation of data, when next getAllPropertyData is called

    if (_svlObject == null) {
      return;
    }

    String[] attributeNames = _svlObject.getAttributeNames();
    for (int i = 0; i < attributeNames.length; i++) {
      String attrName = attributeNames[i];
      Object val = _svlObject.getValue(attrName);
      // A null value gives no runtime type, so String is used as the default property type.
      Class type = (val != null) ? (Class)val.getClass() : String.class;
      PropertyData data = new PropertyData(attrName, type, false, true, false);
      _propertyToPropDataMap.put(attrName, data);
    }
  }


  /**
   * removePropertyChangeListener method comment.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
  }


  /**
   * removePropertyChangeListener method comment.
   */
  public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
  }


  /**
   * @param propData
   */
  protected void setPropertyData(PropertyData[] propData) {
    // This replaces the cached array without touching the map, so getPropertyData may disagree
    // with getAllPropertyData until the next setSVLObject.
    _propertyData = propData;
  }


  /**
   * setPropertyValue method comment.
   * @param propertyName        name of property which value shall be set
   * @param propertyValue       new value for this property
   * @throws UnsupportedPropertyException if property is not supported by the model
   */
  public void setPropertyValue(String propertyName, Object propertyValue)
    throws UnsupportedPropertyException {

  }


  /**
   * setSVLObject method comment.
   * 
   * @param svlObject the given svl object.
   */
  @Override
  public void setSVLObject(SVLObject svlObject) {
    _svlObject = svlObject;
    // The property descriptions are rebuilt for each new object; a null object leaves the adapter
    // with no properties.
    initData();
  }


  /**
   * Method that retrieves the Name of the Model
   */
  @Override
  public String getModelName() {
    // Gives the Class.toString form, e.g. "class " followed by the fully qualified name, not a
    // configured model name.
    return this.getClass().toString();
  }


}
