package com.welroro.ccb.sfw.security.logging;

import java.util.Map;
import java.util.logging.Level;

/**
 * The enum class represents the severity level for logger handler The enum maps java log levels to SYSLOG severities
 * from RFC5424
 */
public enum SyslogSeverity {

    /**
     * Codes are the RFC 5424 severity values 0 to 7, and are added to the facility to form the
     * priority.
     */
    EMERGENCY(0), ALERT(1), CRITICAL(2), ERROR(3), WARNING(4), NOTICE(5), INFORMATIONAL(6), DEBUG(7);

    private int _syslogSeverityCode;

    /**
     * Map.of is immutable. INFO maps to NOTICE, not INFORMATIONAL, and all three fine levels map
     * to DEBUG.
     */
    private static Map<Level, SyslogSeverity> logLevelMap = Map.of(Level.SEVERE, ERROR, Level.WARNING, WARNING,
            Level.INFO, NOTICE, Level.CONFIG, INFORMATIONAL, Level.FINE, DEBUG, Level.FINER, DEBUG, Level.FINEST, DEBUG);

    /**
     * Constructor.
     * 
     * @param pSeverityCode
     *            the syslog severity code
     */
    SyslogSeverity(int pSeverityCode) {
        _syslogSeverityCode = pSeverityCode;
    }

    /**
     * Converts java log level value to the SysLog severity value.
     * 
     * @param pLevel
     *            is a java log level value
     * 
     * @return a SysLog severity value
     */
    public static SyslogSeverity valueOf(Level pLevel) {
        SyslogSeverity severity = logLevelMap.get(pLevel);
        // Levels not in the map, including custom ones and ALL or OFF, are reported as ERROR.
        if (null == severity) {
            // Non-standard severity is used in the code
            return SyslogSeverity.ERROR;
        }
        return severity;
    }

    /**
     * Gets the SysLog severity code assigned to the severity value
     * 
     * @return a SysLog severity code
     */
    public int getSeverityCode() {
        return _syslogSeverityCode;
    }
}
