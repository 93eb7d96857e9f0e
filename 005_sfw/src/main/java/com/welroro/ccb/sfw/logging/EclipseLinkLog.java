package com.welroro.ccb.sfw.logging;

import com.welroro.ccb.sfw.utilities.NullConversion;

import java.util.Optional;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.MarkerManager;
import org.eclipse.persistence.logging.AbstractSessionLog;
import org.eclipse.persistence.logging.SessionLogEntry;
import org.eclipse.persistence.sessions.Session;

/**
 * An EclipseLink logging implementation that pipes EclipseLink log messages through Log4J2. Each message is logged with a namespace derived from the session
 * name and the EclipseLink log category, which is also used as the Log4J2 marker.
 * 
 */
public class EclipseLinkLog extends AbstractSessionLog {

    /**
     * Format string for a log message prefixed with its namespace.
     */
    protected static final String LOG_PATTERN_WITH_NAMESPACE = "[{}] {}";

    /**
     * Namespace prefix for messages of a named session.
     */
    public static final String SESSION_NAMESPACE = "org.eclipse.persistence.session";

    /**
     * Namespace for log messages that are not associated with a session, or whose session has no name.
     */
    public static final String DEFAULT_NAMESPACE = "org.eclipse.persistence.default";

    private final Logger _logger;
    private String _sessionNameSpace;

    /**
     * Creates a new instance of the EclipseLinkLog Class.
     * 
     * @param pLogger the underlying Logger instance to use. This should not be null.
     */
    public EclipseLinkLog(Logger pLogger) {
        _logger = pLogger;
    }

    @Override
    public void setSession(Session pSession) {
        super.setSession(pSession);
        // AbstractSessionLog.setSession stores the argument in the inherited session field, so a
        // null session leaves the previously computed namespace in place; getNamespaceString
        // ignores it while the session is null.
        if (super.session != null) {
            String sessionName = pSession.getName();
            if (NullConversion.isNull(sessionName)) {
                _sessionNameSpace = DEFAULT_NAMESPACE;
            } else {
                // A session named "orders" yields "org.eclipse.persistence.session.orders", which
                // keeps session loggers under one dot-delimited hierarchy.
                _sessionNameSpace = SESSION_NAMESPACE + "." + sessionName;
            }
        }
    }

    @Override
    public void log(SessionLogEntry pEntry) {
        // Applies EclipseLink's own level and category filter first, so Log4J2 is consulted only
        // for entries EclipseLink would emit.
        if (!shouldLog(pEntry.getLevel(), pEntry.getNameSpace())) {
            return;
        }
        Optional<EclipseLinkLogLevel> eclipseLevel = EclipseLinkLogLevel.getByLevelId(pEntry.getLevel());
        // An EclipseLink level id with no matching enum constant is dropped without being logged.
        if (eclipseLevel.isPresent()) {
            Level log4J2Level = eclipseLevel.get().getLog4j2Level();
            // The namespace, marker and formatted message are only built when Log4J2 would accept
            // the level, which avoids that work for disabled levels.
            if (_logger.isEnabled(log4J2Level)) {
                String namespace = getNamespaceString(pEntry.getNameSpace());
                // The namespace string doubles as the marker name, so markers can be filtered with
                // the same dotted names used in the message prefix.
                Marker marker = MarkerManager.getMarker(namespace);
                _logger.log(log4J2Level, marker, LOG_PATTERN_WITH_NAMESPACE, namespace,
                        formatMessage(pEntry));
            }
        }
    }

    /**
     * @return a (not very) user-friendly string to describe the namespace, suitable for inclusion in log messages. Results are dot delimited to enable a
     *         Log4J logger hierarchy setup in a corresponding logging configuration file.
     */
    protected String getNamespaceString(String pCategory) {
        // Without a session the category is discarded and every message falls under the default
        // namespace.
        if (super.session == null) {
            return DEFAULT_NAMESPACE;
        } else {
            if (NullConversion.isNull(pCategory)) {
                return _sessionNameSpace;
            } else {
                // For session "orders" and category "sql" this gives
                // "org.eclipse.persistence.session.orders.sql".
                return _sessionNameSpace + "." + pCategory;
            }
        }
    }
}
