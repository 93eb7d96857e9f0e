/*
 * Holds one process-wide configuration tree rooted at "/". The first getInstance() call builds it
 * by handing a new root node to RegistryParser.parseToNode, and path lookups are then delegated to
 * that root.
 */
package com.welroro.ccb.func.reg;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.logging.Logger;

public final class Registry {
    public static final String WHAT_ID =
            "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/reg/Registry.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    private static Registry _Instance = new Registry();

    private static final Logger _Logger = Logger.getLogger("SystemLog");

    private RegistryNode _RootNode;

    private Registry() {}

    public static synchronized Registry getInstance() {

        // A null root means the tree has not been loaded yet. Both methods synchronize on the
        // class, so concurrent first callers parse the tree only once.
        if (null == _Instance._RootNode) {
            load();
        }

        return _Instance;
    }

    private static synchronized void load() {
        _Instance._RootNode = new RegistryNode("/");

        RegistryParser parser = new RegistryParser();
        parser.parseToNode(_Instance._RootNode);
    }

    public static synchronized Logger getLogger() {
        return _Logger;
    }

    public RegistryEntry getEntry(String pPath) throws ComponentException {
        return _RootNode.getEntry(pPath);
    }

    public RegistryNode getNode(String pPath) throws ComponentException {
        return _RootNode.getNode(pPath);
    }

    @Override
    public String toString() {
        return _RootNode.toString();
    }
}
