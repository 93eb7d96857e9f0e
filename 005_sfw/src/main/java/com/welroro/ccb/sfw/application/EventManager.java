package com.welroro.ccb.sfw.application;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class manages the event listeners (for events at specific points in
 * time) of the common layer.
 *
 */
public class EventManager {
    /**
     * Version identifier.
     */
     public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/EventManager.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /** Logging object. */
    private final Logger _log = Logger.getLogger("SystemLog");

    /** Singleton instance. */
    private static EventManager _instance;

    /** Register of all server startup listeners. */
    private List<ServerStartupListener> _startupListeners = new ArrayList<ServerStartupListener>();

    /** Register of all server shutdown listeners. */
    private List<ServerShutdownListener> _shutdownListeners = new ArrayList<ServerShutdownListener>();

    /** Logging object for logging DEBUG-Information. */
    static final Logger _debugLogger = Logger.getLogger(EventManager.class
            .getName());

    /**
     * Private constructor for singleton instanciation.
     * <br>See {@link #getInstance}.
     */
    private EventManager() {
        // nothing to do here
    }

    /**
     * Returns the singleton instance of this class.
     * 
     * @return the factory instance (Singleton pattern)
     */
    public static EventManager getInstance() {
        // The unsynchronized null check skips the lock once the instance exists; a thread that
        // sees null falls through to the synchronized creator, which checks again.
        if (_instance == null) {
            newInstance();
        }

        return _instance;
    }

    /**
     * Creates a new instance of this singleton instance. Does nothing if
     * _instance is already set.
     */
    private static synchronized void newInstance() {
        // Second check under the class lock, so two threads that both saw null create only one
        // instance.
        if (_instance != null) {
            return;
        }

        _instance = new EventManager();
    }

    /**
     * Adds a new server startup listener, to process arbitrary user startup code.
     *
     * @param pListener
     *            the listener registered for the event 'startserver'
     */
    public void addStartupListener(ServerStartupListener pListener) {
        // Registration locks the same list the fire methods lock, so a listener added during
        // startup never changes the list while it is being iterated.
        synchronized (_startupListeners) {
            _startupListeners.add(pListener);
        }
    }

    /**
     * Adds a new server shutdown listener, to process arbitrary user shutdown code.
     *
     * @param pListener
     *            the listener registered for the event 'stopserver'
     */
    public void addShutdownListener(ServerShutdownListener pListener) {
        synchronized (_shutdownListeners) {
            _shutdownListeners.add(pListener);
        }
    }

    /**
     * Fires the 'startserver' event, after the server service has started.
     */
    void fireAfterServerStarts() {
        // The lock is held while listeners run, so a listener that calls addStartupListener on
        // another thread waits until this event finishes; on the same thread the lock is reentrant
        // and the add would make the running loop fail.
        synchronized (_startupListeners) {
            long lStart = System.currentTimeMillis();
            // Listeners are called in registration order; an exception from one stops the loop, so
            // later listeners are not called and no timing is logged.
            for (ServerStartupListener listener : _startupListeners) {
                listener.afterServerStart();
            }
            long lEnd = System.currentTimeMillis();
            if (_debugLogger.isLoggable(Level.FINE)) {
                _debugLogger.fine("Processing 'AfterServerStarts' took "
                        + (lEnd - lStart) + "ms");
            }
        }
    }

    /**
     * Fires the 'startserver' event, after the service object interface (internal
     * interface) has been enabled.
     */
    void fireAfterSoiInitialization() {
        // Composite commands are expanded only after every listener has seen this event, so
        // listeners may register commands that the expansion then picks up.
        synchronized (_startupListeners) {
            long lStart = System.currentTimeMillis();
            for (ServerStartupListener listener : _startupListeners) {
                listener.afterSoiInitialization();
            }

            // expand all predefined composite commands, log if failed:
            try {
                ImplementationRegistry.expandCompositeCommands();
            } catch (Exception ex) {
                // The failure is logged with its stack and then rethrown, so startup still sees
                // the exception.
                _log
                        .log(
                                Level.WARNING,
                                "Failed to expand composite commands during SOI initialization. Error: "
                                        + ex.getMessage(), ex);
                // A precise rethrow of the caught exception; this method declares no checked
                // exception, so only unchecked exceptions can reach here.
                throw ex;
            }

            // Measured time includes the composite command expansion, not just the listeners.
            long lEnd = System.currentTimeMillis();
            if (_debugLogger.isLoggable(Level.FINE)) {
                _debugLogger.fine("Processing 'AfterSoiInitialization' took "
                        + (lEnd - lStart) + "ms");
            }
        }
    }

