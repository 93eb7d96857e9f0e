package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.servicelayer.CommandExecutionException;
import com.welroro.ccb.cfw.cda.servicelayer.ExchangeFormatException;
import com.welroro.ccb.cfw.cda.servicelayer.ReadOnlyData;
import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.servicelayer.SoiModelContainer;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.CommandMetaData;
import com.welroro.ccb.cfw.cda.session.ConnectionFailedException;
import com.welroro.ccb.cfw.cda.session.ModelFactory;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.InvalidParameterTypeException;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

/**
 * <p>DefaultReadOnlyDataFilter class is used to fetch all or filtered datas using the criterias provided on the input properties
 * defined in the Model package/Meta-Data configuration.
 * <p>Also, this class is used to obtain the complete data values (including Key Property values) of the ReadOnlyData
 * (input for Action Method).
 *
 */
public class DefaultReadOnlyDataFilter implements ReadOnlyDataFilterI {
	// Standard coding practice to display CVS Id for this class.
	/** WHat String. */
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/DefaultReadOnlyDataFilter.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$

	/** Map to store the result of the execution of the Reads Service Method for particular input criteria. */
	private Map _elements;

	/** For storing the name of Read-Only Model for which Filter is created. */
	private String _modelName = null;

	/** Map to store output SVLObject from the Reads Service Method. */
	private Map _outputSVLObject;

	/**
	 * Constructor.
	 *
	 * @param modelName Name of the Model for which the Filter is created.
	 */
	public DefaultReadOnlyDataFilter(String modelName) {
		super();
		_elements =  new HashMap();
		_modelName = modelName;
		_outputSVLObject = new HashMap();
	}

	/**
	 * <p>Gets filtered elements of the Read Only Model. Uses the Reads Service Method to obtain the
	 * all data satisfying given criteria. The criteria is represented by the ccb.SVLObject.</p>
	 *
	 * <p>If the cacheData setting is on, then using the input criteria, data in the cache will be searched for the
	 * input criteria and if exist, then returned. If the criteria is not found in the cache, then Reads Service Method
	 * is executed with the input criteria and the data (including Key Property values) is stored against that key (input
	 * criteria) in the cache.</p>
	 *
	 * <p>If the cacheData setting is off, then the Reads Service Method is executed with the input criteria and then
	 * data is returned. Data (including Key Property values) is not stored.</p>
	 *
	 * CAUTION:- If the Service Method is hit many times with same criteria, then the problem of old values getting
	 * loaded again and again arises. The data will be refreshed only by calling the refresh() method and the cache
	 * data will be once again filled with the data from the persistence source (database).
	 *
	 * @param criteria ccb.SVLObject representing the Criterion used in the Query for fetching data from the persistence source.
	 * @param modelName Name of the Model for which elements are fetched.
	 *
	 * @return Read-Only Model instances.
	 */
	public ReadModel[] getFilteredElements(SVLObject criteria, String modelName) {
		Map map = createInputCriteriaMap(criteria);
		return getFilteredData(map, modelName);
	}

	/**
	 * Gets filtered elements of the Read Only Model. Uses the Reads Service Method to obtain the
	 * all data satisfying given criteria. The criteria is represented by a Map.
	 *
	 * @param criteria Map of Property Name with Value.
	 * @param modelName Name of the Model for which elements are fetched.
	 *
	 * @return Read-Only Model instances.
	 */
	public ReadModel[] getFilteredElements(Map criteria, String modelName) {
		Map map = createInputCriteriaMap(criteria);
		return getFilteredData(map, modelName);
	}

