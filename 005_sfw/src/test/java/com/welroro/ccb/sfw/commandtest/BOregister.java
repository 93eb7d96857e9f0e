package com.welroro.ccb.sfw.commandtest;

import java.util.Vector;

/**
 * The domain objects of this package (registry FUNC_FRMWK_SRV/Persistence/PackageNamesForBORegistry).
 */
public class BOregister {

    /**
     * Each name added here is one domain object of this package.
     */
    public static void registerBOs(Vector<String> pClassNames) {
        pClassNames.add(Item.class.getName());
    }
}
