/*
 * Turns each log record into one RFC5424-style line in this order: priority, version, timestamp,
 * host, app name, a NIL process id, msg id, NIL structured data, message, and a line separator.
 * The app name and msg id come from SyslogRegistry, keyed by the record's logger name. The
 * priority combines a fixed facility with the record's level mapped through SyslogSeverity.
 */
package com.welroro.ccb.sfw.security.logging;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * RFC5424 compliant, SYSLOG formatter
 */
public class SysLogFormatter extends Formatter {

    private static final String SYSLOG_NIL_VALUE = "-";
    private static final String SYSLOG_SEPARATOR = " ";
    private static final String LESS_SIGN = "<";
    private static final String GREATER_SIGN = ">";
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String UNKNOWN_HOST_NAME = "UnknownHost";
    private static final int SYSLOG_SECURITY_AUTHORIZATION_FACILITY_CODE = 4;
    /**
     * Priority is computed as facility times 8 plus severity, so this facility contributes 32.
     */
    private static final int SYSLOG_FACILITY_FACTOR = 8;
    private static final String SYSLOG_VERSION_NUMBER = "1";

    /**
     * The XXX pattern writes the zone offset, such as "+02:00", or "Z" for UTC.
     */
    private final DateFormat _dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    @Override
    public String format(LogRecord pLogRecord) {

        StringBuilder builder = new StringBuilder(1000);
        // User-defined Priority
        builder.append(LESS_SIGN).append(getPriorityCode(pLogRecord.getLevel())).append(GREATER_SIGN);
        // SYSLOG Version Number
        builder.append(SYSLOG_VERSION_NUMBER);
        builder.append(SYSLOG_SEPARATOR);
        // SYSLOG Timestamp
        builder.append(_dateFormat.format(new Date(pLogRecord.getMillis())));
        builder.append(SYSLOG_SEPARATOR);
        // SYSLOG Hostname
        try {
            // The host name is resolved on every record. If resolution fails, a placeholder name
            // is written instead.
            builder.append(InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException e) {
            builder.append(UNKNOWN_HOST_NAME);
        }
        builder.append(SYSLOG_SEPARATOR);
        // SYSLOG Appname
        SyslogIDDetails details = SyslogRegistry.INSTANCE.getSyslogDetails(pLogRecord.getLoggerName());
        // Details are null for loggers never registered, and the NIL value "-" keeps the field
        // count intact.
        builder.append(null == details ? SYSLOG_NIL_VALUE : details.getSyslogAppName());
        builder.append(SYSLOG_SEPARATOR);
        // SYSLOG ProcId - not available from log record. Always NIL
        builder.append(SYSLOG_NIL_VALUE);
        builder.append(SYSLOG_SEPARATOR);
        // SYSLOG Msgid
        builder.append(null == details ? SYSLOG_NIL_VALUE : details.getSyslogMsgId());
        builder.append(SYSLOG_SEPARATOR);
        // SYSLOG structured data. This is always NIL without any parameters
        builder.append(SYSLOG_NIL_VALUE);
        builder.append(SYSLOG_SEPARATOR);
        // Free form message string
        builder.append(formatMessage(pLogRecord));
        builder.append(LINE_SEPARATOR);

        return builder.toString();
    }

    /**
     * For example, INFO maps to NOTICE (5), giving 32 + 5 = 37, which is written as "<37>". SEVERE
     * and any unmapped level give ERROR (3), which is 35.
     */
    private String getPriorityCode(Level level) {
        int priority = SYSLOG_FACILITY_FACTOR * SYSLOG_SECURITY_AUTHORIZATION_FACILITY_CODE
                + SyslogSeverity.valueOf(level).getSeverityCode();
        return Integer.toString(priority);
    }
}
