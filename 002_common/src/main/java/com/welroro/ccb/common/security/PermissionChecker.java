package com.welroro.ccb.common.security;

import com.welroro.ccb.func.ect.SystemException;

/**
 * The permission checker class is just a factory, which stores an instance of {@code PermissionCheckerI},
 * which the method {@code init} has been set before.
 *
 *
 */
public final class PermissionChecker {
	/**
	 * File identifier.
	 */
	public static final String WHAT_ID = "@(#)" + "lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/" + "security/PermissionChecker.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	// instance of the permission checker interface
	private static PermissionCheckerI _instance = null;

	/**
	 * This monitor object is not used by the methods here.
	 */
	static Object _monitor = new Object();

	private PermissionChecker() {
		// against use of this class as instance
	}

	/**
	 * Providing the instance of the permission checker set in init() before.
	 *
	 * @return {@code PermissionCheckerI} instance
	 * @exception SystemException is thrown, if no permission checker could be found
	 */
	public static PermissionCheckerI getInstance() {
		// Until init has been called, or after init(null), getInstance throws rather than
		// returning null.
		if (_instance == null) {
			throw new SystemException("FUNC_FRMWK_CMN.id001", new Object[] {"_instance", "PermissionChecker"});
		}
		return _instance;
	}

	/**
	 * Init methode, which sets the instance of the permission checker, which will be return by getInstance.
	 *
	 * @param pParam instance of the permission checker
	 */
	public static void init(PermissionCheckerI pParam) {
		// A later call replaces the instance for all callers.
		_instance = pParam;
	}
}
