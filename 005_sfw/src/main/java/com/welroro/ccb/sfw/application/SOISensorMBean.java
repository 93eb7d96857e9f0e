package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.List;

/**
 * <b>Captures some basic information about the ORB.</b><br>
 * <br>
 * Exposes server statistics as well as configurable settings like session timeout,
 * client callback interval, refresh flag and log levels.
 */
public interface SOISensorMBean
{
	/**
	 * Key under which this sensor is exposed. Every accessor below may throw ComponentException,
	 * so a monitoring client must expect a failure on any single attribute read.
	 */
	static final String NAME = "soi";



    /**
     * Returns names of currently bound service objects to a name service specified by host:port.
     * @return string representing a list of names
     */
    List<String> getsoi_names() throws ComponentException;

    /**
     * Returns Naming service name for the orb.
     * @return name of naming service
     */
    String getcos_naming_name() throws ComponentException;


    /**
     * Returns a number of present service factories.
     * @return number of service factories.
     */
    long getnum_serv_factories() throws ComponentException;


    /**
     * Returns a number of present service objects.
     * @return number of service objects.
     */
    long getnum_serv_objects() throws ComponentException;

    /**
     * Returns currently present service factories
     * @return An array of Object arrays representing service factories. Elements of one object array is: [<servicefactory_instance_name>, <number_of_service_objects>]
     */
    List<Object[]> getserv_factories_info()  throws ComponentException;

    /**
     * Returns session timeout configured for the orb.
     */
    long getsession_timeout() throws ComponentException;

    /**
     * Returns client callback interval configured for the orb.
     */
    long getclient_callback_interval() throws ComponentException;

    /**
     * Returns current value of refresh flag.
     */
    boolean getrefresh_flag() throws ComponentException;

    /**
     * Sets refresh flag to a configured value.
     */
    void setrefresh_flag(boolean flag) throws ComponentException;

    /**
     * Returns number of total commits.
     */
    long getsrv_num_commits() throws ComponentException;

    /**
     * Returns number of successful commits.
     */
    long getsrv_num_succ_commits() throws ComponentException;

    /**
     * Returns number of rollbacks.
     */
    long getsrv_num_rollbacks() throws ComponentException;

    /**
     * Returns number of commands executed.
     */
    long getsrv_num_exec_cmds() throws ComponentException;

    /**
     * Returns number of executed commands of each type.
     * @return Object array.
     */
    List<Object[]> getcmd_num_exec_cmnds_info() throws ComponentException;

    /**
     * Returns average request execution time on server.
     */
    long getsrv_avg_exe_time() throws ComponentException;

    /**
     * Returns number of seconds passed since last reset.
     */
    long getseconds_since_reset() throws ComponentException;

    /**
     * Returns trace level.
     */
    long getsrv_trace_level() throws ComponentException;

    /**
     * Sets trace level.
     */
    void setsrv_trace_level(long level) throws ComponentException;

    /**
     * Returns system log level.
     */
    long getsrv_system_log() throws ComponentException;

    /**
     * Sets system log level.
     */
    void setsrv_system_log(long level) throws ComponentException;

    /**
     * Returns database log level.
     */
    long getsrv_database_log() throws ComponentException;

    /**
     * Sets database log level.
     */
    void setsrv_database_log(long level) throws ComponentException;

    /**
     * Returns performance log level.
     */
    long getsrv_perf_measure() throws ComponentException;

    /**
     * Sets performance log level.
     */
    void setsrv_perf_measure(long level) throws ComponentException;

    /**
     * Returns average commit execution time.
     */
    long getsrv_avg_commit_exe_time() throws ComponentException;

    /**
     * Returns average rollback execution time.
     */
    long getsrv_avg_rollb_exe_time() throws ComponentException;

    /**
     * Returns current request excecution time for currently running commands according to current point in time.
     * @return An Object array. Elements of an object element are [<service_instance_id>, <time>]
     */
    List<Object[]> getsrv_adap_info() throws ComponentException;
}
