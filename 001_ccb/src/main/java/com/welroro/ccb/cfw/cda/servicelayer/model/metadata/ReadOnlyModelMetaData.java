package com.welroro.ccb.cfw.cda.servicelayer.model.metadata;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The readonly model meta data object holds the description of a read only model.
 */
public class ReadOnlyModelMetaData extends ModelMetaData {
  public static final String WHAT_ID =
    "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/metadata/ReadOnlyModelMetaData.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  //durability of the model, -1 for an invalid setting
  private long _durability = -1L;

  //description of the properties
  private Vector _homeProperties = new Vector();
  private HashMap _homePropertyModel = new HashMap();


  //input criterion caching
  private boolean _sessionCached = false;
  /**
   * Stays -1 until setMaxCachedInputCritSets is called; getMaxCachedInputCritSets documents -1 as
   * "no caching".
   */
  private int _maxCachedNumber = -1;

  //model object data maintained in the session server
  private boolean _bCacheData = false;

  private String _filterClass = null;
  private Map _filterParameters = new HashMap();


  /**
   * Constructor of class
   * 
   * @param name          the name of the model
   * @param description   a short text for further describtion
   */
  public ReadOnlyModelMetaData(String name, String description) {
    super(name, description, "readonly");
  }


  /**
   * Adds a property to the model list of properties.<br>
   * 
   * @param homeProperty    the new property of the model
   * @param modelName       the associated model name
   */
  void addHomeProperty(String homeProperty, String modelName) {
    // Duplicates are not rejected: adding the same name twice lists it twice in
    // getAllHomeProperties, while the model map keeps only the last non-null model name.
    _homeProperties.add(homeProperty);
    if (modelName != null) {
      // A null modelName leaves the property without a map entry, so getModelNameOfHomeProperty
      // returns null for it even though isHomeProperty is true.
      _homePropertyModel.put(homeProperty, modelName);
    }
  }


  /**
   * Retrieves all homeproperties of the model.
   * 
   * @return      the array of model homepropery names
   */
  public String[] getAllHomeProperties() {
    // The array is sized exactly to the vector, so the result keeps insertion order and is a new
    // array on each call; changing it does not touch the model.
    String[] result = new String[_homeProperties.size()];
    _homeProperties.copyInto(result);
    return result;
  }


  /**
   * Retrieves the name of the model for the given homeProperty.
   * If homeProperty is not a homeProperty this method returns NULL.
   * 
   * @param homeProperty    given homeProperty
   * @return                assoziated modelName or NULL
   */
  public String getModelNameOfHomeProperty(String homeProperty) {
    String result = null;

    // The membership test runs first; the null check after it only keeps a null argument away from
    // the map lookup.
    if ((true == _homeProperties.contains(homeProperty)) && (homeProperty != null)) {
      result = (String)_homePropertyModel.get(homeProperty);
    }

    return result;
  }


  /**
   * Checks whether property belongs to the set homeproperties of the model or not.
   * 
   * @param homeProperty   the Property to be checked
   * @return              true if the given property is a homeProperty of the model
   */
  public boolean isHomeProperty(String homeProperty) {
    return _homeProperties.contains(homeProperty);
  }


  /**
   * Sets the durability of the model to the given value.
   * 
   * @param durability    the new durability value
   */
  void setDurability(long durability) {
    _durability = durability;
  }


  /**
   * Retrieves the model durability setting.
   * 
   * @return      the durability value or -1 for an invalid setting
   */
  public long getDurability() {
    return _durability;
  }


  /**
   * Checks whether input criterion sets shall be cached on the Host or not.
   * 
   * @return      true shall be cached on the Host - otherwise false
   */
  public boolean isSessionCached() {
    return _sessionCached;
  }


  /**
   * Lets the model description flag as session cached. So it set array of input criterions
   * cached on the host.
   */
  void setSessionCached() {
    // There is no way to clear this flag again; once set, isSessionCached returns true for the
    // life of the object.
    this._sessionCached = true;
  }


  /**
   * Sets the maximum number of input criterions to be cached.
   * 
   * @param maxCachedNumber     the maxCachedNumber to be added
   */
  void setMaxCachedInputCritSets(int maxCachedNumber) {
    _maxCachedNumber = maxCachedNumber;
  }


  /**
   * Retrieves the maximum number of input criterions to be cached. This method returns -1
   * if there is no caching
   * 
   * @return   the maximum number of input criterions to be cached -1 if there is no caching
   */
  public int getMaxCachedInputCritSets() {
    return _maxCachedNumber;
  }


  /**
   * Sets the "cachedData" flag to the given value
   * 
   * @param cacheData     true if the data shall be kept by the command
   */
  void setCacheData(boolean cacheData) {
    _bCacheData = cacheData;
  }


  /**
   * Checks whether the flag for the "cachedData" is set.
   * 
   * @return   true if data shall be kept by the command
   */
  public boolean isCacheData() {
    return _bCacheData;
  }


  /*
   * Methods for the DataFilter access
   */

  /**
   * Stores the filter class name.
   * 
   * @param filterClass name of filter
   */
  void setFilterClass(String filterClass) {
    _filterClass = filterClass;
  }


  /**
   * Returns the filter class name.
   * 
   * @return Returns the filter class.
   */
  public String getFilterClass() {
    return _filterClass;
  }


  /**
   * Add a filter parameter value to the filter class. Filter parameters are optional.
   * 
   * @param filterParameterName parameter name of filter
   * @param filterParameterValue parameter value of filter
   */
  void addFilterParameterValue(String filterParameterName, String filterParameterValue) {
    // Each parameter name maps to a Vector of values, created on first use, so repeated calls with
    // one name add values in call order rather than replacing them.
    if (!_filterParameters.containsKey(filterParameterName)) {
      _filterParameters.put(filterParameterName, new Vector());
    }
    ((Vector)_filterParameters.get(filterParameterName)).add(filterParameterValue);
  }


  /**
   * Returns values of the filter parameter. The return value is a String vector!
   * 
   * @param filterParameterName parameter name of filter
   * @return List of parameter values.
   */
  public Vector getFilterParameterValues(String filterParameterName) {
    // Returns the stored Vector itself, so changes by the caller change this metadata; a name that
    // was never added gives null, not an empty Vector.
    if (_filterParameters.containsKey(filterParameterName)) {
      return (Vector)_filterParameters.get(filterParameterName);
    }
    return null;
  }

}
