package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Purpose: SOISensor MBean providing server statistics and log settings.
 */
public class SOISensor
        implements com.welroro.ccb.sfw.application.SOISensorMBean {

    /** CVS marker for identifying this file, CVS version. */
    public static final String WHAT_ID
            = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/"
            + "application/SOISensor.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    /** Session timeout. */
    private static long _session_timeout;
    /** Client callback interval. */
    private static long _client_callback_interval;
    /** Is the class initialized? */
    private static boolean _isInitialized;
    /** Do performance measurements? */
    private static boolean _doPerformanceMeasurements = true;
    /** The default category is "SystemLog". */
    protected static final Logger _log = Logger.getLogger("SystemLog");
    /** Long to logging level. */
    private static final Map<Long, Level> LONG_TO_LOGLEVEL = new HashMap<Long, Level>();
    /** Logging level to long. */
    private static final Map<Level, Long> LOGLEVEL_TO_LONG = new HashMap<Level, Long>();

    static {

        // make sure, levels are mapped correctly to integer values in the range [0, 8]
        LONG_TO_LOGLEVEL.put(0L,
                Level.OFF);
        // Numbers rise as the level becomes more verbose; the setters below accept exactly the
        // keys 0 to 8.
        LONG_TO_LOGLEVEL.put(1L,
                Level.SEVERE);
        LONG_TO_LOGLEVEL.put(2L,
                Level.WARNING);
        LONG_TO_LOGLEVEL.put(3L,
                Level.INFO);
        LONG_TO_LOGLEVEL.put(4L,
                Level.CONFIG);
        LONG_TO_LOGLEVEL.put(5L,
                Level.FINE);
        LONG_TO_LOGLEVEL.put(6L,
                Level.FINER);
        LONG_TO_LOGLEVEL.put(7L,
                Level.FINEST);
        LONG_TO_LOGLEVEL.put(8L,
                Level.ALL);

        // Reverse mapping
        for (Map.Entry<Long, Level> lEntry : LONG_TO_LOGLEVEL.entrySet()) {
            // Each level appears once, so the reverse map is one to one.
            LOGLEVEL_TO_LONG.put(lEntry.getValue(),
                    lEntry.getKey());
        } // end for (lEntry)

    } // end block static()

    /**
     * Initialize static data.
     */
    protected static void initStaticData() {

        try {
            // A missing entry or value 0 keeps the previous value, which is 0 until first set.
            RegistryEntry myEntr = Registry.getInstance().getEntry("/FUNC_FRMWK_SRV/SessionTimeout");

            if ((myEntr != null)
                    && (myEntr.intValue() != 0)) {
                final long myTimeoutTime = myEntr.intValue();
                _session_timeout = myTimeoutTime;
            } // end if

            myEntr = Registry.getInstance().getEntry("/FUNC_FRMWK_SRV/ClientCallbackInterval");

            if ((myEntr != null)
                    && (myEntr.intValue() != 0)) {
                final long myInterval = myEntr.intValue();
                _client_callback_interval = myInterval;
            } // end if

            // Only set when both lookups succeed; after an error the next constructor retries the
            // initialization.
            _isInitialized = true;
        } catch (SystemException se) {
            _log.warning("Error during initialization of SOISensor" + se);
        } catch (ComponentException ce) {
            _log.warning("Error during initialization of SOISensor" + ce);
        } // end try/catch

    } // end of initStaticData()

    /** Constructor to initialize data once.  */
    public SOISensor() {
        // The check is not synchronized, so concurrent first constructions may each run the
        // initialization.
        if (!_isInitialized) {
            initStaticData();
        } // end if
    } // end of SOISensor()

    /**
     * SOI's registered within the server. Elements of the list have the format
     * soi_name::soi_version
     *
     * @return soi names.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public List<String> getsoi_names()
            throws ComponentException {

        final List<String> result = new ArrayList<String>(5);
        final String[] mySoiNames = ServiceLayerIntrospector.getSOINames(
                true);

        for (int i = 0; i < mySoiNames.length; i++) {

            final String[] mySoiVersions = ServiceLayerIntrospector.getSOIVersions(
                    mySoiNames[i],
                    true);

            for (int j = 0; j < mySoiVersions.length; j++) {
                // Example: SOI "BSI" with versions 1 and 2 gives "BSI::1" and "BSI::2".
                result.add(mySoiNames[i] + "::" + mySoiVersions[j]);
            } // end for (j)

        } // end for (i)

        return result;
    } // end of getsoi_names()

    /**
     * Server path and server name.
     *
     * @return server path and name separated by "/".
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public String getcos_naming_name()
            throws ComponentException {

        return BasicServer.getInstance().getServerPath()
                + "/"
                + BasicServer.getInstance().getServerName();

    } // end of getcos_naming_name()

    /**
     * Number of service factories.
     *
     * @return num of service factories.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public long getnum_serv_factories()
            throws ComponentException {

        return ServiceRootImpl.instance().getNumFactories();
    } // end of getnum_serv_factories()

    /**
     * Number of service objects.
     *
     * @return number of service objects.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public long getnum_serv_objects()
            throws ComponentException {

        long result = 0;

        final List<ServiceFactoryImpl> myFactories = ServiceRootImpl.instance().getAllFactories();

        // Sums the counts of all factories at the moment of the call; factories added meanwhile
        // may or may not be counted.
        for (ServiceFactoryImpl lServiceFactoryImpl : myFactories)
            result += lServiceFactoryImpl.getNumServiceObjects();

        return result;
    } // end of getnum_serv_objects()

    /**
     * Information about service factories, one array per factory.
     *
     * @return information about service factories.
     */
    @Override
    public List<Object[]> getserv_factories_info() {

        final List<ServiceFactoryImpl> myFactories = ServiceRootImpl.instance().getAllFactories();

        final List<Object[]> result = new ArrayList<Object[]>(myFactories.size());

        for (ServiceFactoryImpl lServiceFactoryImpl : myFactories)
            result.add(lServiceFactoryImpl.getServiceFactoryStatistics().getServiceFactoryInfosAsArray());

        return result;
    } // end of getserv_factories_info()

    /**
     * Session timeout as configured in the registry.
     *
     * @return session timeout.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public long getsession_timeout()
            throws ComponentException {

        return _session_timeout;
    } // end of getsession_timeout()

    /**
     * Client callback interval as configured in the registry.
     *
     * @return client callback interval.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public long getclient_callback_interval()
            throws ComponentException {

        return _client_callback_interval;
    } // end of getclient_callback_interval()

    /**
     * Refresh flag, always false.
     *
     * @return refresh flag.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public boolean getrefresh_flag()
            throws ComponentException {

        // no getter
        return false;
    } // end of getrefresh_flag()

    /**
     * Fires a REFRESH command at the server controller; the flag value is
     * not used.
     *
     * @param pFlag refresh flag.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public void setrefresh_flag(boolean pFlag)
            throws ComponentException {

        // The argument is ignored; every call fires a REFRESH, whether true or false is passed.
        ServerController.getInstance().fireCommand("REFRESH");
    } // end of setrefresh_flag()

    /**
     * Number of commits.
     *
     * @return number of commits.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public long getsrv_num_commits()
            throws ComponentException {

        return ServiceRootImpl.instance().getServiceRootStatistics().getNumberOfCommits();
    } // end of getsrv_num_commits()

    /**
     * Number of successful commits.
     *
     * @return number of successful commits.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public long getsrv_num_succ_commits()
            throws ComponentException {

        return ServiceRootImpl.instance().getServiceRootStatistics().getNumberOfSuccessfulCommits();
    } // end of getsrv_num_succ_commits()

    /**
     * Number of rollbacks.
     *
     * @return number of rollbacks.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public long getsrv_num_rollbacks()
            throws ComponentException {

        return ServiceRootImpl.instance().getServiceRootStatistics().getNumberOfRollbacks();
    } // end of getsrv_num_rollbacks()

    /**
     * Number of executed commands.
     *
     * @return number of executed commands.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public long getsrv_num_exec_cmds()
            throws ComponentException {

        return ServiceRootImpl.instance().getServiceRootStatistics().getNumberOfExecutedCommands();
    } // end of getsrv_num_exec_cmds()

    /**
     * Information about the executed commands. Empty if performance
     * measurements are off.
     *
     * @return information about the executed commands.
     */
    @Override
    public List<Object[]> getcmd_num_exec_cmnds_info()
            throws ComponentException {

        // Returns a shared immutable empty list while measurements are off.
        return _doPerformanceMeasurements
                ? ServiceRootImpl.instance().getServiceRootStatistics().getCommandInfoAsListOfArrays()
                : Collections.<Object[]>emptyList();
    } // end of getcmd_num_exec_cmnds_info()

    /**
     * Server's average command execution time. It's up to the caller to
     * interpret this result.
     *
     * @return server's average command execution time, -1 if performance
     * measurements are off.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public long getsrv_avg_exe_time()
            throws ComponentException {

        if (!_doPerformanceMeasurements) {
            return -1;
        } // end if

        return ServiceRootImpl.instance().getServiceRootStatistics().getAverageExecutionTimeOfAllCommandsSinceLastReset();
    } // end of getsrv_avg_exe_time()

    /**
     * Number of seconds since the counters were last reset.
     *
     * @return number of seconds since the counters were reset.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public long getseconds_since_reset()
            throws ComponentException {

        // Integer division truncates; 1999 ms since reset reports 1 second.
        return (System.currentTimeMillis() - ServiceRootImpl.instance().getServiceRootStatistics().getLastReset()) / 1000;
    } // end of getseconds_since_reset()

    /**
     * Current setting for trace log. 0=OFF, 1=ON.
     *
     * @return 1 if trace log is on, otherwise 0.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public long getsrv_trace_level()
            throws ComponentException {

        return BasicServer.isTracingEnabled()
                ? 1L
                : 0L;
    } // end of getsrv_trace_level()

    /**
     * Current trace log setting. Only values 0,1 are allowed; other values
     * are logged and ignored.
     *
     * @param pLevel new trace setting.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public void setsrv_trace_level(long pLevel)
            throws ComponentException {

        if (pLevel == 0) {
            _log.info("Setting trace log to: OFF");
            BasicServer.setIsTracingEnabled(false);
        } else if (pLevel == 1) {
            _log.info("Setting trace log to: ON");
            BasicServer.setIsTracingEnabled(true);
        } else {
            _log.warning("Invalid value '" + pLevel + "' for setting trace log. Only 0/1 is allowed.");
        } // end if

    } // end setsrv_trace_level()

    /**
     * Current setting for system log. 0=OFF, 1=SEVERE, 2=WARNING, 3=INFO,
     * 4=CONFIG, 5=FINE, 6=FINER, 7=FINEST, 8=ALL
     *
     * @return current log level
     *
     * @throws ComponentException in case of any error
     */
    @Override
    public long getsrv_system_log()
            throws ComponentException {

        // A logger without its own level reports the level inherited from its parents.
        return LOGLEVEL_TO_LONG.get(effectiveLevel());
    } // end of getsrv_system_log()

    /**
     * Level of the system log, inherited from the parents if not set.
     *
     * @return effective level of the system log.
     */
    static Level effectiveLevel() {
        Logger lLogger = _log;
        while (lLogger.getLevel() == null && lLogger.getParent() != null) {
            lLogger = lLogger.getParent();
        } // end while
        return lLogger.getLevel();
    } // end of effectiveLevel()

    /**
     * Current system log setting. Only values 0-8 are allowed; other values
     * are logged and ignored.
     * 0=OFF, 1=SEVERE, 2=WARNING, 3=INFO, 4=CONFIG, 5=FINE, 6=FINER, 7=FINEST,
     * 8=ALL
     *
     * @param pLevel New log level.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public void setsrv_system_log(long pLevel)
            throws ComponentException {

        final Level lLevel = LONG_TO_LOGLEVEL.get(pLevel);

        final Level oldLevel = effectiveLevel();

        if (lLevel != null) {
            _log.info("Setting system log level to: " + lLevel);
            // The server setting is changed before the local logger, so both follow the same
            // value.
            BasicServer.setLogLevel(_log.getName(), lLevel.getName());

            _log.setLevel(lLevel);
            // Repeats the message when the old level had hidden it.
            if (!_log.isLoggable(oldLevel) && _log.isLoggable(lLevel)) {
                _log.info("Setting system log level to: " + lLevel);
            } // end if

        } else {
            _log.warning("Invalid value '" + pLevel + "' for setting trace log. Only 0-8 is allowed.");
        } // end if

    } // end of setsrv_system_log()

    /**
     * Current database (TopLink) log setting.
     * 0=OFF, 1=SEVERE, 2=WARNING, 3=INFO, 4=CONFIG, 5=FINE, 6=FINER, 7=FINEST,
     * 8=ALL
     *
     * @return current database log level.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public long getsrv_database_log()
            throws ComponentException {

        // Unboxing throws if the returned level is not one of the nine mapped levels.
        return LOGLEVEL_TO_LONG.get(TOPLinkLogin.getInstance().getLogLevel());
    } // end of getsrv_database_log()

    /**
     * Current database (TopLink) log setting. Only values 0-8 are allowed;
     * other values are logged and ignored.
     * 0=OFF, 1=SEVERE, 2=WARNING, 3=INFO, 4=CONFIG, 5=FINE, 6=FINER, 7=FINEST,
     * 8=ALL
     *
     * @param pLevel new log value.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public void setsrv_database_log(long pLevel)
            throws ComponentException {

        final Level lLevel = LONG_TO_LOGLEVEL.get(pLevel);

        // set TopLink log level
        if (lLevel != null) {
            _log.info("Setting database log level to: " + lLevel);
            BasicServer.setLogLevel("DatabaseLog", lLevel.getName());
            TOPLinkLogin.getInstance().setLogLevel(lLevel);
        } else {
            _log.warning("Invalid value '" + pLevel + "' for setting database log. Only 0-8 is allowed.");
        } // end if

    } // end of setsrv_database_log()

    /**
     * Current setting for performance measurements. 0=OFF, 1=ON.
     *
     * @return performance measurements.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public long getsrv_perf_measure()
            throws ComponentException {

        return _doPerformanceMeasurements
                ? 1L
                : 0L;
    } // end of getsrv_perf_measure()

    /**
     * Current performance measurements setting. Only values 0,1 are allowed;
     * other values are logged and ignored.
     *
     * @param pLevel new setting.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public void setsrv_perf_measure(long pLevel)
            throws ComponentException {

        if (pLevel == 0) {
            if (_doPerformanceMeasurements) {
                _log.info("Setting performance measurements to: OFF");
                _doPerformanceMeasurements = false;
            } else {
                _log.info("Performance measurements are not active. Nothing to do.");
            } // end if
        } else if (pLevel == 1) {
            if (!_doPerformanceMeasurements) {
                _log.info("Setting performance measurements to: ON");
                // Statistics are reset when measurements are switched on, so the collected values
                // never span a period in which they were off.
                ServiceRootImpl.instance().getServiceRootStatistics().resetCommandInfos();
                _doPerformanceMeasurements = true;
            } else {
                _log.info("Performance measurements are already enabled. Nothing to do.");
            } // end if
        } else {
            _log.warning("Invalid value '" + pLevel + "' for setting performance measurements. Only 0/1 is allowed.");
        } // end if

    } // end of setsrv_perf_measure()

    /**
     * Server's average commit time. It's up to the caller to interpret this
     * result.
     *
     * @return server's average commit time.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public long getsrv_avg_commit_exe_time()
            throws ComponentException {

        return ServiceRootImpl.instance().getServiceRootStatistics().getAverageTransactionCommitTime();
    } // end of getsrv_avg_commit_exe_time()

    /**
     * Server's average rollback execution time. It's up to the caller to
     * interpret this result.
     *
     * @return server's average rollback execution time.
     *
     * @throws ComponentException in case of any error.
     */
    @Override
    public long getsrv_avg_rollb_exe_time()
            throws ComponentException {

        return ServiceRootImpl.instance().getServiceRootStatistics().getAverageTransactionRollBackTime();
    } // end of getsrv_avg_rollb_exe_time()

    /**
     * Adapter information. Empty if performance measurements are off.
     *
     * @return adapter information.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<Object[]> getsrv_adap_info()
            throws ComponentException {

        // While measurements are off, the shared immutable empty list is returned; the cast only
        // silences the raw type warning.
        return _doPerformanceMeasurements
                ? ServiceRootImpl.instance().getServiceRootStatistics().getAdapterInfoAsListOfArrays()
                : (List<Object[]>) Collections.EMPTY_LIST;
    } // end of getsrv_adap_info()

} // end of com.welroro.ccb.sfw.application.SOISensor
