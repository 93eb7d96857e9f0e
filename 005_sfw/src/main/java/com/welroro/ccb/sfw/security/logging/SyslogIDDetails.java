package com.welroro.ccb.sfw.security.logging;

/**
 * This class provides the Application name and message id details for SYSLOG messages Fields names APP-NAME, MSGID are
 * used in RFC5424.
 */
public class SyslogIDDetails {

    /**
     * Either value may be null as passed in; no check is made here.
     */
    private String _syslogAppName;
    private String _syslogMsgId;

    /**
     * Constructor.
     * 
     * @param pSyslogAppName
     *            the application name
     * @param pSyslogMsgId
     *            the message id
     */
    public SyslogIDDetails(String pSyslogAppName, String pSyslogMsgId) {
        _syslogAppName = pSyslogAppName;
        _syslogMsgId = pSyslogMsgId;
    }

    /**
     * Gets Application name.
     * 
     * @return the application name
     */
    String getSyslogAppName() {
        return _syslogAppName;
    }

    /**
     * Gets Message Id.
     * 
     * @return the Message Id
     */
    String getSyslogMsgId() {
        return _syslogMsgId;
    }

}
