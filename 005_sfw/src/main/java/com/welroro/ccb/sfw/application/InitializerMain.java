/*
 * Drives the server life cycle as a series of static steps over the shared server instance.
 * initialize creates that instance, starts the event manager and sets up the license; later steps
 * set up validation, naming service registration and shutdown. The naming and shutdown steps wrap
 * their work between setInternalEnvironment and unsetInternalEnvironment, using finally so the
 * environment is unset even when a listener throws. Callers must run initialize before the other
 * steps, since they read the server set there.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.DelayAction;
import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.application.naming.ServerNameProviderStrategy;
import com.welroro.ccb.sfw.application.naming.ServerNameProviderStrategyFactory;

import java.util.logging.Level;

public class InitializerMain extends ExtendedServer {

    /**
     * Empty, so no database error code is treated as a broken connection for this server.
     */
    protected static final int[] _localOraErrors = new int[] {};

    protected static final String DEPLOYMENT_MODE_REGISTRY_KEY = "/FUNC_FRMWK_SRV/FatDeployment";

    /**
     * Initialize server.
     */
    public static void initialize() throws ComponentException {
        // Must run before any other step here; the after-start event and license setup work on
        // this instance.
        _server = new InitializerMain();
        initializeEventManager();

        EventManager.getInstance().fireAfterServerStarts();

        _server.initializeLicense();
    }

    /**
     * Initialize server validations.
     */
    public static void initValidation() {
        // Uses the instance created by initialize, so it must be called after it.
        _server.initializeValidation();

        EventManager.getInstance().fireAfterValidationInitialization();
    }

    /**
     * Method return int array with oracle errors codes which sign broken
     * connection with oracle.
     *
     * @return int array of oracle error codes
     */
    @Override
    int[] getOraErrorsToTerminate() {
        return _localOraErrors;
    }

    /**
     * Does not exit the server.
     *
     * @param pStatus Exit status of server execution
     */
    @Override
    void exitServer(int pStatus) {
        // nothing to do here
    }

    static void initializeEventManager() throws ComponentException {
        getInstance().initialiteEventManager();
    }

    public static void initNamingServiceWithoutRegistration() {
        getInstance().setInternalEnvironment();
        try {
            EventManager.getInstance().fireBeforeRegistractionInNamingService();
            // Both naming events fire back to back, so listeners see the naming phase without any
            // registration taking place.
            EventManager.getInstance().fireAfterRegistrationInNamingService();
        } finally {
            getInstance().unsetInternalEnvironment();
        }
    }

    public static void initNamingServiceWithRegistration() {
        getInstance().setInternalEnvironment();
        try {
            // Creating CORBA products
            getInstance()._sericeRootImplIOR =
                CORBAAdapter.instance()
                    .activateServant(ServiceRootImpl.instance());
            ServerNameProviderStrategyFactory serverNameProviderStrategyFactory = (ServerNameProviderStrategyFactory) ApplicationContextHolder
                .getApplicationContext().getBean("serverNameProviderStrategyFactory");
            ServerNameProviderStrategy serverNameProviderStrategy = serverNameProviderStrategyFactory
                .getServerNameProviderStrategy();
            String serverName = serverNameProviderStrategy.getServerName();
            // A null or empty name from the configured strategy aborts registration with a
            // SystemException before any naming event fires.
            if (serverName == null || "".equals(serverName))
                throw new SystemException("FUNC_FRMWK_SRV.id1200");
            // The name must be set, and CORBA initialized with it, before the before-registration
            // event and registerInNaming run.
            setServerName(serverName);
            EventManager.getInstance().fireBeforeRegistractionInNamingService();
            // Registration of ServerRoot into the Naming Service
            getInstance().registerInNaming();
        } finally {
            getInstance().unsetInternalEnvironment();
        }
    }

    protected static void setServerName(String pServerName) {
        // Builds the argument pair that initializeCORBA reads, e.g. a server name "srv1" yields
        // {"-name", "srv1"}.
        String[] args = new String[2];
        args[0] = "-name";
        args[1] = pServerName;
        _server._serverName = pServerName;
        getInstance().initializeCORBA(args);
    }

    /**
     * Stops delayed actions, cleans up the license and signals server shutdown
     */
    public static void shutdown() {
        _server.setInternalEnvironment();
        // shutdown delayed actions thread
        try {
            // Any Throwable is logged and swallowed so license cleanup and the shutdown event
            // still run.
            DelayAction.getInstance().shutdown();
        } catch (Throwable t) {
            _log.log(Level.WARNING, "Exception when trying to stop 'delayed actions' thread: " + t, t);
        }

        _server.cleanUpLicense();
        try {
            // signal Server Shutdown
            EventManager.getInstance().fireBeforeShutdown();
        } catch (Throwable t) {
            _log.log(Level.WARNING, "ServerShutdownListener.beforeShutdown", t);
            // The finally block still unsets the internal environment before this return.
            return;
        } finally {
            _server.unsetInternalEnvironment();
        }
    }

    public static void shutdownWithNamingServiceUnregistration() {
        _server.setInternalEnvironment();
        // Close CORBA services and naming service
        try {
            // Closing failures are only logged so the before-shutdown event still fires.
            _server.closeResources(false);
        } catch (Throwable t) {
            _log.log(Level.WARNING, "Exception when trying to close CORBA connections: " + t, t);
        }

        try {
            // signal Server Shutdown
            EventManager.getInstance().fireBeforeShutdown();
        } catch (Throwable t) {
            _log.log(Level.WARNING, "ServerShutdownListener.beforeShutdown", t);
            return;
        } finally {
            _server.unsetInternalEnvironment();
        }
    }
}
