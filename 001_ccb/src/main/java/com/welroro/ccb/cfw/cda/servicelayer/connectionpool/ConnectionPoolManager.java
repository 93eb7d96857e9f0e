package com.welroro.ccb.cfw.cda.servicelayer.connectionpool;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfwutil.ObjectCreator;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates and holds the connection pools. The pools are configured in the registry node
 * /FUNC_WCLT/ConnectionPools: each entry key is the resource name a connection is asked for
 * (e.g. SERVER_CONNECTION), its value the ConnectionPool class (public no-arg constructor).
 *
 * @see ConnectionPoolInitializer
 * @see DefaultConnectionProvider
 */
public class ConnectionPoolManager {

    public static final String CONNECTION_POOLS_NODE = "/FUNC_WCLT/ConnectionPools";

    /**
     * Created when the class loads, so every caller shares one instance, but it holds no pools
     * until startPools runs.
     */
    private static final ConnectionPoolManager _instance = new ConnectionPoolManager();

    /**
     * Maps the registry entry key to its ConnectionPool. Only ConnectionPool values are ever put
     * in. All access goes through the synchronized methods.
     */
    private final Map _pools = new HashMap();

    private ConnectionPoolManager() {
    }

    public static ConnectionPoolManager getInstance() {
        return _instance;
    }

    /**
     * Creates the pools configured in the registry; a pool class that cannot be created is logged
     * and left out.
     */
    public synchronized void startPools() {
        // Stays null both when the node is missing and when reading it fails, so both cases end in
        // the warning and return below.
        RegistryEntry[] entries = null;
        try {
            RegistryNode node = Registry.getInstance().getNode(CONNECTION_POOLS_NODE);
            if (node != null) {
                entries = node.listEntries();
            }
        } catch (ComponentException e) {
            Log.CFWLogger.warning("Connection pools cannot be read from " + CONNECTION_POOLS_NODE + ": " + e.getMessage());
        }
        if (entries == null) {
            Log.CFWLogger.warning("No connection pool configured in " + CONNECTION_POOLS_NODE);
            return;
        }
        for (int i = 0; i < entries.length; i++) {
            // The entry value is a class name. A result that is not a ConnectionPool, including
            // null, is only logged. A second call puts new instances over the existing ones with
            // the same key.
            Object pool = ObjectCreator.createObject(entries[i].getValue());
            if (pool instanceof ConnectionPool) {
                _pools.put(entries[i].getKey(), pool);
            } else {
                Log.CFWLogger.severe("Connection pool " + entries[i].getKey() + ": class "
                                     + entries[i].getValue() + " is no ConnectionPool");
            }
        }
    }

    /**
     * @param resource the resource name of the pool
     * @return the pool, or null if none is configured for the resource
     */
    public synchronized ConnectionPool getConnectionPool(String resource) {
        return (ConnectionPool) _pools.get(resource);
    }

    /**
     * @return the started pools
     */
    public synchronized Collection getConnectionPools() {
        // Returns a copy, so callers can iterate it outside the lock while the map changes.
        return new java.util.ArrayList(_pools.values());
    }
}