	/**
	 * The cache key is the criteria map built from input properties only, so two calls with the
	 * same input values hit the same entry whatever else the caller passed. HashMap equality is by
	 * content, so a fresh map with equal entries finds the cached result.
	 */
	public ReadModel[] getFilteredData(Map map, String modelName) {
		boolean cacheData = getModelPropertiesHolder().getMetaData().isCacheData();

		// Check if the input criteria is in the cache
		if (cacheData && _elements.containsKey(map)) {
			// Each cached entry maps element key maps to elements, so the result order follows
			// HashMap iteration and need not match the order the service returned.
			Collection collection = ((Map) _elements.get(map)).values();

			return (ReadOnlyData[]) collection.toArray(
				ModelFactory.instance().createReadModelArray(
					_modelName,
				collection.size()));
		}
        
        // The command is resolved before the try block, so a missing command fails outside the
        // exception conversion below.
        CommandMetaData command = getModelPropertiesHolder().getReadsCommand(modelName);
        
		try {
			SVLObject inputSVL = createInputSVLObject(map);
			Locale locale = UserPropertiesFacade.instance().getUserLocale();
			// If the reference connection failed, getReferenceConnnection returns null and this
			// call throws a NullPointerException rather than a ServiceRuntimeException.
			SVLObject outputSVL = this.getReferenceConnnection().read(
				command.getName(),
				locale,
				getModelPropertiesHolder().getSoiName(),
				getModelPropertiesHolder().getSoiVersion(),
				inputSVL);

			// With a list property the output holds many elements under that attribute; without it
			// the whole output is treated as a single element.
			if (command.getListProperty() != null) {
				SVLObjectList list = outputSVL.getSVLObjectList(command.getListProperty());
				if (cacheData) {
					// The list is removed before storing so that the cached output SVLObject keeps
					// only the non-list attributes that getOutputSVLObject hands back. The list
					// was read into a local first, so removing it here does not affect the
					// elements built below.
					outputSVL.removeAttribute(command.getListProperty());
					_outputSVLObject.put(map, outputSVL);
				}

				return interpretResult(map, list);
			}

			// This single-element path never stores into _outputSVLObject, even with caching on.
			return interpretResult(map, outputSVL);

		} catch (CommandExecutionException ce) {
			throw new ServiceRuntimeException(ce); // Converted to Runtime Exception
		} catch (InvalidParameterTypeException ipte) {
			throw new ExchangeFormatException(ipte); // Converted to Runtime Exception
		}
	}

	/**
	 * This method obtains the Key Property values of the ReadOnlyData.
	 *
	 * @param rod ReadOnlyData instance whose Key Property values are to be obtained.
	 *
	 * @return Map of Key Property names to the values of the ReadOnlyData.
	 *
	 * @throws UnsupportedPropertyException
	 */
	private Object getKeyForElement(ReadOnlyData rod) throws UnsupportedPropertyException {
		// Key properties are required to index cached elements; without them caching cannot work,
		// so the failure is reported as an unsupported property.
		String [] propName = getModelPropertiesHolder().getMetaData().getKeyProperties();

		if (propName == null) {
			throw new UnsupportedPropertyException(_modelName, "Key Property configuration missing"); //$NON-NLS-1$
		}

		// Example: key properties {"ID","CODE"} give a map {ID=5, CODE="A"} used as the element's
		// key in the cache.
		Map key = new HashMap();
		for (int i = 0; i < propName.length; i++) {
			key.put(propName[i], rod.getPropertyValue(propName[i]));
		}

		return key;
	}

	/**
	 * Creates the Input Criteria Map from the input SVLObject.
	 *
	 * @param svl ccb.SVLObject representing the input criteria.
	 *
	 * @return HashMap containing the input criteria (only the Input Properties).
	 */
	protected Map createInputCriteriaMap(SVLObject svl) {
		// Only configured input properties are copied, so unknown attributes in the criteria never
		// change the cache key or the query.
		Map critMap = new HashMap();
		Vector inputProperties = getModelPropertiesHolder().getInputProperties();

		for (int i = 0; i < inputProperties.size(); i++) {
			String property = (String) inputProperties.get(i);
			// An attribute that is not set is left out rather than stored as null, so "unset" and
			// "empty criteria" give the same cache key.
			if (svl.isAttributeSet(property)) {
				critMap.put(property, svl.getValue(property));
			}
		}

		return critMap;
	}

	/**
	 * Creates the Input Criteria Map from the input Map.
	 *
	 * @param input Map representing the input criteria.
	 *
	 * @return HashMap containing the input criteria (only the Input Properties).
	 */
	protected Map createInputCriteriaMap(Map input) {
        Map critMap = new HashMap();

        Vector inputProperties = getModelPropertiesHolder().getInputProperties();

        for (int i = 0; i < inputProperties.size(); i++) {
            String property = (String) inputProperties.get(i);
            // containsKey is used, so a property present with a null value is still copied and
            // yields a different cache key than an absent one.
            if (input.containsKey(property)) {
                critMap.put(property, input.get(property));
            }
        }

		return critMap;
	}

