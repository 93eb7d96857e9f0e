package com.welroro.ccb.common.security;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * Interface for permission checking
 *
*/
public interface PermissionCheckerI  {
	/**
	 * id and version of the file.
	 */
	public static final String WHAT_ID =
		"@(#)"
			+ "lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/"
			+ "security/PermissionCheckerI.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * The checking of the passed permission for the passed user.
	 *
	 * @param pUser               User name, which should be checked to have the passed permission
	 * @param pRelativePermission Permission, which the passed user has to have
	 * @return true, if the user has the passed permission otherwise false
	 * @exception ComponentException - throws an exception, if the permission could not be checked
	 */
	boolean hasPermission(String pUser, String pRelativePermission) throws ComponentException;
}
