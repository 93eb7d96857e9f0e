/*
 * Runs the change-password form when passwords are kept in an LDAP directory. It overrides the
 * base controller so the new password is checked against the directory's length and
 * special-character settings and is then changed through LDAP actions rather than a server
 * command. processPage branches on the button pressed: cancel records a cancelled result, OK
 * validates the fields and calls changeLdapPassword, and Proceed redirects according to the result
 * stored earlier. The OK and cancel branches write that result into the solution-unit context so
 * that a later Proceed request can read it.
 */
package com.welroro.ccb.cfw.sgu.solutionunits.changepassword;

import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.session.SessionManager;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.errorhandling.FieldValidationException;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.cfw.wcs.ldap.LDAPActions;
import com.welroro.ccb.cfw.wcs.ldap.LDAPActionsImpl;
import com.welroro.ccb.cfw.wcs.ldap.LDAPSessionConfig;
import com.welroro.ccb.cfw.wcs.security.User;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The Class ChangeLDAPPasswordPageController.
 */
public class ChangeLDAPPasswordPageController extends
		ChangePasswordPageController {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.welroro.ccb.cfw.sgu.solutionunits.changepassword.ChangePasswordPageController
	 * #processPage(javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public String processPage(HttpServletRequest request,
			HttpServletResponse response) {
		// Fetched up front, though in this method only the Proceed branch uses it, to check
		// whether authentication is complete.
		User userObject = (User) UserPropertiesFacade.instance()
				.getUserAttribute("FW_UserAttribute");
		SolutionUnitContext suc = SolutionUnitContext.getCurrent();

		// Cancel is checked before the other buttons. The result goes on the request for the
		// redisplayed page and into the solution-unit context, where a following Proceed request
		// reads it.
		if (isCancelButtonPressed(request)) {
			request.setAttribute(FW_PASSWORD_CHANGE_RESULT,
					PASSWORD_CHANGE_CANCELLED);
			suc.setAttribute(FW_PASSWORD_CHANGE_RESULT,
					PASSWORD_CHANGE_CANCELLED);
			return "Redisplay_Result";
		}

		if (isOkButtonPressed(request)) {
			String oldPasswordValue = request
					.getParameter("Current_Password");
			String newPasswordValue = request
					.getParameter("New_Password");
			String repeatPasswordValue = request
					.getParameter("Repeat_Password");

			// Recorded before validation, so once OK has been pressed a later Proceed takes the
			// non-cancelled path even if this attempt fails validation.
			suc.setAttribute(FW_PASSWORD_CHANGE_RESULT, PASSWORD_CHANGED);

			FieldValidationException fieldValExc;
			// Start of server-side form validation
			if ("".equals(oldPasswordValue) || "".equals(newPasswordValue)
					|| "".equals(repeatPasswordValue)) {
				// Only the first empty field in form order is reported; for example, with both the
				// current and repeat fields blank, the error is attached to Current_Password.
				String emptyField = null;
				if ("".equals(oldPasswordValue)) {
					emptyField = "Current_Password";
				} else if ("".equals(newPasswordValue)) {
					emptyField = "New_Password";
				} else if ("".equals(repeatPasswordValue)) {
					emptyField = "Repeat_Password";
				}
				fieldValExc = new FieldValidationException(
						"EntryMissing_Msg_Key", emptyField,
						getResourceBundleName());
				getFormCache().addFieldValidationException(fieldValExc);
				return "FW_ValidationFailed";
			}

			// The comparison is exact and case-sensitive, and a mismatch is reported on the repeat
			// field.
			if (!newPasswordValue.equals(repeatPasswordValue)) {
				fieldValExc = new FieldValidationException(
						"UncorrectPasswordMatch_Msg_Key",
						"Repeat_Password", getResourceBundleName());
				getFormCache().addFieldValidationException(fieldValExc);
				return "FW_ValidationFailed";
			}

			LDAPSessionConfig config = LDAPSessionConfig.instance();

			// The minimum length comes from LDAPSessionConfig and is passed as the message
			// argument; for example, a 6-character password against a limit of 8 gives the
			// too-short message with argument 8.
			if (newPasswordValue.length() < config.getMinPasswordLength()) {
				String args[] = { Integer
						.toString(config.getMinPasswordLength()) };
				fieldValExc = new FieldValidationException(
						"PwdTooShort_Msg_Key", "New_Password",
						args, getResourceBundleName());
				getFormCache().addFieldValidationException(fieldValExc);
				return "FW_ValidationFailed";
			}

			String specialCharacterSet = config.getSpecialCharacterSet();
			int minSpecialCharNo = config.getMinSpecialCharacterNo();

			// Counts characters of the new password that appear in the configured set, and stops
			// once the minimum is reached. Each occurrence counts, so with set "!#" and minimum 2,
			// "a!!b" stops after the third character with a count of 2. A minimum of 0 skips the
			// loop.
			int actSpecialCharNo = 0;
			String checkedSign = null;
			for (int i = 0; (actSpecialCharNo < minSpecialCharNo)
					&& (i < newPasswordValue.length()); i++) {
				checkedSign = Character.toString(newPasswordValue.charAt(i));
				if (specialCharacterSet.indexOf(checkedSign) != -1) {
					actSpecialCharNo++;
				}
			}
			// Reached with a low count only when the loop ran out of characters; the required
			// number is reported as the message argument.
			if (actSpecialCharNo < minSpecialCharNo) {
				String args[] = { Integer.toString(minSpecialCharNo) };
				fieldValExc = new FieldValidationException(
						"PwdSpecCharMissing_Msg_Key",
						"New_Password", args,
						getResourceBundleName());
				getFormCache().addFieldValidationException(fieldValExc);
				return "FW_ValidationFailed";
			}
			if (newPasswordValue.length() < config.getMinPasswordLength()) {
				String args[] = { Integer.toString(config
						.getMinSpecialCharacterNo()) };
				fieldValExc = new FieldValidationException(
						"PwdSpecCharMissing_Msg_Key",
						"New_Password", args,
						getResourceBundleName());
				getFormCache().addFieldValidationException(fieldValExc);
				return "FW_ValidationFailed";
			}

			// Service errors from the directory step, such as a repeated password or a wrong
			// current password, become a page-level validation error that keeps the exception's
			// key and arguments, so the form is shown again with that message.
			try {
				changeLdapPassword(oldPasswordValue, newPasswordValue);
			} catch (ServiceRuntimeException sre) {
				setPageValidationException(request,
						new WebValidationException(sre.getProblemKey(), sre
								.getArguments(), getResourceBundleName()));
				return "FW_ValidationFailed";
			}

			// Reached only after a successful LDAP change. The request attribute drives the result
			// page, while the context already holds the same value from earlier.
			request.setAttribute(FW_PASSWORD_CHANGE_RESULT,
					PASSWORD_CHANGED);
			return "Redisplay_Result";
		} else if (null != request.getParameter("Proceed_Button")) {
			// A cancelled change goes back to Home.su without logging the session out.
			if (((String) suc
					.getAttribute(FW_PASSWORD_CHANGE_RESULT))
					.equals(PASSWORD_CHANGE_CANCELLED)) {
				request.setAttribute("FW_SendRedirectUrl", HttpRequestUtils
						.getBaseURL(request)
						+ "Home.su");
				return "FW_SendRedirectResult";
			}
			// A user whose authentication is not yet complete is sent to UserSettingsSU.su and is
			// not logged out.
			if (!userObject.isAuthenticationComplete()) {
				request.setAttribute("FW_SendRedirectUrl", HttpRequestUtils
						.getBaseURL(request)
						+ "UserSettingsSU.su");
				return "FW_SendRedirectResult";
			}
			// Otherwise the session is logged out and the browser is redirected to Home.su.
			// FW_StopProcessing is returned because sendRedirect has already answered the request;
			// a failed redirect is only logged.
			SessionManager.logout(request);
			String url = HttpRequestUtils.getBaseURL(request) + "Home.su";
			String encodedUrl = response.encodeRedirectURL(url);
			try {
				response.sendRedirect(encodedUrl);
			} catch (IOException ioe) {
				// url cannot be redirected to
				Log.CFWLogger.log(Level.SEVERE, "Return to login screen failed.",
						ioe);
			}
			return "FW_StopProcessing";
		}
		// A request with none of the three buttons falls through to the validation-failed result.
		return "FW_ValidationFailed";
	}

	/**
	 * Change ldap password.
	 * 
	 * @param oldPassword
	 *            the old password
	 * @param newPassword
	 *            the new password
	 */
	protected void changeLdapPassword(String oldPassword, String newPassword) {
		User userObject = (User) UserPropertiesFacade.instance()
				.getUserAttribute("FW_UserAttribute");
		String userName = userObject.getLdapUserName();
		LDAPActions ldapActions = LDAPActionsImpl.instance();
		// The new password is tried first. If it already verifies for this user, the change is
		// refused with SamePassword_Msg_Key before the old password is checked.
		if (ldapActions.verifyPassword(userName, newPassword)) {
			throw new ServiceRuntimeException("SamePassword_Msg_Key");
		}
		// The old password must verify before changePassword is called. Both thrown errors are
		// caught in processPage and shown as page errors.
		if (ldapActions.verifyPassword(userName, oldPassword)) {
			ldapActions.changePassword(userName, newPassword);
		} else {
			throw new ServiceRuntimeException("WrongOldPwd_Msg_Key");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.welroro.ccb.cfw.sgu.solutionunits.changepassword.
	 * ChangePasswordPageController#preparePage(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public void preparePage(HttpServletRequest request) {
		// The base class sets the expiry flag and the framework user name; the name is then
		// replaced with the user object's LDAP user name.
		super.preparePage(request);
		User userObject = (User) UserPropertiesFacade.instance()
				.getUserAttribute("FW_UserAttribute");
		request.setAttribute(REQ_USER_NAME, userObject.getLdapUserName());
	}
}