	/**
	 * Creates the SVLObject from the Map.
	 *
	 * @param critMap Map representing the input criteria.
	 *
	 * @return SVLObject representing the provided Map
	 */
	private SVLObject createInputSVLObject(Map critMap) {
		SVLObject svl = ExchangeFormatFactory.instance().createSVLObject();

		Vector inputProperties = getModelPropertiesHolder().getInputProperties();

		// The SVLObject is built from the input properties list rather than from the map keys, so
		// it carries the same fields as createInputCriteriaMap would keep.
		for (int i = 0; i < inputProperties.size(); i++) {
			String property = (String) inputProperties.get(i);
			if (critMap.containsKey(property)) {
				svl.setValue(property, critMap.get(property));
			}
		}

		return svl;
	}

	/**
	 * Gets the reference connection from the Container Factory of the user session.
	 *
	 * @return SoiModelContainer instance, or null if the connection failed.
	 */
	protected SoiModelContainer getReferenceConnnection() {
		try {
			// On connection failure this logs and returns null; callers dereference the result
			// directly.
			return (SoiModelContainer) UserPropertiesFacade.instance().getContainerFactory().getReferenceConnection();
		} catch (ConnectionFailedException cfe) {
			Log.CFWLogger.log(Level.SEVERE, "Connection failed" , cfe); //$NON-NLS-1$
		}

		return null;
	}

	/**
	 * Gets the ModelPropertiesHolder instance given the name of the Soi Model.
	 *
	 * @return ModelPropertiesHolder instance
	 */
	protected ModelPropertiesHolder getModelPropertiesHolder() {
		return ModelPropertiesHolder.instance(_modelName);
	}

	/**
	 * This method interprets the return SVLObject (contains SVLObject List representing the elements
	 * of the ReadOnly Model Class) and stores the ReadOnlyData (element of the Class) against the
	 * input criteria (in the Map).
	 *
	 * @param key Key in the Map
	 * @param list traversableList of ccb.SVLObject objects each of them represents a element of the
	 * ReadOnly Model Class.
	 *
	 * @return ReadModel[] containing the ReadOnlyData (elements of the Model Class).
	 *
	 * @throws UnsupportedPropertyException 
	 */
	private ReadModel[] interpretResult(Map key, SVLObjectList list) throws UnsupportedPropertyException {
		// A null list is treated as zero elements and gives an empty array, which is still cached
		// below.
		int size = 0;
		if (list != null) {
			size = list.size();
		}
		ReadOnlyData[] array = new ReadOnlyData[size];

		for (int i = 0; i < size; i++) {
			SVLObject svl = list.get(i);

			// Add key values
			svl = setKeyPropertiesValuesToSVLObject(key, svl);

			ReadOnlyData element = ((ReadOnlyData) ModelFactory.instance().createReadModel(_modelName));
			element.initializeFromSVLObject(svl);
			array[i] = element;
		}

		if (getModelPropertiesHolder().getMetaData().isCacheData()) {
			int maxCachedInputCritSets = 
				getModelPropertiesHolder().getMetaData().getMaxCachedInputCritSets();
			
			// When the cache is full, one entry is evicted before the new one is added. HashMap
			// gives no insertion order, so the first key from the iterator is an arbitrary entry,
			// not the oldest. The count only stays bounded if the limit is at least 1; with a
			// limit of 0 or less, or once size has passed it, this test never matches again. A
			// criteria already cached still triggers an eviction here, because put replaces it
			// without growing.
			if (!_elements.isEmpty() && _elements.size() == maxCachedInputCritSets) {
			    Iterator keySet = _elements.keySet().iterator();
			    
			    Object firstInputCriteria = null;
			    if (keySet.hasNext()) {
			        firstInputCriteria = keySet.next();
			    }
			    
			    _elements.remove(firstInputCriteria);
			    // The output object is evicted with the same criteria so the two maps stay in
			    // step.
			    _outputSVLObject.remove(firstInputCriteria);
			}			
			
			Map crit = new HashMap();

			for (int i = 0; i < array.length; i++) {
				// Elements with equal key property values overwrite each other, so the cached
				// entry can hold fewer elements than the returned array.
				crit.put(getKeyForElement(array[i]), array[i]);
			}

			_elements.put(key, crit);
		} // end of if statement

		return array;
	}

