/*
 * Sets up the change-password solution unit. The constructor loads the default workflow
 * configuration. Each start request switches to the LDAP workflow when LDAP is initialized and
 * records an expired password in the solution-unit context.
 */
package com.welroro.ccb.cfw.sgu.solutionunits.changepassword;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.ldap.LDAPInitializer;
import com.welroro.ccb.cfw.wcs.security.User;
import com.welroro.ccb.cfw.wcs.solutionunit.AbstractSolutionUnitController;

import javax.servlet.http.HttpServletRequest;

/**
 * The Class ChangePasswordSuController.
 * 
 */
public class ChangePasswordSuController extends AbstractSolutionUnitController {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/solutionunits/changepassword/ChangePasswordSuController.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	public static final String WORKFLOW_CONFIG_FILE = "com/welroro/ccb/cfw/sgu/solutionunits/changepassword/ChangePasswordWorkflow.xml";
	/**
	 * Key shared with ChangePasswordPageController, which uses it as a request attribute.
	 */
	public static String IS_PASSWORD_EXPIRED_KEY = "FW_IsPasswordExpired";

	/**
	 * Instantiates a new change password su controller.
	 */
	public ChangePasswordSuController() {
		super(WORKFLOW_CONFIG_FILE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.welroro.ccb.cfw.wcs.solutionunit.AbstractSolutionUnitController#processStartRequest
	 * (javax.servlet.http.HttpServletRequest)
	 */
	@Override
	protected void processStartRequest(HttpServletRequest req) {
		User user = (User) UserPropertiesFacade.instance().getUserAttribute(
				"FW_UserAttribute");
		// Checked on each start request, so the workflow follows the LDAP state at that moment
		// rather than at construction.
		if (LDAPInitializer.isInitialized()) {
			super.setWorkflowFileName("com/welroro/ccb/cfw/sgu/solutionunits/changepassword/ChangeLDAPPasswordWorkflow.xml");
		}
		// As in the page's preparePage, the flag is stored as the string TRUE only when the
		// password is expired and is otherwise left unset.
		if (user.isPasswordExpired()) {
			SolutionUnitContext suc = SolutionUnitContext.getCurrent();
			suc.setAttribute(IS_PASSWORD_EXPIRED_KEY, "TRUE");
		}
	}

	@Override
	protected boolean isCheckSecurity() {
		return false;
	}

}
