package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.DelayAction;
import com.welroro.ccb.common.DelayActionObject;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.log.LoggingExtension;
import com.welroro.ccb.func.log.thread.JStackDumpRetriever;
import com.welroro.ccb.func.util.ProcessIdentifierUtils;
import com.welroro.ccb.sfw.application.event.ServerEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationListener;
import org.springframework.util.NumberUtils;

/**
 * Dump the stack trace of the current process to the StackDumpLog.
 */
public class StackDumpLogServerHandler
    implements ApplicationListener<ServerEvent> {

    private final static int DEFAULT_INTERVAL_MS = 60000;  // default interval if not set
    private final static String STACK_DUMP_LOG = "StackDumpLog";

    private JStackDumpRetriever _stackDumpRetriever;

    private DelayedStackDumpLogGenerator _delayedStackDumpLogGenerator;

    protected Logger _stackDumpLogger;

    /**
     * Set the java stack trace dump log level.
     * @param pNewLevel The new log level.  Must be level.ALL or Level.OFF
     */
    public void setStackDumpLogLevel(Level pNewLevel) {
        // The old level is read before the new one is set, so the check below compares the state
        // from before this call.
        Level oldValue = LoggingExtension.getJulLogLevel(STACK_DUMP_LOG);
        LoggingExtension.setLogLevel(STACK_DUMP_LOG, pNewLevel.getName());

        // make sure the log level is set to OFF first and then to ALL
        // it will make sure scheduler is scheduled only once
        if (oldValue == Level.OFF && pNewLevel == Level.ALL) {
            _delayedStackDumpLogGenerator.registerDelayAction();
        }
    }


    /**
     * Return whether or not the stack dump log is enabled.
     * @return is the stack dump log enabled or not.
     */
    public boolean isStackDumpLogEnabled() {
        // true only when the log's level (set by setStackDumpLogLevel) is ALL
        return Level.ALL.equals(LoggingExtension.getJulLogLevel(STACK_DUMP_LOG));
    }

    /**
     * Listen for server events change.
     * @param pEvent server event occurred - listen for AfterRegistractionInNamingServiceEvent.
     */
    @Override
    public void onApplicationEvent(ServerEvent pEvent) {
        // This is an identity comparison, so initialization runs only for that exact event
        // constant. Until it has run, _stackDumpLogger and _delayedStackDumpLogGenerator are null.
        if (ServerEvent.AfterRegistractionInNamingServiceEvent == pEvent) {
            initialize();
        }
    }

    /**
     * Write the stack dump log if it is enabled
     */
    public void write() {
        if (isStackDumpLogEnabled()) {
            _stackDumpLogger.log(Level.ALL, _stackDumpRetriever.get());
        }
    }

    /**
     * Initialize the DelayedStackDumpLogGenerator and register the command to
     * turn on/off stack dump log
     */
    protected void initialize() {
        initializeDelayedStackDumpLogGenerator();
        registerServerMonitorCommand();
    }

    /**
     * Initialize the DelayedStackDumpLogGenerator. This class is used to generate
     * the java stack dump log repeatedly using a configured interval.
     *
     */
    private void initializeDelayedStackDumpLogGenerator() {
        _stackDumpLogger = Logger.getLogger(STACK_DUMP_LOG);
        String currentPid = ProcessIdentifierUtils.acquireCurrentPid();
        _stackDumpRetriever = new JStackDumpRetriever(currentPid);

        long interval = getInterval();
        _delayedStackDumpLogGenerator = new DelayedStackDumpLogGenerator(this, interval);

        // do not schedule if the log level is off
        if (isStackDumpLogEnabled()) {
            _delayedStackDumpLogGenerator.registerDelayAction();
        }
    }


    /**
     * Get the interval value from the logger.
     * @return the interval value from the logger
     */
    private long getInterval() {

        Optional<String> intervalField = LoggingExtension.getLoggerProperty(STACK_DUMP_LOG, "interval");
        if (intervalField.isPresent()) {
            try {
                // An empty or non-numeric "interval" raises ComponentException, which points at
                // the logger property in log4j2.xml. Only a property that is absent falls back to
                // the default.
                return NumberUtils.parseNumber(intervalField.get(), Long.class);
            } catch (NumberFormatException exp) {
                throw new ComponentException("FUNC_FRMWK_SRV.id0407", exp, new Object[] {"log4j2.xml", "Configuration/Loggers/Logger[StackDumpLog]/Property/interval"  });
            }
         }

        // When the property is absent, the dump runs every 60000 ms, which is one minute.
        return DEFAULT_INTERVAL_MS;
    }


    /**
     * Register the stack dump log administration command
     * for the server monitor.
     */
    private void registerServerMonitorCommand() {
        ServerMonitor.getInstance().addMonitorListener("stackdumplog", "set the StackDumpLog level. Usage: stackdumplog all or stackdumplog off", new PropertyChangeListener() {
            /**
             * This method is invoked when the desired monitor command is sent.
             * @param pPropertyChangeEvent is the notification object that contains
             *        the name of the command and enable/disable action (all/off).
             */

            @Override
            public void propertyChange(final PropertyChangeEvent pPropertyChangeEvent) {
                String newValue = (String)pPropertyChangeEvent.getNewValue();
                Level level;
                try {
                    // A null value becomes "", which Level.parse rejects, so it is handled as bad
                    // format. The value is upper-cased, so "all" and "off" are accepted.
                    level = Level.parse(StringUtils.defaultString(newValue).toUpperCase());
                } catch (IllegalArgumentException pException) {
                    handleBadFormat(newValue);
                    return;
                }

                // Level.parse also accepts other level names and numbers, so anything except ALL
                // or OFF is rejected here.
                if (!(Level.ALL.equals(level)) && !(Level.OFF.equals(level)))
                    handleBadFormat(newValue);
                else
                    setStackDumpLogLevel(level);
            }

            /**
             * This handles when invalid command arguments are passed to the monitor.
             * The method logs a message to STDOUT informing the operator.
             * @param newValue string that was the action (should be all or off)
             */
            protected void handleBadFormat(String newValue) {
                // Prints in the monitor message upon receipt of bad args.
                System.out.println("Bad format: " + newValue);
                System.out.println("Usage: stackdumplog all or stackdumplog off");
            }
        });
    }

    /**
     * DelayActionObject used to write the Java stack dump to the log
     */
    protected final static class DelayedStackDumpLogGenerator
            implements DelayActionObject {

        private StackDumpLogServerHandler _stackDumpLogServerHandler;
        private long _interval;

        public DelayedStackDumpLogGenerator(StackDumpLogServerHandler pStackDumpLogServerHandler, long pInterval) {
            _stackDumpLogServerHandler = pStackDumpLogServerHandler;
            _interval = pInterval;
        }

        /**
         * This method will be scheduled and executed at the defined interval.
         */
        public void doAction() {
            // The try/finally keeps the chain going even if writing the dump throws. Once the
            // level is turned off, no new action is registered, so the chain stops after its next
            // run.
            try {
                _stackDumpLogServerHandler.write();
            } finally {
                // make sure it will re-schedule the action if the log level is turned on
                if (_stackDumpLogServerHandler.isStackDumpLogEnabled()) {
                    registerDelayAction();
                }
            }
        }

        /**
         * Register this instance to be executed upon 'interval' milliseconds.
         */
        public void registerDelayAction() {
            // Each call adds another pending action. Calling it while a chain is already active
            // would make dumps run twice as often.
            DelayAction.getInstance().addObject(this, _interval);
        }
    }
}
