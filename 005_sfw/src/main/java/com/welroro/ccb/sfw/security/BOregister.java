package com.welroro.ccb.sfw.security;

import java.util.Vector;

/**
 * A class containing the classnames of Domain Objects of the Security
 * component which are persistent within the framework.
 * 
 *
 */
public class BOregister {

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/security/BOregister.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    public static void registerBOs(Vector<String> pClassNames) {
        // Appends to the caller's list; calling twice adds the name twice.
        pClassNames.add(UserHistory.class.getName());
        pClassNames.add(User.class.getName());
    }
}
