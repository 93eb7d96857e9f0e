package com.welroro.ccb.common.security;

import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.func.ect.ComponentException;

/**
 * Interface for remote permission checking.
 *
 */
public interface RemotePermissionCheckerI extends PermissionCheckerI{

	/**
	 * id and version of the file.
	 */
	public static final String WHAT_ID =
		"@(#)"
			+ "lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/"
			+ "security/RemotePermissionCheckerI.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Init methode to set a logged in user with his password.
	 *
	 * @param pUser User, which should be initialized
	 * @param pPassword Password of this user
	 * @param pAccessor Accessor to the external system for checking the permission
	 * @param pBasePermission Permission, which the passed user has to have (exact match)
	 * @throws ComponentException throws an exception, if it was not possible to access the passed user
	 */
	public void init(String pUser, String pPassword, ServiceAccessor pAccessor, String pBasePermission) throws ComponentException;

	/**
	 * Init methode to set a logged in user without his password.
	 *
	 * @param pAccessor Accessor to the external system for checking the permission
	 * @param pBasePermission Permission, which the passed user has to have (exact match)
	 * @throws ComponentException throws an exception, if it was not possible to access the passed user
	 */
	public void init(ServiceAccessor pAccessor, String pBasePermission) throws ComponentException;
}
