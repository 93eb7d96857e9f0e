/*
 * Static helpers for runtime logging control: expanding java.util.logging-style file patterns into
 * paths, making sure log directories exist, loading logging.properties and the trace pattern, and
 * changing or querying Log4j2 logger levels. setLogLevel checks the logger name, parses the level
 * with one of two LogLevelTable instances (the pure Log4j2 one only for PerformanceLog), rebuilds
 * the LoggerConfig with new appender-ref levels and has the LoggerContext update its loggers. A
 * level change acts on refs to appenders in MODIFIABLE_APPENDERS and leaves the logger's own level
 * as it was, so the appender getters read the level back from those refs.
 */
package com.welroro.ccb.func.log;

import com.welroro.ccb.func.ect.SystemException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.logging.LogManager;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.AppenderRef;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.Property;
import org.apache.logging.log4j.jul.LevelTranslator;

public class LoggingExtension {

    protected static final String JAVA_IO_TMPDIR = "java.io.tmpdir";
    private static final String LOG_LEVEL_FORMAT = "%s (%s)";
    private static final String NEW_LOG_LEVEL_SET_FORMAT = "[%s] New log level set: %s%n";
    private static final String UNKNOWN_LOGGER_FORMAT = "Unknown logger: %s%n";

    private static final String SECURITY_SERVER = "SecSrv";

    private static final String LOGGING_PROPERTIES = "logging.properties";

    /**
     * Two tables: the full one with CONFIG and FINEST for most loggers, and one with Log4j2 levels
     * only, used for PerformanceLog.
     */
    private static final LogLevelTable LOG_LEVEL_TABLE = new LogLevelTable(false);
    private static final LogLevelTable LOG_LEVEL_TABLE_FOR_PURE_LOG4J2 = new LogLevelTable(true);

    private static final String PERFORMANCE_LOG = "PerformanceLog";

    /**
     * Only refs to appenders named here get the new level in setLogLevel, and refs to other
     * appenders keep their previous level; getAppenderLog4jLogLevel also reads the level from the
     * first ref named here.
     */
    private static final List<String> MODIFIABLE_APPENDERS = Arrays.asList(
            "SystemLogFileAppender",
            "ConsoleAppender",
            "DatabaseLogFileAppender",
            "StackDumpLogFileAppender",
            "DBConnectionOwnerLogFileAppender",
            "PerformanceLogFileAppender"
    );

    /**
     * Throws even when called through reflection; every member is static.
     */
    private LoggingExtension() {
        throw new UnsupportedOperationException("Instantiation not allowed");
    }


    /*
     *  Support of log files conforming to the logging.properties specification
     *
     *  Accepts a pattern like in java Logging.
     *  Returns a File after replacing pattern sequences by the corresponding values.
     *  Features like management of file locking etc. are ignored.
     *  These patterns are:
     *  "/"  the local pathname separator
     *  "%t" the system temporary directory or user home (if null)
     *  "%h" the value of the "user.home" system property
     *  "%g" the generation number to distinguish rotated logs
     *  "%u" a unique number to resolve conflicts
     *  "%n" the given user name
     *  "%%" translates to a single percent sign "%"
     *
     *  If count > 1 and a pattern wasn't defined, then ".g" is appended to the
     *  filename. If unique > 0 and a pattern wasn't defined, then ".u" is appended.
     */

