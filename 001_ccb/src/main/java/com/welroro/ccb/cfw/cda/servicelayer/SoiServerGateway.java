package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.ConnectionFailedException;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.session.ServerGateway;
import com.welroro.ccb.common.FileFinder;
import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soiimpl.CORBAAdapter;
import com.welroro.ccb.func.ect.ComponentException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NamingContextExt;

/**
 * Implements the ServerGateway based on CORBA.
 */
public class SoiServerGateway extends ServerGateway {

	public static final String WHAT_ID =
		"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/SoiServerGateway.java, "
			+ ", "
			+ "I_BSCSIX_R2_JOR01, "
			+ "I_BSCSIX_R2_JOR01_110810, "
			+ "/main/y97/0, "
			+ "2011/02/10";

	/**
	 * This is the name of the container factory implementation, which
	 * is an application setting.
	 */
	public static final String CONTAINER_FACTORY_IMPLEMENTATION_KEY = "ContainerFactoryImpl";
	/**
	 * This is the name of the default container factory implementation if
	 * an application setting isn't supplied.
	 */
	public static final String DEFAULT_CONTAINER_FACTORY_IMPLEMENTATION = SoiContainerFactory.class.getName();
	
	/**
	 * The name application attribute
	 */
	public static final String APPLICATION_ATTRIBUTE = "APPLICATION";

	/* singleton instance */
	private static SoiServerGateway _instance = null;
	
	/* The application name, read from the application settings */
	private String _applicationName = null;
	
	/**
	 * The name of the properties file used to set CORBA parameters.
	 */
	public static final String _propertiesFile = "orb.properties";
	
	/**
	 * Name of the property that identifies the ORB implementation.
	 */
	public static final String ORB_CLASS = "org.omg.CORBA.ORBClass";
	/**
	 * Name of the property that identifies the ORB singleton.
	 */
	public static final String ORB_SINGLETON_CLASS = "org.omg.CORBA.ORBSingletonClass";
	/**
	 * Name of the property that identifies the name of the ORB host.
	 */
	public static final String ORB_INITIAL_HOST = "org.omg.CORBA.ORBInitialHost";
	/** 
	 * Name of the property that identifies the ORB port.
	 */
	public static final String ORB_INITIAL_PORT = "org.omg.CORBA.ORBInitialPort";
	

	/**
	 * Name of the application setting that defines the connection method.
	 */
	public static final String CONNECTION_METHOD = "ConnectionMethod";

	/**
	 * The ORB is set up before the application name is read, so a failure in initORB leaves no
	 * gateway constructed and the singleton field stays null for the next call to retry.
	 */
	protected SoiServerGateway() {
		super();
		initORB();
		_applicationName = ApplicationSettings.instance().getAttribute("ApplicationName");
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.session.ServerGateway#createContainerFactory(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	protected ContainerFactory createContainerFactory(
		String coreServerName,
		String username,
		String password)
		throws ConnectionFailedException {

		// Each failure path throws a ConnectionFailedException, so this method never returns null;
		// a caller either gets a factory or an exception.
		ContainerFactory result = null;
		AccessorFactory accessorFactory = null;
		RootAccessor rootAccessor = null;

		try {
			try {
				NamingContextExt ctxt = CORBAAdapter.instance().getInitialNamingContext();
				if (ctxt == null) {

					throw new ConnectionFailedException(
						"Server " + coreServerName + " isn't found, no public context in naming service exists!");
				}
				org.omg.CORBA.Object coreMasterObj = CORBAAdapter.instance().findCorbaObject(ctxt, coreServerName);
				rootAccessor = ExchangeFormatFactory.instance().createRootAccessor(coreMasterObj);
	
			} catch (Exception ex) {
				throw new ConnectionFailedException("CFE_CORBACommunicationFailed");
			} 

			if (rootAccessor == null) {
				throw new ConnectionFailedException("SCFE_NoServiceFactoryReturned");
			}

			// Only ComponentException from the login reaches the outer catch; a null result is
			// reported with the same key as a null root accessor.
			accessorFactory = rootAccessor.login(username, password, null);

			if (accessorFactory == null) {
				throw new ConnectionFailedException("SCFE_NoServiceFactoryReturned");
			}
			doPostConnectInitialization(accessorFactory);
		} catch (ComponentException cex) {
			throw new ConnectionFailedException(cex);
		}
		
		// The factory is built after login and post-connect initialization have succeeded, so a
		// settings or reflection failure here leaves an accessor factory that was logged in but is
		// not handed to anyone.
		result = createContainerFactoryFromSettings(accessorFactory);
		
		return result;
	}

