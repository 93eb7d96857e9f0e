package com.welroro.ccb.sfw.logging;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.jul.LevelTranslator;
import org.eclipse.persistence.logging.SessionLog;

/**
 * Enumeration of EclipseLink log levels that cross-references EclipseLink logging levels to Log4J2 levels.
 */
@SuppressWarnings("deprecation")
public enum EclipseLinkLogLevel {
    /**
     * Each EclipseLink id and each Log4J2 level must appear at most once, because
     * toUnmodifiableMap throws on a duplicate key and class initialization would fail.
     */
    ALL(SessionLog.ALL, Level.ALL),
    /**
     * FINEST and CONFIG have no native Log4J2 level, so the JUL bridge's custom levels are used to
     * keep them distinct from TRACE and INFO.
     */
    FINEST(SessionLog.FINEST, LevelTranslator.FINEST),
    TRACE(SessionLog.FINER, Level.TRACE),
    DEBUG(SessionLog.FINE, Level.DEBUG),
    CONFIG(SessionLog.CONFIG, LevelTranslator.CONFIG),
    INFO(SessionLog.INFO, Level.INFO),
    WARNING(SessionLog.WARNING, Level.WARN),
    SEVERE(SessionLog.SEVERE, Level.ERROR),
    OFF(SessionLog.OFF, Level.OFF);

    /**
     * Built once at class load from values(), so adding a constant updates both lookups
     * automatically.
     */
    private static final Map<Integer, EclipseLinkLogLevel> ECLIPSELINK_LEVELS_BY_ID =
            Stream.of(EclipseLinkLogLevel.values())
                    .collect(Collectors.toUnmodifiableMap(EclipseLinkLogLevel::getEclipseLevel, Function.identity()));

    private static final Map<Level, EclipseLinkLogLevel> ECLIPSELINK_LEVELS_BY_LOG4J_LEVEL =
            Stream.of(EclipseLinkLogLevel.values())
                    .collect(Collectors.toUnmodifiableMap(EclipseLinkLogLevel::getLog4j2Level, Function.identity()));

    private int _levelId;
    private Level _log4j2Level;

    private EclipseLinkLogLevel(int pLevelId, Level pLog4j2Level) {
        _levelId = pLevelId;
        _log4j2Level = pLog4j2Level;
    }

    /**
     * @return the EclipseLink logging level specified in enum declaration
     */
    public int getEclipseLevel() {
        return _levelId;
    }

    /**
     * @return the Log4J2 logging level specified in enum declaration
     */
    public Level getLog4j2Level() {
        return _log4j2Level;
    }

    /**
     * Gets the logging level matching the specified EclipseLink logging level
     * 
     * @param pLevel EclipseLink logging level
     * @return an {@link Optional} describing logging level, or an empty {@link Optional} if the argument is invalid
     */
    public static Optional<EclipseLinkLogLevel> getByLevelId(int pLevel) {
        // Unknown ids give an empty Optional rather than an exception; callers decide whether to
        // skip the entry.
        EclipseLinkLogLevel logLevel = ECLIPSELINK_LEVELS_BY_ID.get(Integer.valueOf(pLevel));
        return Optional.ofNullable(logLevel);
    }

    /**
     * Gets the logging level matching the specified Log4J2 logging level
     * 
     * @param pLog4jLevel Log4J2 level object
     * @return an {@link Optional} describing logging level, or an empty {@link Optional} if the argument is invalid
     */
    public static Optional<EclipseLinkLogLevel> getByLog4j2Level(Level pLog4jLevel) {
        // Only the exact Level instances listed above resolve; a custom Log4J2 level not declared
        // here yields an empty Optional.
        EclipseLinkLogLevel logLevel = ECLIPSELINK_LEVELS_BY_LOG4J_LEVEL.get(pLog4jLevel);
        return Optional.ofNullable(logLevel);
    }

}
