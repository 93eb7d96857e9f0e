/*
 * Runs as a recurring DelayAction job that checks whether this server's CORBA object can still be
 * found through the naming service and answers. If it cannot, the job reinitializes CORBA with the
 * stored ORB arguments and registers the server in the naming service again. Every run reschedules
 * itself with the same interval in a finally block, so the check keeps repeating after failed
 * recoveries and after exceptions that escape doAction.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.DelayAction;
import com.welroro.ccb.common.DelayActionObject;
import com.welroro.ccb.func.corba.CORBAAdapter;

import java.util.logging.Logger;

import org.omg.CORBA.TRANSIENT;
import org.omg.CosNaming.NamingContextExt;

class NamingServiceRefresher implements DelayActionObject {

    protected static final Logger _log = Logger.getLogger("SystemLog");

    /**
     * The delay used each time the job reschedules itself with DelayAction.
     */
    private long _delayInterval;

    /**
     * ORB arguments replayed on every CORBA reinitialization.
     */
    private String[] _orbArgs;

    NamingServiceRefresher(long pDelayInterval, String... pOrbArgs) {
        _delayInterval = pDelayInterval;
        _orbArgs = pOrbArgs;
    }

    public void doAction() {
        // Only TRANSIENT is handled here; other exceptions escape doAction, but the finally block
        // still reschedules the job.
        try {
            _log.fine("NamingServiceRefresher: start");
            BasicServer basicServer = BasicServer.getInstance();
            CORBAAdapter corbaAdapter = basicServer.getCorbaAdapter();
            NamingContextExt serverCtx = basicServer.getNamingContextExt();
            String serverName = basicServer.getServerName();
            try {
                // Find the CORBA object in the naming service based on the server name. The server is the CORBA producer.
                org.omg.CORBA.Object corbaObject = corbaAdapter.findCorbaObject(serverCtx, serverName);
                // A missing or dead object is turned into TRANSIENT so it takes the same rebind
                // path as a failed lookup.
                if (corbaObject == null || !corbaAdapter.isObjectAlive(corbaObject)) {
                    _log.info("NamingServiceRefresher: CORBA object is not alive for server name: "
                              + serverName);
                    throw new TRANSIENT("CORBA object is not alive");
                }
                _log.fine("NamingServiceRefresher: CORBA object found for server name: "
                          + serverName + " and NamingContextExt: " + serverCtx);
            }
            catch (TRANSIENT e) {
                _log.info("NamingServiceRefresher: CORBA object not found for server name: "
                          + serverName + " and NamingContextExt: " + serverCtx);
                // Any rebind failure is swallowed, and the next scheduled run tries again.
                try {
                    // not possible to access the corba name
                    // try to rebind
                    basicServer.initializeCORBA(_orbArgs);
                    basicServer.registerInNaming();
                    _log.info("NamingServiceRefresher: CORBA object rebind");
                }
                catch (Exception exception) {
                    // nothing to do if rebind does not work
                }
            }
            _log.fine("NamingServiceRefresher: end");
        }
        finally {
            // build chain again
            DelayAction.getInstance().addObject(this, _delayInterval);
        }
    }

    /**
     * The job has nothing to release on shutdown.
     */
    public void fireActionOnShutDown() {
    }
}
