/*
 * Decides whether the navigation pane shows the service box. The application setting must read
 * "true", ignoring case, and the current user must hold the service-box permission. hasPermission
 * looks up the user name and asks the permission checker. A ComponentException is logged as a
 * warning and treated as no permission.
 */
package com.welroro.ccb.cfwutil;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.common.security.PermissionChecker;
import com.welroro.ccb.func.ect.ComponentException;

import java.util.logging.Level;

public class ServiceBoxUtils {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfwutil/ServiceBoxUtils.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	public static final String NAVIGATION_PANE_SERVICE_BOX_ENABLED = "NavigationPaneServiceBoxEnabled";
	
	public static final String JSP_NAME = "SERVICEBOX_JSP_NAME";
	
	public static final String PERM_SERVICE_BOX = "PermServiceBox";
	
	private static final String TRUE_STRING = Boolean.TRUE.toString();

	public static boolean isNavigationPaneEnabled() {
		// A missing setting defaults to "false", so the pane stays off unless the setting is set.
		String navigationPaneEnabling = ApplicationSettings.instance().getAttribute(NAVIGATION_PANE_SERVICE_BOX_ENABLED, String.valueOf(Boolean.FALSE));
		if (TRUE_STRING.equalsIgnoreCase(navigationPaneEnabling)) {
			// The permission is checked only when the setting is on.
			return hasPermission(PERM_SERVICE_BOX);
		}
		return false;
	}

	public static boolean hasPermission(String permission) {
		try{
			String username = UserPropertiesFacade.instance().getUserName();
			return PermissionChecker.getInstance().hasPermission(username, permission);
		}
		catch (ComponentException e) {
			// something is wrong with permission, so simply log it and return false.
			Log.CFWLogger.log(Level.WARNING, "Permission check failed. It is called " + permission + ".", e);
			return false;
		}
	}	
}
