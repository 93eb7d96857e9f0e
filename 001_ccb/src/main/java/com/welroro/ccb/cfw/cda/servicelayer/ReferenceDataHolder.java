package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.session.ConnectionFailedException;
import com.welroro.ccb.cfw.cda.session.ModelFactory;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.common.soi.InvalidParameterTypeException;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

/**
 * <p>Base class for classes that supply reference data from a specific element like an SOI or a Set
 * of Data Type/Domain values and provide access to this data from the application layer.
 */

public abstract class ReferenceDataHolder {

  /**
   * Identifier for this source file.
   */
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/ReferenceDataHolder.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  /**
   * Model type name passed to ModelFactory to create each element and the typed array returned by
   * getAllElements().
   */
  private String              _referenceDataType;
  // name of the command that supplies the data
  private String              _readCommand;
  // name of the SOI that is accessed by _readCommand
  private String              _soiName;
  // version of the SOI.
  private String              _soiVersion;
  // name of the result attribute that contains output data as a list
  private String              _resultAttribute;
  // name of the property name used as key to access a data element
  // _elements contains the reference data.
  private String              _keyPropertyName;
  // contains the data after it has been read
  private Map _elements                = new HashMap();
  // output
  private SVLObject  _outputSVLObject;
  // indicates that there is no reference data for this type
  protected static final ReadOnlyData[] EMPTY_READ_ONLY_DATA = new ReadOnlyData[0];

  /**
   * Add a reference data element used as a reference type to _elements.
   * @param element The reference data element added to _elements.
   * @throws UnsupportedPropertyException In unlikely case that the key property is not present in SVLOBject.
   */
  protected void addElement(ReadOnlyData element) throws UnsupportedPropertyException {
    // A later element with the same key replaces the earlier one, so duplicate keys keep only the
    // last element read.
    _elements.put(getKeyForElement(element), element);
  }

  /**
   * Creates reference data objects from an SOI result array and adds them to _elements using the key property as key.
   * @param soiResult an SOI result array with reference data.
   * @throws UnsupportedPropertyException If the key property is not present in the SVLObject.
   */
  protected void addElements(SVLObjectList soiResult) throws UnsupportedPropertyException {
    // All elements are created before any is added, so a failure in creation leaves _elements
    // unchanged; a failure in addElement can leave it partly filled.
    ReadOnlyData[] elements = createElements(soiResult);

    for (int i = 0; i < elements.length; i++) {
      addElement(elements[i]);
    }
  }

  /**
   * Creates reference data objects from an SOI result array.
   * Should generally not be overridden, because it uses information given as meta data.
   * @param soiResult an SOI result array with reference data.
   * @return an array of reference data objects is created for the result array. This returns an empty array
   *       when soiResult is null.
   * @throws UnsupportedPropertyException if a property is not present in the SVLObject.
   */
  protected ReadOnlyData[] createElements(SVLObjectList soiResult)
    throws UnsupportedPropertyException {
    ReadOnlyData[] elements;

    if (soiResult == null) {
      // The shared empty array is returned, so callers must not rely on getting a new array.
      elements = EMPTY_READ_ONLY_DATA;
    } else {
      int count = soiResult.size();
      elements = new ReadOnlyData[count];
      for (int i = 0; i < count; i++) {
        SVLObject svlRef = soiResult.get(i);
        // Each list entry gets its own model instance; the SVLObject from the list is handed over,
        // not copied, by this code.
        ReadOnlyData refType = createRefTypeInstance();
        refType.initializeFromSVLObject(svlRef);
        elements[i] = refType;
      }
    }
    return elements;
  }

  /**
   * Creates a reference data type object.
   * It is generally not necessary to override this method.
   * @return a reference data type object that represents a reference data element.
   */
  protected ReadOnlyData createRefTypeInstance() {
     return (ReadOnlyData) ModelFactory.instance().createReadModel
                                            (this.getReferenceDataType());
  }

  /**
   * Returns all elements behind the reference type.
   * This method does not perform any initialization.
   * @return all available elements.
   */
  protected ReadOnlyData[] getAllElements() {
    Collection values = _elements.values();
    // The array is created with the reference data type, so its runtime type matches the concrete
    // model and the cast succeeds; order follows the HashMap and is unspecified.
    return (ReadOnlyData[]) values.toArray
    (ModelFactory.instance().createReadModelArray
        (getReferenceDataType(), values.size()));
  }

  /**
   * @return Returns the readCommand.
   */
  private String getCommand() {
    return _readCommand;
  }

  /**
   * @return Name of the SOI accessed by the command.
   */
  private String getSOIName() {
    return _soiName;
  }