    public static File generate(String pattern, int generation, int unique, String pUser) {
        // Stays null until a '/', %t, %h or a non-empty final word sets it, so an empty pattern
        // returns null.
        File file = null;

        int count = 1;

        StringBuilder word = new StringBuilder();
        int ix = 0;
        boolean sawg = false;
        boolean sawu = false;

        int lLength = pattern.length();

        // Walks the pattern one character at a time and builds the current path component in word.
        // Each '/' turns that word into a child of file, so 'logs/app/x.log' gives logs, then
        // logs/app, and leaves x.log in word for the end.
        while (ix < lLength) {
            char ch = pattern.charAt(ix);
            ix++;
            // ch2 is the lowercased lookahead, so %T and %H work as well; at the end of the
            // pattern it stays 0, so a trailing '%' is copied literally.
            char ch2 = 0;
            if (ix < lLength) {
                ch2 = Character.toLowerCase(pattern.charAt(ix));
            }
            if (ch == '/') {
                if (file == null) {
                    file = new File(word.toString());
                } else {
                    file = new File(file, word.toString());
                }
                word = new StringBuilder();
                continue;
            } else if (ch == '%') {
                // %t and %h replace everything built so far with a root directory and discard the
                // pending word. For example, '%t/app.log' ends as app.log under the temporary
                // directory, or under user.home when java.io.tmpdir is unset.
                if (ch2 == 't') {
                    String tmpDir = System.getProperty(JAVA_IO_TMPDIR);
                    if (tmpDir == null) {
                        tmpDir = System.getProperty("user.home");
                    }
                    file = new File(tmpDir);
                    ix++;
                    word = new StringBuilder();
                    continue;

                } else if (ch2 == 'h') {
                    file = new File(System.getProperty("user.home"));
                    ix++;
                    word = new StringBuilder();
                    continue;

                } else if (ch2 == 'g') {
                    word = word.append(generation);
                    sawg = true;
                    ix++;
                    continue;

                } else if (ch2 == 'u') {
                    word.append(unique);
                    sawu = true;
                    ix++;
                    continue;

                } else if (ch2 == 'n') {
                    // StringBuilder.append writes "null" when pUser is null.
                    word.append(pUser);
                    ix++;
                    continue;
                } else if (ch2 == '%') {
                    word.append('%');
                    ix++;
                    continue;
                }
            }

            // Ordinary characters are copied as they are. A '%' followed by an unknown letter is
            // copied too, and that letter is copied on the next pass.
            word.append(ch);
        }

        if (count > 1 && !sawg) {
            word = word.append('.').append(generation);
        }
        // When unique is positive and no %u appeared, the number is added as a suffix, e.g.
        // 'x.log' with unique 2 becomes 'x.log.2'.
        if (unique > 0 && !sawu) {
            word = word.append('.').append(unique);
        }

        // An empty trailing word, as with a pattern ending in '/', adds nothing, so the result is
        // the last directory built.
        if (word.length() > 0) {
            if (file == null) {
                file = new File(word.toString());
            } else {
                file = new File(file, word.toString());
            }
        }

        return file;
    }


    /**
     * Returns false only for null. Otherwise it returns true once the path is a directory,
     * creating missing parents with mkdirs, and throws SystemException when creation fails or the
     * path exists but is not a directory.
     */
    public static boolean checkDirectory(File pFileDir) {
        if (pFileDir == null) {
            return false;
        }

        if (!pFileDir.exists()) {
            System.err.println("Log directory '" + pFileDir.getAbsolutePath() + "' does not exist. Trying to create...");
            boolean bCreateOK = pFileDir.mkdirs();
            if (!bCreateOK) {
                throw new SystemException("FUNC_UTIL.id0500", pFileDir.getPath());
            }
        } else if (!pFileDir.isDirectory()) {
            throw new SystemException("FUNC_UTIL.id0501", pFileDir.getPath());
        }

        return true;
    }

    /**
     * Requires a FileHandler pattern once the properties are loaded; when logging.properties is
     * missing that is only reported, and the pattern is then looked up in whatever configuration
     * the LogManager already holds.
     */
    public static void readLoggingProperties() {
        // read defaults
        readConfiguration(LOGGING_PROPERTIES);

        String lPatternKey = "java.util.logging.FileHandler.pattern";
        String lLogFilePattern = LogManager.getLogManager().getProperty(lPatternKey);
        if (lLogFilePattern == null) {
            throw new SystemException("FUNC_FRMWK_CMN.id0510", lPatternKey);
        }

        // Makes sure the directory part of the pattern exists before any FileHandler tries to open
        // a file there.
        checkLogDirectoryPattern(lLogFilePattern);
    }

    /**
     * Applies the same directory check to TraceLog.pattern from tracing.properties; an empty
     * pattern, or one without '/', is not checked.
     */
    public static void readTracingProperties() {
        checkLogDirectoryPattern(getTracePattern());
    }

