package com.welroro.ccb.cfw.cda.servicelayer.model;

import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.GenericModelMetaData;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaDataRepository;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ReadOnlyModelMetaData;
import com.welroro.ccb.cfw.cda.utility.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.logging.Level;

/**
 * HomeFactory is the factory class to create a Home for a given modelname
 */
public class HomeFactory {
	/**
	 * SCCS String
	 */
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/HomeFactory.java, "
			+ ", I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Model name to the Home instance created for it, filled lazily under the factory lock; only
	 * names registered in _modelsWithindependentHome ever get an entry.
	 */
	private HashMap _independentHomes;

	private static HomeFactory _instance;

	/**
	 * Model name to the fully qualified Home class name; a name present here bypasses the default
	 * and session-linked Home lookup.
	 */
	private HashMap _modelsWithindependentHome;

	/**
	 * The Constructor. Initializes the HashMaps _independentHomes and
	 * _modelsWithindependentHome
	 */
	private HomeFactory() {
		_independentHomes = new HashMap();
		_modelsWithindependentHome = new HashMap();
	}

	/**
	 * Retrives the Home for the given modelName.
	 * <p>
	 * 
	 * @param modelName
	 *            The model name
	 * @return The ReadOnlyHome for the given modelName
	 * @throws InvalidHomeException
	 *             When a Home instance does not exist for the model.
	 */
	public ReadOnlyHome getReadOnlyHome(String modelName)
			throws InvalidHomeException {
		// Unlike a null name, which throws, an unconfigured model that is not registered as
		// independent yields null and is only logged.
		ReadOnlyHome result = null;
		if (modelName == null) {
			throw new InvalidHomeException(
					InvalidHomeException.HOME_INTERFACE_MISSING_KEY,
					"Model Name must not be null!!");
		}
		/*
		 * For model names with a '$' suffix, the name without suffix is used
		 * to obtain the Home instance
		 */
		String hModelName = withoutSuffix(modelName);
		// Fetched before the branch but only used when the model has no independent Home; the cast
		// fails if the repository holds another metadata type for this name.
		ReadOnlyModelMetaData modelMetaData = (ReadOnlyModelMetaData) ModelMetaDataRepository
				.instance().getModelMetaData(hModelName);
		if (_modelsWithindependentHome.containsKey(hModelName)) {
			// The check and create run under one lock so two callers never build two Homes for the
			// same model.
			synchronized (this) {
				String homeClassName = (String) _modelsWithindependentHome
						.get(hModelName);
				result = (ReadOnlyHome) _independentHomes.get(hModelName);
				if (result == null) {
					try {
						result = (ReadOnlyHome) createInstance(hModelName,
								homeClassName);
						_independentHomes.put(hModelName, result);
					} catch (ClassCastException cce) {
						// Raised when the created object is not a ReadOnlyHome; unlike the default
						// branch, this failure propagates instead of returning null.
						throw new InvalidHomeException(
								InvalidHomeException.HOME_INTERFACE_MISSING_KEY,
								hModelName);
					}
				}
			}
		} else {
			try {
				if (modelMetaData != null) {
					// Session-cached models get a SessionLinkedReadOnlyHome; all others share the
					// DefaultReadOnlyHome for the name.
					if (modelMetaData.isSessionCached()) {
						result = SessionLinkedReadOnlyHome.instance(hModelName);
					} else {
						result = DefaultReadOnlyHome.instance(hModelName);
					}
				} else {
					throw new InvalidHomeException(
							InvalidHomeException.INVALID_HOME_DEFAULT_KEY,
							"Model is NOT correctly configured or registered in registry!!");
				}
			} catch (InvalidHomeException ihe) {
				Log.CFWLogger.log(Level.SEVERE, "Invalid home", ihe);
				return null;
			}
		}
		return result;
	}

	/**
	 * Adds modelName to HashMap _modelsWithindependentHome
	 * <p>
	 * 
	 * @param modelName
	 *            ModelName
	 * @param homeClassName
	 *            Home Class Name
	 */
	public void addIndependentHomeModelName(String modelName, String homeClassName) {
		synchronized (this) {
			// A later call for the same model replaces the class name, but an already created Home
			// in _independentHomes stays in use.
			_modelsWithindependentHome.put(modelName, homeClassName);
		}
	}

	/**
	 * Retrives the DataHome for the given modelName.
	 * <p>
	 * 
	 * @param modelName
	 *            Module name
	 * @exception InvalidHomeException
	 *                If home object cannot be obtained.
	 * @return The DataHome for the given modelName
	 */
	public DataHome getDataHome(String modelName) throws InvalidHomeException {
		DataHome result = null;
		if (modelName == null) {
			throw new InvalidHomeException(
					InvalidHomeException.HOME_INTERFACE_MISSING_KEY,
					"Model Name must not be null!!");
		}
		/*
		 * For model names with a '$' suffix, the name without suffix is used
		 * to obtain the Home instance
		 */
		String hModelName = withoutSuffix(modelName);
		// The contains check runs outside the lock, so a registration made concurrently may not be
		// seen by this call.
		if (_modelsWithindependentHome.containsKey(hModelName)) {
			String homeClassName = (String) _modelsWithindependentHome
					.get(hModelName);
			synchronized (this) {
				result = (DataHome) _independentHomes.get(hModelName);
				if (result == null) {
					try {
						result = (DataHome) createInstance(hModelName,
								homeClassName);
						_independentHomes.put(hModelName, result);
					} catch (ClassCastException cce) {
						throw new InvalidHomeException(
								InvalidHomeException.HOME_INTERFACE_MISSING_KEY,
								hModelName);
					}
				}
			}
		} else {
			try {
				// No metadata check here; any failure from DefaultDataHome is logged and turned
				// into a null result.
				result = DefaultDataHome.instance(hModelName);
			} catch (InvalidHomeException ihe) {
				Log.CFWLogger.log(Level.SEVERE, "Invalid home", ihe);
				return null;
			}
		}
		return result;
	}