	/**
	 * Creates the container factory instance from application settings.
	 * @param xferObjectFactory
	 * @return ContainerFactory
	 * @throws ConnectionFailedException
	 */
	protected ContainerFactory createContainerFactoryFromSettings(AccessorFactory xferObjectFactory)
		throws ConnectionFailedException {

		String containerFactoryClassName;
		ContainerFactory result;

		try {
			containerFactoryClassName =
				ApplicationSettings.instance().getAttribute(
					CONTAINER_FACTORY_IMPLEMENTATION_KEY,
					DEFAULT_CONTAINER_FACTORY_IMPLEMENTATION);

			// The class must have a public constructor taking exactly one AccessorFactory, since
			// getConstructor matches public constructors only and by exact parameter types.
			Class containerFactoryClass = getClass().getClassLoader().loadClass(containerFactoryClassName);
			Constructor constructor =
				containerFactoryClass.getConstructor(new Class[] { AccessorFactory.class });

			// A constructor that throws surfaces as InvocationTargetException and is reported as a
			// creation failure, not as a bad class name.
			result = (ContainerFactory) constructor.newInstance(new Object[] { xferObjectFactory });
		} catch (ClassNotFoundException ex) {
			Logger.getLogger("SystemLog").log(Level.SEVERE, null, ex);
			throw new ConnectionFailedException("SCFE_ContextFactoryClassNameInvalid");
		} catch (NoSuchMethodException ex) {
			Logger.getLogger("SystemLog").log(Level.SEVERE, null, ex);
			throw new ConnectionFailedException("SCFE_ContextFactoryConstructorInvalid");
		} catch (IllegalAccessException ex) {
			Logger.getLogger("SystemLog").log(Level.SEVERE, null, ex);
			throw new ConnectionFailedException("SCFE_ContextFactoryConstructorInvalid");
		} catch (InstantiationException ex) {
			Logger.getLogger("SystemLog").log(Level.SEVERE, null, ex);
			throw new ConnectionFailedException("CFE_ContextFactoryCreationFailed");
		} catch (InvocationTargetException ex) {
			Logger.getLogger("SystemLog").log(Level.SEVERE, null, ex);
			throw new ConnectionFailedException("CFE_ContextFactoryCreationFailed");
		} catch (MissingResourceException mrex) {
			Logger.getLogger("SystemLog").log(Level.SEVERE, null, mrex);
			throw new ConnectionFailedException("SCFE_ContextFactoryClassNameNotSpecified");
		}

		return result;
	}

	/**
	 * Returns the application name read from the application settings.
	 * @return String The application name
	 */
	public String getApplicationName() {
		return _applicationName;
	}

	/**
	 * Returns the singleton instance of <code>SoiServerGateway</code>.
	 * @return SoiServerGateway.
	 */
	public static SoiServerGateway instance() {
		// Locking on the class makes concurrent first calls create only one gateway, and with it
		// only one ORB initialization.
		synchronized (SoiServerGateway.class) {
			if (_instance == null)
				_instance = new SoiServerGateway();
		}
		return _instance;
	}

	
	/**
	 * Returns the properties read from the properties file, or an empty
	 * Properties object if the file cannot be read.
	 * @return the ORB properties.
	 */
	protected Properties getProperties() {
		Properties properties = new Properties();
	
		// First look for the properties file.
		Properties propParms = readPropertiesFile();
		if (propParms != null) {
			properties = propParms;
		}
		return properties;
	}
	
	/**
	 * Reads the orb.properties file.
	 * @return java.util.Properties.
	 */
	private Properties readPropertiesFile() {
		InputStream inStream = null;
		Properties propParms = null;
		try {
			// The working directory is tried first; FileFinder is searched only when that open
			// fails.
			try {
				/* attempt to open the parameters file */
				inStream = new FileInputStream(_propertiesFile);
			} catch (FileNotFoundException nf1) {
				// fall back to searching for the parameters file
				inStream = FileFinder.findFileAsStream(_propertiesFile);
				if(inStream == null){
					return null;
				}
		
			}
			try {
				// System properties act as defaults, so a key missing from the file still resolves
				// through getProperty, although it is not copied into the file's own table.
				propParms = new Properties(System.getProperties());
				propParms.load(inStream);
			} catch (IOException io1) {
				Logger.getLogger("SystemLog").log(Level.SEVERE, null, io1);
				return null;
			}
			return propParms;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException ex1) {
				}
			}
		}
	}

	/**
	 * Initializes the ORB with the configured server name and records
	 * the connection.
	 */
	private void initORB() throws SystemException {
		Properties props = getProperties();
		
		// set up the server name
		String serverName = null;
		try {
			// A missing ServerName is only logged, and a null server name is then passed on as the
			// single ORB argument.
			serverName = ApplicationSettings.instance().getAttribute("ServerName");
		} catch (MissingResourceException mre) {
			Logger.getLogger("SystemLog").log(Level.SEVERE,"ServerName missing from Registry.");
		}
		
		String[] args = new String[1];
		args[0] = serverName;
		CORBAAdapter.instance().initORB(args, props);
		// Records that we are connected.
		reportConnection(1, null);
	}


	private void doPostConnectInitialization(AccessorFactory accessorFactory) {
	}

	/**
	 * Disconnects from the server.
	 */
	@Override
	public void disconnect(ContainerFactory containerFactory) {
		super.disconnect(containerFactory);

	}

}
