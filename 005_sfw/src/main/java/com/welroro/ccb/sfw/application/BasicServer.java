/*
 * Starts, runs and stops a CORBA service-layer server process. main installs the implementation
 * classes and calls initialize, which works through a fixed order of steps: command line, tracing,
 * ORB and JAXP configuration, ORB start, server controller, event listeners, licensing, SOI
 * definitions, adapters, validation, persistence hooks, service-root activation, naming
 * registration and periodic clean-up tasks. run then registers console monitor commands,
 * controller command listeners, a shutdown hook and MBeans, and blocks in the ORB loop. The same
 * class owns the XML command trace writers (one global writer or one per factory), the performance
 * log and filtered logging. Filtered logging raises every log4j logger to ALL while at least one
 * thread handles a matching request, and restores the saved levels when the last such thread
 * stops. Each shutdown path unbinds from naming, fires listener events, stops delayed actions and
 * ends the JVM.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.DelayAction;
import com.welroro.ccb.common.DelayActionObject;
import com.welroro.ccb.common.DelayActionVisitor;
import com.welroro.ccb.common.jacorb.NoOpLoggingInitializer;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soiimpl.DefaultSVLObjectFactory;
import com.welroro.ccb.common.xml.RecordedCommandInfo;
import com.welroro.ccb.common.xml.RecordedLoginAction;
import com.welroro.ccb.common.xml.RecordedSOAction;
import com.welroro.ccb.common.xml.RecordedSQLStatementPart;
import com.welroro.ccb.common.xml.RecordedTxAction;
import com.welroro.ccb.common.xml.XMLCommandTraceWriter;
import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.jmx.JMXAccessor;
import com.welroro.ccb.func.jmx.JMXAccessorImpl;
import com.welroro.ccb.func.log.CheckLogCommandListener;
import com.welroro.ccb.func.log.LoggingExtension;
import com.welroro.ccb.func.log.TracingLogManager;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.func.util.CommandLine;
import com.welroro.ccb.sfw.domain.Singleton;
import com.welroro.ccb.sfw.license.DelayLicenseCheck;
import com.welroro.ccb.sfw.license.LicenseInitializer;
import com.welroro.ccb.sfw.license.manager.LicenseManager;
import com.welroro.ccb.sfw.security.logging.SyslogRegistry;
import com.welroro.ccb.sfw.utilities.NullConversion;
import com.welroro.ccb.sfw.utilities.ServerTime;
import com.welroro.ccb.soi.ServiceRootIOperations;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.ThreadContext;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.jacorb.orb.util.PrintIOR;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextExt;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAManagerPackage.AdapterInactive;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;

/**
 * Process-wide server: a single instance is created by main and published through getInstance, and
 * most trace and logging state is held in static fields.
 */
public class BasicServer {
	/**
	 * Comma-separated identification string; getLevel splits it on commas and readConfiguration
	 * logs the element at index 3 at INFO level.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/BasicServer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	public static final String ERR_TEXT_CAN_NOT_START = "\nCan't initialize server, exiting\n";

	/**
	 * Mandatory command-line key; processCommandLine stores its value in _serverName, which
	 * becomes the naming-service binding name and the ServerController name.
	 */
	protected static final String CMD_LINE_SERVER_NAME = "-name";
	/**
	 * If this key appears on the command line at all, processCommandLine disables the
	 * ServerMonitor console.
	 */
	protected static final String CMD_LINE_NOMONITOR = "-nomon";
	protected static final String CMD_LINE_APP_INDEX = "SVAPPLINST";
	/**
	 * Environment variable with comma-separated host:port naming-service references. When it is
	 * set, ORB properties are built from it instead of orb.properties, and getCorbaAdapter returns
	 * a host/port-specific adapter.
	 */
	protected static final String K8S_NAMING_SERVICE_REFERENCES_ENV_KEY = "K8S_NAMING_SERVICE_LIST";
	/**
	 * Environment variable read with Boolean.parseBoolean, so only the text "true" (in any case)
	 * turns on the periodic NamingServiceRefresher.
	 */
	private static final String K8S_ENVIRONMENT_VARIABLE = "K8S_ENV";
	/**
	 * The keys and values below are set by setJaxpProperties as system properties, so that later
	 * JAXP factory lookups resolve to the named parser and transformer classes.
	 */
	private static final String JAXP_DOC_BUILDER_FACTORY_KEY = "javax.xml.parsers.DocumentBuilderFactory";
	private static final String JAXP_TRANSFORMER_FACTORY_KEY = "javax.xml.transform.TransformerFactory";
	private static final String JAXP_DOC_BUILDER_FACTORY_VALUE = "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl";
	private static final String JAXP_TRANSFORMER_FACTORY_VALUE = "net.sf.saxon.TransformerFactoryImpl";
	/** Object-name prefix of the server's MBeans (registerMBeans); jmxconsoleclient.properties names the console. */
	private static final String JMX_NAME_PREFIX = "com.welroro.ccb.sfw:name=";
	/**
	 * Registry node whose child nodes are applications and whose grandchild nodes are commands;
	 * each command node must hold loggerName and msgId entries.
	 */
	private static final String REGISTRY_ACCESS_PATH_FUNC_FRMWK_SRV_SYSLOG = "/FUNC_FRMWK_SRV/Syslog/";
	private static final String SYSLOG_REGISTRY_LOGGER_NAME = "loggerName";
	private static final String SYSLOG_REGISTRY_MSG_ID = "msgId";
	private static final String REGISTRY_PATH_DELIMITER = "/";
	/**
	 * Name shared by the system property and the java.security property that setTTLCache copies it
	 * into.
	 */
	private static final String NETWORKADDRESS_CACHE_TTL = "networkaddress.cache.ttl";
	
	/**
	 * Set only by loadOrbPropertiesKubernetes; getCorbaAdapter passes them on when the Kubernetes
	 * variable is present.
	 */
	protected String _namingServiceHost;
	protected String _namingServicePort;

	/**
	 * Parsed arguments, assigned at the start of initialize; processCommandLine and the
	 * getCommandLineOptionalArgument methods need initialize to have run first.
	 */
	protected CommandLine _cmdLine;

	protected String _serverName;
	protected String _serverPath;

	/**
	 * Set once by main before initialize; getInstance returns null until then, and the shutdown
	 * hook and printImpl reach the server through it.
	 */
	protected static BasicServer _server;

	/**
	 * The root servant, taken from the Spring context when a bean exists or else created by
	 * ServiceRootImpl.createServiceRoot.
	 */
	protected ServiceRootImpl _sericeRootImpl;

	/**
	 * CORBA reference returned by activateServant for the root servant; registerInNaming binds it
	 * under _serverName.
	 */
	protected org.omg.CORBA.Object _sericeRootImplIOR;

	/**
	 * Naming context that holds the server binding. unregisterFromNamingService clears it after
	 * unbinding, so closeResources then skips a second unbind.
	 */
	protected NamingContextExt _serverCtx;

	/**
	 * java.util.logging logger named SystemLog, used for operator-facing startup, warning and
	 * shutdown messages.
	 */
	static final Logger _log;

	/**
	 * Class-named logger used only for the FINE-level timing messages of the startup steps.
	 */
	static final Logger _debugLogger;

	/**
	 * Context placed on the current thread by setInternalEnvironment; the base
	 * createInternalContext leaves it unset, so it stays null unless something assigns it.
	 */
	protected ServiceContext _internalCtx;
	
	/**
	 * Set to true only by shutdownGracefully and never reset; isShuttingDown exposes it.
	 */
	private boolean _isShuttingDown;


	/**
	 * Lazily created by getGlobalTraceWriter; used for every trace record when TraceLog.global is
	 * true.
	 */
	protected static XMLCommandTraceWriter _globalTraceWriter;
	/**
	 * Lazily created trace writer for login and logout records that have no factory; closed with a
	 * footer in closeResources.
	 */
	XMLCommandTraceWriter _loginWriter;
	/**
	 * Tri-state flag: null means not yet read from the TraceLog.level property. isTracingEnabled
	 * fills it on first use, and setIsTracingEnabled overrides it.
	 */
	protected static Boolean _traceEnabled;
	protected static Level _traceLevel;
	/**
	 * Cached file-name prefix from LoggingExtension.getTracePattern, read once on first use.
	 */
	protected static String _tracePattern;
	/**
	 * Cached TraceLog.global property; null until isTracingGlobal reads it for the first time.
	 */
	protected static Boolean _traceGlobal;

	/**
	 * Taken during class initialization, so the startup time that run logs covers everything from
	 * class load to readiness.
	 */
	protected static long _startServerTime;

	/**
	 * Holds the tracelog filter settings; it decides whether filtering is on and whether an input
	 * object matches.
	 */
	protected static TraceLogHelper _traceInstance;
	
	private static final String PERFORMANCE_LOG = "PerformanceLog";
	protected static final String FILTERED_LOGGING_KEY = "FilteredLogging"; 
	private static final String FILTERED_LOGGING_VALUE = "FilteredLogging";

	/**
	 * Snapshot of each log4j logger's configured level, taken before filtered logging first raises
	 * the levels to ALL and used to restore them.
	 */
	private static Map<LoggerConfig, org.apache.logging.log4j.Level> _configuredLoggerLevels;
	/**
	 * Threads that currently have filtered logging active. Loggers stay at ALL while this set is
	 * non-empty, and the set also serves as the lock for level changes.
	 */
	private static Set<Thread> _filterLoggingRelatedThreads;

	/**
	 * Static output settings for trace XML, filled by the constructor. A trace writer created
	 * before any BasicServer exists would get an empty property set.
	 */
	protected static Properties defOutputFormat;
	protected static final String javaIoTmpDir = "java.io.tmpdir";

	static {
		setPropertiesForLogger();
		_log = Logger.getLogger("SystemLog");
		_debugLogger = Logger.getLogger(BasicServer.class
				.getName());
		_traceLevel = Level.INFO;
		_startServerTime = ServerTime.getCurrentTimeAsLong();
		_traceInstance = TraceLogHelper.getInstance();
		_configuredLoggerLevels = new ConcurrentHashMap<LoggerConfig, org.apache.logging.log4j.Level>();
		_filterLoggingRelatedThreads = ConcurrentHashMap.newKeySet();
		defOutputFormat = new Properties();
	}

	/**
	 * Fills the shared static defOutputFormat. The two indent keys address different transformer
	 * implementations, so the indentation applies whichever one serializes the trace.
	 */
	public BasicServer() {
		defOutputFormat.setProperty("method", "xml");
		defOutputFormat.setProperty("encoding", "UTF-8");
		defOutputFormat.setProperty("indent", "yes");
		defOutputFormat.setProperty("{http://xml.apache.org/xslt}indent-amount", "4");
		defOutputFormat.setProperty("{http://net.sf.saxon}indent-spaces", "3");
	}

	/**
	 * Publishes the process id as the system property processId and points log4j at two
	 * configuration files. It also installs a JacORB logging initializer that does nothing.
	 */
	private static void setPropertiesForLogger() {
		long processId = ProcessHandle.current().pid();
		Properties properties = System.getProperties();
		properties.setProperty("processId", String.valueOf(processId));
		properties.setProperty("log4j.configurationFile", "log4j2.xml" + "," + "security_log4j2.xml");
		properties.setProperty("jacorb.log.initializer", NoOpLoggingInitializer.class.getName());
	}

	/**
	 * Entry point. The setImpl calls must come before initialize so that factories build these
	 * concrete classes. Any startup failure is logged as SEVERE and ends the process with status
	 * 1. run blocks in the ORB loop, so main returns without exiting only after the ORB stops.
	 */
	public static void main(String[] pArgs) {
		String msg = null;

		try {
			_server = new BasicServer();
			ServiceRootImpl.setImpl(ServiceRootImpl.class);
			ServiceFactoryImpl.setImpl(ServiceFactoryImpl.class);
			ServiceObjectImpl.setImpl(ServiceObjectImpl.class);
			ExchangeFormatFactory.init(new DefaultSVLObjectFactory());

			_server.initialize(pArgs);
			_server.run();
		} catch (ComponentException e) {
			msg = ERR_TEXT_CAN_NOT_START
					+ ErrorDictionary.getInstance().formatException(e);
		} catch (SystemException e) {
			msg = ERR_TEXT_CAN_NOT_START
					+ ErrorDictionary.getInstance().formatException(e);
		} catch (Throwable e) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try {
				e.printStackTrace(new PrintStream(buf, false, "UTF-8"));
				msg = ERR_TEXT_CAN_NOT_START + buf;
			} catch (UnsupportedEncodingException unsupportedException) {
				_log.log(Level.SEVERE,
						"UTF-8 is not supported as encoding. Please check your installation."
								+ " Error message is: "
								+ unsupportedException.getMessage());
				msg = ERR_TEXT_CAN_NOT_START + e.getMessage();
			}
		}

