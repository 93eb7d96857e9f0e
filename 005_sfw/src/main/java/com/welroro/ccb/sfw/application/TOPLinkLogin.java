/*
 * Sets up and holds one EclipseLink ServerSession over an Oracle data source taken from JdbcLogin,
 * and registers the mapping descriptors of the business classes with it. Callers first pass class
 * names to registerBusinessObjects; registerDescriptorsByTopLink then gets each class's descriptor
 * from its static descriptor method and sets its caching. That method also adds event listeners,
 * logs the session in and registers the descriptors. The singleton instance, the DatabaseLogin and
 * the ServerSession are each created lazily in synchronized methods that check again for null. The
 * session's EclipseLink log is driven by the JUL level of the DatabaseLog logger and can be
 * changed later through setLogLevel.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.log.LoggingExtension;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.sfw.logging.EclipseLinkLog;
import com.welroro.ccb.sfw.logging.EclipseLinkLogLevel;
import com.welroro.ccb.sfw.metaapplication.ClassDescription;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.jul.LevelTranslator;
import org.eclipse.persistence.Version;
import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.expressions.ExpressionOperator;
import org.eclipse.persistence.internal.expressions.FunctionExpression;
import org.eclipse.persistence.logging.AbstractSessionLog;
import org.eclipse.persistence.platform.server.JMXServerPlatformBase;
import org.eclipse.persistence.platform.server.JMXEnabledPlatform;
import org.eclipse.persistence.services.mbean.MBeanRuntimeServices;
import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.JNDIConnector;
import org.eclipse.persistence.sessions.server.ServerSession;

public class TOPLinkLogin
{
	public static final String WHAT_ID =
		"@(#)"
			+ "lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/TOPLinkLogin.java, "
			+ ", 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	private static TOPLinkLogin _instance = null;
	private DatabaseLogin _databaseLogin = null;
	private ServerSession _serverSession = null;
	static final String SERVER_SESSION_NAME = "ServerSession";
	private static final String DATABASE_LOG_NAME = "DatabaseLog";
	private static final Logger _log=Logger.getLogger("SystemLog");
	
	/**
	 * Class names added by registerBusinessObjects and read only by collectDescriptors; duplicates
	 * are allowed here and removed when the descriptors are collected.
	 */
	private final List<String> _classNames = new ArrayList<>(); 
	private final List<Class<?>> _allReadOnlyClasses = new ArrayList<>(); // filled in
																					// method
																					// registerDescriptorsByTopLink
	private List<RelationalDescriptor> _allDescriptors = Collections.emptyList(); // List<Descriptor>
	/**
	 * Cleared in newServerSession after the first attempt, whether login succeeded or failed, so
	 * the session is never created more than once.
	 */
	private boolean _shouldTryConnect = true;
	protected boolean _useClientIsolatedCache;
	private org.eclipse.persistence.exceptions.ExceptionHandler _exceptionHandler;

	/**
	 * Stays null until installDatabaseLog(Level) succeeds; setLogLevel checks for this, while
	 * getLogLevel expects it to be set.
	 */
	private AbstractSessionLog _abstractSessionLog;

	/**
	 *Singleton get method to TOPLinkLogin.
	 *
	 *@return The only instance of TOPLinkLogin.
	 */
	public static TOPLinkLogin getInstance()
	{
		// The unsynchronized check skips the lock once the instance exists; newInstance checks
		// again under the class lock.
		if (_instance == null)
		{
			newInstance();
		}
		return _instance;
	}

	/**
	 *This method synchronized  getting the  new instance of TOPLinkLogin.
	 */
	private static synchronized void newInstance()
	{
		if (_instance != null)
		{
			return;
		}
		_instance = new TOPLinkLogin();
		if (_log.isLoggable(Level.INFO)) _log.info(
			"TOPLink version is: " + Version.getProduct() + ", " + Version.getVersion() +
			", build " + Version.getBuildNumber());
	}

	/**
	 * Register TopLink descriptors.
	 * 
	 * @throws ComponentException
	 */
	synchronized void registerDescriptorsByTopLink()
		throws ComponentException
	{
		_log.info("Initializing TOPLinkServerSession.");

		// A missing registry entry leaves _useClientIsolatedCache at false, its default.
		RegistryEntry lEntry =
			Registry.getInstance()
				.getEntry("/FUNC_FRMWK_SRV/Persistence/IsolatedClientSession");
		if (lEntry != null)
		{
			_useClientIsolatedCache = lEntry.booleanValue();
			if (_useClientIsolatedCache)
			{
				_log.info("Isolated client session is switched on");
			}
		}

		// SetTimeOutDescriptorEventAdapter is triggered for this SQL operations on the table
		List<String> lUpdateQueryTimeoutDbTableNamesList = new ArrayList<String>(2);
		RegistryNode lNode =
			Registry.getInstance()
				.getNode("/FUNC_FRMWK_SRV/Persistence/UpdateQueryTimeoutRelevantTableNames");
		if (lNode != null)
		{
			RegistryEntry[] entries = lNode.listEntries();
			for (int i = 0; i < entries.length; i++)
			{
				String lKey = entries[i].getKey();
				if (lKey != null && lKey.length() > 0)
				{
					// Keys are upper-cased with Locale.ENGLISH, and table names are upper-cased
					// the same way further down, so the match ignores case whatever the default
					// locale.
					lUpdateQueryTimeoutDbTableNamesList.add(lKey.toUpperCase(Locale.ENGLISH));
				}
			}
		}
		// initialize TopLink
		_allDescriptors = collectDescriptors();
		@SuppressWarnings("unchecked")
		List<RelationalDescriptor> l_superDescriptors =
			(List<RelationalDescriptor>) ((ArrayList<RelationalDescriptor>) _allDescriptors).clone();

		_log.info("->Finding root descriptors.");
		Iterator<RelationalDescriptor> descriptorIterator = _allDescriptors.iterator();
		long l_start = System.currentTimeMillis();
		while (descriptorIterator.hasNext())
		{
			RelationalDescriptor l_outerDescriptor = descriptorIterator.next();
			Class<?> l_outerClass = l_outerDescriptor.getJavaClass();
			if (l_outerClass == null)
			{
				// not a Descriptor or Descriptor for an Pseudo object
				descriptorIterator.remove();
				continue;
			}

			Iterator<RelationalDescriptor> l_iterate = l_superDescriptors.iterator();
			while (l_iterate.hasNext())
			{
				RelationalDescriptor l_innerDescriptor = l_iterate.next();
				Class<?> l_innerClass = l_innerDescriptor.getJavaClass();
				if (l_innerClass == null)
				{
					// not a Descriptor or Descriptor for an Pseudo object
					l_iterate.remove();
					continue;
				}

				// Example: with descriptors for A and for B where B extends A, the pass for A
				// removes B from l_superDescriptors, so only A is treated as a root. Interfaces as
				// the outer class, and aggregate descriptors as the inner one, never cause a
				// removal.
				if (!l_outerClass.isInterface()
						&& l_outerClass != l_innerClass
						&& l_outerClass.isAssignableFrom(l_innerClass)
						&& !l_innerDescriptor.isAggregateDescriptor())
				{
					// inner descriptor belongs to a subclass of the outer class
					// and is removed from list
					if (_log.isLoggable(Level.FINE)) _log.fine(
						"->Removing descriptor for class '" + l_innerClass.getName() + "'  (Superclass '"
								+ l_outerClass.getName() + "')");
					l_iterate.remove();
				}
			}

			// set identity map
			if (ClassDescription.getClassDescription(l_outerClass).isReferenceData()
					|| ClassDescription.getClassDescription(l_outerClass).isReadOnly())
			{
				// put into _allReadOnlyClasses
				if (!_allReadOnlyClasses.contains(l_outerClass))
				{
					_allReadOnlyClasses.add(l_outerClass);

					l_outerDescriptor.useFullIdentityMap();
					l_outerDescriptor.setReadOnly();
				}
				else
				{
					// A second descriptor for a class already in _allReadOnlyClasses is dropped
					// from _allDescriptors and so is not added to the session.
					descriptorIterator.remove(); // remove the descriptor if its
													// class is already registered
				}
			}
			else
			{
				// set identity map to SoftCacheWeakIdentityMap
				l_outerDescriptor.useSoftCacheWeakIdentityMap();

				// SetTimeOutDescriptorEventAdapter is triggered for this SQL
				// operations on the table
				if (!lUpdateQueryTimeoutDbTableNamesList.isEmpty())
				{
					Vector<String> lTableNames = l_outerDescriptor.getTableNames();
					for (String lTableName : lTableNames)
					{
						// The timeout listener is added once per descriptor, at its first table
						// that matches the registry list.
						if (lUpdateQueryTimeoutDbTableNamesList.contains(lTableName
								.toUpperCase(Locale.ENGLISH)))
						{
							l_outerDescriptor.getDescriptorEventManager().addListener(
								SetTimeOutDescriptorEventWrapper.getInstance());
							break;
						}
					}
				}

				if (_useClientIsolatedCache)
				{
					Object lSessionFlag =
						l_outerDescriptor
							.getProperty("KEEP_SERVER_SESSION_CACHE");
					// Only a descriptor whose KEEP_SERVER_SESSION_CACHE property is Boolean.TRUE
					// keeps the shared server cache; a missing property or any other value makes
					// it isolated.
					if (!Boolean.TRUE.equals(lSessionFlag))
					{
						l_outerDescriptor.setIsIsolated(true);
					}
					else
					{
						if (_log.isLoggable(Level.FINE)) _log.fine(
							"Isolated client session disabled for class '" + l_outerClass.getName()
									+ "'");
					}
				}
			}
		}

		// now attach DescriptorEvents only to classes that correspond
		// to root-level descriptors in the EclipseLink object graph
		if (_log.isLoggable(Level.INFO))
		{
			_log.info("->Registering root descriptors for DescriptorEvents.");
		}
		Iterator<RelationalDescriptor> l_enum = l_superDescriptors.iterator();
		while (l_enum.hasNext())
		{
			RelationalDescriptor l_current = l_enum.next();
			// Each remaining root descriptor gets the shared DescriptorEventWrapper listener, so
			// subclass descriptors found above do not get it directly.
			l_current.getDescriptorEventManager().addListener(
				DescriptorEventWrapper.getInstance());
		}

		// Forces the login, the session log setup and the ROWNUM operator registration before the
		// descriptors are added.
		getServerSession();
		// have to register only those descriptors that were optimized
		if (_log.isLoggable(Level.INFO))
		{
			_log.info("->Register descriptors with ServerSession.");
		}
		try
		{
			// Any failure here, including the case where getServerSession returns null, is logged
			// and rethrown as a SystemException.
			getServerSession().addDescriptors(_allDescriptors);
		}
		catch (Throwable e)
		{
			_log.log(Level.SEVERE, "Problems initializing descriptors:\n" + e.getMessage(), e);
			throw new SystemException("FUNC_FRMWK_SRV.id0405",
				new Object[] { "Initializing descriptors", e });
		}
		if (_log.isLoggable(Level.INFO))
		{
			_log.info("->Create ClassDescriptions for persistent classes.");
		}
		l_enum = _allDescriptors.iterator();
		while (l_enum.hasNext())
		{
			RelationalDescriptor d =
				l_enum.next();
			// Links each registered descriptor back to its ClassDescription; descriptors dropped
			// above are not linked.
			ClassDescription.getClassDescription(d.getJavaClass()).setDescriptor(d);
		}

		// read-only classes are never written, so they are removed from the commit order
		getServerSession().getCommitManager().getCommitOrder().removeAll(_allReadOnlyClasses);
		
		if (_log.isLoggable(Level.FINE))
		{
			long l_end = System.currentTimeMillis();
			_log.fine("->TopLink descriptors initialized in " + (l_end - l_start) + " milliseconds.");
		}
		if (_log.isLoggable(Level.INFO))
		{
			_log.info("Descriptors total " + _allDescriptors.size());
			_log.info("DescriptorEvents for " + l_superDescriptors.size() + " classes registered");
		}

		// Named last, after every descriptor is registered.
		getServerSession().setName(SERVER_SESSION_NAME);
	}

	/**
	 * Creates a client session from server session.
	 * 
	 * @return The new client TopLink session.
	 */
	public TOPLinkClientSession createClientSession()
	{
		// Reads the field directly, so the server session must already exist from getServerSession
		// or registerDescriptorsByTopLink.
		return new TOPLinkClientSession(_serverSession.acquireClientSession());
	}

	List<Class<?>> getAllReadOnlyClasses()
	{
		// Returns the live list, so callers see later additions.
		return _allReadOnlyClasses;
	}

	/**
	 * Tells whether the object space is validated.
	 * @return false
	 */
	public boolean validateObjectSpace()
	{
		return false;
	}

	/**
	 * @return The list of all descriptors 
	 */
	@SuppressWarnings("unchecked")
	List<RelationalDescriptor> getAllDescriptors()
	{
		// The field starts as Collections.emptyList(), the same object as EMPTY_LIST. Only that
		// initial value fails this identity check: once registration has run, even an empty
		// ArrayList from collectDescriptors passes.
		if (_allDescriptors == Collections.EMPTY_LIST)
		{
			throw new IllegalStateException("Mapping descriptors haven't been installed yet!");
		}
		return _allDescriptors;
	}

	
	/**
	 * Singleton-DatabaseLogin.
	 * 
	 * @return DatabaseLogin
	 */
	private DatabaseLogin getDatabaseLogin()
	{
		if (_databaseLogin == null)
		{
			newDatabaseLogin();
		}
		return _databaseLogin;
	}

	/**
	 * Singleton ServerSession.
	 * 
	 * @return ServerSession
	 */
	public ServerSession getServerSession()
	{
		if (_serverSession == null)
		{
			newServerSession();
		}

		return _serverSession;
	}

	/**
	 * Installs the database log with the given level.
	 */
	boolean installDatabaseLog( Level pLevel )
	{
		// Maps the JUL level to a Log4j 2 level, then to an EclipseLink level; a level with no
		// EclipseLink match leaves the current session log unchanged and returns false.
		Optional<EclipseLinkLogLevel> eclipseLevel = EclipseLinkLogLevel.getByLog4j2Level(LevelTranslator.toLevel(pLevel));
		
		if (eclipseLevel.isEmpty())
		{
			_log.warning("DatabaseLog doesn't support this log level: " + pLevel);	
			return false;
		}
		
		org.apache.logging.log4j.Logger databaseLog = LogManager.getLogger(DATABASE_LOG_NAME);
		_abstractSessionLog = new EclipseLinkLog(databaseLog);
		
		int lLevel = eclipseLevel.get().getEclipseLevel();
		_abstractSessionLog.setLevel(lLevel);
		// Uses _serverSession directly, so this may run only after newServerSession has assigned
		// the field.
		_serverSession.setSessionLog(_abstractSessionLog);
		_serverSession.setLogLevel(lLevel);
		
		return true;
	}
	
	/**
	 * Modifies the level of the installed database log.
	 */
	public void setLogLevel( Level pLevel )
	{
		// Uses the same mapping as installDatabaseLog but only adjusts a log that is already
		// installed; it never creates one.
		Optional<EclipseLinkLogLevel> eclipseLevel = EclipseLinkLogLevel.getByLog4j2Level(LevelTranslator.toLevel(pLevel));
		
		if (eclipseLevel.isEmpty())
		{
			_log.warning("DatabaseLog doesn't support this log level: " + pLevel);	
		}
		else
		{
			if (_abstractSessionLog != null)
			{
				int lLevel = eclipseLevel.get().getEclipseLevel();
				_abstractSessionLog.setLevel(lLevel);
				_serverSession.setSessionLog(_abstractSessionLog);
				_serverSession.setLogLevel(lLevel);
			}
			else
			{
				_log.warning("DatabaseLog is not installed");
			}
		}	
	}

	/**
	 * Returns the level of the installed database log.
	 */
	public Level getLogLevel()
	{
		// Maps back from the EclipseLink level id to a JUL level; an id with no known match is
		// reported as Level.OFF.
		Optional<EclipseLinkLogLevel> eclipseLevel = EclipseLinkLogLevel.getByLevelId(_abstractSessionLog.getLevel());
		if (eclipseLevel.isPresent())
		{
			return LevelTranslator.toJavaLevel(eclipseLevel.get().getLog4j2Level());
		}
		return Level.OFF;
	}
	
	/**
	 * Singleton ServerSession.
	 */
	private synchronized void newServerSession()
	{
		if (_serverSession != null)
		{
			return;
		}
		// After one attempt, successful or not, a null session is no longer retried, so
		// getServerSession keeps returning null after a failed login.
		if (!_shouldTryConnect)
		{
			return;
		}
		try
		{
			DatabaseLogin dbLogin = getDatabaseLogin();

			ServerSession session = new ServerSession(dbLogin);
			session.setServerPlatform(new LHSServerPlatform(session));
			// Login happens before the field is assigned, so a login that throws leaves
			// _serverSession null.
			session.login();
			_serverSession = session;

			// The handler is applied only here, when the session is created; calling
			// setExceptionHandler later does not reach the existing session.
			if (getExceptionHandler() != null)
			{
				_serverSession.setExceptionHandler(getExceptionHandler());
			}
			
			// install log
			installDatabaseLog();

			// register the ROWNUM operator
			ExpressionOperator l_operator = new ExpressionOperator();
			l_operator.setSelector(-1);
			l_operator.printsAs("ROWNUM");
			l_operator.setNodeClass(FunctionExpression.class);
			ExpressionOperator.initializeOperators();			
			// ExpressionOperator.addOperator is static, so the ROWNUM operator is shared by every
			// session in the JVM rather than by this session alone.
			ExpressionOperator.addOperator(l_operator);
		}
		finally
		{
			_shouldTryConnect = false;
		}
	}

	protected Level installDatabaseLog()
	{
		// The configured level is returned even when installDatabaseLog(Level) rejects it and
		// installs nothing.
		Level level = LoggingExtension.getJulLogLevel(DATABASE_LOG_NAME);
		installDatabaseLog(level);
		return level;
	}
	
	private Properties getProperties()
	{
		return JdbcLogin.getInstance().getProperties();
	}

	private synchronized void newDatabaseLogin()
	{
		if (_databaseLogin != null)
		{
			return;
		}
		DatabaseLogin login = new DatabaseLogin();
		JNDIConnector jndiConnector = new JNDIConnector();
		// Connections come from the data source that JdbcLogin already holds, through a
		// JNDIConnector with external pooling, so EclipseLink builds no pool of its own.
		jndiConnector.setDataSource(JdbcLogin.getInstance().getDataSource());
		login.setConnector(jndiConnector);
		
		login.useOracle();
		login.useNativeSQL();
		// Boolean.parseBoolean returns false for a missing property, so parameter binding is on
		// only when the property is exactly "true", ignoring case.
		login.setShouldBindAllParameters(Boolean.parseBoolean(getProperties().getProperty("shouldBindAllParameters")));
		login.setShouldCacheAllStatements(false); 
		
		// materialize BLOBs 
		login.setUsesByteArrayBinding(true);
		
		login.setUsesStringBinding(false);
		// Byte array binding was switched on just above, so stream binding is always turned off
		// here.
		if (login.shouldUseByteArrayBinding())
			
		{
			// if byteArrayBinding is supported, string or stream binding are not
			// used
			login.setUsesStreamsForBinding(false);
		}
		login.setShouldForceFieldNamesToUpperCase(false);
		login.setShouldOptimizeDataConversion(false);
		login.setShouldTrimStrings(true);

		// BATCH WRITING
		// convert batch writing to boolean value
		login.setUsesBatchWriting(Boolean.parseBoolean(getProperties().getProperty("usesBatchWriting")));
		// EclipseLink batch writing is switched to JDBC batching only when the usesBatchWriting
		// property is "true".
		if (login.shouldUseBatchWriting())
		{
			// JDBC batch writing has to be set explicitly
			login.setUsesJDBCBatchWriting(true);
		}

		// external connection pooling
		login.setUsesExternalConnectionPooling(true);
		// No external transaction controller is used, which matches LHSServerPlatform returning
		// null for its controller class.
		login.setUsesExternalTransactionController(false);

		_databaseLogin = login;
	}

	private Class<?> getClassFromName(String className)
		throws ComponentException
	{
		Class<?> resultClass = null;
		try
		{
			// Any exception from the class lookup, such as a class that isn't found, is wrapped in
			// a ComponentException that carries the class name.
			resultClass = Class.forName(className);
		}
		catch (Exception e)
		{
			throw new ComponentException(
				"FUNC_FRMWK_SRV.id0025",
				e,
				new Object[] { className, e });
		}
		return resultClass;
	}

	public RelationalDescriptor getDescriptorFromClassName(String cname)
		throws ComponentException
	{
		Class<?> clazz = getMappingClass(cname);
		return getDescriptorFromClass(clazz);
	}

	public RelationalDescriptor getDescriptorFromClass(Class<?> pClass)
	{
		RelationalDescriptor aDescriptor;
		try
		{
			// the descriptor is provided by the static method "descriptor" of the class
			Method method = pClass.getMethod("descriptor", (Class[]) null);
			// The method is called with a null target, so it must be static and take no arguments;
			// a ClassCastException from a non-descriptor result falls into the generic catch.
			aDescriptor = (RelationalDescriptor) method.invoke(null, (Object[]) null);
		}
		catch (InvocationTargetException e)
		{
			Throwable t = e.getCause();
			// pass ComponentExceptions to the calling process
			if (t instanceof ComponentException)
			{
				// ComponentException is thrown here without being declared, so it is unchecked;
				// exceptions thrown inside a catch clause are not caught by the later catch
				// (Exception).
				throw (ComponentException) t;
			}
			
			if (t != null)
			{
				_log.log(Level.SEVERE, "Error retrieving descriptor from class "+pClass.getName()+": "+t.getMessage(), t );
			}
			throw new ComponentException(
				"FUNC_FRMWK_SRV.id0014",
				t,
				new Object[] { pClass, "descriptor", t});
		}
		catch (Exception e)
		{
			// Covers reflection failures such as a missing or inaccessible descriptor method,
			// reported with the class name only.
			throw new ComponentException(
				"FUNC_FRMWK_SRV.id0021",
				e,
				new Object[] { pClass.getName()});
		}
		return aDescriptor;
	}

	/**
	 * retrieves descriptors for given list of classes details
	 */
	private List<RelationalDescriptor> collectDescriptors()
	{
		int lSize = _classNames.size();
		ArrayList<RelationalDescriptor> descriptors = new ArrayList<>(lSize);
		// Deduplicates by mapped Java class: for the names A, A, B only the first A descriptor and
		// the B descriptor are kept.
		HashSet<Class<?>> lProcessedDescriptors = new HashSet<>();
		for (int i = 0; i < lSize; i++)
		{
			String cname = _classNames.get(i);
			try
			{
				RelationalDescriptor descriptor = getDescriptorFromClassName(cname);
				if (!lProcessedDescriptors.contains(descriptor.getJavaClass()))
				{
					lProcessedDescriptors.add(descriptor.getJavaClass());
					descriptors.add(descriptor);
				}
			}
			catch (Throwable t)
			{
				_log.log(Level.SEVERE, "Can't obtain descriptor from this class: "
					+ cname, t);
			}
		}
		return descriptors;
	}

	/**
	 * Gets java class of mapping class
	 * 
	 * @param mappingClassName - mapping class name
	 * @return java class of mapping class
	 * @throws ComponentException
	 */
	private Class<?> getMappingClass(String mappingClassName)
		throws ComponentException
	{
		return getClassFromName(mappingClassName);
	}

	/**
	 * JMX-enabled server platform without JTA or CMP; its constructor always creates the runtime
	 * services MBean, because runtime services are always reported as enabled.
	 */
	protected static class LHSServerPlatform
		extends JMXServerPlatformBase implements JMXEnabledPlatform
	{
		
		@Override
		public boolean isJTAEnabled()
		{
			// no JTA in use
			return false;
		}
		@Override
		public boolean isCMP()
		{
			// no EJB CMP in use
			return false;
		}

		
		
	    public boolean isRuntimeServicesEnabledDefault() {
	        return true;
	    }

	    public boolean isRuntimeServicesEnabled() {
	        return isRuntimeServicesEnabledDefault();
	    }

	    public LHSServerPlatform(DatabaseSession newDatabaseSession) {
	        super(newDatabaseSession);
	        // Builds the MBeanRuntimeServices for the session passed to the super constructor.
	        prepareServerSpecificServicesMBean();
	    }

	    /**
	     * PUBLIC: Return the external transaction controller class for JTA.
	     */
	    @Override
		public Class getExternalTransactionControllerClass() {
	        return null;
	    }

	    @Override
		public void prepareServerSpecificServicesMBean() {
	        if (isRuntimeServicesEnabled()) {
	            setRuntimeServicesMBean(new MBeanRuntimeServices(getDatabaseSession()));
	        }
	    }

	}

	/**
	 * @param pclassNames The classNames to add.
	 */
	void registerBusinessObjects( List<String> pclassNames )
	{
		// Names are only appended; they take effect when registerDescriptorsByTopLink runs
		// afterwards.
		_classNames.addAll(pclassNames);
	}

	/**
	 * sets a TopLink session exception handler, which is allowed to perform
	 * actions in case of corrupted TopLink session - e.g. log it to a file
	 * 
	 * @param exceptionHandler
	 *            The exceptionHandler to set.
	 */
	public void setExceptionHandler(org.eclipse.persistence.exceptions.ExceptionHandler exceptionHandler)
	{
		_exceptionHandler = exceptionHandler;
	}

	/**
	 * returns exception handler, installed for TopLink session
	 * 
	 * @return Returns the exceptionHandler.
	 */
	protected org.eclipse.persistence.exceptions.ExceptionHandler getExceptionHandler()
	{
		return _exceptionHandler;
	}

}
