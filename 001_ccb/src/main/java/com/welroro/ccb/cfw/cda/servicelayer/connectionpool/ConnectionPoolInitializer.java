package com.welroro.ccb.cfw.cda.servicelayer.connectionpool;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * A ServletContextListener that handles the creation and destruction of connection pools.
 *
 * @see ConnectionPoolManager
 * @see DefaultConnectionProvider
 */
public class ConnectionPoolInitializer implements ServletContextListener {

    /**
     * Public static final version string, inherited by any subclass.
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/connectionpool/ConnectionPoolInitializer.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Static, so one flag is shared by all listener instances in the class loader, not per servlet
     * context.
     */
    private static boolean _isInitialized = false;

    /**
     * Returns true if this class has been initialized.
     * @return true if this class has been initialized.
     */
    public static boolean isInitialized() {
        return _isInitialized;
    }

    /**
     * Called when the servlet context is destroyed.
     * <p>Calls DefaultConnectionProvider disposeAllConnections.</p>
     *
     * @param event container may use this to access the servlet context.
     *
     * @see DefaultConnectionProvider
     * @see ServletContextEvent
     */
    public void contextDestroyed(final ServletContextEvent event) {
        // Connections are disposed before the flag is cleared, so isInitialized stays true while
        // teardown is in progress.
        DefaultConnectionProvider.getInstance().disposeAllConnections();
        // If disposeAllConnections throws, this line is never reached and the flag stays true.
        _isInitialized = false;
    }

    /**
     * Called when the servlet context is created.
     * <p>Calls ConnectionPoolManager startPools to create any connection pools defined.</p>
     * @param event container may use this to access the servlet context.
     *
     * @see ConnectionPoolManager
     * @see ServletContextEvent
     */
    public void contextInitialized(final ServletContextEvent event) {
        // The pools are started before the flag is set, so isInitialized only turns true after
        // startPools returns; if it throws the flag stays false.
        ConnectionPoolManager.getInstance().startPools();
        _isInitialized = true;
    }
}