	/**
	 * createInstance.
	 * <p>
	 * 
	 * @param modelName
	 *            The model name
	 * @param className
	 *            The class name
	 * @return The Home instance
	 * @throws InvalidHomeException
	 *             When a Home instance does not exist for the model.
	 */
	protected Object createInstance(String modelName, String className)
			throws InvalidHomeException {
		try {
			Class clazz = Class.forName(className);
			Method m = null;
			try {
				// A static instance(String) factory method is preferred; only when it does not
				// exist is the public no-argument constructor used.
				m = clazz.getMethod("instance", new Class[] { String.class });
				return m.invoke(null, new Object[] { modelName });
			} catch (NoSuchMethodException e) {
				return clazz.getConstructor(null).newInstance(null);
			}
		} catch (ClassNotFoundException e) {
			throw new InvalidHomeException(modelName, e);
		} catch (NoSuchMethodException e) {
			throw new InvalidHomeException(modelName, e);
		} catch (InvocationTargetException e) {
			// Unwraps the exception thrown inside instance(String) so its own message reaches the
			// InvalidHomeException.
			throw new InvalidHomeException(modelName, e.getTargetException());
		} catch (IllegalAccessException e) {
			throw new InvalidHomeException(modelName, e);
		} catch (InstantiationException e) {
			throw new InvalidHomeException(modelName, e);
		}
	}

	/**
	 * instance.
	 * <p>
	 * 
	 * @return The HomeFactory instance
	 */
	public synchronized static HomeFactory instance() {
		if (_instance == null) {
			_instance = new HomeFactory();
		}
		return _instance;
	}

	/**
	 * Returns the Home of the given model, the DataHome of a data model or else the ReadOnlyHome.
	 *
	 * @param modelName
	 *            The model name
	 * @return The ModelHome for the given modelName
	 * @throws InvalidHomeException
	 *             When a Home instance does not exist for the model.
	 */
	public ModelHome<?> getModelHome(String modelName) throws InvalidHomeException {
		if (isDataModel(modelName)) {
			return (ModelHome<?>) getDataHome(modelName);
		}
		return (ModelHome<?>) getReadOnlyHome(modelName);
	}

	/**
	 * The model name without its '$' suffix. Uses greater than zero, so a name starting with '$'
	 * keeps its full text; "Order$2" maps to "Order", and only the first '$' counts.
	 */
	private static String withoutSuffix(String modelName) {
		int suffixAt = (modelName == null) ? -1 : modelName.indexOf("$");
		return (suffixAt > 0) ? modelName.substring(0, suffixAt) : modelName;
	}

	/**
	 * Metadata decides first, by its type being "dataModel"; only models without metadata fall
	 * back to the independent Home registry.
	 */
	public boolean isDataModel(String modelName) throws InvalidHomeException {
		boolean result = false;
		modelName = withoutSuffix(modelName);
		GenericModelMetaData modelMetaData = ModelMetaDataRepository.instance()
				.getModelMetaData(modelName);
		if (modelMetaData != null) {
			result = (modelMetaData.getType().equals("dataModel"));
		} else {
			if (_modelsWithindependentHome.containsKey(modelName)) {
				Object home = _independentHomes.get(modelName);
				// Reads _independentHomes without the factory lock; a Home created concurrently
				// may be missed.
				if (home != null) {
					result = (home instanceof DataHome);
				} else {
					String homeClassName = (String) _modelsWithindependentHome
							.get(modelName);
					try {
						// A Home not created yet is told by its class; a missing class throws.
						result = DataHome.class.isAssignableFrom(Class.forName(homeClassName));
					} catch (ClassNotFoundException cnfe) {
						Log.CFWLogger.log(Level.WARNING, "Class not found "
								+ homeClassName, cnfe);
						throw new InvalidHomeException(modelName, cnfe);
					}
				}
			} else {
				throw new InvalidHomeException(modelName);
			}
		}
		return result;
	}

	/**
	 * checks if instance for the given modelName was created
	 * 
	 * @param modelName
	 * @return true if instance was created, else false
	 */
	protected static boolean isInstanceCreated(String modelName) {
		// True if any of the three Home kinds was already built for this exact name; no '$' suffix
		// stripping is applied.
		if (instance()._independentHomes.containsKey(modelName)) {
			return true;
		}
		if (DefaultReadOnlyHome.isInstanceCreated(modelName)) {
			return true;
		}
		if (SessionLinkedReadOnlyHome.isInstanceCreated(modelName)) {
			return true;
		}
		return false;
	}

}