	private ReadModel[] interpretResult(Map key, SVLObject svl) throws UnsupportedPropertyException {
		ReadOnlyData [] array = new ReadOnlyData[1];

		// Add key values
		svl = setKeyPropertiesValuesToSVLObject(key, svl);

		ReadOnlyData element = ((ReadOnlyData) ModelFactory.instance().createReadModel(_modelName));
		element.initializeFromSVLObject(svl);
		array[0] = element;

		if (getModelPropertiesHolder().getMetaData().isCacheData()) {		    
		    int maxCachedInputCritSets = 
		        getModelPropertiesHolder().getMetaData().getMaxCachedInputCritSets();
		    
		    // Unlike the list path, this branch does not remove the matching _outputSVLObject
		    // entry on eviction.
		    if (!_elements.isEmpty() && _elements.size() == maxCachedInputCritSets) {
		        Iterator keySet = _elements.keySet().iterator();
		        
		        Object firstInputCriteria = null;
		        if (keySet.hasNext()) {
		            firstInputCriteria = keySet.next();
		        }
		        
		        _elements.remove(firstInputCriteria);
		    }
		    
			Map crit = new HashMap();
			crit.put(getKeyForElement(array[0]), array[0]);
			_elements.put(key, crit);
		} // end of if statement

		return array;
	}

	/**
	 * This method is used to set the Key Property values to output SVLObject in case for the 
	 * properties for which the key entry is found in the Input Criteria Map. This method is used
	 * when the mentioned key property is not present in the output SVLObject.
	 *
	 * @param key Input Criteria Map.
	 * @param svl Output SVLObject.
	 *
	 * @return ccb.SVLObject containing the key property value for which the key entry is found in
	 * in the Input Criteria Map
	 */
	private SVLObject setKeyPropertiesValuesToSVLObject(Map key, SVLObject svl) {
		String [] propertyArray = getModelPropertiesHolder().getMetaData().getKeyProperties();
		// When no key properties are configured nothing is set here; getKeyForElement reports
		// that case explicitly.
		for (int i = 0; propertyArray != null && i < propertyArray.length; i++) {
			// Values already present in the output take precedence over the criteria.
			if (!svl.isAttributeSet(propertyArray[i]) && key.containsKey(propertyArray[i])) {
				svl.setValue(propertyArray[i], key.get(propertyArray[i]));
			}
		}

		return svl;
	}

	/**
	 * Returns the SVLObject containing data from the Reads Service Method.
	 * This method should be called after executing getFilteredElements method. This method
	 * returns the different SVLObject elements (attributes) present in the
	 * SVLObject returned from the last executed getFilteredElements method call.
	 *
	 * @param input the map containing filter criteria
	 *
	 * @return ccb.SVLObject
	 */
	public  SVLObject getOutputSVLObject(Map input) {
		boolean cacheData = getModelPropertiesHolder().getMetaData().isCacheData();

		Map  map = createInputCriteriaMap(input);
        
		if (cacheData && getModelPropertiesHolder().getReadsCommand(_modelName).getListProperty() != null) {
            // If _outputSVLObject is not there then first execute getFilteredElements
            if (_outputSVLObject == null || !_outputSVLObject.containsKey(map)) {
                // The read stores its output under the same criteria map computed above, because
                // getFilteredElements applies the same input-property filtering.
                this.getFilteredElements(input, _modelName);
            }

			// Only the list path caches the output object; without a list property it is read
			// directly below.
			return (SVLObject) _outputSVLObject.get(map);
        }
        
        
        CommandMetaData command = getModelPropertiesHolder().getReadsCommand(_modelName);
        
        try {
            SVLObject inputSVL = createInputSVLObject(map);
            Locale locale = UserPropertiesFacade.instance().getUserLocale();
            SVLObject outputSVL = this.getReferenceConnnection().read(
                command.getName(),
                locale,
                getModelPropertiesHolder().getSoiName(),
                getModelPropertiesHolder().getSoiVersion(),
                inputSVL);

            if (command.getListProperty() != null) {
                // The list is stripped so callers see only the non-element attributes, matching
                // what the cached path returns.
                outputSVL.removeAttribute(command.getListProperty());
            }

            return outputSVL;           
            
        } catch (CommandExecutionException ce) {
            throw new ServiceRuntimeException(ce); // Converted to Runtime Exception
        }
	}

	/**
	 * This method is a final method defined to keep the consumer of this class away from calling
	 * clearCache() method directly and thus disallow the consumers to override this method with
	 * their own implementation which might alter the working of the CDA interface. This method
	 * helps the consumer to use proper interface.
     * @see #clearCache()
	 */
	public final void refresh() {
        clearCache();
	}

	/**
	 * This method could be used during the scope of a particular service call to refresh the data
	 * of its filter instance.
	 * @see #refresh()
	 */
    protected void clearCache() {
		_elements.clear();
		_outputSVLObject.clear();
		// The map is replaced after clearing, so a reference obtained earlier no longer points to
		// the live cache.
		_outputSVLObject = new HashMap();
	}
}
