package com.welroro.ccb.common.security;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.util.DoubleKeyMap;

import java.util.HashMap;

/**
 * Implementation for the permission checking via a remote service.
 *
 */
public class RemotePermissionCheckerImpl implements RemotePermissionCheckerI {
	/**
	 * File identifier.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/"
			+ "security/RemotePermissionCheckerImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * name of the service, which checks the permission.
	 */
	private static final String USER_RIGHTS_CHECK = "USER_RIGHT.CHECK";

	/**
	 * contains all users (lower case, first key) and their permissions (second key).
	 *
	 */
	private DoubleKeyMap<String, String, Boolean> _cache;

	/**
	 * List of all initialized users.
	 *
	 */
	private HashMap<String, String> _users;

	/**
	 * Constructor.
	 *
	 * Initializes internal caches.
	 *
	 */
	public RemotePermissionCheckerImpl() {
		_cache = new DoubleKeyMap<>();
		_users = new HashMap<>();
	}

	@Override
	public void init(String pUser, String pPassword, ServiceAccessor pAccessor, String pParentPermission)
			throws ComponentException {
		// With a null user the service is asked to identify the user itself, and the name is then
		// taken from its reply.
		String myUser = pUser;
		SVLObject myInput = ExchangeFormatFactory.instance().createSVLObject();
		SVLObjectList myInputList = ExchangeFormatFactory.instance().createSVLObjectList();
		myInput.setValue("REQUESTED_PERMISSIONS", myInputList);
		if (myUser != null) {
			myInput.setValue("USERNAME", myUser);
		}
		if (pPassword != null) {
			myInput.setValue("PASSWORD", pPassword);
		} else {
			// Without a password the service is told none is required instead of receiving an
			// empty one.
			myInput.setValue("NO_PASSWORD_REQUIRED", true);
		}
		SVLObject myTmpSvlObj = ExchangeFormatFactory.instance().createSVLObject();
		myTmpSvlObj.setValue("PERMISSION", pParentPermission);
		myInputList.add(myTmpSvlObj);

		SVLObject myOutput = pAccessor.execute(USER_RIGHTS_CHECK, myInput);
		if (myOutput != null) {
			SVLObjectList myOutputList = myOutput.getSVLObjectList("USER_PERMISSIONS");
			if (myUser == null) {
				myUser = myOutput.getStringValue("USERNAME");
			}
			// Only permissions returned by the service are cached, all as TRUE; a missing list
			// leaves any earlier cache entry for this user in place.
			if (myOutputList != null) {
				HashMap<String, Boolean> myUserMap = new HashMap<>();
				for (int i = 0; i < myOutputList.size(); i++) {
					myTmpSvlObj = myOutputList.get(i);
					if (myTmpSvlObj != null) {
						String myPermission = myTmpSvlObj.getStringValue("USER_PERMISSION");
						if (myPermission != null) {
							myUserMap.put(myPermission, Boolean.TRUE);
						}
					}
				}
				// Locks on this checker, and stores the cache key in
				// lower case so later lookups ignore the case of the name.
				synchronized(this) {
					_users.put(myUser.toLowerCase(), myUser);
					_cache.putByKeyOne(myUser.toLowerCase(), myUserMap);
				}
			}
		}
	}

	@Override
	public void init(ServiceAccessor pAccessor, String pParentPermission) throws ComponentException {
		this.init(null, null, pAccessor, pParentPermission);
	}

	@Override
	public boolean hasPermission(String pUser, String pPermission) {
		boolean result = false;

		Boolean objResult = null;
		// Users never initialised yield no entry and therefore false; a null user name
		// throws NullPointerException.
		synchronized (this) {
			Object syncObject = _users.get(pUser.toLowerCase());
			if (syncObject != null) {
				objResult = _cache.get(pUser.toLowerCase(), pPermission);
			}
		}
		// A permission absent from the cache is denied.
		if (objResult != null) {
			result = objResult;
		}
		return result;
	}
}