    /**
     * Fires the 'startserver' event, after the validation capabilities have been enabled.
     */
    void fireAfterValidationInitialization() {
        synchronized (_startupListeners) {
            long lStart = System.currentTimeMillis();
            for (ServerStartupListener listener : _startupListeners) {
                listener.afterValidationInitialization();
            }
            long lEnd = System.currentTimeMillis();
            if (_debugLogger.isLoggable(Level.FINE)) {
                _debugLogger.fine("Processing 'AfterValidationInitialization' took "
                        + (lEnd - lStart) + "ms");
            }
        }
    }

    /**
     * Fires the 'startserver' event, before the database connection is opened.
     */
    void fireBeforeDatabaseConnect() {
        synchronized (_startupListeners) {
            long lStart = System.currentTimeMillis();
            for (ServerStartupListener listener : _startupListeners) {
                listener.beforeDatabaseConnect();
            }
            long lEnd = System.currentTimeMillis();
            if (_debugLogger.isLoggable(Level.FINE)) {
                _debugLogger.fine("Processing 'BeforeDatabaseConnect' took "
                        + (lEnd - lStart) + "ms");
            }
        }
    }

    /**
     * Fires the 'startserver' event, after connection to database has been created.
     */
    void fireAfterDatabaseConnect() {
        synchronized (_startupListeners) {
            long lStart = System.currentTimeMillis();
            for (ServerStartupListener listener : _startupListeners) {
                listener.afterDatabaseConnect();
            }
            long lEnd = System.currentTimeMillis();
            if (_debugLogger.isLoggable(Level.FINE)) {
                _debugLogger.fine("Processing 'AfterDatabaseConnect' took "
                        + (lEnd - lStart) + "ms");
            }
        }
    }

    /**
     * Fires the 'startserver' event, before server has registered itself in the naming service.
     */
    void fireBeforeRegistractionInNamingService() {
        synchronized (_startupListeners) {
            long lStart = System.currentTimeMillis();
            for (ServerStartupListener listener : _startupListeners) {
                listener.beforeRegistractionInNamingService();
            }
            long lEnd = System.currentTimeMillis();
            if (_debugLogger.isLoggable(Level.FINE)) {
                _debugLogger.fine("Processing 'BeforeRegistractionInNamingService' took "
                        + (lEnd - lStart) + "ms");
            }
        }
    }

    /**
     * Fires the 'startserver' event, after server has registered itself in the naming service.
     */
    void fireAfterRegistrationInNamingService() {
        synchronized (_startupListeners) {
            long lStart = System.currentTimeMillis();
            for (ServerStartupListener listener : _startupListeners) {
                listener.afterRegistrationInNamingService();
            }
            long lEnd = System.currentTimeMillis();
            if (_debugLogger.isLoggable(Level.FINE)) {
                _debugLogger.fine("Processing 'AfterRegistrationInNamingService' took "
                        + (lEnd - lStart) + "ms");
            }
        }
    }

    /**
     * Fires the 'stopserver' event, before the server has begun to shutdown.
     */
    void fireBeforeShutdown() {
        // Shutdown events are not timed, unlike the startup events.
        synchronized (_shutdownListeners) {
            for (ServerShutdownListener listener : _shutdownListeners) {
                listener.beforeShutdown();
            }
        }
    }

    /**
     * Fires the 'stopserver' event, before the server exits.
     */
    void fireBeforeExit() {
        synchronized (_shutdownListeners) {
            for (ServerShutdownListener listener : _shutdownListeners) {
                listener.beforeExit();
            }
        }
    }

}
