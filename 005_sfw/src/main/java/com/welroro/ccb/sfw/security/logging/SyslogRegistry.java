package com.welroro.ccb.sfw.security.logging;

import com.welroro.ccb.sfw.utilities.LogValidator;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Entity keeps SYSLOG logging details for the SoiCommands
 */
public enum SyslogRegistry {

    /**
     * Single shared registry; its HashMaps are not synchronized, so registration should finish
     * before concurrent lookups.
     */
    INSTANCE;

    // commandName, loggerName
    private Map<String, String> _syslogCommandMap = new HashMap<>();
    // loggerName, application name and msgId for SYSLOG, RFC5424 messages.
    private Map<String, SyslogIDDetails> _syslogDetailsMap = new HashMap<>();
    // Loggers assigned and initialized for appropriate SoiCommand handling
    private List<Logger> _syslogCommandLoggers = new ArrayList<>();

    // XML file to be used for log4j2 initialization
    private static final String SECURITY_LOG4J2_XML = "security_log4j2.xml";
    /**
     * Resolved once at class initialization from the loading thread's context class loader; null
     * if the file is not found.
     */
    private static URL _securityServerResource = Thread.currentThread().getContextClassLoader()
            .getResource(SECURITY_LOG4J2_XML);

    /**
     * Registers command information in local registry.
     * 
     * @param pSoiCommandName
     *            name of the Command
     * @param pLoggerName
     *            name of the logger. It will be appropriate file handler
     * @param pSyslogAppName
     *            RFC5424 compliant, SysLog message Application name
     * @param pSyslogMsgId
     *            RFC5424 compliant, SysLog message Message ID
     */
    public void registerCommand(String pSoiCommandName, String pLoggerName, String pSyslogAppName,
            String pSyslogMsgId) {

        // Registering a command again replaces its logger name; details for the same logger name
        // are replaced too.
        _syslogCommandMap.put(pSoiCommandName, pLoggerName);
        _syslogDetailsMap.put(pLoggerName, new SyslogIDDetails(pSyslogAppName, pSyslogMsgId));

        // Keeping the returned loggers referenced holds them for the registry's lifetime.
        Logger logger = LogManager.getLogger(pLoggerName);
        _syslogCommandLoggers.add(logger);
    }

	/**
	 * Validates the log directory configured in the 
	 * <code>_securityServerResource</code> 
	 * Log4j2 XML configuration file.
	 */
    public void validateLogDirectory() {
        LogValidator.validateLogDirectory(_securityServerResource);
    }

    /**
     * Gets the logger for specific command name.
     * 
     * @param pSoiCommandName
     *            the command name
     * @return logger name
     */
    public String getSyslogLoggerName(String pSoiCommandName) {
        // Null means the command is not registered, which callers treat as "do not log".
        return _syslogCommandMap.get(pSoiCommandName);
    }

    /**
     * Gets SYSLOG details for specific logger. The details include Application name and Message Id information.
     * 
     * @param pLoggerName
     *            logger name
     * @return the SYSLOG details
     */
    public SyslogIDDetails getSyslogDetails(String pLoggerName) {
        return _syslogDetailsMap.get(pLoggerName);
    }

}
