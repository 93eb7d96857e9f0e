package com.welroro.ccb.cfw.sgu.solutionunits.logout;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.ldap.LDAPInitializer;
import com.welroro.ccb.cfw.wcs.security.User;
import com.welroro.ccb.cfw.wcs.solutionunit.AbstractPageController;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Logout confirmation page. YES redisplays the page in its logged-out state, and NO returns to the
 * calling SU.
 */
public class LogoutPageController extends AbstractPageController {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/solutionunits/logout/LogoutPageController.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	private static final String RESOURCE_BUNDLE = "com.welroro.ccb.cfw.sgu.solutionunits.resource.LogoutPageBundle";
	
	/**
	 * Tells us that we have logged out 
	 */
	public static final String LOGGED_OUT = "LoggedOut";
	/**
	 * The name of the user to be passed to the JSP 
	 */
	public static final String USER_NAME = "USER_NAME";
	
	/**
	 * @see com.welroro.ccb.cfw.wcs.solutionunit.AbstractPageController#preparePage(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public void preparePage(HttpServletRequest request) {
		// The LOGGED_OUT attribute is set only by processPage on YES, so the session is
		// invalidated only after the redisplay that follows a confirmation.
		if (request.getAttribute(LOGGED_OUT) != null) { 
		    // Mark the session to be invalidated
			request.setAttribute("FW_SetSessionInvalid", "true");
			
			// If we are logged out, then the login link will be used by the jsp 
			StringBuffer loginLink = new StringBuffer();
			// The base URL is used as a prefix with no separator added, so it must end in "/" for
			// "Home.su" to form a valid link.
			loginLink.append(HttpRequestUtils.getBaseURL(request));
			loginLink.append("Home.su");
			request.setAttribute("LoginLink", loginLink.toString());
		}
	}
	
	/**
	 * @see com.welroro.ccb.cfw.wcs.solutionunit.PageController#processPage(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public String processPage(HttpServletRequest request, HttpServletResponse response) {
		// The button is detected by the parameter's presence, not by its value.
		if (request.getParameter("YesButton") != null) {
			request.setAttribute(LOGGED_OUT, "true");
			
			// Put the UserName on the request
			String userName = "";
			// With LDAP, the displayed name comes from the User stored under "FW_UserAttribute".
			// If that attribute is missing, this call fails.
			if (LDAPInitializer.isInitialized()) {
			    userName = ((User) UserPropertiesFacade.instance().getUserAttribute("FW_UserAttribute")).getLdapUserName();
			} else {
			    userName = UserPropertiesFacade.instance().getUserName();
			}
			request.setAttribute(USER_NAME, userName);
			
			// The redisplay runs preparePage again, now with LOGGED_OUT set.
			return "Redisplay_Result";
		} else if (request.getParameter("NoButton") != null) {
			HttpRequestUtils.prepareReturnFromNestedSU(request);
			return "FW_SendRedirectResult";
		}
		// A request carrying neither button parameter is treated as a validation failure.
		return "FW_ValidationFailed";
	}

	/**
	 * This method returns the name of the resource bundle that maps messages keys to
	 * localized values
	 * 
	 * @return This method returns the resource bundle name for this SU
	 */
	public String getResourceBundleName() {
		return RESOURCE_BUNDLE;
	}
	
	/**
	 * @see com.welroro.ccb.cfw.wcs.solutionunit.AbstractPageController#isCheckSecurity()
	 */
	@Override
	protected boolean isCheckSecurity() {
		// The security check is off so that logout stays reachable in any state.
		return false;
	}
}
