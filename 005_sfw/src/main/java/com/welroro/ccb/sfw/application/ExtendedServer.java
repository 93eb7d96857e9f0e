/*
 * Starts the application and supplies the server steps that use TopLink persistence, the registry
 * and the service object interface. main builds the single server object, registers the service
 * implementation classes and the exchange format factory, then calls initialize and run; any
 * failure ends in a logged message, an optional Spring application event and exit code 1.
 * initializePersistence registers TopLink descriptors, adds console monitor commands and loads the
 * ORA error code lists from the registry. The ORA list is kept in _oraErrorsToTerminate for
 * getOraErrorsToTerminate. BO registration combines hard-coded and registry package names and
 * calls each package's BOregister class by reflection.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soiimpl.DefaultSVLObjectFactory;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.log.LoggingExtension;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.application.event.CommonApplicationEvent;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.nls.Language;
import com.welroro.ccb.sfw.utilities.CAASTimeConverter;
import com.welroro.ccb.sfw.utilities.ServerTime;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.apache.logging.log4j.jul.LevelTranslator;
import org.eclipse.persistence.Version;
import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.sessions.server.ServerSession;
import org.eclipse.persistence.tools.profiler.QueryMonitor;
import org.springframework.context.ApplicationContext;

/**
 * Specialized implementation of {@link BasicServer}, which implements all abstract methods and some other additional
 * functionality based on
 * <ul>
 * <li>Oracle database used as datanase
 * <li>TopLink used as OR-mapper
 * <li>System properties and {@link com.welroro.ccb.func.reg.Registry} used as registry
 * <li>lhs-debcom-soi used as communications infrastructure
 * </ul>
 * Therefore, the terms defined in {@link BasicServer} have to be understood like this:
 * <ul>
 * <li>Persistence layer: Oracle database and TopLink
 * <li>Named object registry: system properties and LHS registry
 * <li>Call infrastructure: lhs-debcom-soi
 * </ul>
 * <p>
 * Provides the application's main method.
 * </p>
 */

public class ExtendedServer extends BasicServer {
    /**
     * Version identifier.
     */
     public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/ExtendedServer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
  /**
   * The common layer BOs are not registered in the LHS registry. Therefore there are
   * these packages for internal use.
   */
  private static final String[] _hardcodedPersistentPackages = { "com.welroro.ccb.sfw.nls" };

  /**
   * The ORA error codes read from the registry node OraErrorsToTerminate.
   */
  private int[] _oraErrorsToTerminate = new int[0];
  
