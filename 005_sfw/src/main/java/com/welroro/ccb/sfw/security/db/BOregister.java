/*
 * Registration hook for business object classes; registerBOs leaves the given class name vector
 * unchanged.
 */
package com.welroro.ccb.sfw.security.db;

import java.util.Vector;

public class BOregister {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/" + "com/welroro/ccb/sfw/security/db/BOregister.java, , 22.15.12, 22.15.12, @@"
			+ "22.15.12, 28-Nov-2022";

	public static void registerBOs(Vector<String> pClassNames) {
		// nothing to register
	}
}
