/*
 * Domain object type for permissions, adding no fields or behavior to AbstractDomainObject.
 */
package com.welroro.ccb.sfw.security.db;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;

public class Permission extends AbstractDomainObject {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/" + "com/welroro/ccb/sfw/security/db/Permission.java, , 22.15.12, 22.15.12, @@"
			+ "22.15.12, 28-Nov-2022";

}