  /**
   * @return Version of the SOI accessed by the command.
   */
  private String getSOIVersion() {
    return _soiVersion;
  }

  /**
   * Returns arguments for the command or to filter the request data. Does not provide any
   * arguments. A Derived classes overrides this method to provide arguments.
   * @return null as default
   */
  protected SVLObject getCommandArguments() {
    // The default null is passed on to the read as "no arguments"; initializeValues() uses this
    // method to obtain the arguments for the read.
    return null;
  }

  /**
   * Access reference data stored with the given key.
   * @param key Object used as a key to access for example a set of reference data.
   * @return the reference data object for the given key.
   */
  protected ReadOnlyData getElement(Object key) {
    return (ReadOnlyData) _elements.get(key);
  }

  /**
   * Returns the attribute of the reference type which is used as key 
   * in _elements to access the elements of type referenceType.
   * @param referenceType Reference data type that is stored in _elements.
   * @return key used to access this reference data.
   * @throws UnsupportedPropertyException If the key property is not present in the SVLObject.
   */
  protected Object getKeyForElement(ReadOnlyData referenceType)
    throws UnsupportedPropertyException {
    // The key is the raw property value, so getElement() must be called with an object that
    // equals() it, e.g. the same wrapper type.
    return referenceType.getPropertyValue(getKeyPropertyName());
  }

  /**
   * Property name used as key in _elements to access the elements.
   * @return Name of the property used as a key in _elements.
   */
  private String getKeyPropertyName() {
    return _keyPropertyName;
  }

  /**
   * Retrieves a connection for reading reference data.
   * @return Connection used for reading reference data. Returns null when the CM could not be connected
   */
  protected SoiModelContainer getReferenceConnnection() {
    // Returns null on connection failure after logging, so execute() will then fail with a
    // NullPointerException rather than a checked exception.
    SoiModelContainer result = null;
    try {
      result = (SoiModelContainer)UserPropertiesFacade.instance()
                                 .getContainerFactory().getReferenceConnection();
    } catch (ConnectionFailedException e) {
      Log.CFWLogger.log(Level.SEVERE, "Connection failed", e);
    }
    return result;
  }

  /**
   * Returns the name of the data type or domain value that represents reference data.
   * @return name of the type that represents a reference data set
   */
  private String getReferenceDataType() {
    return _referenceDataType;
  }

  /**
   * Returns name of the result attribute that contains the output data in an SVLListObject.
   * @return name of the result attribute.
   */
  private String getResultAttribute() {
    return _resultAttribute;
  }

  /**
   * Reads reference data from an SVLObject and initialize _elements from a given SOI result.
   * @throws UnsupportedPropertyException if the key property is not present in the SVLObject.
   */
  protected void initialize() throws UnsupportedPropertyException {
    try {
      initializeValues();
    } catch (CommandExecutionException ce) {
      // Command failures are turned into an unchecked exception, so callers only declare
      // UnsupportedPropertyException.
      throw new ServiceRuntimeException(ce);
    }
  }

  /**
   * Sets the name of the enumerated type to be loaded.
   * 
   * @param referenceDataType
   *          The one element common to Enumerated type files.
   * @param keyPropertyName
   *          The property of the enumerated value to use as its key when storing it in the cached
   *          collection.
   */
  protected void initialize(String referenceDataType, String keyPropertyName) {
    // Sets only type and key; command, SOI name, version and result attribute stay as they were,
    // so initializeMetaData() is needed before reading.
    _referenceDataType = referenceDataType;
    _keyPropertyName = keyPropertyName;
  }

  /**
   * Reads data from the Reference Connection and initializes _elements by executing the
   * read command with the Reference Connection.
   * @throws CommandExecutionException When it cannot executes the command.
   * @throws UnsupportedPropertyException If the key property is not present in the SVLObject.
   */
  protected void initializeValues() throws CommandExecutionException, UnsupportedPropertyException {
    try {
      // Reads with the arguments from getCommandArguments(); null means the cached set is unfiltered.
      SVLObject svlResult = execute(getCommandArguments());

      interpretResult(svlResult);

    } catch (InvalidParameterTypeException ex) {
      // A wrong attribute type in the result is rethrown as an unchecked format exception.
      throw new ExchangeFormatException(ex);
    }
  }

  /**
   * Adds the reference data contained in the given command result to _elements and keeps the
   * result as output SVLObject. If a result attribute is defined, its list is added and the
   * attribute is removed from the result; otherwise the result itself is added as one element.
   */

