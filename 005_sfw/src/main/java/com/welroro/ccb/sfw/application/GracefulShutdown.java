/*
 * Shuts the server down as a delayed action: when any service factory still holds service objects
 * it warns and sleeps the grace period in seconds, then it shuts down the server controller and
 * exits the basic server with status 0.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.DelayActionObject;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class GracefulShutdown implements DelayActionObject {
    private static final Logger LOGGER = Logger.getLogger("SystemLog");

    private final int _gracePeriod;

    public GracefulShutdown(int pGracePeriod) {
        _gracePeriod = pGracePeriod;
    }

    @Override
    public void doAction() {
        if (hasServiceObjects()) {
            try {
                LOGGER.warning("SOI services shutting down ...");

                TimeUnit.SECONDS.sleep(_gracePeriod);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; shutdown goes on without the rest of the wait.
                Thread.currentThread().interrupt();
            }
        }

        ServerController.getInstance().shutdown();
        BasicServer.getInstance().exitServer(0, false);
    }

    private boolean hasServiceObjects() {
        for (ServiceFactoryImpl serviceFactory : ServiceRootImpl.instance().getAllFactories()) {
            List<ServiceObjectImpl> serviceObjects = serviceFactory.getAllServiceObjects();

            // A null list counts as empty.
            if (serviceObjects != null && !serviceObjects.isEmpty()) {
                return true;
            }
        }

        return false;
    }
}
