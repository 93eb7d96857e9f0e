package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.identify.EntityIdentifier;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.identify.IdentifierFactory;
import com.welroro.ccb.cfw.cda.servicelayer.CommandExecutionException;
import com.welroro.ccb.cfw.cda.servicelayer.ExchangeFormatException;
import com.welroro.ccb.cfw.cda.servicelayer.ReadOnlyData;
import com.welroro.ccb.cfw.cda.servicelayer.ReferenceDataHolder;
import com.welroro.ccb.cfw.cda.servicelayer.SVLContainer;
import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.CommandMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaDataRepository;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ReadOnlyModelMetaData;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.InvalidParameterTypeException;
import com.welroro.ccb.common.soi.SVLObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * DefaultReadOnlyHome class is used to fetch the Read-only models of one Model Type.
 *
 */
public class DefaultReadOnlyHome extends ReferenceDataHolder implements ReadOnlyHome, ModelHome<ReadModel> {
	// Standard coding practice to display CVS Id for this class.
	/** WHat String. */
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/DefaultReadOnlyHome.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$

	/**
	 * One home per base model name, shared across the process; access for creation goes through
	 * the lock in instance().
	 */
	private static HashMap _instance = new HashMap();

	/**
	 * HashMap containing values of non key properties which are marked as property-value-in-home="true"
	 * in the configuration file.
	 */
	private HashMap _homePropertyValues = new HashMap();

	/** For storing the name of ReadOnly Model for which Home is created. */
	private String _modelName = null;

	/**
	 * boolean value showing whether some attribute properties are set marking this home as
	 * initialized.
	 */
	private boolean _initialized = false;

	/**
	 * This value specify if the Retrieve Service Method Result set should be cached or not.
	 */
	private boolean _cacheData = false;

