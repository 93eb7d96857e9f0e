/*
 * Builds model containers by reflection and acts as the accessor provider that hands them service
 * accessors. The container class comes from setModelContainerImpl or the application setting under
 * MODEL_CONTAINER_IMPLEMENTATION_KEY, with WebModelContainer as the default. Its constructor
 * taking an AccessorProvider is looked up once and cached. Each newly built container becomes the
 * reference connection. Accessor requests and cleanup go to the service factory supplied at
 * construction.
 */
package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.servicelayer.connectionpool.ConnectionPoolInitializer;
import com.welroro.ccb.cfw.cda.servicelayer.model.WebModelContainer;
import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.ConnectionFailedException;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.session.ModelContainer;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.UnknownComponentException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.logging.Level;

/**
 * Creates model containers through a configurable implementation class and
 * provides service accessors from the service factory.
 */
public class SoiContainerFactory extends ContainerFactory implements
		AccessorProvider {
	// What-ID
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/SoiContainerFactory.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Settings key consulted by getModelContainerClassname only when no class name was set
	 * explicitly.
	 */
	public static final String MODEL_CONTAINER_IMPLEMENTATION_KEY = "ModelContainerImpl";

	public static String DEFAULT_MODEL_CONTAINER_IMPL = WebModelContainer.class
			.getName();

	/**
	 * separator for conneection request parameters (ws names)
	 */
	public static final String SERVICE_NAME_SEPARATOR = ",";

	public static String DEFAULT_SERVICE_VERSION = "soi_1_0";

	public static final String INITIAL_POOL_SIZE_KEY = "InitialPoolSize";

	/**
	 * model container implementation class name
	 */
	private String _modelContainerImpl = null;

	/**
	 * Maps service name to version and is created on the first setServiceVersion call.
	 */
	private HashMap _soiVersions = null;

	/**
	 * Cached on first use, so calling setModelContainerImpl after a container was built does not
	 * change the class that gets instantiated.
	 */
	private Constructor _modelContainerConstructor = null;

	/**
	 * Last created model container, returned as the reference connection.
	 */
	ModelContainer _referenceConnection = null;

	/**
	 * initParameterList runs from this constructor, so a subclass override runs before that
	 * subclass's own field initializers.
	 */
	public SoiContainerFactory(AccessorFactory servicesConfiguration) {
		super(servicesConfiguration);
		initParameterList();
	}

	/**
	 * @throws ConnectionFailedException
	 */
	protected void cleanUp() throws ConnectionFailedException {
		// Superclass cleanup runs first, then the service factory is disposed.
		super.cleanUp();
		getServiceFactory().dispose();
	}

	/**
	 * Creates a new model container and keeps it as the reference connection.
	 */
	public ModelContainer createModelContainer()
			throws ConnectionFailedException {
		// Every call builds a fresh container and makes it the reference connection in place of
		// the previous one.
		ModelContainer connection = createInstance(getModelContainerConstructor());
		_referenceConnection = connection;
		return connection;
	}
	
	/**
	 * Returns the reference connection, creating it on first use.
	 */
	public ModelContainer getReferenceConnection() throws ConnectionFailedException {
		// A container is built here only if none exists yet; later createModelContainer calls
		// still replace it.
		if ( _referenceConnection == null){
			synchronized(this){
				createModelContainer();
			}
		}
		return _referenceConnection;
	}

	protected ModelContainer createInstance(Constructor constructor)
			throws ConnectionFailedException {
		ModelContainer result = null;
		try {
			// With an initialized connection pool the container gets a null provider, otherwise
			// this factory. The one-element array makes null a single constructor argument rather
			// than an empty argument list.
			if (ConnectionPoolInitializer.isInitialized()){
		        result = (ModelContainer) constructor.newInstance(new Object[]{null});
			}else{
				result = (ModelContainer) constructor.newInstance(this);
			}
		} catch (InstantiationException e) {
			// All three reflection failures are logged with their cause and reported under the
			// same CFE_ContextCreationFailed key.
			Log.CFWLogger.log(Level.SEVERE, "Can not instantiate object", e);
			throw new ConnectionFailedException(
					"CFE_ContextCreationFailed");
		} catch (IllegalAccessException e) {
			Log.CFWLogger.log(Level.SEVERE,
					"Unable to access constructor. Check visibility.", e);
			throw new ConnectionFailedException(
					"CFE_ContextCreationFailed");
		} catch (InvocationTargetException e) {
			Log.CFWLogger
					.log(Level.SEVERE,
							"Error while invoking constructor, probably exception occurred in constructor.",
							e);
			throw new ConnectionFailedException(
					"CFE_ContextCreationFailed");
		}
		return result;
	}

	protected Constructor getConstructor(java.lang.String className)
			throws ConnectionFailedException {
		Constructor result = null;
		try {
			// The class is loaded through this factory's class loader and must have a public
			// constructor taking exactly one AccessorProvider.
			Class implClass = getClass().getClassLoader().loadClass(className);
			result = implClass
					.getConstructor(new Class[] { AccessorProvider.class });
		} catch (ClassNotFoundException e) {
			Log.CFWLogger.log(Level.SEVERE, "Class not found: " + className, e);
			// Lookup failures use the short keys "no class" and "no constructor", unlike the
			// creation failures above.
			throw new ConnectionFailedException("no class");
		} catch (NoSuchMethodException e) {
			Log.CFWLogger.log(Level.SEVERE,
					"Constructor not found. Maybe wrong signature.", e);
			throw new ConnectionFailedException("no constructor");
		}

		return result;
	}

	protected String getModelContainerClassname() {
		// An explicitly set class name wins over the application setting.
		if (_modelContainerImpl != null)
			return _modelContainerImpl;
		return ApplicationSettings.instance().getAttribute(
				MODEL_CONTAINER_IMPLEMENTATION_KEY,
				DEFAULT_MODEL_CONTAINER_IMPL);
	}

	protected Constructor getModelContainerConstructor()
			throws ConnectionFailedException {
		if (_modelContainerConstructor == null) {
			_modelContainerConstructor = getConstructor(getModelContainerClassname());
		}
		return _modelContainerConstructor;
	}

	/**
	 * hook for subclasses to initialize parameters; does nothing here
	 */
	protected void initParameterList() {

	}

	public void setModelContainerImpl(String className) {
		_modelContainerImpl = className;
	}

	public void setServiceVersion(String serviceName, String version) {
		if (_soiVersions == null) {
			_soiVersions = new HashMap();
		}
		_soiVersions.put(serviceName, version);
	}

	public ServiceAccessor fetchServiceAccessor(String name, String version)
			throws UnknownComponentException, com.welroro.ccb.common.soi.SecurityException {
		// The name and version are passed to the service factory unchanged.
		return getServiceFactory().getServiceAccessor(name,
				version);
	}

	public void dropServiceAccessor(ServiceAccessor accessor) {
		// The accessor is disposed here, so callers must not use it afterwards.
		accessor.dispose();
	}
}