    /**
     * LogManager.readConfiguration replaces the whole JUL configuration with the stream's
     * properties. Read errors are printed to stderr and swallowed, but an unset java.io.tmpdir
     * aborts with SystemException, and a missing temp directory is created.
     */
    private static void readConfiguration(String pFileName) {
        System.err.printf("Reading \"%s\"...%n", pFileName);

        // The resource is looked up on the system class loader's classpath; try-with-resources
        // closes the stream and accepts a null resource.
        try (InputStream stream = ClassLoader.getSystemResourceAsStream(pFileName)) {
            if (stream != null) {
                LogManager.getLogManager().readConfiguration(stream);
            } else {
                // Ignore if not found.
                System.err.printf("\"%s\" isn't found in classpath!%n", pFileName);
            }
        } catch (SecurityException e) {
            System.err.printf("Error when reading configuration of %s%n", pFileName);
        } catch (IOException e) {
            System.err.printf("Error when reading configuration of %s%n", pFileName);
        }

        String myJavaTempDir = System.getProperty(JAVA_IO_TMPDIR);
        if (myJavaTempDir == null) {
            throw new SystemException("FUNC_FRMWK_CMN.id0510", JAVA_IO_TMPDIR);
        }
        File myFileTempDir = new File(myJavaTempDir);
        checkDirectory(myFileTempDir);
    }

    /**
     * Only the part before the last '/' is expanded, with generation and unique 0 and no user. For
     * example, '%h/logs/app%g.log' checks <user.home>/logs; a pattern without '/' is left
     * unchecked.
     */
    private static void checkLogDirectoryPattern(String lLogFilePattern) {
        // validate log file pattern
        int lIndex = lLogFilePattern.lastIndexOf('/');
        // if "/" is present, then check whether that's a directory
        if (lIndex != -1) {
            String lLogPathPattern = lLogFilePattern.substring(0, lIndex);

            File lFileDir = generate(lLogPathPattern, 0, 0, null);

            checkDirectory(lFileDir);
        }
    }

    /**
     * Returns "" when tracing.properties has no TraceLog.pattern or could not be read.
     */
    public static String getTracePattern() {
        return TracingLogManager.getInstance().getProperty("TraceLog.pattern", "");
    }

    /**
     * Builds the help text shown after a bad level: an intro line, then the table for the chosen
     * level set, then a newline.
     */
    public static String getAvailableLogLevelsString(boolean pIsPureLog4j2) {
        final StringBuilder builder = new StringBuilder();
        builder.append("Use one of the following level names (choose from any column):\n");
        if (pIsPureLog4j2) {
            builder.append(LOG_LEVEL_TABLE_FOR_PURE_LOG4J2.buildAsciiTable());
        } else {
            builder.append(LOG_LEVEL_TABLE.buildAsciiTable());
        }
        builder.append("\n");
        return builder.toString();
    }

    /**
     * Throws IllegalArgumentException for an unknown name, which setLogLevel turns into the help
     * text.
     */
    public static Level parseLevel(boolean pIsPureLog4j2, String pLevel) {
        if (pIsPureLog4j2) {
            return LOG_LEVEL_TABLE_FOR_PURE_LOG4J2.parseLevel(pLevel);
        }
        return LOG_LEVEL_TABLE.parseLevel(pLevel);
    }

    /**
     *
     * @param pLoggerName The name of an existing logger, except of "TraceLog" (it can be changed only with the "tracelog" command,
     *                    and "SecSrv..." loggers (this operation is not allowed)
     * @param pLevel      The name of a supported logging level (Log4J2 or Standard).
     * @return true if the operation completed successfully, otherwise false.
     */
    public static boolean setLogLevel(String pLoggerName, String pLevel) {
        if (!checkLoggerName(pLoggerName)) {
            return false;
        }
        // Only PerformanceLog is parsed against the table without CONFIG and FINEST; every other
        // logger uses the full table.
        boolean isPureLog4j2 = PERFORMANCE_LOG.equals(pLoggerName);
        try {
            // The level is parsed before the logger is looked up, so a bad level is reported even
            // for an unknown or security logger.
            Level log4j2Level = parseLevel(isPureLog4j2, pLevel);
            Configuration config = getConfiguration();
            // getLoggers holds only explicitly configured loggers, whereas getLoggerConfig would
            // fall back to an ancestor, so unconfigured names are refused here.
            if (!config.getLoggers().containsKey(pLoggerName)) {
                System.out.printf(UNKNOWN_LOGGER_FORMAT, pLoggerName);
                return false;
            }
            // Prevent changing the level for a security logger
            if (StringUtils.startsWith(pLoggerName, SECURITY_SERVER)) {
                System.out.println(pLoggerName + " is as security logger. Operation not allowed.");
                return false;
            }
            updateLogger(pLoggerName, log4j2Level, config);
            // Prints the level read back from the first modifiable appender ref, in 'LOG4J
            // (STANDARD)' form, rather than the input string.
            System.out.printf(NEW_LOG_LEVEL_SET_FORMAT, pLoggerName, getAppenderLogLevel(pLoggerName));
            return true;
        } catch (IllegalArgumentException exception) {
            // Reached when parseLevel finds no match; the accepted names printed come from the
            // same table that was used for parsing.
            System.out.println("Bad log level: " + pLevel);
            System.out.println(getAvailableLogLevelsString(isPureLog4j2));
            return false;
        }
    }

