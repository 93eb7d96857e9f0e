package com.welroro.ccb.common.security;

import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.func.ect.ComponentException;

/**
 * Implementation for the permission checking, where all users are permitted for everything.
 *
 */
public class RemotePermissionCheckerEmptyImpl implements RemotePermissionCheckerI {
	/**
	 * File identifier.
	 */
	public static final String WHAT_ID = "@(#)" + "lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/" + "security/RemotePermissionCheckerEmptyImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Does nothing, so no remote service is contacted and no user is registered.
	 */
	@Override
	public void init(ServiceAccessor pAccessor, String pParentPermission) throws ComponentException {
		// nothing will be done here
	}

	/**
	 * Every user is granted every permission, whatever was passed to init.
	 */
	@Override
	public boolean hasPermission(String pUserName, String pModuleDescr) throws ComponentException {
		// permitted for everything
		return true;
	}

	/**
	 * The password is ignored along with the other arguments.
	 */
	@Override
	public void init(String pUser, String pPassword, ServiceAccessor pAccessor,
			String pParentPermission) throws ComponentException {
		// nothing will be done here
	}
}