  protected void interpretResult(SVLObject svlResult)
    throws InvalidParameterTypeException, UnsupportedPropertyException {
    if (getResultAttribute() != null) {
      // A missing list attribute gives null, which addElements turns into no elements.
      SVLObjectList result = svlResult.getSVLObjectList(getResultAttribute());
      addElements(result);
      // remove attribute containing reference data
      svlResult.removeAttribute(getResultAttribute());

      _outputSVLObject = svlResult;
    }
    else
    {
      // Without a result attribute the whole result is one element, and the same SVLObject is also
      // kept as output.
      ReadOnlyData refElement = createRefTypeInstance();
      refElement.initializeFromSVLObject(svlResult);

      addElement(refElement);

      _outputSVLObject = svlResult;

    }
  }

  /**
   * Returns the whole raw SVL object. This method is used as a convenience to avoid redundant calls
   * where both an object list and additional parameters are needed at the same time. Note that 
   * this is a shallow reference to the actual data, so if the attribute holding the object list
   * is removed, it may be impossible to re-read the data from the server.
   */
  protected SVLObject getOutputSvlObject() {
    return _outputSVLObject;
  }

  /**
   * Clears this class to a state prior to performing a read operation.
   * 
   */
  protected void clearCache() {
    // Nothing is added back here; a following initialize() is needed to refill the cache.
    _elements.clear();

    if (null != _outputSVLObject) {
      // clear the SVL object to remove reference
      // to elements in immediate previous element cache.
      _outputSVLObject.clear();
      _outputSVLObject = null;
    }
  }

  /**
   * Used when the data should not be cached in the reference holder.
   */
  protected ReadModel[] readDataWithoutCaching(SVLObject arguments)
    throws UnsupportedPropertyException {
    ReadOnlyData[] elements = null;
    SVLObject svlResult = null;
    try
    {
      svlResult = execute(arguments);

      // check if there is a result attribute
      if (_resultAttribute != null) {
        // Same handling as interpretResult, but the result is neither cached nor kept and its list
        // attribute is not removed.
        SVLObjectList result = svlResult.getSVLObjectList(_resultAttribute);

        if (result == null) {
          elements = EMPTY_READ_ONLY_DATA;
        } else {
          elements = new ReadOnlyData[result.size()];

          for (int i = 0; i < elements.length; ++i) {
            SVLObject svlElement = result.get(i);
            ReadOnlyData element = (ReadOnlyData) ModelFactory.instance()
                                                    .createReadModel(_referenceDataType);
            element.initializeFromSVLObject(svlElement);
            elements[i] = element;
          }
        }

      } else {
        // Without a result attribute exactly one element is returned, built from the whole result.
        elements = new ReadOnlyData[1];
        ReadOnlyData element = (ReadOnlyData) ModelFactory.instance()
        .createReadModel(_referenceDataType);
        element.initializeFromSVLObject(svlResult);
        elements[0] = element;
      }

    } catch (CommandExecutionException e) {
      throw new ServiceRuntimeException(e);
    } catch (InvalidParameterTypeException e) {
      throw new ExchangeFormatException(e);
    }

    return elements;
  }

  /**
   * Sets up the metadata for this data holder.  The metadata includes the name of the command to read
   * this particular type, the name of the corresponding SOI, the SOI version, the name of the result attribute
   * which contains the data list (if any), and the property name in the returned data which acts as the
   * key for this data (if any).
   * @param referenceDataType Name of the enum, SOI, etc. from which this class inherits.
   * @param readCommand Command to populate this reference data.
   * @param soiName Name of the SOI which provides the read command.
   * @param soiVersion Version of the SOI which provides the read command.
   * @param resultAttribute Name of result attribute which contains the data list (if any).
   * @param keyPropertyName Name of result attribute which contains the key value (if any).
   */
  protected void initializeMetaData(String referenceDataType, String readCommand, String soiName,
                                  String soiVersion,
                                  String resultAttribute, String keyPropertyName) {
    _referenceDataType = referenceDataType;
    _readCommand = readCommand;
    _resultAttribute = resultAttribute;
    _keyPropertyName = keyPropertyName;
    _soiName = soiName;
    _soiVersion = soiVersion;
  }

  /**
   * Perform a read on the command initialized for this class.
   * @param arguments The (optional) arguments to the command.
   * @return The resulting SVLObject from the command.
   * @throws CommandExecutionException If there are problems with executing the command.
   */
  protected SVLObject execute (SVLObject arguments) throws CommandExecutionException {
    // The user locale is sent with every read, so the returned text can depend on the current
    // user.
    Locale loc = UserPropertiesFacade.instance().getUserLocale();
    SoiModelContainer soiMC = getReferenceConnnection();
    // A new connection is requested on every call through getReferenceConnnection().
    return soiMC.read(getCommand(), loc, getSOIName(), getSOIVersion(), arguments);
  }
}