    /**
     * The logger is removed and recreated with the old additivity, own level, includeLocation,
     * properties and filter, and only its refs change. Its appenders are attached before it is
     * added back, and updateLoggers then makes existing Logger objects use the new config.
     */
    private static void updateLogger(String pLoggerName,
                                     Level pLog4j2Level,
                                     Configuration pConfig) {
        LoggerConfig oldLoggerConfig = pConfig.getLoggerConfig(pLoggerName);
        List<AppenderRef> oldAppenderRefs = oldLoggerConfig.getAppenderRefs();
        List<AppenderRef> newAppenderRefs = createAppenderRefs(pLog4j2Level, oldAppenderRefs);
        AppenderRef[] refs = newAppenderRefs.toArray(new AppenderRef[newAppenderRefs.size()]);
        pConfig.removeLogger(pLoggerName);
        LoggerConfig newLoggerConfig = LoggerConfig.createLogger(oldLoggerConfig.isAdditive(), oldLoggerConfig.getLevel(),
                pLoggerName, String.valueOf(oldLoggerConfig.isIncludeLocation()), refs, oldLoggerConfig.getPropertyArray(),
                pConfig, oldLoggerConfig.getFilter());
        addAppenders(pConfig, oldLoggerConfig, newLoggerConfig, newAppenderRefs, pLog4j2Level);
        pConfig.addLogger(pLoggerName, newLoggerConfig);
        // Uses the same context that getConfiguration reads, so the loggers served by that
        // configuration pick up the change.
        LoggerContext.getContext(false).updateLoggers();
    }

    /**
     * Keeps the old order. Modifiable refs are recreated with the new level and their old filter,
     * and the others are reused as they are. For example, [SystemLogFileAppender@INFO, X@WARN]
     * with DEBUG becomes [SystemLogFileAppender@DEBUG, X@WARN].
     */
    private static List<AppenderRef> createAppenderRefs(Level pLog4j2Level,
                                                        List<AppenderRef> oldAppenderRefs) {
        List<AppenderRef> newAppenderRefs = new ArrayList<>();

        for (AppenderRef oldAppenderRef : oldAppenderRefs) {
            String refName = oldAppenderRef.getRef();
            if (isModifiableAppender(refName)) {
                AppenderRef appender = AppenderRef.createAppenderRef(refName,
                        pLog4j2Level,
                        oldAppenderRef.getFilter());
                newAppenderRefs.add(appender);
            } else {
                newAppenderRefs.add(oldAppenderRef);
            }
        }
        return newAppenderRefs;
    }

    /**
     * Modifiable appenders are attached at the new level. The others take the level of the ref
     * that names them, or the logger's own level when no ref does. Every appender is attached with
     * the logger's filter, not the ref's filter.
     */
    private static void addAppenders(Configuration pConfig,
                                     LoggerConfig pOldLoggerConfig,
                                     LoggerConfig pNewLoggerConfig,
                                     List<AppenderRef> pNewAppenderRefs,
                                     Level pLog4j2Level) {
        for (Appender appender : pOldLoggerConfig.getAppenders().values()) {
            String appenderName = appender.getName();
            if (isModifiableAppender(appenderName)) {
                pNewLoggerConfig.addAppender(pConfig.getAppender(appenderName),
                        pLog4j2Level, pOldLoggerConfig.getFilter());
            } else {
                AppenderRef appenderRef = pNewAppenderRefs.stream()
                        .filter(a -> appenderName.equals(a.getRef())).findFirst().orElse(null);
                Level level = appenderRef != null ? appenderRef.getLevel() : pOldLoggerConfig.getLevel();
                pNewLoggerConfig.addAppender(pConfig.getAppender(appenderName),
                        level, pOldLoggerConfig.getFilter());
            }
        }
    }