  /**
   *  Starts the server.
   *
   * @param pArgs Program arguments as set by Java.
   */
  public static void main(String[] pArgs) {
        // Stays null when startup succeeds; any catch branch below sets it, and only then does the
        // error path run.
        String msg = null;
        try {
            // Assigned first, so the exit call at the end of main has a server object even when
            // initialization fails later.
            _server = new ExtendedServer();

            // register the implementation classes
            ServiceRootImpl.setImpl(ServiceRootImpl.class);
            // The implementation classes and the exchange format factory are registered before
            // initialize and run are called.
            ServiceFactoryImpl.setImpl(ServiceFactoryImpl.class);
            ServiceObjectImpl.setImpl(ServiceObjectImpl.class);
            ExchangeFormatFactory.init(new DefaultSVLObjectFactory());

            getInstance().initialize(pArgs);
            getInstance().run();
      } catch (ComponentException e) {
          // Framework exceptions are formatted through the error dictionary rather than as a raw
          // stack trace.
          msg = "\nCan't initialize server, exiting\n" + ErrorDictionary.getInstance().formatException(e);
      } catch (SystemException e) {
          msg = "\nCan't initialize server, exiting\n" + ErrorDictionary.getInstance().formatException(e);
      } catch (Throwable e) {
        // Fallback for all other exceptions: report the stack trace.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The stack trace is written into a memory buffer so it can become part of the one SEVERE
        // message logged below.
        try {
            e.printStackTrace(new PrintStream(buf, false, "UTF-8"));
            msg = "\nCan't initialize server, exiting\n" + buf;
        } catch (UnsupportedEncodingException unsupportedException) {
            // Write error message into log using SEVERE.log:
            _log.log(Level.SEVERE, "UTF-8 is not supported as encoding. " +
                "Please check your installation. Error message is: " +
                unsupportedException.getMessage());
            // Without a usable encoding, only the exception message is kept instead of the stack
            // trace.
            msg = "\nCan't initialize server, exiting\n" + e.getMessage();
        }
      }    
      if (msg != null) {
          // The full message is logged before any truncation for the application event.
          Logger.getLogger("SystemLog").log(Level.SEVERE, msg);
          ApplicationContext lApplicationContext = ApplicationContextHolder.getApplicationContext();
          // A Spring context may not exist if startup failed early, so the event is only published
          // when one is available.
          if(lApplicationContext != null) {
              // The event text is capped at 250 characters; for example, a 400-character stack
              // trace message is cut to its first 250 characters, while the log above keeps it
              // whole.
              if(msg.length() > 250) {
                  msg = msg.substring(0, 250);
              }
              lApplicationContext.publishEvent(new CommonApplicationEvent
                      (msg, CommonApplicationEvent.EventCode.ApplicationError.getEventCode(),
                              CommonApplicationEvent.EventSeverity.major.getEventSeverity()));
          }
          // Exit code 1 signals a failed start; this is reached only when msg was set by one of
          // the catch branches.
          _server.exitServer(1);
      }
  }
/**
   * initialize the server and the refresh of reference data
   */
  @Override
  protected void initialize(String... pArgs) throws ComponentException {
    super.initialize(pArgs);
    // Reference data refresh is set up only after the base initialization has finished, using the
    // registry path given here.
    RefreshManager.initializeRefresh("/FUNC_FRMWK_SRV/Persistence/RefreshReferenceData");
  }
  /**
   * For implementation, see documentation of {@link com.welroro.ccb.sfw.application.BasicServer#initializePersistence()}. *
   * @see com.welroro.ccb.sfw.application.BasicServer#initializePersistence()
   */
  @Override
  protected void initializePersistence() throws ComponentException {
    // Register the TopLink descriptors first
    TOPLinkLogin.getInstance().registerDescriptorsByTopLink();

    // The timezone line is only built when INFO is enabled, which avoids looking up the server
    // timezone otherwise.
    if (Logger.getLogger("SystemLog").isLoggable(Level.INFO)) {
        Logger.getLogger("SystemLog").info("\nInitializing CAASTimeConverter");
        Logger.getLogger("SystemLog").info("Default timezone: "
                + CAASTimeConverter.getServerTimeZone().getID());
    }

    ServerMonitor.getInstance().addMonitorListener("database",
        "prints the current database name or the TNS entry name", new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent pEvt) {
              // A secure connection is identified by its TNS entry name, any other connection by
              // its database name.
              boolean establishSecureConnection = JdbcLogin.getInstance().isSecureConnection();

              if (establishSecureConnection)
                  System.out.println("TNS entry: " + JdbcLogin.getInstance().getTnsEntryName());
              else
                  System.out.println("database: " + JdbcLogin.getInstance().getDatabaseName());
          }
    });

    ServerMonitor.getInstance().addMonitorListener("env",
        "Print out the current system properties of the server creation date",
        new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent pEvt) {
              // Given a value, the command prints that single environment variable; with no value
              // it prints the full report below.
              if (pEvt.getNewValue() != null) {
                  System.out.println(pEvt.getNewValue() + ": "
                          + System.getenv((String) pEvt.getNewValue()));
              } else {
                  System.out.println("\nsystem properties:");
                  Properties lProperties = System.getProperties();
                  // Keys are copied and sorted so the properties print in alphabetical order
                  // rather than in hash table order.
                  List<String> lKeys = new ArrayList(lProperties.keySet());
                  Collections.sort(lKeys);
                  Iterator<String> lIter = lKeys.iterator();
                  while (lIter.hasNext()) {
                      String lKey = lIter.next();
                      System.out.println(lKey + " : " + lProperties.getProperty(lKey));
                  }
                  System.out.println("\ndatabase-related information:");
                  System.out.println("Database version is: "
                          + JdbcLogin.getInstance().getDatabaseVersion());
                  System.out.println("JDBC Driver version is: "
                          + JdbcLogin.getInstance().getJDBCdriverVersion());
                  System.out.println("TOPLink version is: " + Version.getProduct() + ", "
                          + Version.getVersion() + ", build " + Version.getBuildNumber());
                  System.out.println("Maximum number of concurrent connections: "
                          + JdbcLogin.getInstance().getMaxConnections());
                  String dbTimezone = JdbcLogin.getInstance().getDBTimezone();
                  // The database timezone ID is turned into a TimeZone so its short display name
                  // can be printed next to the raw ID.
                  TimeZone dbTz = TimeZone.getTimeZone(dbTimezone);
                  System.out.println("Timezone of the ORACLE database: "
                          + dbTz.getDisplayName(true, TimeZone.SHORT) + ", " + dbTimezone);
                  System.out.println("Timezone of the operating system: "
                          + TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT) + ", "
                          + TimeZone.getDefault().getID());
                  // Uptime is the current server time minus the recorded start time, written out
                  // in words, for example 90061000 ms as "1 day 1 hour 1 minute 1 second".
                  System.out.println("Server started at " + new Date(_startServerTime) 
                          + ", running since "
                          + DurationFormatUtils.formatDurationWords(
                                  ServerTime.getCurrentTimeAsLong() - _startServerTime, true, true));
              }
          }
    });

    ServerMonitor.getInstance().addMonitorListener("refresh",
        "refresh reference data", new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent pEvt) {
            // Refreshing is not done here; it is passed to the server controller as the REFRESH
            // command.
            ServerController.getInstance().fireCommand("REFRESH");
        }
    });

    ServerMonitor.getInstance().addMonitorListener("descriptors",
          "prints all registered TopLink descriptors",
        new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent pEvt) {
              printTopLinkDescriptors();
          }
    });

    ServerMonitor.getInstance().addMonitorListener("databaselog",
        "set the DatabaseLog level", new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent pEvt) {
              String newLevel = (String) pEvt.getNewValue();
              // The TopLink database log is reinstalled only when setLogLevel returns true; the
              // level text is then converted into a java.util.logging Level.
              if (setLogLevel("DatabaseLog", newLevel)) {
                  Level l = LevelTranslator.toJavaLevel(LoggingExtension.parseLevel(false, newLevel));
                  TOPLinkLogin.getInstance().installDatabaseLog(l);
              }
          }
    });

    ServerMonitor.getInstance().addMonitorListener("querymonitor",
        "switches query monitor on or off", new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent pEvt) {
              String lOnOff = (String) pEvt.getNewValue();
              // With no argument the command only reports the current monitoring state and changes
              // nothing.
              if (lOnOff == null) {
                  System.out.println("Query monitor is currently switched "
                      + (QueryMonitor.shouldMonitor() ? "on"
                          : "off"));
              } else {
                  // Upper-casing with a fixed locale keeps the comparison independent of the
                  // default locale, which initializeDefaultLocale may change; "on", "On" and "ON"
                  // are all accepted.
                  String lOnOffNormalized = lOnOff.toUpperCase(Locale.ENGLISH);
                  if (!"ON".equals(lOnOffNormalized) && !"OFF".equals(lOnOffNormalized)) {
                      System.out.println("Bad format: " + lOnOff);
                      System.out.println("Use 'on' or 'off' to switch query monitoring");
                      } else {
                        // Any other word is rejected above, so the flag becomes true for ON and
                        // false for OFF.
                        QueryMonitor.shouldMonitor = ("ON"
                            .equals(lOnOffNormalized));
                  }
              }
          }
    });

    ServerMonitor.getInstance().addMonitorListener("commitorder",
        "dump the eclipselink commitorder", new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent pEvt) {
              ServerSession lServerSession = TOPLinkLogin.getInstance().getServerSession();
              // Without a server session there is no commit manager, and the command prints
              // nothing.
              if (lServerSession != null) {
                  List<Class> lCommitOrder = lServerSession.getCommitManager().getCommitOrder();
                  for (Class lClass : lCommitOrder) {
                      System.out.println(lClass);
                  }
              }
          }
    });
    // These codes are stored for getOraErrorsToTerminate; a missing node gives an empty array
    // rather than null.
    RegistryNode oraErrNode = Registry.getInstance().getNode(
            "/FUNC_FRMWK_SRV/Persistence/OraErrorsToTerminate");
    _oraErrorsToTerminate = getKeyNamesIntFromRegistryNode(oraErrNode);

    oraErrNode = Registry.getInstance().getNode("/FUNC_FRMWK_SRV/Persistence/OraErrorsSecurity");
    // The second list goes directly to the JDBC login as its security error codes.
    JdbcLogin.getInstance().setSecurityErrorCodes(getKeyNamesIntFromRegistryNode(oraErrNode));
  }
  
  /**
   * get the int values of the key from a registry node
   * @param pNode node in the tree
   * @return array of key values
   * @throws ComponentException if there is a problem in the registry
   */
  static int[] getKeyNamesIntFromRegistryNode (RegistryNode pNode) throws ComponentException {
    // Each entry key must be an integer string, or Integer.parseInt throws NumberFormatException;
    // entry values are not read.
    int[] result = null;
    if (pNode != null) {
      RegistryEntry[] entrys = pNode.listEntries();
      result = new int[entrys.length];
      for (int i = 0; i < entrys.length; i++) {
        result[i] = Integer.parseInt ( entrys[i].getKey() );
      }
      // Codes are returned in ascending order; for example, keys "3114" and "28" give [28, 3114].
      Arrays.sort(result);
    }
    // A null node leads here, so callers always receive an array and never null.
    if(result == null) {
        result = new int[0];
    }
    
    return result;
  }


  /**
   * Returns the ORA error codes read from the registry.
   * @return array of ORA-constants. These are taken from the Registry.
   */
  int[] getOraErrorsToTerminate() {
    return _oraErrorsToTerminate;
  }


  /** Initialize the default locale of the JVM.
   * @see com.welroro.ccb.sfw.application.BasicServer#initializeDefaultLocale()
   */
  @Override
  protected void initializeDefaultLocale() throws ComponentException {
    RegistryEntry lKeepDefaultLocale = Registry.getInstance().getEntry("/FUNC_FRMWK_SRV/KeepDefaultLocale");

    // The default locale is replaced unless the KeepDefaultLocale entry exists and is true; a
    // missing entry counts as false.
    if (lKeepDefaultLocale != null && lKeepDefaultLocale.booleanValue()) {
      if (_log.isLoggable(Level.FINE)) {
        _log.fine("The default locale " + Locale.getDefault() + " of the server is kept.");
      }
    } else {
      // The new locale carries only a language, taken from the default Language's ISO code, with
      // no country part.
      Locale newLocale = new Locale(Language.getDefault().getISOCodeI());

      if (_log.isLoggable(Level.FINE)) {
        _log.fine("Switch default locale from " + Locale.getDefault() + " to " + newLocale);
      }

      Locale.setDefault(newLocale);
    }
  }


  /**
   * This registers the common layer classes.
   */
  @Override
  protected void registerPersistentClasses () throws ComponentException {
    // Registration is delegated entirely to InitializerPersistence.
    InitializerPersistence.registerPersistentClasses();
  }

  /**
   * This is part of the {@link BasicServer} interface. <br>
   * For implementation, see documentation of {@link BasicServer#getPackageNamesForBORegistry()} abstract method signature.
   */
  String[] getPackageNamesForBORegistry() throws ComponentException {
    String REG_PATH = "/FUNC_FRMWK_SRV/Persistence/PackageNamesForBORegistry";
    RegistryNode regNode = Registry.getInstance().getNode(REG_PATH);
    // A missing package node is treated as a configuration error and stops BO registration.
    if (regNode == null) {
      throw new ComponentException("FUNC_FRMWK_SRV.id0301", new Object[] {REG_PATH});
    }

    // determine the number of BO packages:
    int numNodes = regNode.listEntries().length + _hardcodedPersistentPackages.length;
    String[] result = new String[numNodes];
    // first fill the included BO packages
    for (int i = 0; i < _hardcodedPersistentPackages.length; i++) {
      result[i] = _hardcodedPersistentPackages[i];
    }

    // add the package names from the registry:
    for (int i = 0; i < regNode.listEntries().length; i++) {
      // Package names are the entry keys, placed after the hard-coded names in the order that
      // listEntries returns them.
      result[_hardcodedPersistentPackages.length + i] = regNode.listEntries()[i].getKey();
    }

    return result;
  }

  /**
   * This is part of the {@link BasicServer} interface. <br>
   * For implementation, see documentation of {@link BasicServer#registerBOs(String, List)} abstract method signature.
   */
  void registerBOs(String pPackageName, List<String> pClasses) throws ComponentException {
    // Each BO package must contain a class named BOregister; for example, "com.x.bo" leads to
    // "com.x.bo.BOregister".
    String clazzName = pPackageName + ".BOregister";

    try {
      Class<?> clazz = AbstractDomainObject.lookupClassByName(clazzName);
      // Call the static "registerBOs"-method of the "BOregister" class via reflection
      Class<?>[] signature = new Class[] { java.util.Vector.class };
      // The method is looked up with a single Vector parameter, so BOregister must declare exactly
      // registerBOs(Vector); the null target in the call below means it must be static.
      Method registerBOs = clazz.getMethod("registerBOs", signature);
      registerBOs.invoke(null, new Object[] { pClasses });
    } catch (NoSuchMethodException e) {
      throw new ComponentException("FUNC_FRMWK_SRV.id0303", e, new Object[] { clazzName, e });
    } catch (IllegalAccessException e) {
      throw new ComponentException("FUNC_FRMWK_SRV.id0303", e, new Object[] { clazzName, e });
    } catch (InvocationTargetException e) {
      // The reflection wrapper is unwrapped so the reported cause is the exception thrown inside
      // BOregister itself.
      throw new ComponentException("FUNC_FRMWK_SRV.id0303", e.getTargetException(), new Object[] { clazzName,
          e.getTargetException() });
    }
  }

  /**
   * Closes the server resources. If overwritten in subclasses this function has to be called.
   * 
   * @param pWait_for_completion
   *                   passed on to the base implementation.
   */
  @Override
  synchronized void closeResources(boolean pWait_for_completion) {
    // The base resources are closed first, before the internal context and the TopLink session
    // below.
    super.closeResources(pWait_for_completion);
    if (Logger.getLogger("SystemLog").isLoggable(Level.FINE)) {
        Logger.getLogger("SystemLog").entering("ExtendedServer", "closeResources");
    }
    // Each cleanup step has its own try block, so a failure while destroying the context still
    // lets the session logout run.
    try {
      if (_internalCtx != null) {
        _internalCtx.getTransactionContext().destroy();
        // Clearing the reference keeps a second call from destroying the same transaction context
        // again.
        _internalCtx = null;
      }
    } catch (Throwable e) {
        Logger.getLogger("SystemLog").warning(
            "Exception when closing internal TransactionContext: " + e);
    }
    try {
      // The login instance and its session are both checked, so closing also works when
      // persistence was never started.
      if (TOPLinkLogin.getInstance() != null && TOPLinkLogin.getInstance().getServerSession() != null) {
        TOPLinkLogin.getInstance().getServerSession().logout();
      }
    } catch (Throwable e) {
        Logger.getLogger("SystemLog").warning(
            "Exception when closing TOPLink ServerSession: " + e);
    }
    if (Logger.getLogger("SystemLog").isLoggable(Level.FINE)) {
        Logger.getLogger("SystemLog").exiting("ExtendedServer", "closeResources");
    }
  }

  /**
   * prints the registered TopLink descriptor objects to standard out.
   */
  void printTopLinkDescriptors() {
    
    System.out.println("TopLink descriptors:");
    // Each descriptor is printed using its toString form, one per line, indented with a tab.
    List<RelationalDescriptor> list = TOPLinkLogin.getInstance().getAllDescriptors();
    Iterator<RelationalDescriptor> iter = list.iterator();
    while (iter.hasNext()) {
        Object element = iter.next();
        System.out.println("\t" + element);
    }

  }
  
  /**
   * see {@link BasicServer#createInternalContext()}.
   */
  @Override
  protected synchronized void createInternalContext() {
    // Synchronized like closeResources, so creating and clearing _internalCtx cannot overlap on
    // the same server object.
    _internalCtx = ServiceContext.createNew();
  }
}