	/**
	 * Constructor for a Default Read Only Home
	 *
	 * @param modelName Name of the Model for which the Home is created.
	 */
	protected DefaultReadOnlyHome(String modelName) {
		super();
		_modelName = modelName;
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
	protected Object getKeyForElement(ReadOnlyData rod) throws UnsupportedPropertyException {
		String [] propName = getModelPropertiesHolder().getMetaData().getKeyProperties();

		if (propName == null) {
			throw new UnsupportedPropertyException(_modelName, "Key Property configuration missing"); //$NON-NLS-1$
		}

		Map key = new HashMap();
		for (int i = 0; i < propName.length; i++) {
			key.put(propName[i], rod.getPropertyValue(propName[i]));
		}

		return key;
	}

	/**
	 * <p>Returns all the elements of a ReadOnly Model Class.</p>
	 *
	 * It first checks if Mandatory Input Properties are configured. If yes then it returns NULL as
	 * atleast one of the mandatory attributes is not set.
	 *
	 * <p>Then, it checks the cache value for the Retrieve Service Method. If it is on, then it
	 * checks whether a cache filter is configured. If so, the filter is used, otherwise this
	 * instance (DefaultReadOnlyHome) itself is used as the Filter.</p>
	 *
	 * <p>If this home is not initialized yet, its cache is cleared and the Reads Service Method is
	 * executed; the output SVLObject is converted to ReadOnlyData (elements of Model Class) and stored
	 * in the cache.</p>
	 *
	 * <p>If cache is off then it queries DB everytime but the results are not saved.</p>
	 *
	 * @return array of ReadOnlyData representing elements of the Model Class.
	 */
	public ReadModel[] getAllReadOnlyModels() {
		// Models that need mandatory inputs cannot be listed without criteria, so null is returned
		// instead of querying.
		if (getModelPropertiesHolder().hasMandatoryInputs()) {
			return null;
		}

		if (_cacheData) {
			if (useCacheFilter()) {
				// With a filter, "all models" is the filter result for empty criteria, cached
				// under the empty map key.
				return ReadOnlyDataFilter.instance(_modelName).getFilteredElements((Map) new HashMap(), _modelName);
			} else {
				// The cache is cleared before the first load so stale data from the superclass
				// holder is not mixed in.
				synchronized (this) {
					if (!_initialized) {
						clearCache();
						initialize();
					}
				}
			}

			return getAllElements();
		} else {
			return readDataWithoutCaching(null);
		}
	}

	/**
	 * getAllReadOnlyModels method of the ReadOnlyHome interface.
	 *
	 * @param svl ccb.SVLObject representing the filter criteria.
	 *
	 * @return array of ReadOnlyData representing elements of the Model Class.
	 *
	 * @see com.welroro.ccb.cfw.cda.servicelayer.model.ReadOnlyHome#getAllReadOnlyModels(com.welroro.ccb.common.soi.SVLObject)
	 */
	public ReadModel[] getAllReadOnlyModels(SVLObject svl) {
		// Null and empty criteria are treated alike and fall back to the unfiltered listing.
		if (svl == null || svl.isEmpty()) {
			if (getModelPropertiesHolder().hasMandatoryInputs()) {
				return null;
			} else {
				return getAllReadOnlyModels();
			}
		} else {
			return ReadOnlyDataFilter.instance(_modelName).getFilteredElements(svl, _modelName);
		}
	}

	/**
	 * getAllReadOnlyModels method of the ReadOnlyHome interface.
	 *
	 * @param input the input criteria represented by a Map.
	 *
	 * @return array of ReadOnlyData representing elements of the Model Class.
	 *
	 * @see com.welroro.ccb.cfw.cda.servicelayer.model.ReadOnlyHome#getAllReadOnlyModels(java.util.Map)
	 */
    public ReadModel[] getAllReadOnlyModels(Map input) {
        if (input == null || input.isEmpty()) {
            if (getModelPropertiesHolder().hasMandatoryInputs()) {
                return null;
            } else {
                return getAllReadOnlyModels();
            }
        } else {
            return ReadOnlyDataFilter.instance(_modelName).getFilteredElements(input, _modelName);
        }
    }

	/**
	 * <p>Returns the element of the ReadOnly Model Class, of which the Key Property values match with
	 * the Model Class instance attributes. If the cache is set to true then it checks if a cache
	 * filter is used or not.</p>
	 *
	 * <p>If a cache filter is used then it uses this class method to retrieve the data from the
	 * cache else it uses the search method of ReferenceDataHolder.</p>
	 *
	 * <p>In case of cache is off, it executes the Reads Service Method and then obtains the Model
	 * Class instance from its result.</p>
	 *
	 * @param key HashMap containing key property values.
	 *
	 * @return ReadModel representing the instance of the Model Class.
	 */
	public ReadModel get(HashMap key) {
		if (getModelPropertiesHolder().hasMandatoryInputs()) {
			return null;
		}

		if (_cacheData) {
			// The holder is loaded even when the filter is used, because getAllReadOnlyModels may
			// not touch it on that path.
			if (!_initialized) {
				initialize();
			}
			if (useCacheFilter()) {
				return getModelForKey(key, getAllReadOnlyModels());
			} else {
				return (ReadModel) super.getElement(key);
			}
		} else {
			ReadModel array[] = null;
			SVLObject svl = getInputSVLObject(key);
			// With no input property present in the key, the read runs without criteria and the
			// key is matched against all results.
			if (svl.isEmpty()) {
				array = readDataWithoutCaching(null);
			} else {
				array = readDataWithoutCaching(svl);
			}
			return getModelForKey(key, array);
		}
	}

	/**
	 * get() method of the ReadOnlyHome interface.
	 *
	 * @param identifier the Identifier instance corresponding to the Model instance (Read-only Model)
	 * needed.
	 *
	 * @return ReadModel representing the instance of the Model Class.
	 *
	 * @see com.welroro.ccb.cfw.cda.servicelayer.model.ReadOnlyHome#get(java.lang.Object)
	 */
	public ReadModel get(Object identifier) {
		if (getModelPropertiesHolder().hasMandatoryInputs()) {
			return null;
		}

		HashMap key = null;
		// The instanceof test already excludes null; an EntityIdentifier key is cast to HashMap
		// and fails if it holds another Map type.
		if (identifier != null && identifier instanceof EntityIdentifier) {
			key = (HashMap) ((EntityIdentifier) identifier).getKey();
		} else if (identifier instanceof Map) {
			// Any other Map is copied into a HashMap so get(HashMap) can take it.
			key = new HashMap((Map) identifier);
		}

		if (null != key) {
			return get(key);
		} else {
			return null;
		}
	}

	/**
	 * get method of the ReadOnlyHome interface.
	 *
	 * @param identifier the Identifier instance corresponding to the Model instance (Read-only Model)
	 * needed.
	 * @param input the input criteria represented by a Map.
	 *
	 * @return ReadModel representing the instance of the Model Class.
	 *
	 * @see com.welroro.ccb.cfw.cda.servicelayer.model.ReadOnlyHome#get(java.lang.Object, java.util.Map)
	 */
    public ReadModel get(Object identifier, Map input) {
        if (input == null || input.isEmpty()) {
            return get(identifier);
        } else {
            ReadModel[] models = this.getAllReadOnlyModels(input);
            // The identifier here must be an Identifier; other types fail with ClassCastException.
            return this.getModelForKey((Map) ((Identifier) identifier).getKey(), models);
        }
    }

	/**
	 * getPropertyValue method of the ReadOnlyHome interface. If caching is on, it returns the home
	 * property value if found, otherwise the value from the output SVLObject. If caching is off, it
	 * executes the Reads Service Method and retrieves the value of the property from its output.
	 *
	 * @param propName Name of the Property
	 *
	 * @return the Object that corresponds to the property value
	 *
	 * @see com.welroro.ccb.cfw.cda.servicelayer.model.ReadOnlyHome#getPropertyValue(java.lang.String)
	 */
	public Object getPropertyValue(String propName) {
		if (getModelPropertiesHolder().hasMandatoryInputs()) {
			return null;
		}

		if (_cacheData) {
			if (!_initialized) {
				initialize();
			}
			// A home property stored as null is indistinguishable from a missing one and falls
			// through to the output SVLObject.
			Object object = _homePropertyValues.get(propName);
			if (object != null) {
				return object;
			} else {
				if (propName != null) {
					return getOutputSvlObject().getValue(propName);
				} 
            
				return object;
				}
		} else {
			try {
				// Without caching, the service runs on every call with the arguments from
				// getCommandArguments().
				SVLObject svl = this.execute(getCommandArguments());
				if (svl == null) {
					return null;
				}

				return svl.getValue(propName);
			} catch (CommandExecutionException ce) {
				throw new ServiceRuntimeException(ce); // Converted to Runtime Exception
			}
		}
	}

	/**
	 * Returns the value of the specified property for the elements filtered using the
	 * input. The value is taken from the output SVLObject returned from the described Reads Service
	 * Method, after removing the ListProperty element from it. If the input is the Key Property 
	 * then that will be part of the output SVLObject.
	 *
     * @param propName property for which value is to be fetched
	 * @param input Map defining the filter criteria.
     *
	 * @return Object representing the property value.
	 */
	public Object getPropertyValue(String propName, Map input) {
        // With a list property the value comes from the filter's output SVLObject; otherwise it is
        // taken from the first element read for the input.
        if (getModelPropertiesHolder().getReadsCommand(_modelName).getListProperty() != null) {
            SVLObject svl = ReadOnlyDataFilter.instance(_modelName).getOutputSVLObject(input);
            
            if (svl != null) {
                return svl.getValue(propName);
            } else {
                return null;
            }
        }
            
        ReadModel[] array = this.getAllReadOnlyModels(input);
        if (array == null || array.length == 0) {
            return null;
        }
        return array[0].getPropertyValue(propName);
	}

	/**
	 * Helps to set the property name and value in the temporary holder _homePropertyValues.
	 * Once a value of some property is set then it is not overwritten.
	 *
	 * @param name Name of the property
	 * @param value Value to be set
	 */
	protected void setClassPropertyValue(String name, Object value) {
		// First value wins: later reads do not replace a home property until the holder is
		// refreshed and recreated.
		if (!_homePropertyValues.containsKey(name)) {
			_homePropertyValues.put(name, value);
		}
	}

	/**
	 * This method interprets the SVLObject to get the home property values (that are **not** Instance
	 * level and **not** Key Property values). It adds those values into the _homePropertyValues.
	 *
	 * @param svlReturn Return SVLObject from the Retrieve Service Method.
	 *
	 * @throws  InvalidParameterTypeException
	 */
	protected void interpretResult(SVLObject svlReturn) throws InvalidParameterTypeException {
		ReadOnlyModelMetaData metaData = getModelPropertiesHolder().getMetaData();
		if (metaData != null) {
			String homeProps[] = metaData.getAllHomeProperties();

			for (int i = 0; i < homeProps.length; i++) {
				setClassPropertyValue(homeProps[i], svlReturn.getValue(homeProps[i]));
			}
		}

		super.interpretResult(svlReturn);
	}

	/**
	 * Helps to store the home property values and elements into a collection.
	 */
	protected synchronized void initialize() {
		// Checked again under the lock so concurrent callers load the data once.
		if (!_initialized) {
			super.initialize();
			_initialized = true;
		}
	}

	/**
	 * The access method for DefaultReadOnlyHome instances. It takes the modelName that specifies the Read-Only
	 * Model package name and searches the reference Home Object from a HashMap of Name-Home pairs. This method
	 * creates the Home if it does not exist and returns it.
	 *
	 * If Model Meta Data is not present for the provided model name then Invalid Home Exception will be thrown.
	 * Otherwise,
	 *
	 * <UL>
	 *  <LI> Model Properties Holder instance is obtaied for the Model name from the ModelPropertiesHolder
	 *  <LI> A new DefaultReadOnlyHome instance is created
	 *  <LI> The cacheData value and other command properties are initialized for the new Home instance
	 * </UL>
	 *
	 * @param modelName That specifies the Read-Only Model package name
	 *
	 * @return Reference Home Object
	 */
	public static DefaultReadOnlyHome instance(String modelName) throws InvalidHomeException, ExchangeFormatException {
		String newModelName;

		// Anything from a '$' on is not part of the model name
		int i = modelName.indexOf("$"); //$NON-NLS-1$

		// i > 0 keeps a name starting with '$' unchanged. Example: "Tariff$Inner" maps to
		// "Tariff".
		if (i > 0) {
			newModelName = modelName.substring(0, i);
		} else {
			newModelName = modelName;
		}

		synchronized (_instance) {
			if (!_instance.containsKey(newModelName)) {
				// Missing metadata throws before anything is registered, so a later call retries
				// the lookup.
				if (ModelMetaDataRepository.instance().getModelMetaData(newModelName) == null) {
					throw new InvalidHomeException(newModelName);
				}

				ModelPropertiesHolder mph = ModelPropertiesHolder.instance(newModelName);

				DefaultReadOnlyHome home = new DefaultReadOnlyHome(newModelName);
				// The home is registered before its fields are set; other threads only see it
				// after the lock is released, and it is unregistered again if setup fails.
				_instance.put(newModelName, home);
				boolean done = false;
				try {
					home._cacheData = mph.getMetaData().isCacheData();

					CommandMetaData command = mph.getReadsCommand(newModelName);

					home.initializeMetaData(
						newModelName,
						command.getName(),
						mph.getSoiName(),
						mph.getSoiVersion(),
						command.getListProperty(),
						null);
					done = true;
				} finally {
					if (!done) {
						_instance.remove(newModelName);
					}
				}
			}
		}
		return ((DefaultReadOnlyHome) _instance.get(newModelName));
	}

	/**
	 * createRefTypeInstance() method of the ReferenceHolder class.
	 *
	 * @return the specific ReferenceData for the Model Class subtype.
	 *
	 * @see com.welroro.ccb.cfw.cda.servicelayer.ReferenceDataHolder#createRefTypeInstance()
	 */
	protected ReadOnlyData createRefTypeInstance() {
		ReadOnlyData rod = super.createRefTypeInstance();
		if (rod instanceof SVLContainer) {
			rod.setModelName(_modelName);
		}
		return rod;
	}

	/**
	 * @see ModelHome#get(Identifier)
	 */
	public ReadModel get(Identifier pIdentifier) {
		return get((Object) pIdentifier);
	}

	/**
	 * @see ModelHome#get(Map)
	 */
	public ReadModel get(Map pSearchCriteria) {
		return get((Object) pSearchCriteria);
	}

	/**
	 * @see ModelHome#getModelName()
	 */
	public String getModelName() {
		return _modelName;
	}

	/**
	 * Gets a DefaultIdentifierFactory for the given Model, or for the Model of this home if none is given.
	 *
	 * @param modelName Name of the Model for which the Identifier Factory is to be created.
	 *
	 * @return DefaultIdentifierFactory.
	 */
	public IdentifierFactory getIdentifierFactory(String modelName) {
		if (modelName != null) {
			return new DefaultIdentifierFactory(modelName);
		} else {
			return new DefaultIdentifierFactory(_modelName);
		}
	}

	/**
	 * Gets the ModelPropertiesHolder instance corresponding to the Read-Only Model instance of this class.
	 *
	 * @return ModelPropertiesHolder instance corresponding to the Read-Only Model.
	 */
	protected ModelPropertiesHolder getModelPropertiesHolder() {
		return ModelPropertiesHolder.instance(_modelName);
	}

	/**
	 * Uses the passed Collection to find the element corrsponding to the key provided.
	 *
	 * @param key Criteria provided for finding the Model Class instance.
	 * @param array Array of ReadOnlyData representing the Model Class instances.
	 *
	 * @return ReadModel instance representing the Model Class instance. If no such element is
	 * found then NULL is returned.
	 */
	private ReadModel getModelForKey(Map key, ReadModel array[]) {
		ReadModel rod = null;
		Object value2 = null;
		boolean found = false;

		// Throws NullPointerException if no key properties are configured.
		String propertyArray[] = getModelPropertiesHolder().getMetaData().getKeyProperties();
		for (int i = 0; i < array.length; i++) {
			rod = array[i];
			int j = 0;
			for (j = 0; j < propertyArray.length; j++) {
				Object value1 = rod.getPropertyValue(propertyArray[j]);
				value2 = key.get(propertyArray[j]);
				// A null on either side stops the comparison and counts as no match; with no key
				// properties found stays false and nothing matches.
				if (value1 != null && value2 != null) {
					if (value1.equals(value2)) {
						found = true;
					} else {
						found = false;
						break;
					}
				} else {
					found = false;
					break;
				}
			}
			if (found) {
				return rod;
			}
		}
		return null;
	}

	/**
	 * Creates the Input Criteria SVLObject using the Key and Value pairs present in the passed Map.
	 * This check is made around the defined Input properties.
	 *
	 * @param key Map containing Key and corresponding value.
	 *
	 * @return ccb.SVLObject representing the input map containing Key and corresponding value.
	 */
	private SVLObject getInputSVLObject(Map key) {
		SVLObject svl = ExchangeFormatFactory.instance().createSVLObject();

		Vector inputProperties = getModelPropertiesHolder().getInputProperties();
		for (int i = 0; i < inputProperties.size(); i++) {
			String property = (String) inputProperties.get(i);
			if (key.containsKey(property)) {
				svl.setValue(property, key.get(property));
			}
		}

		return svl;
	}

	/**
	 * Gets the HashMap containing the property data for the provided property name, as provided by the
	 * ModelPropertiesHolder of this Model.
	 *
	 * IMP: - No filter criterions are applicable on this method.
	 *
	 * @param property Property for which All Property Data is requested.
	 *
	 * @return HashMap containing the property data of the requested property.
	 */
	public HashMap getAllPropertyData(String property) {
		return this.getModelPropertiesHolder().getAllPropertyData(property);
	}

	/**
	 * This method checks for the Filter that is used for the Demand Filtering. It checks for Filter class
	 * and Input Property names. and returns a Boolean, of whether Filter is used.
	 *
	 * @return boolean - True if Filter class or Input Property names are available, else False.
	 */
	public boolean useCacheFilter() {
		// A configured filter class or any input property routes reads through ReadOnlyDataFilter
		// instead of the holder cache.
		if (null != getModelPropertiesHolder().getMetaData().getFilterClass()
			|| getModelPropertiesHolder().getInputProperties().size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method is a final method defined to keep the consumer of this class away from calling
	 * clearCache() method directly and thus disallow the consumers to override this method with
	 * their own implementation which might alter the working of the CDA interface. This method
	 * helps the consumer to use proper interface.
	 *
	 * refresh() method of the ReadOnlyHome interface.
	 * @see #clearCache()
	 */
	public final void refresh() {
		// Clears the cache of this home and of its filter.
		clearCache();
		// The flag is reset after clearing so the next read reloads through initialize().
		_initialized = false;
		ReadOnlyDataFilter.instance(_modelName).refresh();
	}
    
    /**
     * Returns the boolean value depending on whether instance of the Home
     * has been created for Model Name passed as an argument.
     *
     * @param modelName Name of the Read-only Model.
     * 
     * @return boolean value depending on whether instance of the Home has 
     * been created for Model Name passed as an argument.
     */
    protected static boolean isInstanceCreated(String modelName) {
		String newModelName;

		int i = modelName.indexOf("$"); //$NON-NLS-1$
		
		if (i > 0) {
			newModelName = modelName.substring(0, i);
		} else {
			newModelName = modelName;
		}
        
        // Read without the lock used by instance(), so the answer can be stale under concurrent
        // creation.
        if (_instance.containsKey(newModelName)) {
            return true;
        } else {
            return false;
        }
    }
}
