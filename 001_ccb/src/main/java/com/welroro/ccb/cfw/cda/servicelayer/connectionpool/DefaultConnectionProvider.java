/*
 * Hands out and takes back connections by resource name, looking each name up in the
 * ConnectionPoolManager singleton, so the pools must have been started there before a connection
 * is asked for. Getting a connection fails with a ServiceRuntimeException keyed NO_CONNECTION_POOL
 * when no pool is registered for the name, while releasing to an unknown pool or a null connection
 * does nothing.
 */
package com.welroro.ccb.cfw.cda.servicelayer.connectionpool;

import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;

import java.util.Iterator;

/**
 * ConnectionProvider on the pools of the ConnectionPoolManager: the resource name selects the
 * pool.
 */
public class DefaultConnectionProvider implements ConnectionProvider {

    /** Error key when no pool is configured for a resource. */
    public static final String NO_CONNECTION_POOL = "SRE_NoConnectionPool";

    private static final DefaultConnectionProvider _instance = new DefaultConnectionProvider();

    private DefaultConnectionProvider() {
    }

    public static DefaultConnectionProvider getInstance() {
        return _instance;
    }

    /**
     * Same as the two-argument form with a null user name.
     */
    public Connection getConnection(String serverName) throws ServiceRuntimeException {
        return getConnection(serverName, null);
    }

    /**
     * The pool decides about the user; the connections of a pool are shared.
     */
    public Connection getConnection(String resource, String userName) throws ServiceRuntimeException {
        return getPool(resource).getConnection();
    }

    public void releaseConnection(Connection serviceConnection, String resource) {
        ConnectionPool pool = ConnectionPoolManager.getInstance().getConnectionPool(resource);
        if (pool != null && serviceConnection != null) {
            pool.releaseConnection(serviceConnection);
        }
    }

    public boolean useConnectionPool() {
        return true;
    }

    /**
     * Disposes each pool but leaves it registered with the manager; the manager returns a copied
     * list, so this loop runs without holding the manager's lock.
     */
    public void disposeAllConnections() {
        Iterator pools = ConnectionPoolManager.getInstance().getConnectionPools().iterator();
        while (pools.hasNext()) {
            ((ConnectionPool) pools.next()).disposeConnectionPool();
        }
    }

    private ConnectionPool getPool(String resource) throws ServiceRuntimeException {
        ConnectionPool pool = ConnectionPoolManager.getInstance().getConnectionPool(resource);
        if (pool == null) {
            throw new ServiceRuntimeException(NO_CONNECTION_POOL, new Object[] { resource });
        }
        return pool;
    }
}
