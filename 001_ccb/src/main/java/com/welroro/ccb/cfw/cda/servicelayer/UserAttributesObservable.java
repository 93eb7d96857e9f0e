package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.ConnectionFailedException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * Represents a way of monitoring set of user attributes and releasing all persistent service object
 * if any of the observed attributes change its value.
 */
public class UserAttributesObservable {
	public static final String WHAT_ID =
		"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/UserAttributesObservable.java, "
			+ ", "
			+ "I_BSCSIX_R2_JOR01, "
			+ "I_BSCSIX_R2_JOR01_110810, "
			+ "/main/y97/0, "
			+ "2011/02/10";

	private Set _observedUserAttributes = new HashSet();

	private static UserAttributesObservable _instance = null;

	protected UserAttributesObservable() {
		intialize();
	}

	/**
	 * Reads the comma separated list of observed user attributes from the application settings.
	 */
	protected void intialize() {
		String attrList = ApplicationSettings.instance().getAttribute("ObservedUserAttributes");
		// Each comma separated entry is trimmed before it is stored, so "A, B" observes "A" and
		// "B"; the log line shows the untrimmed text.
		StringTokenizer st = new StringTokenizer(attrList, ",");
		while (st.hasMoreElements()) {
			String attr = (String) st.nextElement();
			_observedUserAttributes.add(attr.trim());
			Log.CFWLogger.log(Level.INFO, "Observable attribute added : " + attr);
		}
	}

	/**
	 * Returns singleton instance of UserAttributesObservable.
	 */
	public static UserAttributesObservable getInstance() {
		// Unlike the gateway singleton this check is not synchronized, so concurrent first calls
		// may each build and configure an instance.
		if (_instance == null) {
			_instance = new UserAttributesObservable();
		}
		return _instance;
	}

	/**
	 * Call this method if you know about a user attribute being changed
	 * @param userProperty user attribute name
	 */
	public void handleUserAtributeChange(String userProperty) {

		if (userProperty == null)
			return;

		// Names are matched exactly and case sensitively against the trimmed entries; an
		// unobserved attribute changes nothing.
		if (_observedUserAttributes.contains(userProperty)) {
			try {
				((SoiModelContainer) UserPropertiesFacade.instance().getContainerFactory().getReferenceConnection())
					.releaseAllUsedServiceObjects();
			} catch (ConnectionFailedException e) {
				Log.CFWLogger.log(Level.INFO, "Connection failed,Reference connection cannot be intialized for user attribute change.", e);
				// A failed reference connection is logged and then rethrown unchecked, so the
				// caller of the change notification sees the failure.
				throw new ServiceRuntimeException(e);
			}
		}

	}

}