    private static boolean isModifiableAppender(String pAppenderName) {
        return MODIFIABLE_APPENDERS.contains(pAppenderName);
    }

    /**
     * Refuses null or empty names and any name starting with "tracelog" in any case, such as
     * "TraceLogX", and prints the reason on stdout.
     */
    private static boolean checkLoggerName(String pLoggerName) {
        if (StringUtils.isEmpty(pLoggerName)) {
            System.out.println("The logger name must not be empty");
            return false;
        }
        if (StringUtils.startsWithIgnoreCase(pLoggerName, "tracelog")) {
            System.out.println("To change the TraceLog level, use the dedicated 'tracelog' command");
            return false;
        }
        return true;
    }

    public static Configuration getConfiguration() {
        LoggerContext loggerContext = LoggerContext.getContext(false);
        return loggerContext.getConfiguration();
    }

    /**
     * Get the level of the pLoggerName logger.
     *
     * @param pLoggerName logger name
     * @return the log level of the pLoggerName logger
     */
    public static String getLogLevel(String pLoggerName) {
        // Reports the logger's own configured level, which setLogLevel does not change; for a name
        // without its own config, getLoggerConfig yields the nearest ancestor's config.
        Level level = getLog4jLogLevel(pLoggerName);
        return String.format(LOG_LEVEL_FORMAT, level, LevelTranslator.toJavaLevel(level));
    }

    public static Level getLog4jLogLevel(String pLoggerName) {
        Configuration config = getConfiguration();
        return config.getLoggerConfig(pLoggerName).getLevel();
    }

    public static String getAppenderLogLevel(String pLoggerName) {
        Level level = getAppenderLog4jLogLevel(pLoggerName);
        return String.format(LOG_LEVEL_FORMAT, level, LevelTranslator.toJavaLevel(level));
    }

    /**
     * Returns the level of the first ref to a modifiable appender when that ref has a level;
     * otherwise it falls back to the logger's own level. This is the level setLogLevel changes and
     * prints.
     */
    public static Level getAppenderLog4jLogLevel(String pLoggerName) {
        Configuration config = getConfiguration();
        Optional<AppenderRef> appender = config.getLoggerConfig(pLoggerName).getAppenderRefs().stream()
                .filter(a -> MODIFIABLE_APPENDERS.contains(a.getRef()))
                .findFirst();
        return appender.isPresent() && appender.get().getLevel() != null ? appender.get().getLevel()
                : config.getLoggerConfig(pLoggerName).getLevel();
    }

    /**
     * Get the level at which the output of the pLoggerName logger is filtered, i.e. the level of its
     * modifiable appender refs that setLogLevel changes (see getAppenderLog4jLogLevel).
     *
     * @param pLoggerName logger name
     * @return the log level of the pLoggerName logger
     */
    public static java.util.logging.Level getJulLogLevel(String pLoggerName) {
        Level level = getAppenderLog4jLogLevel(pLoggerName);
        return LevelTranslator.toJavaLevel(level);
    }

    /**
     * Reload a new configuration dynamically
     */
    public static void reloadConfiguration() {
        // Configurator.reconfigure reloads the configuration from its source, so levels set
        // through setLogLevel are replaced by the configured ones.
        Configurator.reconfigure();
    }

    public static Optional<String> getLoggerProperty(String pLoggerName, String pPropertyName) {
        LoggerConfig loggerConfig = getConfiguration().getLoggerConfig(pLoggerName);
        // getLoggerConfig returns an ancestor for names without their own config, so this check
        // makes such lookups empty instead of reading the ancestor's properties.
        if (!loggerConfig.getName().equals(pLoggerName)) {
            return Optional.empty();
        }
        List<Property> propertyList = loggerConfig.getPropertyList();
        if (propertyList != null) {
            // With duplicate property names, findAny does not fix which value is returned.
            Optional<Property> property = propertyList.stream().filter(p -> p.getName().equals(pPropertyName)).findAny();
            return property.map(Property::getValue);
        }
        return Optional.empty();
    }
}
