package com.welroro.ccb.sfw.security;

import com.welroro.ccb.common.security.RemotePermissionCheckerI;
import com.welroro.ccb.common.security.RemotePermissionCheckerImpl;
import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soiimpl.RemoteParameterListLoader;
import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.application.EventManager;
import com.welroro.ccb.sfw.application.ServerShutdownListener;
import com.welroro.ccb.sfw.domain.Singleton;
import com.welroro.ccb.sfw.domain.TransientObject;

import java.sql.Connection;

/**
 * Subclass of ServerPermissionCheckerI which ensures the server can
 * operate with a remote security service. Permission checks are delegated
 * to a remote permission checker.
 * 
 *
 */
public class RemoteServerPermissionChecker extends ServerPermissionCheckerI implements TransientObject, Singleton, ServerShutdownListener { 
    
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/security/RemoteServerPermissionChecker.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    protected final RemotePermissionCheckerI _remoteCmnPermChecker = new RemotePermissionCheckerImpl();

    // Cached communication objects:
    protected ServiceAccessor _secService;

    protected AccessorFactory _secFactory;

    /**
     * Read at construction like the other registry settings; a missing entry makes construction
     * fail.
     */
    protected String _secArea = getRegStringOrException("FUNC_FRMWK_SRV/SecurityArea");

    /**
     * Volatile so other threads see a fully built instance, but the null check is not synchronized
     * and concurrent first calls can each build one.
     */
    protected static volatile RemoteServerPermissionChecker _instance;

    
    /**
     * Package private constructor as it is singleton
     * @throws ComponentException 
     */
    RemoteServerPermissionChecker() throws ComponentException {    
        super();
    }

    @Override
    public void init(Connection conn) throws ComponentException {
        // Connect to the security service. This verifies that we
        // have no problems connecting to it.
        this.getSecServAccessor(); 
        // Registered for shutdown only after the connection succeeded, so a failed connect leaves
        // nothing to dispose.
        EventManager.getInstance().addShutdownListener(this);    
    }
    
    public static ServerPermissionCheckerI getInstance() throws ComponentException {
        // Lazy creation; the constructor reads the registry and may throw before any instance
        // exists.
        if (_instance == null) {
            _instance = new RemoteServerPermissionChecker();
        }
        return _instance;
    }

    /**
     * Obtain the security accessor factory for the remote services used for
     * obtaining security information.
     * 
     * @return The remote factory used for obtaining security information. This
     *         factory is already logged in.
     * @throws ComponentException
     *             If a system exception occurs when accessing the security
     *             service.
     */
    protected AccessorFactory getSecAccessorFactory() throws ComponentException {
        // Connect to the security service
        if (_secFactory == null) {
            // A remote loader is installed only when none is set, so an existing loader is kept.
            if (ServiceLayerIntrospector.getParameterListLoader() == null) {
                ServiceLayerIntrospector.setParameterListLoader(new RemoteParameterListLoader());
            }
            // Looks up the security service root under the configured naming path from the initial
            // context.
            org.omg.CORBA.Object corbaRoot = CORBAAdapter.instance().findCorbaObject(
                    CORBAAdapter.instance().getInitialNamingContext(), _secPathInNaming);
            if (corbaRoot == null) {
                throw new SystemException("FUNC_FRMWK_SRV.id0901", new Object[] {"No CORBA object found under " + _secPathInNaming});
            }
            RootAccessor secRoot = ExchangeFormatFactory.instance().createRootAccessor(corbaRoot);
            if (secRoot == null) {
                throw new SystemException("FUNC_FRMWK_SRV.id0901", new Object[] {"CORBA object under " + _secPathInNaming
                        + " is not a ServiceRootI"});
            }
            // Logs in as the system user; the factory is cached, so the login happens once until
            // disposal clears it.
            _secFactory = secRoot.login(_secSystemUser, _secSystemPwd, null);
        }
        return _secFactory;
    }

    /**
     * Get a remote ServiceAccessor for the security service. In order to reuse
     * a remote ServiceAccessor, use this method. It creates the accessor, or
     * reuses an existing one.
     * 
     * @return The remote service accessor for the security service to be used
     *         by this server in order to get information about its users.
     * @throws ComponentException
     *             If a system exception occurs when accessing the security
     *             service.
     */
    protected ServiceAccessor getSecServAccessor() throws ComponentException {
        // Reuses the cached accessor; after disposal the next call connects and logs in again.
        if (_secService == null) {
            AccessorFactory factory = this.getSecAccessorFactory();
            _secService = factory.getServiceAccessor(_secSoiName, _secSoiVersion);
        }
        return _secService;
    }

    /**
     * Unlike the cached accessors, the check goes through the common remote checker.
     */
    public boolean hasPermission(String pUserName, String pModuleDescr) throws ComponentException {
        // Delegates the check to the remote permission checker.
        return _remoteCmnPermChecker.hasPermission(pUserName, pModuleDescr);
    }

    @Override
    public void beforeShutdown() {
        disposeSecServerAccessors();        
    }

    /**
     * Dispose the remote server accessors.
     */
    protected void disposeSecServerAccessors() {
        // Accessor is disposed before the factory that created it; each step ignores errors so
        // shutdown continues.
        try {
            if (_secService != null) {
                _secService.dispose();
            }
        } catch (Throwable exc) {
            // Ignore this exception during shutdown.
        }
        finally {
            // Cleared even if dispose failed, so a later call reconnects instead of using a dead
            // accessor.
            _secService = null;
        }

        try {
            if (_secFactory != null) {
                _secFactory.dispose();
            }
        } catch (Throwable exc) {
            // Ignore this exception during shutdown.
        }
        finally {
            // Cleared in all cases so the next access performs a fresh login.
            _secFactory = null;
        }
    }

}