		// exitServer with status 1 still fires the shutdown and exit listeners before System.exit.
		if (msg != null) {
			_log.log(Level.SEVERE, msg);
			_server.exitServer(1);
		}
	}

	String getServerPath() {
		return _serverPath;
	}

	public String getServerName() {
		return _serverName;
	}

	public org.omg.CORBA.Object getServerIOR() {
		return _sericeRootImplIOR;
	}

	public ServiceRootIOperations getServiceRootI() {
		return _sericeRootImpl;
	}

	public RootAccessor getRootAccessor() {
		return _sericeRootImpl;
	}

	public void addFactoryListener(ContextListener pListener) {
		ServiceFactoryImpl.addFactoryListener(pListener);
	}

	public void removeFactoryListener(ContextListener pListener) {
		ServiceFactoryImpl.removeFactoryListener(pListener);
	}

	/**
	 * Returns null when tracing is disabled, because createTraceWriter returns null; in that case
	 * the next call tries again to create the writer.
	 */
	protected XMLCommandTraceWriter getFailedLoginTraceWriter() throws ComponentException {
		if (_loginWriter == null)
			_loginWriter = createTraceWriter("failed_login", ""); //$NON-NLS-1$
		return _loginWriter;
	}

	/**
	 * Chooses between the single global writer and the trace writer of the factory bound to the
	 * current thread. It returns null with a warning when no factory is bound.
	 */
	protected XMLCommandTraceWriter getCurrentTraceWriter() throws ComponentException {
		XMLCommandTraceWriter result = null;

		if (isTracingGlobal()) {
			result = getGlobalTraceWriter();
		} else {
			ServiceFactoryImpl factory = ServiceFactoryImpl.getCurrent();
			if (factory == null) {
				_log.warning("No factory set in current thread");
				return null;
			}
			result = factory.getFactoryTraceWriter();
		}
		return result;
	}

	/**
	 * Writes a login or logout record. A null factory (such as a rejected login) goes to the
	 * failed_login file unless tracing is global. Every error is caught and logged as a warning,
	 * so tracing problems never reach the login path.
	 */
	void writeLoginLogout(boolean pIsLogin, String pUser,
			ServiceFactoryImpl pFactory, SVLObject pOptions, Throwable pException,
			long pStartTime, long pEndTime) {
		try {
			if (!isTracingEnabled())
				return;

			XMLCommandTraceWriter myWriter;

			if (isTracingGlobal()) {
				myWriter = getGlobalTraceWriter();
			} else {
				if (pFactory != null)
					myWriter = pFactory.getFactoryTraceWriter();
				else
					myWriter = getInstance().getFailedLoginTraceWriter();
				if (myWriter == null)
					return;
			}

			String myFactName = null;
			if (pFactory != null)
				myFactName = pFactory._factoryName;

			RecordedLoginAction action = null;
			action = new RecordedLoginAction(pIsLogin, pUser,
					myFactName, pOptions, pException, pEndTime);
			// Each record is flushed at once because the file writer is buffered; otherwise
			// records could be lost if the process ends abruptly.
			myWriter.writeRecordedAction(action);
			myWriter.flush();
		} catch (Throwable e) {
			_log.log(Level.WARNING, "Error when writing trace file: " + e, e);
		}
	}

	/**
	 * Writes one command record with its timing, SQL parts and memory use. When the trace filter
	 * is on, only commands whose input object matches the filter are written. Errors are logged,
	 * never thrown.
	 */
	public void writeCommandAction(String pSoiName, String pSoiVersion, String pCommandName,
			String pServiceObject, SVLObject pIn, SVLObject pOut,
			Throwable pExc, long pStartTime, long pEndTime, String pEventExecutionId,
			List<RecordedSQLStatementPart> pCommandInfoParts, long pConsumedMemory) {
		try {
			if (!isTracingEnabled())
				return;
			XMLCommandTraceWriter myWriter = getCurrentTraceWriter();
			if (myWriter == null)
				return;
			RecordedCommandInfo action = null;

			action = new RecordedCommandInfo(pCommandName, pServiceObject,
					pIn, pOut, pExc, pStartTime, pEndTime, pCommandInfoParts, pConsumedMemory);

			action.setSOIName(pSoiName);
			action.setSOIVersion(pSoiVersion);
			action.setCurrentTimeMillis(pEndTime);
			action.setEventExecutionId(pEventExecutionId);
				
			// With filtering on, a non-matching command is dropped silently even though tracing is
			// enabled.
			if(_traceInstance.isFilterEnabled()) {
				if(_traceInstance.isFilterMatch(pIn)) {
					myWriter.writeRecordedAction(action);
					myWriter.flush();
				}
			} else {
				myWriter.writeRecordedAction(action);
				myWriter.flush();
			}
		} catch (Throwable e) {
			_log.log(Level.WARNING, "Error when writing trace file: " + e, e);
		}
	}

	/**
	 * Convenience overload: start time 0 and end time now.
	 */
	void writeCommandAction(String pSoiName, String pSoiVersion, String pCommandName,
			String pServiceObject, SVLObject pIn, SVLObject pOut,
			Throwable pExc, String pEventExecutionId, List<RecordedSQLStatementPart> pCommandInfoParts,
			long pConsumedMemory) {

		writeCommandAction(pSoiName, pSoiVersion, pCommandName, pServiceObject, pIn, pOut, pExc, 0,
				System.currentTimeMillis(), pEventExecutionId, pCommandInfoParts, pConsumedMemory);
	}

	/**
	 * Records creation or deletion of a service object in the current trace writer. It does
	 * nothing when tracing is off or no writer applies.
	 */
	void writeSOIAction(String pSoiName, String pSoiVersion, boolean pCreate,
			String pServiceObjectID, Throwable pException, String pFactoryName,
			long pStartTime, long pEndTime) {
		try {
			if (!isTracingEnabled())
				return;
			XMLCommandTraceWriter lCurrentTraceWriter = getCurrentTraceWriter();
			if (lCurrentTraceWriter == null)
				return;
			RecordedSOAction action = null;

			action = new RecordedSOAction(pCreate, pServiceObjectID, pSoiName, pSoiVersion);

			action.setCurrentTimeMillis(pEndTime);
			action.setException(pException);
			action.setFactory(pFactoryName);

			lCurrentTraceWriter.writeRecordedAction(action);
			lCurrentTraceWriter.flush();
		} catch (Throwable e) {
			_log.log(Level.WARNING, "Error when writing trace file: " + e, e);
		}
	}

	/**
	 * Convenience overload: start time 0 and end time now.
	 */
	void writeSOIAction(String pSoiName, String pSoiVersion, boolean pCreate,
			String pServiceObjectID, Throwable pException, String pFactoryName) {

		writeSOIAction(pSoiName, pSoiVersion, pCreate, pServiceObjectID, pException, pFactoryName, 0,
				System.currentTimeMillis());
	}

	/**
	 * Records a transaction action with the executed SQL parts. The recorded duration is end minus
	 * start; for example, start 1000 and end 1250 gives 250.
	 */
	void writeTXAction(char pAction, String pServiceObjectID, String pId,
			Throwable pException, long pStartTime, long pEndTime, String pEventExecutionId,
			List<RecordedSQLStatementPart> pCommandInfoParts) {

		try {
			if (!isTracingEnabled())
				return;
			XMLCommandTraceWriter lCurrentTraceWriter = getCurrentTraceWriter();
			if (lCurrentTraceWriter == null)
				return;
			RecordedTxAction action = null;

			action = new RecordedTxAction(pAction, pServiceObjectID, pId,
					"", null, pEndTime);

			action.setException(pException);
			action.setEventExecutionId(pEventExecutionId);
			action.setExecutedSQLs(pCommandInfoParts);
			action.setDuration(pEndTime - pStartTime);

			lCurrentTraceWriter.writeRecordedAction(action);
			lCurrentTraceWriter.flush();
		} catch (Throwable e) {
			_log.log(Level.WARNING, "Error when writing trace file: " + e, e);
		}
	}

	/**
	 * Convenience overload: start time 0 and end time now, as passed on to the main method.
	 */
	void writeTXAction(char pAction, String pServiceObjectID, String pId,
											Throwable pException, String pEventExecutionId,
											List<RecordedSQLStatementPart> pCommandInfoParts) {

		writeTXAction(pAction, pServiceObjectID, pId, pException, 0, System.currentTimeMillis(), pEventExecutionId, pCommandInfoParts);
	}

	/**
	 * Creates the global trace file on first use; it stays null while tracing is disabled, so the
	 * next call tries again.
	 */
	protected static XMLCommandTraceWriter getGlobalTraceWriter() throws ComponentException {
		if (_globalTraceWriter == null)
			_globalTraceWriter = createTraceWriter("global", null);
		return _globalTraceWriter;
	}

	/**
	 * When tracing is switched off, every open writer (global, or each factory's) is flushed first
	 * so buffered records reach disk. The finally block sets the flag even if a writer lookup
	 * throws. Switching tracing on only sets the flag, because writers are created lazily.
	 */
	protected static void setIsTracingEnabled(boolean pTrace) {
		try {
			if (!pTrace) {
				if (isTracingGlobal()) {
					XMLCommandTraceWriter writer = getGlobalTraceWriter();
					if (writer != null)
						writer.flush();
				} else {
					List<ServiceFactoryImpl> factList = ServiceRootImpl.instance().getAllFactories();
					for (int f = 0; f < factList.size(); f++) {
						ServiceFactoryImpl fact = factList.get(f);
						if (fact != null) {
							XMLCommandTraceWriter lFactoryTraceWriter = fact.getFactoryTraceWriter();
							if (lFactoryTraceWriter != null)
								lFactoryTraceWriter.flush();
						}
					}
				}
			}
		} catch (ComponentException e) {
			return;
		} finally {
			_traceEnabled = pTrace;
		}
	}
	
	/**
	 * Reports OFF whenever tracing is disabled, whatever level is stored in _traceLevel.
	 */
	public static Level getTraceLevel() {
		if(isTracingEnabled())
			return _traceLevel;
		return Level.OFF;
	}

	protected static void setTraceLevel(Level pTraceLevel) {
		_traceLevel = pTraceLevel;
	}

	/**
	 * On first call, reads TraceLog.level. A missing value disables tracing and keeps the level at
	 * INFO. "OFF" disables tracing and stores OFF. Any other level, for example "FINE", enables
	 * tracing with level FINE. Later property changes are ignored until setIsTracingEnabled runs.
	 */
	public static boolean isTracingEnabled() {
		if(_traceEnabled == null) {
			// check level for TraceLog
			String strLevel = TracingLogManager.getInstance().getProperty("TraceLog.level");
			if(strLevel == null) {
				_traceEnabled = Boolean.FALSE;
			} else {
				Level myLevel = Level.parse(strLevel);
				if(myLevel.equals(Level.OFF))
					_traceEnabled = Boolean.FALSE;
				else
					_traceEnabled = Boolean.TRUE;
				_traceLevel = myLevel;
			}
		}
		return _traceEnabled.booleanValue();
	}

	/**
	 * For the monitor: the filter description when filtering is on, otherwise the level name, or
	 * OFF when tracing is disabled.
	 */
	protected static String getTraceLogStatus() {
		if(isTracingEnabled()) {
			if(_traceInstance.isFilterEnabled())
				return _traceInstance.printFilterLog();
			return _traceLevel.getName();
		} else {
			return "OFF";
		}
	}

	protected static String getTracePattern() {
		if (_tracePattern == null) {
			_tracePattern = LoggingExtension.getTracePattern();
		}
		return _tracePattern;
	}

	/**
	 * Boolean.valueOf gives true only for the text "true" in any case; a missing property means
	 * per-factory tracing.
	 */
	protected static boolean isTracingGlobal() {
		if (_traceGlobal == null) {
			_traceGlobal = Boolean.valueOf(TracingLogManager.getInstance().getProperty("TraceLog.global"));
		}
		return _traceGlobal.booleanValue();
	}

	/**
	 * Opens a new UTF-8 XML trace file. The name template is the trace pattern plus the log name
	 * plus ".xml"; with pattern "trc_" and name "global" it is "trc_global.xml".
	 * LoggingExtension.generate resolves it together with pUser. The header is written
	 * immediately. It returns null when tracing is off and wraps any IOException as
	 * ComponentException id0210.
	 */
	protected static XMLCommandTraceWriter createTraceWriter(String pLogName,
			String pUser) throws ComponentException {
		if (false == isTracingEnabled()) return null;
		FileWriter fileWriter;
		try {
			File myFile = LoggingExtension.generate(getTracePattern()+ pLogName + ".xml", 0, 0, pUser);
			fileWriter = new FileWriter(myFile, StandardCharsets.UTF_8);
			Writer myWriter = new BufferedWriter(fileWriter);
			StreamResult serializer = new StreamResult(myWriter);

			XMLCommandTraceWriter xmlWriter = new XMLCommandTraceWriter(
					serializer,
					"yyyy.MM.dd HH:mm:ss z");

			xmlWriter.setOutputFormat(defOutputFormat);
			xmlWriter.writeHeader(System.currentTimeMillis());

			return xmlWriter;
		} catch (IOException e) {
			throw new ComponentException("FUNC_FRMWK_SRV.id0210", e,
					new Object[] { e });
		}
	}
	
	/**
	 * Turns on filtered logging only when tracing is enabled, the filter is on and the input
	 * matches. The ThreadContext key marks this thread so that stopFilteredLogging knows to undo
	 * the change; the stop call must run on the same thread.
	 */
	public static void startFilteredLogging(SVLObject pSVLInputObject, Thread pThread) {
		if(isFilteredLoggingEnabled(pSVLInputObject)) {
			setLogLevelToAll(pThread);
			ThreadContext.put(FILTERED_LOGGING_KEY, FILTERED_LOGGING_VALUE);
		}
	}
	
	/**
	 * Does nothing for threads that never started filtered logging, so it can be called
	 * unconditionally after every command.
	 */
	public static void stopFilteredLogging(Thread pThread) {
		if(ThreadContext.containsKey(FILTERED_LOGGING_KEY)) {
			resetLogLevelToOriginalConfiguration(pThread);
			ThreadContext.remove(FILTERED_LOGGING_KEY);
		}
	}
	
	private static boolean isFilteredLoggingEnabled(SVLObject pSVLInputObject) {
		if(isTracingEnabled() && _traceInstance.isFilterEnabled() && _traceInstance.isFilterMatch(pSVLInputObject))
			return true;
		return false;
	}
		
	/**
	 * Reads the server name and the optional no-monitor switch; it must run before
	 * initServerController, which is named after the server.
	 */
	void processCommandLine() throws ComponentException {
			_serverName = _cmdLine.getMandatoryArg(CMD_LINE_SERVER_NAME);
			if (null != _cmdLine.getArgNoExc(CMD_LINE_NOMONITOR))
				ServerMonitor.getInstance().setMonitorEnabled(false);
	}

	/**
	 * Prefers a ServiceRootImpl bean from the Spring context. Any BeansException, such as a
	 * missing bean, falls back to the built-in factory. The servant is then activated on the ORB,
	 * so initializeCORBA must have run first.
	 */
	protected void createActivateServiceRootImpl() {
		ApplicationContext applicationContext = ApplicationContextHolder.getApplicationContext();
		if(applicationContext != null){
			try {
				_sericeRootImpl =
						applicationContext.getBean(ServiceRootImpl.class);
			} catch (BeansException ignore) {}
		}
		if(_sericeRootImpl == null) {
			_sericeRootImpl = ServiceRootImpl.createServiceRoot();
		}
		// The returned reference is what registerInNaming later binds.
		_sericeRootImplIOR = CORBAAdapter.instance().activateServant(_sericeRootImpl);
	}

	/**
	 * Reads server Configuration
	 */
	protected void readConfiguration() {
		LoggingExtension.readTracingProperties();

		if (_log.isLoggable(Level.INFO))
			_log.info("Level information: " + getLevel());
		loadOrbProperties();
		setJaxpProperties();
	}

	/**
	 * Registers SOISensor and the console (Monitor) on the platform MBean server, reachable through
	 * the JVM's JMX connector.
	 */
	private void registerMBeans() {
		JMXAccessor.setImpl(JMXAccessorImpl.class);
		try {
			JMXAccessor.getInstance().registerMBean(new SOISensor(), JMX_NAME_PREFIX + SOISensorMBean.NAME);
			JMXAccessor.getInstance().registerMBean(new Monitor(), JMX_NAME_PREFIX + MonitorMBean.NAME);
		} catch (ComponentException e) {
			_log.warning(ErrorDictionary.getInstance().formatException(e));
		}
	}

	private void setJaxpProperties() {
		System.setProperty(JAXP_DOC_BUILDER_FACTORY_KEY, JAXP_DOC_BUILDER_FACTORY_VALUE);
		System.setProperty(JAXP_TRANSFORMER_FACTORY_KEY, JAXP_TRANSFORMER_FACTORY_VALUE);
	}

	/**
	 * Loads the properties for an ORB, either from the Kubernetes naming
	 * service list or from orb.properties, and adds them to the system
	 * properties
	 */
	protected void loadOrbProperties() {
		if (System.getenv(K8S_NAMING_SERVICE_REFERENCES_ENV_KEY) != null) {
			loadOrbPropertiesKubernetes();
		} else {
			loadOrbPropertiesClassic();
		}
	}

	/**
	 * Picks one reference at random, which spreads servers across naming services. For
	 * "nsA:2809,nsB:2809" it might pick nsB:2809, giving NameService
	 * corbaloc:iiop:nsB:2809/NameService, host nsB and port 2809. Each entry must contain
	 * host:port, because index 1 of the colon split is read.
	 */
	private void loadOrbPropertiesKubernetes() {
		String[] namingServiceRefs = System.getenv(K8S_NAMING_SERVICE_REFERENCES_ENV_KEY).split(",");
		String randomNamingService = namingServiceRefs[new Random().nextInt(namingServiceRefs.length)];
		System.getProperties().put("NameService","corbaloc:iiop:" + randomNamingService + "/NameService");
		_namingServiceHost = randomNamingService.split(":")[0];
		_namingServicePort = randomNamingService.split(":")[1];
		System.getProperties().put("org.omg.CORBA.ORBInitialHost", _namingServiceHost);
		System.getProperties().put("org.omg.CORBA.ORBInitialPort", _namingServicePort);
	}

	/**
	 * Loads orb.properties from the system class path. A missing file raises SystemException
	 * id0202 and a read error raises id0203. The stream is closed in every case, and the loaded
	 * values overwrite system properties with the same keys.
	 */
	protected void loadOrbPropertiesClassic() {
		_log.info("Reading orb.properties...");
		final Properties orbProps = new Properties();
		InputStream stream = null;

		try {
			stream = ClassLoader.getSystemResourceAsStream("orb.properties"); //$NON-NLS-1$
			if (stream == null) {
				throw new SystemException("FUNC_FRMWK_SRV.id0202", //$NON-NLS-1$
										  new Object[] { "orb.properties", "classpath" }); //$NON-NLS-1$
			}
			orbProps.load(stream);
		} catch (final FileNotFoundException e) {
			throw new SystemException(
										 "FUNC_FRMWK_SRV.id0202", e, new Object[] { "orb.properties", "classpath" }); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (final IOException e) {
			throw new SystemException("FUNC_FRMWK_SRV.id0203", e, new Object[] { "orb.properties", e }); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (final IOException e) {
				// nothing
			}
		}

		System.getProperties().putAll(orbProps);
	}

	/**
	 * Binds the server's IOR under _serverName in the context named by the registry entry,
	 * creating that context if it does not exist. Startup is refused with id0207 if a live object
	 * is already bound under the same name, so two servers cannot share a name. A bound object
	 * that is not alive does not block the bind.
	 */
	protected void registerInNaming() throws ComponentException {
		String REG_PATH = "/FUNC_FRMWK_SRV/SOINamingRoot";
		_serverPath = Registry.getInstance().getEntry(REG_PATH).getValue();
		if (_serverPath == null) {
			throw new ComponentException("FUNC_FRMWK_SRV.id0301",
					new Object[] { REG_PATH });
		}

		if (_log.isLoggable(Level.INFO))
			_log.info("Register server: " + _serverName + " in the context: "
					+ _serverPath);
		CORBAAdapter corbaAdapter = getCorbaAdapter();
		_serverCtx = corbaAdapter.getContext(_serverPath);
		NameComponent[] serverCtxAsArray = corbaAdapter.pathToName(_serverPath);
		if (_serverCtx == null) {
			_serverCtx = corbaAdapter.createContext(corbaAdapter
				.getInitialNamingContext(), serverCtxAsArray);
		}
		org.omg.CORBA.Object obj = corbaAdapter.findCorbaObject(
				_serverCtx, _serverName);
		if (obj != null && corbaAdapter.isObjectAlive(obj)) {
			throw new SystemException("FUNC_FRMWK_SRV.id0207", new Object[] {
					_serverName, _serverPath });
		}
		corbaAdapter.bindExt(true, _serverCtx, serverCtxAsArray, _serverName,
				_sericeRootImplIOR);

		// At FINE level the bound reference is also logged in corbaloc form for diagnosis.
		if (_log.isLoggable(Level.FINE)) {
			String iorString = corbaAdapter.getORB().object_to_string(_sericeRootImplIOR);
			_log.fine("The IOR of server " + _serverName
					+ " is registered in naming service: "
					+ PrintIOR.printCorbalocIOR(corbaAdapter.getORB(), iorString));
		}
	}

	/**
	 * Registers the console commands, the shutdown hook, the MBeans and the controller commands,
	 * then marks the server RUNNING and blocks in the ORB loop until the ORB shuts down.
	 */
	void run() throws ComponentException {
		ServerMonitor.getInstance()
				.addMonitorListener(
						"log", //$NON-NLS-1$
						"displays the log level for SystemLog, TraceLog, DatabaseLog, PerformanceLog (enter 'log all' to display all loggers)", //$NON-NLS-1$
						new BasicServerLogCommandListener());
		ServerMonitor.getInstance().addMonitorListener("impl",
				"prints internal state of implementation of the SOI interface",
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pEvt) {
						BasicServer.this.printImpl();
					}
				});
		ServerMonitor.getInstance().addMonitorListener("registry",
				"prints the content of the registry.",
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pEvt) {
						System.out.println(Registry.getInstance());
					}
				});
		// Prints the number of factories and the total number of service objects over all
		// factories, then one statistics line per factory.
		ServerMonitor.getInstance()
				.addMonitorListener("clients", //$NON-NLS-1$
						"information about existing ServiceFactoryI's and ServiceObjectI's", //$NON-NLS-1$
						new PropertyChangeListener() {
							public void propertyChange(PropertyChangeEvent pEvt) {
								List<ServiceFactoryImpl> factList = ServiceRootImpl
										.instance().getAllFactories();
								System.out.println(factList.size()
										+ " ServiceFactoryI(s)");
								int numberOfSo = 0;
								for (int f = 0; f < factList.size(); f++) {
									ServiceFactoryImpl fact = factList
											.get(f);
									numberOfSo += fact.getAllServiceObjects()
											.size();
								}
								System.out.println(numberOfSo
										+ " ServiceObjectI(s)");
								if (factList.size() > 0) {
									System.out
											.println("details about factories:");
									for (int f = 0; f < factList.size(); f++) {
										ServiceFactoryImpl fact = factList
												.get(f);
										System.out.println(fact
												.getServiceFactoryStatistics()
												.toString());
									}
								}
							}
						});
		ServerMonitor.getInstance()
				.addMonitorListener("systemlog", //$NON-NLS-1$
						"set the SystemLog level", //$NON-NLS-1$ //$NON-NLS-1$
						new PropertyChangeListener() {
							// The event's new value is the text typed after the command; its
							// result is ignored, so a rejected level is not reported.
							public void propertyChange(PropertyChangeEvent pEvent) {
								String newLevel = (String) pEvent.getNewValue();
								setLogLevel("SystemLog", //$NON-NLS-1$
										newLevel);
							}
						});
		ServerMonitor
				.getInstance()
				.addMonitorListener(
						"tracelog", //$NON-NLS-1$ //$NON-NLS-1$
						"set the TraceLog level. Usage: tracelog all (with SQL statements), tracelog info (without SQL statements), tracelog off or tracelog filter <filter name 1>:<filter regex value 1>|<filter name n>:<filter regex value n>", //$NON-NLS-1$
						pEvt -> {
							String strNewLevel = (String) pEvt.getNewValue();
							if (strNewLevel == null)
								strNewLevel = ""; //$NON-NLS-1$
							_traceInstance.setTraceLogCommand(strNewLevel);
						});
		ServerMonitor
				.getInstance()
				.addMonitorListener(
						"checklog", //$NON-NLS-1$
						"appends some messages to the SystemlLog to check the current level of the logging framework", //$NON-NLS-1$
						new CheckLogCommandListener());
		// Terminates the controller, then exits with status 0; exitServer also runs the shutdown
		// listeners and System.exit triggers the shutdown hook.
		ServerMonitor.getInstance().addMonitorListener("exit", //$NON-NLS-1$
				"close all connections and terminate the server", //$NON-NLS-1$
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pEvt) {
					  ServerController.getInstance().terminate();
						exitServer(0);
					}
				});
		ServerMonitor.getInstance().addMonitorListener("queue", //$NON-NLS-1$
				"shows a queue of delayed actions", //$NON-NLS-1$
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pEvt) {
						DelayAction.getInstance().printState(System.out);
					}
				});
		// Parses the text after "soi" on spaces: the first token is the sub-command, then the SOI,
		// the SOI version, and then a command name or comparison version. count is taken before
		// any token is read, so it gives how many positional arguments exist. Empty input throws
		// on the first nextToken and is printed by the catch below; an unknown sub-command prints
		// nothing.
		ServerMonitor
				.getInstance()
				.addMonitorListener(
						"soi", //$NON-NLS-1$
						"prints out information about installed SOIs. Usage: soi list| soi stats | soi command [<soi> [<soiversion> [<command>]]]| soi diff <soi> <soi version> <soi version to compare with> [<command>]", //$NON-NLS-1$
						new PropertyChangeListener() {
							public void propertyChange(
									final PropertyChangeEvent pEvt) {
								String lParameters = (String) pEvt.getNewValue();
								if (lParameters == null) {
									lParameters = "list"; //$NON-NLS-1$
								}
								StringTokenizer tokens = new StringTokenizer(
										lParameters, " ", false); //$NON-NLS-1$
								int count = tokens.countTokens();
								try {
									String command = tokens.nextToken();
									String lSoi = null;
									String lSoiVersion = null;
									if (count >= 2) {
										lSoi = tokens.nextToken();
										if (count >= 3) {
											lSoiVersion = tokens.nextToken();
										}
									}
									// Lists every SOI with its versions as a comma-separated line.
									if ("list".equals(command)) {
										final String[] lSOIs = ServiceLayerIntrospector
												.getSOINames(true);
										System.out
												.println("Supported SOI versions:"); //$NON-NLS-1$
										for (int i = 0; i < lSOIs.length; i++) {
											System.out.print("\t" + lSOIs[i] //$NON-NLS-1$
													+ ": "); //$NON-NLS-1$
											String[] lVersions = ServiceLayerIntrospector
													.getSOIVersions(lSOIs[i],
															true);
											for (int j = 0; j < lVersions.length; j++) {
												if (j > 0) {
													System.out.print(", "); //$NON-NLS-1$
												}
												final String lVersion = lVersions[j];
												System.out.print(lVersion);
											}
											System.out.println();
										}
										return;
									}

									// Prints totals from the root statistics. Each command row
									// holds the name, execution count, average milliseconds and a
									// list of per-adapter rows of the same shape.
									if ("stats".equals(command)) {
										final ServiceRootImpl.ServiceRootStatistics lServiceRootStatistics = _sericeRootImpl
												.getServiceRootStatistics();
										System.out
												.println("SOI statistics"); //$NON-NLS-1$
										System.out
												.println("# of executed commands: " //$NON-NLS-1$
														+ lServiceRootStatistics
																.getNumberOfExecutedCommands());
										System.out.println("# of commits: " //$NON-NLS-1$
												+ lServiceRootStatistics
														.getNumberOfCommits());
										System.out
												.println("# of sucessfull commits: " //$NON-NLS-1$
														+ lServiceRootStatistics
																.getNumberOfSuccessfulCommits());
										System.out.println("# of rollbacks: " //$NON-NLS-1$
												+ lServiceRootStatistics
														.getNumberOfRollbacks());
										final long lAverageTransactionCommitTime = lServiceRootStatistics
												.getAverageTransactionCommitTime();
										// An average of 0 or less is treated as no commits
										// measured and is not printed.
										if (lAverageTransactionCommitTime > 0) {
											System.out
													.println("Average commit time: " //$NON-NLS-1$
															+ lAverageTransactionCommitTime
															+ "ms"); //$NON-NLS-1$
										}
										final List<Object[]> lCommandInfoAsListOfArrays = lServiceRootStatistics
												.getCommandInfoAsListOfArrays();
										for (final Object[] lObjects : lCommandInfoAsListOfArrays) {
											System.out.println(lObjects[0]
													+ " : " + lObjects[1] //$NON-NLS-1$
													+ " executions, avg. " //$NON-NLS-1$
													+ lObjects[2] + "ms"); //$NON-NLS-1$
											@SuppressWarnings("unchecked")
											final List<Object[]> lAdapterInfos = (List<Object[]>) lObjects[3];
											if (!lAdapterInfos.isEmpty()) {
												for (final Object[] lAdapters : lAdapterInfos) {
													System.out.println("\t" //$NON-NLS-1$
															+ lAdapters[0]
															+ " : " //$NON-NLS-1$
															+ lAdapters[1]
															+ " executions, avg. " //$NON-NLS-1$
															+ lAdapters[2]
															+ "ms"); //$NON-NLS-1$
												}
											}
										}
										return;
									}
									// Narrows by the number of arguments given: no SOI lists
									// commands for every SOI version, an SOI alone lists them for
									// each of its versions, and SOI plus version lists that
									// version's commands. A fourth token shows the input and
									// output parameters of one command.
									if ("command".equals(command)) { //$NON-NLS-1$
										if (lSoi == null) {
											final String[] lSOIs = ServiceLayerIntrospector
													.getSOINames(true);
											System.out
													.println("Supported SOI versions:"); //$NON-NLS-1$
											for (int i = 0; i < lSOIs.length; i++) {
												final String[] lVersions = ServiceLayerIntrospector
														.getSOIVersions(
																lSOIs[i], true);
												for (int j = 0; j < lVersions.length; j++) {
													final String[] lCommands = ImplementationRegistry
															.getCommands(
																	lSOIs[i],
																	lVersions[j]);
													Arrays.sort(lCommands);
													System.out
															.println("Supported commands in SOI version " //$NON-NLS-1$
																	+ lSOIs[i]
																	+ " " //$NON-NLS-1$
																	+ lVersions[j]
																	+ " : "); //$NON-NLS-1$
													for (int k = 0; k < lCommands.length; k++) {
														System.out
																.println("\t" //$NON-NLS-1$
																		+ lCommands[k]);
													}
												}
											}
											return;
										}
										if (lSoiVersion == null) {
											final String[] lVersions = ServiceLayerIntrospector
													.getSOIVersions(lSoi, true);
											if (lVersions != null) {
												for (int i = 0; i < lVersions.length; i++) {
													final String lVersion = lVersions[i];
													final String[] lCommands = ImplementationRegistry
															.getCommands(lSoi,
																	lVersion);
													Arrays.sort(lCommands);
													System.out
															.println("Supported commands in SOI " //$NON-NLS-1$
																	+ lSoi
																	+ "version " //$NON-NLS-1$
																	+ lVersion
																	+ " : "); //$NON-NLS-1$
													for (int j = 0; j < lCommands.length; j++) {
														System.out
																.println("\t" //$NON-NLS-1$
																		+ lCommands[j]);
													}
												}
												return;
											} else {
												System.out
														.println("No versions found for SOI " //$NON-NLS-1$
																+ lSoi);
												return;
											}
										}
										String lCommandName = null;
										if (count >= 4) {
											lCommandName = tokens.nextToken();
										}
										if (lCommandName == null) {
											final String[] lCommands = ImplementationRegistry
													.getCommands(lSoi,
															lSoiVersion);
											Arrays.sort(lCommands);
											System.out
													.println("Supported commands in SOI " //$NON-NLS-1$
															+ lSoi
															+ "version " //$NON-NLS-1$
															+ lSoiVersion + " : "); //$NON-NLS-1$
											for (int j = 0; j < lCommands.length; j++) {
												System.out.println("\t" //$NON-NLS-1$
														+ lCommands[j]);
											}
											return;
										}
										final String pCommandVersion = ImplementationRegistry
												.lookupCommandVersionForSOI(
														lCommandName, lSoi,
														lSoiVersion);
										System.out.println("Command " + lCommandName //$NON-NLS-1$
												+ " Version " + pCommandVersion //$NON-NLS-1$
												+ " : "); //$NON-NLS-1$
										System.out.println("\tinput parameters" //$NON-NLS-1$
												+ " : "); //$NON-NLS-1$
										System.out.println("\t"
												+ ServiceLayerIntrospector
														.getInputList(lCommandName,
																lSoi, lSoiVersion)
														.toString());
										System.out
												.println("\n\toutput parameters" //$NON-NLS-1$
														+ " : "); //$NON-NLS-1$
										System.out.println("\t"
												+ ServiceLayerIntrospector
														.getOutputList(lCommandName,
																lSoi, lSoiVersion)
														.toString());
										return;
									}
									// Compares two versions of one SOI and needs at least the SOI,
									// the base version and a comparison version. Without a command
									// name it lists dropped, new and changed commands. With a name
									// it compares that command's input and output parameters.
									if ("diff".equals(command)) { //$NON-NLS-1$
										if (lSoi == null || lSoiVersion == null) {
											// Not enough arguments !
											return;
										}
										String lCompareSoiVersion = null;
										if (count >= 4) {
											lCompareSoiVersion = tokens
													.nextToken();
										}
										if (lCompareSoiVersion == null) {
											System.out
													.println("You have to specify another SOI version to compare version " //$NON-NLS-1$
															+ lSoiVersion
															+ " to."); //$NON-NLS-1$
											return;
										}
										String lCommandName = null;
										if (count >= 5) {
											lCommandName = tokens.nextToken();
										}
										if (lCommandName == null) {
											final String[] lLeftCommands = ImplementationRegistry
													.getCommands(lSoi,
															lSoiVersion);
											Arrays.sort(lLeftCommands);
											final String[] lRightCommands = ImplementationRegistry
													.getCommands(lSoi,
															lCompareSoiVersion);
											Arrays.sort(lRightCommands);
											String lNewVersion;
											String lOldVersion;
											boolean lFound = false;
											// Dropped: commands of the base version that have no
											// version in the comparison SOI version.
											for (int i = 0; i < lLeftCommands.length; i++) {
												lNewVersion = ImplementationRegistry
														.lookupCommandVersionForSOI(
																lLeftCommands[i],
																lSoi,
																lCompareSoiVersion);
												if (lNewVersion == null) {
													if (!lFound) {
														System.out
																.println("Dropped commands in soi version " //$NON-NLS-1$
																		+ lCompareSoiVersion
																		+ " since soi version " //$NON-NLS-1$
																		+ lSoiVersion);
														lFound = true;
													}
													System.out
															.println("\t" //$NON-NLS-1$
																	+ lLeftCommands[i]);
												}
											}
											lFound = false;
											// New: commands of the comparison version that have no
											// version in the base SOI version.
											for (int i = 0; i < lRightCommands.length; i++) {
												lOldVersion = ImplementationRegistry
														.lookupCommandVersionForSOI(
																lRightCommands[i],
																lSoi,
																lSoiVersion);
												if (lOldVersion == null) {
													if (!lFound) {
														System.out
																.println("New commands since soi version " //$NON-NLS-1$
																		+ lSoiVersion
																		+ " in soi version " //$NON-NLS-1$
																		+ lCompareSoiVersion);
														lFound = true;
													}
													System.out
															.println("\t" //$NON-NLS-1$
																	+ lRightCommands[i]);
												}
											}
											lFound = false;
											// Changed: commands whose version strings differ
											// between the two SOI versions; for example, command X
											// with version 1 in the base and 2 in the comparison
											// prints "X changed from 1 -> 2". Each section header
											// is printed only before its first hit, which the
											// lFound flag tracks.
											for (int i = 0; i < lRightCommands.length; i++) {
												lNewVersion = ImplementationRegistry
														.lookupCommandVersionForSOI(
																lRightCommands[i],
																lSoi,
																lCompareSoiVersion);
												if (lNewVersion != null) {
													lOldVersion = ImplementationRegistry
															.lookupCommandVersionForSOI(
																	lRightCommands[i],
																	lSoi,
																	lSoiVersion);
													if (lOldVersion != null
															&& !lNewVersion
																	.equals(lOldVersion)) {
														if (!lFound) {
															System.out
																	.println("Changed commands in SOI " //$NON-NLS-1$
																			+ lSoi
																			+ " since soi version " //$NON-NLS-1$
																			+ lSoiVersion
																			+ " in soi version " //$NON-NLS-1$
																			+ lCompareSoiVersion);
															lFound = true;
														}
														System.out
																.println("\t" //$NON-NLS-1$
																		+ lRightCommands[i]
																		+ " changed from " //$NON-NLS-1$
																		+ lOldVersion
																		+ " -> " //$NON-NLS-1$
																		+ lNewVersion);
													}
												}
											}
											return;
										} else {
											final String lNewVersion = ImplementationRegistry
													.lookupCommandVersionForSOI(
															lCommandName, lSoi,
															lCompareSoiVersion);
											if (lNewVersion == null) {
												System.out
														.println("Unknown command " //$NON-NLS-1$
																+ lCommandName
																+ ". Check the spelling."); //$NON-NLS-1$
												return;
											}
											final String lOldVersion = ImplementationRegistry
													.lookupCommandVersionForSOI(
															lCommandName, lSoi,
															lSoiVersion);
											if (lOldVersion == null) {
												System.out
														.println("Command " //$NON-NLS-1$
																+ lCommandName
																+ " does not exist in version " //$NON-NLS-1$
																+ lSoiVersion
																+ " of SOI " //$NON-NLS-1$
																+ lSoi);
												return;
											}
											System.out.println("Changes in command " //$NON-NLS-1$
													+ lCommandName
													+ " from version " //$NON-NLS-1$
													+ lSoiVersion + " to version " //$NON-NLS-1$
													+ lCompareSoiVersion);
											ParameterList lNewParameterList = ServiceLayerIntrospector
													.getInputList(lCommandName,
															lSoi,
															lCompareSoiVersion);
											ParameterList lOldParameterList = ServiceLayerIntrospector
													.getInputList(lCommandName,
															lSoi, lSoiVersion);
											// Calling the same diff with the lists in both orders
											// gives added parameters in one pass and removed
											// parameters in the other; type changes are then
											// reported for output parameters only.
											printRecursiveListDiff(
													lOldParameterList,
													lNewParameterList,
													"", //$NON-NLS-1$
													"\tNew input parameters since soi version " //$NON-NLS-1$
															+ lSoiVersion
															+ " in soi version " //$NON-NLS-1$
															+ lCompareSoiVersion
															+ " : ", //$NON-NLS-1$
													false);
											printRecursiveListDiff(
													lNewParameterList,
													lOldParameterList,
													"", //$NON-NLS-1$
													"\tDropped input parameters since soi version " //$NON-NLS-1$
															+ lSoiVersion
															+ " in soi version " //$NON-NLS-1$
															+ lCompareSoiVersion
															+ " : ", //$NON-NLS-1$
													false);
											lNewParameterList = ServiceLayerIntrospector
													.getOutputList(lCommandName,
															lSoi,
															lCompareSoiVersion);
											lOldParameterList = ServiceLayerIntrospector
													.getOutputList(lCommandName,
															lSoi, lSoiVersion);
											printRecursiveListDiff(
													lOldParameterList,
													lNewParameterList,
													"", //$NON-NLS-1$
													"\tNew output parameters in SOI " //$NON-NLS-1$
															+ lSoi
															+ " since soi version " //$NON-NLS-1$
															+ lSoiVersion
															+ " in soi version " //$NON-NLS-1$
															+ lCompareSoiVersion
															+ " : ", //$NON-NLS-1$
													false);
											printRecursiveListDiff(
													lNewParameterList,
													lOldParameterList,
													"", //$NON-NLS-1$
													"\tDropped output parameters in SOI " //$NON-NLS-1$
															+ lSoi
															+ " since soi version " //$NON-NLS-1$
															+ lSoiVersion
															+ " in soi version " //$NON-NLS-1$
															+ lCompareSoiVersion
															+ " : ", //$NON-NLS-1$
													false);
											printRecursiveListChangedTypes(
													lNewParameterList,
													lOldParameterList,
													"", //$NON-NLS-1$
													"\tChanged output parameters in SOI " //$NON-NLS-1$
															+ lSoi
															+ " since soi version " //$NON-NLS-1$
															+ lSoiVersion
															+ " in soi version " //$NON-NLS-1$
															+ lCompareSoiVersion
															+ " : ", //$NON-NLS-1$
													false);
											return;
										}
									}
								} catch (final Exception e) {
									e.printStackTrace(System.err);
								}
							}
						});
		ServerMonitor.getInstance().addMonitorListener("performancelog", //$NON-NLS-1$
				"set the performance log level",
				event -> setLogLevel("PerformanceLog", (String) event.getNewValue()));

		// install shutdown hook
		Runtime.getRuntime().addShutdownHook(new Thread() {

			public void run() {
				BasicServer.getInstance()
						.closeResources(true);
			}
		});

		if (_log.isLoggable(Level.INFO)) {
			_log.info("Server startup in " //$NON-NLS-1$
					+ (ServerTime.getCurrentTimeAsLong() - _startServerTime)
					+ " ms"); //$NON-NLS-1$
			_log.info("Server ready and waiting ..."); //$NON-NLS-1$
		}

		// MBeans and the monitor start only after the server is logged as ready.
		registerMBeans();
		ServerMonitor.getInstance().startMonitor();

		// Setup listener for REFRESH command
		ServerController.getInstance().addCommandListener("REFRESH", //$NON-NLS-1$
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pEvt) {
						DelayAction.getInstance()
								.acceptVisitor(new DelayActionVisitor() {
									public void visit(DelayActionObject pObj,
											long pTimeLeft) {
										if (pObj instanceof DelayRefresh
												&& pTimeLeft > 1) {
											boolean again = ((DelayRefresh) pObj)
													.getRefreshAgain();
											((DelayRefresh) pObj)
													.setRefreshAgain(false);
											((DelayRefresh) pObj).doAction();
											if (_log.isLoggable(Level.INFO))
												_log.info(pObj + " refreshed"); //$NON-NLS-1$
											((DelayRefresh) pObj)
													.setRefreshAgain(again);
										}
									}
								});
						ServerController.getInstance().setStatus("RUNNING"); //$NON-NLS-1$
					}
				});
		// Setup listener for TERMINATE command
		ServerController.getInstance().addCommandListener("TERMINATE", //$NON-NLS-1$
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pEvt) {
						ServerController.getInstance().terminate();
						exitServer(0);
					}
				});

		// Setup listener for SHUTDOWN command
		ServerController.getInstance().addCommandListener("SHUTDOWN", //$NON-NLS-1$
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pEvt) {
						exitWhenAllDisconnected();
					}
				});

		// GRACEFUL_SHUTDOWN hands the wait to a GracefulShutdown task bounded by the controller's
		// grace period.
		ServerController.getInstance().addCommandListener("GRACEFUL_SHUTDOWN",
				pEvent -> {
					shutdownGracefully();
				});
		
		ServerController.getInstance().setStatus("RUNNING"); //$NON-NLS-1$

		// Blocks the main thread until the ORB is shut down.
		CORBAAdapter.instance().getORB().run();
	}

	/**
	 * Reports parameters present in both lists whose type, flags or length differ, using dotted
	 * prefixes for nested lists (for example "address.city"). The caller passes the comparison
	 * list first and the base list second. The names therefore come from the base list, and each
	 * change prints as base value -> comparison value. pFound is passed through the recursion so
	 * the header prints only once.
	 */
	boolean printRecursiveListChangedTypes(final ParameterList pSubList,
			final ParameterList pNewSubList, final String pPrefix,
			final String pText, final boolean pFound) {
		boolean lFound = pFound;
		final ParameterList lNewParameterList = pNewSubList;
		final ParameterList lOldParameterList = pSubList;
		final String[] lNewOutputParameter = lNewParameterList
				.getParameterNames();
		for (int i = 0; i < lNewOutputParameter.length; i++) {
			ParameterList.ParameterInfo lParameterInfo;
			lParameterInfo = lOldParameterList
					.getParameterInfo(lNewOutputParameter[i]);
			if (lParameterInfo != null) {
				ParameterList.ParameterInfo lNewParameterInfo = lNewParameterList
						.getParameterInfo(lNewOutputParameter[i]);
				ParameterList lSubList = lParameterInfo.getSubList();
				if (lSubList != null) {
					ParameterList lNewSubList = lNewParameterInfo
							.getSubList();
					lFound = printRecursiveListChangedTypes(
							lSubList, lNewSubList, pPrefix
									+ lNewOutputParameter[i] + ".", //$NON-NLS-1$
							pText, lFound);
				} else {
					if (lNewParameterInfo.getType() != lParameterInfo
							.getType()
							|| lNewParameterInfo.getFlags() != lParameterInfo
									.getFlags()
							|| lNewParameterInfo.getLength() != lParameterInfo
									.getLength()) {
						if (!lFound) {
							System.out.println(pText);
							lFound = true;
						}
						System.out.print("\t" + pPrefix //$NON-NLS-1$
								+ lNewOutputParameter[i] + " : "); //$NON-NLS-1$
						if (lNewParameterInfo.getType() != lParameterInfo
								.getType()) {
							System.out.print(" Type : " //$NON-NLS-1$
									+ lNewParameterInfo.getType() + " -> " //$NON-NLS-1$
									+ lParameterInfo.getType());
						}
						if (lNewParameterInfo.getLength() != lParameterInfo
								.getLength()) {
							System.out.print(" Length : " //$NON-NLS-1$
									+ lNewParameterInfo.getLength()
									+ " -> " //$NON-NLS-1$
									+ lParameterInfo.getLength());
						}
						if (lNewParameterInfo.getFlags() != lParameterInfo
								.getFlags()) {
							int lNewFlag = lNewParameterInfo.getFlags();
							int lOldFlag = lParameterInfo.getFlags();
							System.out.print(" Flag : " //$NON-NLS-1$
									+ lNewParameterInfo.getFlags()
									+ " -> " //$NON-NLS-1$
									+ lParameterInfo.getFlags());
							// The CONST_BIT_0_OPTIONAL bit set is printed as mandatory and the bit
							// clear as optional, for the old flag and then the new flag.
							System.out
									.print((lNewFlag & ParameterList.CONST_BIT_0_OPTIONAL) != 0 ? " ( mandatory" //$NON-NLS-1$
											: " ( optional"); //$NON-NLS-1$
							System.out.print(" -> " //$NON-NLS-1$
									+ ((lOldFlag & ParameterList.CONST_BIT_0_OPTIONAL) != 0 ? " mandatory ) " : "optional ) ")); //$NON-NLS-1$ //$NON-NLS-2$
						}
						System.out.println(""); //$NON-NLS-1$
					}
				}
			}
		}
		return lFound;
	}

	/**
	 * Prints the names in pNewSubList that are missing from pSubList, descending into sublists of
	 * entries found in both. For example, old {a, b{x}} and new {a, b{x,y}, c} print "b.y" and
	 * then "c" under one header. The return value tells the caller whether the header was already
	 * printed.
	 */
	boolean printRecursiveListDiff(ParameterList pSubList,
			ParameterList pNewSubList, String pPrefix, String pText,
			boolean pFound) {
		boolean lFound = pFound;
		final ParameterList lNewParameterList = pNewSubList;
		final ParameterList lOldParameterList = pSubList;
		final String[] lNewOutputParameter = lNewParameterList
				.getParameterNames();
		for (int i = 0; i < lNewOutputParameter.length; i++) {
			ParameterList.ParameterInfo lParameterInfo = lOldParameterList
					.getParameterInfo(lNewOutputParameter[i]);
			if (lParameterInfo == null) {
				if (!lFound) {
					System.out.println(pText);
					lFound = true;
				}
				System.out.println("\t" + pPrefix + lNewOutputParameter[i]); //$NON-NLS-1$
			} else {
				ParameterList lSubList = lParameterInfo.getSubList();
				if (lSubList != null) {
					ParameterList lNewSubList = lNewParameterList
							.getParameterInfo(lNewOutputParameter[i])
							.getSubList();
					lFound = printRecursiveListDiff(lSubList, lNewSubList,
							pPrefix + lNewOutputParameter[i] + ".", pText, //$NON-NLS-1$
							lFound);
				}
			}
		}
		return lFound;
	}

	/**
	 * Returns true only if LoggingExtension accepts the level for pLog and all linked loggers also
	 * accept it.
	 */
	static boolean setLogLevel(String pLog, String pLevel) {
		boolean result = false;
		if (LoggingExtension.setLogLevel(
				pLog, pLevel)) {
			result = notifyLogLevelChangeListeners(pLog, pLevel);
		}
		return result;
	}
	
	/**
	 * Looks for a Spring bean named after the log plus "LevelChangeListeners" (for example
	 * "SystemLogLevelChangeListeners"), a list of logger names that follow the same level. A
	 * missing context or bean counts as success. The first rejected logger stops the loop and
	 * returns false, while loggers already changed keep the new level.
	 */
	static boolean notifyLogLevelChangeListeners(String pLog, String pLevel) {
		ApplicationContext applicationContext = ApplicationContextHolder.getApplicationContext();
		if(applicationContext != null) {
			try {
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) applicationContext.getBean(pLog + "LevelChangeListeners");
				for (Object loggerName : list) {
					if(!LoggingExtension.setLogLevel(loggerName.toString(), pLevel))
						return false;
				}
			} catch (NoSuchBeanDefinitionException e) {
				return true;
			}
		}
		return true;
	}

	/**
	 * sets the internal ServiceContext on the current thread
	 */
	void setInternalEnvironment() {
		if (_internalCtx == null)
			createInternalContext();
		ServiceContext.setCurrent(_internalCtx);
	}

	/**
	 * removes the internal ServiceContext from the current thread
	 */
	void unsetInternalEnvironment() {
		ServiceContext.unsetCurrent();
	}

	/**
	 * Empty hook in this class; it is called at most while _internalCtx is null.
	 */
	protected synchronized void createInternalContext() {

	}

	protected ServiceContext getInternalCtx() {
		return _internalCtx;
	}

	/**
	 * Initialize the server
	 * 
	 * @param pArgs
	 *            the command line parameters
	 * @exception ComponentException
	 *                an exception is throwing, when some expected configuration
	 *                informations are missing.
	 */

	protected void initialize(String... pArgs) throws ComponentException {

		// Runs first so the DNS cache setting applies before any host lookup by the ORB or the
		// naming service.
		setTTLCache();
		_cmdLine = new CommandLine(pArgs);

		// Processing command line parameters
		processCommandLine();

		// Reading configuration
		readConfiguration();

		// Initialize the ORB
		long lStart = System.currentTimeMillis();
		initializeCORBA(pArgs);
		long lEnd = System.currentTimeMillis();
		if (_debugLogger.isLoggable(Level.FINE))
			_debugLogger
					.fine("Initializing CORBA took " + (lEnd - lStart) + "ms");

		lStart = System.currentTimeMillis();
		initServerController();
		lEnd = System.currentTimeMillis();
		if (_debugLogger.isLoggable(Level.FINE))
			_debugLogger.fine("Initializing the server controller took "
					+ (lEnd - lStart) + "ms");

		// Initializing event manager
		initialiteEventManager();
		EventManager.getInstance().fireAfterServerStarts();

		initializeCheckInput();

		// initialize product licensing before reading SOI
		initializeLicense();

		// Reading all SOI
		lStart = System.currentTimeMillis();
		initializeSOIReader();
		lEnd = System.currentTimeMillis();
		if (_debugLogger.isLoggable(Level.FINE))
			_debugLogger.fine("Initialializing SOI reader took "
					+ (lEnd - lStart) + "ms");

		// Initializing SVL constants
		initializeNullConversion();

		// Initializing service layer adapters
		lStart = System.currentTimeMillis();
		initializeServiceLayerAdapters();
		lEnd = System.currentTimeMillis();
		if (_debugLogger.isLoggable(Level.FINE))
			_debugLogger.fine("Initialializing service layer adapters took "
					+ (lEnd - lStart) + "ms");

		EventManager.getInstance().fireAfterSoiInitialization();

		// validate SOI and adapter layer
		ImplementationRegistry.validate();

		// Reading all validation definitions
		initializeValidation();

		EventManager.getInstance().fireAfterValidationInitialization();

		registerPersistentClasses();

		EventManager.getInstance().fireBeforeDatabaseConnect();

		// Initializing eclipse link mapping layer
		lStart = System.currentTimeMillis();
		initializePersistence();
		lEnd = System.currentTimeMillis();
		if (_debugLogger.isLoggable(Level.FINE))
			_debugLogger.fine("Initialializing eclipse link mapping layer took "
					+ (lEnd - lStart) + "ms");

		// Locale setup and after-connect listeners run inside the internal service context.
		setInternalEnvironment();
		try {
			initializeDefaultLocale();
			EventManager.getInstance().fireAfterDatabaseConnect();
		} finally {
			unsetInternalEnvironment();
		}

		// Initialize the root service object
		lStart = System.currentTimeMillis();
		createActivateServiceRootImpl();
		lEnd = System.currentTimeMillis();
		if (_debugLogger.isLoggable(Level.FINE))
			_debugLogger.fine("Initialializing service root took "
					+ (lEnd - lStart) + "ms");

		// the following must run within the internal context
		setInternalEnvironment();
		try {
			EventManager.getInstance().fireBeforeRegistractionInNamingService();
		} finally {
			unsetInternalEnvironment();
		}

		lStart = System.currentTimeMillis();
		registerInNaming();
		lEnd = System.currentTimeMillis();
		if (_debugLogger.isLoggable(Level.FINE))
			_debugLogger.fine("Registering in naming service took "
					+ (lEnd - lStart) + "ms");

		// the following must run within the internal context
		setInternalEnvironment();
		try {
			EventManager.getInstance().fireAfterRegistrationInNamingService();
		} finally {
			unsetInternalEnvironment();
		}

		// Registry values are in seconds: 300 becomes a clean-up every 300000 ms. A missing entry
		// or 0 disables the task; the client-callback and filter-logging clean-ups below follow
		// the same rule.
		RegistryEntry myEntr = Registry.getInstance().getEntry(
				"/FUNC_FRMWK_SRV/SessionTimeout");
		if (myEntr != null && myEntr.intValue() != 0) {
			long myTimeoutTime = myEntr.intValue();
			myTimeoutTime *= 1000; // convert to milliseconds
			DelayAction.getInstance().addObject(
					new CleanUpByTimeout(myTimeoutTime), myTimeoutTime);
		}

		myEntr = Registry.getInstance().getEntry(
				"/FUNC_FRMWK_SRV/ClientCallbackInterval");
		if (myEntr != null && myEntr.intValue() != 0) {
			long myInterval = myEntr.intValue();
			myInterval *= 1000; // convert to milliseconds
			DelayAction.getInstance().addObject(new CleanUpByCallback(myInterval), myInterval);
		}

		// Periodic naming-service refresh is scheduled only when K8S_ENV is true and the interval
		// is positive; a negative interval also disables it.
		if (isInKubernetes()) {
			myEntr = Registry.getInstance().getEntry(
					"/FUNC_FRMWK_SRV/NamingServiceRefreshInterval");
			if (myEntr != null && myEntr.intValue() > 0) {
				long myInterval = myEntr.intValue() * 1000;
				DelayAction.getInstance().addObject(new NamingServiceRefresher(myInterval, pArgs), myInterval);
			}
		}

		myEntr = Registry.getInstance().getEntry("/FUNC_FRMWK_SRV/CleanUpFilterLoggingThreadsInterval");
		if (myEntr != null && myEntr.intValue() != 0) {
			long myInterval = myEntr.intValue();
			myInterval *= 1000;
			DelayAction.getInstance().addObject(new CleanUpFilterLoggingThreads(myInterval), myInterval);
		}

		// Syslog command registration comes last; a command node missing either entry aborts
		// startup with SystemException.
		initializeSyslogRegistry();
	}

	/**
	 * Copies the networkaddress.cache.ttl system property into the java.security property of the
	 * same name, which controls how long resolved host names are cached. A missing or empty value
	 * leaves the security setting unchanged.
	 */
	private void setTTLCache() {
		String ttlCache = System.getProperty(NETWORKADDRESS_CACHE_TTL);
		_debugLogger.fine("TTL cache from property: " + ttlCache);
		if (ttlCache != null && !ttlCache.isEmpty()) {
			Security.setProperty(NETWORKADDRESS_CACHE_TTL, ttlCache);
			_debugLogger.fine("TTL cache set: " + Security.getProperty(NETWORKADDRESS_CACHE_TTL));
		}
	}

	/**
	 * Checks the license libraries and the SOI license before any SOI is read, then schedules a
	 * DelayLicenseCheck whose first run is 3000 ms later.
	 */
	protected void initializeLicense() {
		long lStart;
		long lEnd;
		lStart = System.currentTimeMillis();
		LicenseInitializer.checkLicenseLibraries();
		LicenseInitializer.initializeLicenseManagement();
		checkSOILicense();
		lEnd = System.currentTimeMillis();
		if (_debugLogger.isLoggable(Level.FINE))
			_debugLogger.fine("Initialializing licensing took " + (lEnd - lStart)
					+ "ms");
		DelayAction.getInstance().addObject(new DelayLicenseCheck(3600000), 3000);
	}

	/**
	 * The controller is named after the server, so processCommandLine must have set _serverName
	 * first.
	 */
	protected void initServerController() throws ComponentException {
		// Initialize the server controller
		ServerController.init(_serverName);
		ServerController.getInstance().startController();
	}

	protected void initializeDefaultLocale() throws ComponentException {
		// pure virtual function can be overridden by derived class
	}

	public static BasicServer getInstance() {
		return _server;
	}

	/**
	 * @param pClassName
	 *            the name of the class to instantiate
	 * @return the singleton of the class if it implements it or a new object
	 *         otherwise
	 */
	static Object createInstanceOfClass(String pClassName)
			throws ComponentException {
		Method meth;
		try {
			final Class<?>[] nullClassField = new Class[0];
			final Class<?> toBeCreatedClass = Class.forName(pClassName);

			if (Singleton.class.isAssignableFrom(toBeCreatedClass)) { // implements
																		// Singleton
																		// Class?
				meth = toBeCreatedClass.getMethod("getInstance", nullClassField); //$NON-NLS-1$
				return meth.invoke(null, (Object[]) null);
			}

			// not a Singleton class -> create a new class object
			return toBeCreatedClass.newInstance();

		} catch (SecurityException e) {
			throw new SystemException("FUNC_FRMWK_SRV.id0204", e, //$NON-NLS-1$
										  new Object[] { pClassName, e });
		} catch (IllegalArgumentException e) {
			throw new SystemException("FUNC_FRMWK_SRV.id0204", e, //$NON-NLS-1$
										  new Object[] { pClassName, e });
		} catch (ClassNotFoundException e) {
			throw new SystemException("FUNC_FRMWK_SRV.id0204", e, //$NON-NLS-1$
										  new Object[] { pClassName, e });
		} catch (IllegalAccessException e) {
			throw new SystemException("FUNC_FRMWK_SRV.id0204", e, //$NON-NLS-1$
										  new Object[] { pClassName, e });
		} catch (InstantiationException e) {
			throw new SystemException("FUNC_FRMWK_SRV.id0204", e, //$NON-NLS-1$
										  new Object[] { pClassName, e });
		} catch (InvocationTargetException e) {
			final Throwable cause = e.getCause();
			if (cause != null) {
				if (cause instanceof SystemException)
					throw (SystemException) cause;
				if (cause instanceof ComponentException)
					throw (ComponentException) cause;
				throw new SystemException("FUNC_FRMWK_SRV.id0204", cause, //$NON-NLS-1$
											  new Object[] { pClassName, cause });
			}
			throw new SystemException("FUNC_FRMWK_SRV.id0204", e, //$NON-NLS-1$
										  new Object[] { pClassName, e });
		} catch (NoSuchMethodException e) {
			throw new SystemException("FUNC_FRMWK_SRV.id0204", e, //$NON-NLS-1$
										  new Object[] { pClassName, e });
		}
	}

	/**
	 * Returns the entry keys of a registry node in listEntries order; an empty node gives an empty
	 * array and a missing node gives ComponentException id0301.
	 */
	static String[] getKeyNamesFromRegistryNode(String pRegPath)
			throws ComponentException {
		RegistryNode regNode = Registry.getInstance().getNode(pRegPath);
		if (regNode == null) {
			throw new ComponentException("FUNC_FRMWK_SRV.id0301",
					new Object[] { pRegPath });
		}

		RegistryEntry[] entrys = regNode.listEntries();

		String[] results = new String[entrys.length];
		for (int i = 0; i < entrys.length; i++) {
			results[i] = entrys[i].getKey();
		}
		return results;
	}

	/**
	 * Initializes the ORB with the command-line arguments and activates the root POA manager;
	 * until it is active, servants cannot receive requests.
	 */
	protected void initializeCORBA(String... pArgs) {
		if (_log.isLoggable(Level.FINE))
			_log.entering(getClass().getName(), "initializeCORBA");

		CORBAAdapter.instance().initORB(pArgs);
		POA rootpoa = CORBAAdapter.instance().getRootPOA();

		// Activate the POAManager
		try {
			rootpoa.the_POAManager().activate();
		} catch (final AdapterInactive e1) {
			throw new SystemException("FUNC_FRMWK_SRV.id0207", e1, //$NON-NLS-1$
										  new Object[] { e1 });
		}
		if (_log.isLoggable(Level.FINE))
			_log.exiting(getClass().getName(), "initializeCORBA");
	} // initializeCORBA

	/**
	 * The SOI root directory entry must have a value; the SOI names come from the keys of the
	 * SOIDefinitions node.
	 */
	protected void initializeSOIReader() throws ComponentException {
		String REG_PATH = "/FUNC_FRMWK_SRV/SOIRootDirectory";
		final String soiRootDir = Registry.getInstance().getEntry(REG_PATH)
				.getValue();
		if (soiRootDir == null) {
			throw new ComponentException("FUNC_FRMWK_SRV.id0301",
					new Object[] { REG_PATH });
		}

		// Read the array of keys
		final String l_soiList[] = getSOIList();

		long start = System.currentTimeMillis();
		SOIReader.readSOIList(soiRootDir, l_soiList, true, true, true);
		long end = System.currentTimeMillis();
		if (_debugLogger.isLoggable(Level.FINE))
			_debugLogger.fine("Reading all SOI took " + (end - start) + "ms");
	}

	/**
	 * Initialize objects with null values
	 */
	protected void initializeNullConversion() {
		SVLNullConversion.initialize(-Double.MAX_VALUE, Long.MIN_VALUE,
				Integer.MIN_VALUE, Character.MAX_VALUE, "", false,
				NullConversion.DATE_NULL_VALUE.getTime());
	}

	/**
	 * The ValidateInput entry is mandatory; its boolean value switches input validation in the
	 * exchange format factory.
	 */
	protected void initializeCheckInput() throws ComponentException {
		final String regPath = "/FUNC_FRMWK_SRV/ValidateInput"; //$NON-NLS-1$
		final RegistryEntry entry = Registry.getInstance().getEntry(regPath);
		if (entry == null) {
			throw new SystemException("FUNC_FRMWK_SRV.id0301", //$NON-NLS-1$
										  new Object[] { regPath });
		}
		boolean _doCheckInput = entry.booleanValue();
		// pass the input validation property of the registry to the exchange format factory
		ExchangeFormatFactory.instance().setUseValidation(_doCheckInput);
	}

	/**
	 * Each key of the two registry nodes is a class name that is instantiated through
	 * createInstanceOfClass. A startup listener that is also a ServerLifecycleListener is
	 * registered for shutdown as well. A class of the wrong type aborts startup with id0208.
	 */
	protected void initialiteEventManager() throws ComponentException {
		// SERVER-START-UP-LISTENERS
		String[] startupListeners = getKeyNamesFromRegistryNode("/FUNC_FRMWK_SRV/StartupListeners");
		for (int i = 0; i < startupListeners.length; i++) {
			final String classname = startupListeners[i];
			final Object obj = createInstanceOfClass(classname);
			if (!(obj instanceof ServerStartupListener)) {
				throw new ComponentException("FUNC_FRMWK_SRV.id0208",
						new Object[] { obj.toString(),
								"ServerStartupListener" });
			}
			EventManager.getInstance()
					.addStartupListener((ServerStartupListener) obj);
			// Is the object a ServerLifecycleListener, too then it's also
			// registered as an server-shutdown-listener
			if (obj instanceof ServerLifecycleListener) {
				EventManager.getInstance().addShutdownListener(
						(ServerShutdownListener) obj);
			}
		}

		// SERVER-SHUTDOWN-LISTENERS
		String[] shutdownListeners = getKeyNamesFromRegistryNode("/FUNC_FRMWK_SRV/ShutdownListeners");
		for (int i = 0; i < shutdownListeners.length; i++) {
			final String classname = shutdownListeners[i];
			final Object obj = createInstanceOfClass(classname);
			if (!(obj instanceof ServerShutdownListener)) {
				throw new ComponentException("FUNC_FRMWK_SRV.id0208",
						new Object[] { obj.toString(),
								"ServerShutdownListener" });
			}
			EventManager.getInstance().addShutdownListener(
					(ServerShutdownListener) obj);
		}
	}

	/**
	 * Initialize all service layer adapters configured in the registry.
	 */
	protected void initializeServiceLayerAdapters() throws ComponentException {

		String[] adapterNames = getKeyNamesFromRegistryNode("/FUNC_FRMWK_SRV/ServiceLayerAdapterNames");
		for (int i = 0; i < adapterNames.length; i++) {
			initializeServiceLayerAdapter(adapterNames[i]);
		}

	}

	/**
	 * Calls getInstance in the class specified by pAdapterName.
	 * 
	 * @param pAdapterName
	 *            is a class name for which the getInstance() method must be
	 *            present.
	 */
	protected void initializeServiceLayerAdapter(String pAdapterName)
			throws ComponentException {
		Method meth;
		try {
			final Class<?>[] nullClassField = new Class[0];
			Class<?> cl = Class.forName(pAdapterName);
			meth = cl.getDeclaredMethod("getInstance", nullClassField); //$NON-NLS-1$
			meth.invoke(null, (Object[]) null);
		} catch (SecurityException e) {
			throw new SystemException("FUNC_FRMWK_SRV.id0204", e, //$NON-NLS-1$
										  new Object[] { pAdapterName, e });
		} catch (IllegalArgumentException e) {
			throw new SystemException("FUNC_FRMWK_SRV.id0204", e, //$NON-NLS-1$
										  new Object[] { pAdapterName, e });
		} catch (ClassNotFoundException e) {
			throw new SystemException("FUNC_FRMWK_SRV.id0204", e, //$NON-NLS-1$
										  new Object[] { pAdapterName, e });
		} catch (NoSuchMethodException e) {
			throw new SystemException("FUNC_FRMWK_SRV.id0204", e, //$NON-NLS-1$
										  new Object[] { pAdapterName, e });
		} catch (IllegalAccessException e) {
			throw new SystemException("FUNC_FRMWK_SRV.id0204", e, //$NON-NLS-1$
										  new Object[] { pAdapterName, e });
		} catch (InvocationTargetException e) {
			final Throwable cause = e.getCause();
			if (cause != null) {
				if (cause instanceof SystemException)
					throw (SystemException) cause;
				if (cause instanceof ComponentException)
					throw (ComponentException) cause;
				throw new SystemException("FUNC_FRMWK_SRV.id0204", cause, //$NON-NLS-1$
											  new Object[] { pAdapterName, cause });
			}
			throw new SystemException("FUNC_FRMWK_SRV.id0204", e, //$NON-NLS-1$
										  new Object[] { pAdapterName, e });
		}
	}

	/**
	 * Reads all SyslogRegistry entries and registers the commands with the SyslogRegistry.
	 */
	private void initializeSyslogRegistry() {
		RegistryNode syslogNode = Registry.getInstance().getNode(REGISTRY_ACCESS_PATH_FUNC_FRMWK_SRV_SYSLOG);
		if (null != syslogNode) {
			for (RegistryNode appNode : syslogNode.listNodes()) {
				initializeSyslogRegistryForApplication(appNode);
			}
		}
	}

	private void initializeSyslogRegistryForApplication(RegistryNode pAppNode) {
		for (RegistryNode cmdNode : pAppNode.listNodes()) {
			initializeSyslogRegistryForCommand(pAppNode.getName(), cmdNode);
		}
	}

	/**
	 * The full registry path is built only for error messages, for example
	 * "/FUNC_FRMWK_SRV/Syslog/App/Cmd/msgId". The log directory is validated again for each
	 * command.
	 */
	private void initializeSyslogRegistryForCommand(String pApplicationName, RegistryNode pCommandNode) {
		String registryCommandPath = REGISTRY_ACCESS_PATH_FUNC_FRMWK_SRV_SYSLOG + pApplicationName + REGISTRY_PATH_DELIMITER + pCommandNode.getName() + REGISTRY_PATH_DELIMITER;
		String loggerName = getRegistryEntryValueAsString(pCommandNode, SYSLOG_REGISTRY_LOGGER_NAME, registryCommandPath + SYSLOG_REGISTRY_LOGGER_NAME);
		String msgId = getRegistryEntryValueAsString(pCommandNode, SYSLOG_REGISTRY_MSG_ID, registryCommandPath + SYSLOG_REGISTRY_MSG_ID);

        SyslogRegistry.INSTANCE.validateLogDirectory();
        SyslogRegistry.INSTANCE.registerCommand(pCommandNode.getName(), loggerName, pApplicationName, msgId);
	}

	/**
	 * A missing entry is fatal and reports the full path; an entry without a value is passed on as
	 * returned.
	 */
	private String getRegistryEntryValueAsString(RegistryNode pCommandNode, String pEntryName, String pFullPath) {
		RegistryEntry entry = pCommandNode.getEntry(pEntryName);
		if (null == entry) {
		    throw new SystemException("FUNC_FRMWK_SRV.id0301",new Object[] { pFullPath });
		} else {
			return entry.getValue();
		}
	}

	/**
	 * Reads all validation definition files defined in the registry
	 */
	protected void initializeValidation() throws ComponentException {
		final String defNames[] = getValidationDefs();
		for (int i = 0; defNames.length > i; i++) {
			final ValidationDefinitionReader reader = new ValidationDefinitionReader();
			reader.parse(defNames[i]);
		}
	}

	protected void registerPersistentClasses() throws ComponentException {
		// pure virtual function can be overrided by derived class
	}

	protected void initializePersistence() throws ComponentException {
		// pure virtual function can be overrided by derived class
	}

	/**
	 * Returns the SOI definition names from the registry and logs them at INFO.
	 */
	protected String[] getSOIList() throws ComponentException {
		String SOI_DEF_LIST_KEY = "/FUNC_FRMWK_SRV/SOIDefinitions";
		String[] result = getKeyNamesFromRegistryNode("/FUNC_FRMWK_SRV/SOIDefinitions");

		final StringBuilder tmp = new StringBuilder("Configured SOI's: ");
		for (int i = 0; i < result.length; i++)
			tmp.append(result[i]).append(' ');
		_log.info(tmp.toString());
		return result;
	}

	/**
	 * Validation is optional: without the root-directory entry no files are read. An empty root
	 * leaves names unchanged; otherwise root "val" and key "a.xml" give "val/a.xml". When the root
	 * entry exists, the ValidationDefinitions node must exist as well.
	 */
	protected String[] getValidationDefs() throws ComponentException {
		final String REG_PATH = "/FUNC_FRMWK_SRV/ValidationRootDirectory";
		RegistryEntry lEntry = Registry.getInstance().getEntry(REG_PATH);
		if (lEntry == null) {
			return new String[0];
		}
		String rootDir = lEntry.getValue();
		if (rootDir == null) {
			throw new ComponentException("FUNC_FRMWK_SRV.id0301",
					new Object[] { REG_PATH });
		}
		if (!"".equals(rootDir)) {
			rootDir = rootDir + '/';
		}

		final String VAL_DEF_PATH = "/FUNC_FRMWK_SRV/ValidationDefinitions"; //$NON-NLS-1$
		String[] result = getKeyNamesFromRegistryNode(VAL_DEF_PATH);

		final StringBuilder tmp = new StringBuilder(
				"Configured validation definitions: "); //$NON-NLS-1$
		for (int i = 0; i < result.length; i++) {
			result[i] = rootDir + result[i];
			tmp.append(result[i]).append(' ');
		}
		_log.info(tmp.toString());

		return result;
	}

	/**
	 * Called by the shutdown hook. Delayed actions stop first. Unbinding, ORB shutdown and closing
	 * the trace files happen only while the ORB is connected. Each step has its own try, so one
	 * failure does not skip the rest.
	 */
	synchronized void closeResources(boolean pWait_for_completion) {
		_log.entering("BasicServer", "closeResources");
		/* remove all delayed actions */
		try {
			DelayAction.getInstance().shutdown();
		} catch (Throwable e) {
			_log.warning("Exception when trying to stop 'delayed actions' thread: "
								   + e);
		}
		
		if (CORBAAdapter.instance().isConnected()) {
			try {
				if (_serverCtx != null)
					CORBAAdapter.instance().unbind(_serverCtx,
							_serverName, "");
			} catch (RuntimeException e) {
				_log.warning("Exception when unbinding: "
									   + e);
			}
			try {
				CORBAAdapter.instance().getORB()
						.shutdown(pWait_for_completion);
			} catch (RuntimeException e) {
				_log.warning("Exception when shutdown ORB: "
									   + e);
			}
			try {
				if (isTracingEnabled() && isTracingGlobal()) {
					XMLCommandTraceWriter myWriter = getGlobalTraceWriter();
					myWriter.writeFooter();
					myWriter.close();
				}
			} catch (Throwable e) {
				_log.warning("Exception closing global trace file: "
									   + e);
			}
			try {
				if (_loginWriter != null) {
					_loginWriter.writeFooter();
					_loginWriter.close();
				}
			} catch (Throwable e) {
				_log.warning("Exception closing trace for failed logins: "
									   + e);
			}
		}
		_log.exiting("BasicServer", "closeResources");

	}

	/**
	 * Checks repeatedly, after the given delay, if all sessions have
	 * disconnected and exits the server then. Uses the time based delay
	 * action mechanism for this delayed processing
	 */
	protected class ExitWhenAllDisconnected implements DelayActionObject {
		private final int _delay;

		public ExitWhenAllDisconnected(int pDelay) {
			_delay = pDelay;
		}

		/**
		 * Exits once the root reports an empty factory list. Otherwise it puts itself back on the
		 * delay queue, so the check repeats every _delay ms until all clients are gone.
		 */
		public void doAction() {
			if (null != ServiceRootImpl.instance()
					&& null != ServiceRootImpl.instance().getAllFactories()
					&& ServiceRootImpl.instance().getAllFactories().isEmpty()) {
				ServerController.getInstance().shutdown();
				exitServer(0);
			} else {
				DelayAction.getInstance().addObject(this, _delay);
			}
		}

		/**
		 * Nothing to do when the delay queue shuts down; the pending exit check is simply dropped.
		 */
		public void fireActionOnShutDown() {
		}

		public String toString() {
			return "ExitWhenAllDisconnected";
		}
	}

	/**
	 * Unbinds first so new clients cannot find the server, then polls at the controller's sleep
	 * interval until all factories are gone.
	 */
	synchronized void exitWhenAllDisconnected() {
		unregisterFromNamingService();
		final int sleepTime = ServerController.getInstance().getSleepTime();
		DelayAction.getInstance().addObject(
				new ExitWhenAllDisconnected(sleepTime),
				sleepTime);
	}

	/**
	 * Marks the server as shutting down, unbinds it, fires the before-shutdown listeners now, and
	 * queues a GracefulShutdown to start at once with the controller's grace period.
	 */
	synchronized void shutdownGracefully() {
		_isShuttingDown = true;
		unregisterFromNamingService();
		fireBeforeShutdown();
		DelayAction.getInstance().addObject(
				new GracefulShutdown(ServerController.getInstance().getShutdownGracePeriod()),
				0);
	}

	/**
	 * Clearing _serverCtx after a successful unbind makes repeated calls do nothing and stops
	 * closeResources from unbinding again.
	 */
	private void unregisterFromNamingService() {
		/* 
			If the connection to the naming service could not be established, 
			there is no server context. Do not try to unbind. 
		*/
		if (CORBAAdapter.instance() != null && 
			CORBAAdapter.instance().getORB() != null) {
			try {			
				if (_serverCtx != null) {
					CORBAAdapter.instance().unbind(_serverCtx, _serverName, "");
					_serverCtx = null;
				}
			} catch (RuntimeException e) {
				_log.warning("Exception when unbinding: "
									   + e);
			}
    	}
	}

	/**
	 * The internal context is removed even if a listener fails, because every Throwable is caught
	 * and logged.
	 */
	private void fireBeforeShutdown() {
		setInternalEnvironment();
		try {
			EventManager.getInstance().fireBeforeShutdown();
		} catch (Throwable e) {
			_log.warning("Exception when firing shutdown events: "
								   + e);
		}
		unsetInternalEnvironment();
	}

	void fireBeforeExit() {
		// EXIT-LISTENERS
		_log.fine("running exit listeners...");
		EventManager.getInstance().fireBeforeExit();
	}

	/**
	 * Exits after running the shutdown listeners.
	 */
	void exitServer(int pStatus) {
		exitServer(pStatus, true);		
	}
	
	/**
	 * Stops delayed actions, releases licensing and stops the monitor before running listeners,
	 * each failure being logged or ignored. Passing false skips the before-shutdown event for
	 * callers that already fired it. System.exit then triggers the shutdown hook.
	 */
	void exitServer(int pStatus, boolean pIsNotifyShutdownListeners) {
		// delete all centralized timers
		_log.fine("stop delayed actions...");
		try {
			DelayAction.getInstance().shutdown();
		} catch (Throwable e) {
			_log.warning("Exception when trying to stop 'delayed actions' thread: "
								   + e);
		}
		cleanUpLicense();
		try {
			ServerMonitor.getInstance().stopMonitor();
		} catch (Throwable ignore) {
		}

		// exit
		if (pIsNotifyShutdownListeners) {
			_log.fine("running shutdown listeners...");
			fireBeforeShutdown();
		}

		fireBeforeExit();

		_log.info("exiting...");
		System.exit(pStatus);
	}

	protected void cleanUpLicense() {
		LicenseInitializer.cleanUp();
	}

	/**
	 * This function prints internal implementation data for the command
	 * monitor.
	 */
	void printImpl() {
		ServiceContext internalCtx = getInstance().getInternalCtx();
		if (internalCtx != null)
			System.out.println("Internal ServiceContext: " + internalCtx);

		List<ServiceFactoryImpl> factList = ServiceRootImpl.instance().getAllFactories();
		System.out.println("ServiceFactorys: " + factList.size());
		for (int f = 0; f < factList.size(); f++) {
			ServiceFactoryImpl fact = factList.get(f);
			System.out.println("\nServiceFactory [" + f + "]");
			System.out.println(fact.toString());
			List<ServiceObjectImpl> objList = fact.getAllServiceObjects();
			System.out.println("ServiceFactory [" + f + "] ServiceObjects: "
					+ objList.size());
			for (int s = 0; s < objList.size(); s++) {
				ServiceObjectImpl so = objList.get(s);
				System.out.println("ServiceFactory [" + f + "] ServiceObject ["
						+ s + "]");
				System.out.println(so.toString());
			}
		}
	}

	/**
	 * Splits WHAT_ID on commas and returns the element at pos, or null when pos is past the end;
	 * for "a,b,c", position 3 gives null.
	 */
	protected static String getLevel(int pos) {
		final String[] result = WHAT_ID.split(",");
		final int noElem = result.length;
		if (pos >= noElem)
			return null;
		return result[pos];
	}

	protected static String getLevel() {
		return getLevel(3);
	}

	/**
	 * Converts a failed license check into SystemException id1101, which aborts startup through
	 * main.
	 */
	private void checkSOILicense() {
		try {
			LicenseManager licenseManager = getLicenseManager();
			licenseManager.checkLicense("LHS_BSCS_SOI");
		} catch (ComponentException e) {
			throw new SystemException("FUNC_FRMWK_SRV.id1101", e, new Object[]{e.getMessage()});
		}
	}

	/**
	 * Requires an initialized Spring context holding a licenseManager bean.
	 */
	private LicenseManager getLicenseManager() {
		return ApplicationContextHolder.getApplicationContext().getBean("licenseManager", LicenseManager.class);
	}

	/**
	 * Returns pDefaultValue when the key is absent from the command line.
	 */
	public String getCommandLineOptionalArgument(String pArgKey, String pDefaultValue) {
		return _cmdLine.getOptionalArg(pArgKey, pDefaultValue);
	}

	public String getCommandLineOptionalArgument(String pArgKey) {
		return _cmdLine.getArgNoExc(pArgKey);
	}

	public boolean isShuttingDown() {
		return _isShuttingDown;
	}

	/**
	 * Returns an instance which is configured based on the environment
	 *
	 * @return the CORBA adapter for the classic or the Kubernetes environment
	 */
	protected CORBAAdapter getCorbaAdapter() {
		return System.getenv(K8S_NAMING_SERVICE_REFERENCES_ENV_KEY) == null ?
				CORBAAdapter.instance() : CORBAAdapter.getInstance(_namingServiceHost, _namingServicePort);
	}

	private boolean isInKubernetes() {
		String k8sEnv = System.getenv(K8S_ENVIRONMENT_VARIABLE);
		return Boolean.parseBoolean(k8sEnv);
	}

	protected NamingContextExt getNamingContextExt() {
		return _serverCtx;
	}
	
	/**
	 * Failed commands are not logged. For a successful one, the values go to the PerformanceLog
	 * logger as message parameters, in this order: command, end time, duration, consumed memory,
	 * event id and total SQL time. For example, start 100 and end 350 give a duration of 250.
	 */
	public void writePerformanceLogAction(String pCommandName, Throwable pException, long pStartTime, long pEndTime,
			String pEventExecutionId, List<Long> pSqlStatementDuration, long pConsumedMemory) {

		if(pException != null) {
			return;
		}
		
		long sqlExecutionTime = getSqlExecutionTime(pSqlStatementDuration);
		org.apache.logging.log4j.Logger performanceLogger = LogManager.getLogger(PERFORMANCE_LOG);
		performanceLogger.log(org.apache.logging.log4j.Level.INFO, "Ignored", pCommandName, Long.toString(pEndTime),
				Long.toString(pEndTime - pStartTime), Long.toString(pConsumedMemory), pEventExecutionId, Long.toString(sqlExecutionTime));
	}
	
	/**
	 * True when the PerformanceLog appender level is INFO or more verbose, up to ALL; no level
	 * found means disabled.
	 */
	public static boolean isPerformanceLogEnabled() {
		
		org.apache.logging.log4j.Level level = LoggingExtension.getAppenderLog4jLogLevel(PERFORMANCE_LOG);
		return level != null && level.isInRange(org.apache.logging.log4j.Level.INFO, org.apache.logging.log4j.Level.ALL);
	}
	
	/**
	 * Adds up the SQL durations; for example, [12, 30] gives 42. A null or empty list gives 0.
	 */
	private long getSqlExecutionTime(List<Long> pSqlExecutionDurationList) {
		if(pSqlExecutionDurationList == null || pSqlExecutionDurationList.isEmpty()) {
			return 0l;
		}
		long sum = 0;
		for(Long sqlExecutionDuration: pSqlExecutionDurationList) {
			sum += sqlExecutionDuration;
		}
		
		return sum;
	}

	/**
	 * Saves the configured levels once, then raises every logger to ALL only when this is the
	 * first thread using filtered logging. Later threads just join the set. Working on the set
	 * inside its lock keeps this in step with resetLogLevelToOriginalConfiguration.
	 */
	private static void setLogLevelToAll(Thread pThread) {
		LoggerContext loggerContext = LoggerContext.getContext(false);
		Collection<LoggerConfig> loggerList = getLoggerList(loggerContext);
		saveConfiguredLoggerLevel(loggerList);
		Set<Thread> filterLoggingRelatedThreads = getFilterLoggingRelatedThreads();

		synchronized(filterLoggingRelatedThreads) {
			if (filterLoggingRelatedThreads.isEmpty()) {
				loggerList.stream().forEach(loggerConfig -> {
					if (!loggerConfig.getLevel().equals(org.apache.logging.log4j.Level.ALL))
						loggerConfig.setLevel(org.apache.logging.log4j.Level.ALL);
				});
				/* 
					If no other thread uses the filter logging yet, 
					the loggers of the context get updated 
				*/
				loggerContext.updateLoggers();
			}
			if (!filterLoggingRelatedThreads.contains(pThread)) 
				filterLoggingRelatedThreads.add(pThread);
		}
	}

	/**
	 * Removes the thread from the set. Only when the set becomes empty are the saved levels
	 * restored and the loggers updated, so one thread finishing does not lower logging for others
	 * still filtering.
	 */
	protected static void resetLogLevelToOriginalConfiguration(Thread pThread) {
		LoggerContext loggerContext = LoggerContext.getContext(false);
		Collection<LoggerConfig> loggerList = getLoggerList(loggerContext);
		Set<Thread> filterLoggingRelatedThreads = getFilterLoggingRelatedThreads();

		synchronized(filterLoggingRelatedThreads) {
			if (filterLoggingRelatedThreads.contains(pThread)) {
				filterLoggingRelatedThreads.remove(pThread);
			}
			/* 
				If there is no filter logging related thread left in the list,
				the configured levels are restored for the loggers. 
			*/
			if(filterLoggingRelatedThreads.isEmpty()) {
				Map<LoggerConfig, org.apache.logging.log4j.Level> configuredLoggerLevels = getConfiguredLoggerLevel();

				loggerList.stream().forEach(loggerConfig -> {
					org.apache.logging.log4j.Level level = configuredLoggerLevels.get(loggerConfig);
					if(!loggerConfig.getLevel().equals(level)) {
						loggerConfig.setLevel(level);
					}
				});
				loggerContext.updateLoggers();
			}
		}
	}

	/**
	 * The loggers defined in the current log4j configuration, keyed by name.
	 */
	private static Collection<LoggerConfig> getLoggerList(LoggerContext pLoggerContext) {
		Configuration configuration = pLoggerContext.getConfiguration();
		Map<String, LoggerConfig> loggerMap = configuration.getLoggers();
		return loggerMap.values();
	}
	
	/**
	 * Takes the snapshot only while the map is empty. Nothing in this class clears it, so the
	 * levels captured on first use are the ones every later restore applies.
	 */
	private static void saveConfiguredLoggerLevel(Collection<LoggerConfig> pLoggerList) {
		if(_configuredLoggerLevels.isEmpty()) {
			Map<LoggerConfig, org.apache.logging.log4j.Level> configuredLoggerLevels = new HashMap<>();
			
			pLoggerList.stream().forEach(loggerConfig -> {
				if(loggerConfig.getLevel() != null) {
					configuredLoggerLevels.put(loggerConfig, loggerConfig.getLevel());
				}
			});
			_configuredLoggerLevels = configuredLoggerLevels;
		}
	}
	
	/**
	 * Returns the live shared set itself, which this class also uses as the lock for level
	 * changes.
	 */
	public static Set<Thread> getFilterLoggingRelatedThreads() {
		return _filterLoggingRelatedThreads;
	}

	private static Map<LoggerConfig, org.apache.logging.log4j.Level> getConfiguredLoggerLevel() {
		return _configuredLoggerLevels;
	}
	
}
