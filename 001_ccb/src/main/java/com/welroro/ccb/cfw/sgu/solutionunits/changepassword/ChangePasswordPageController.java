/*
 * Runs the change-password form for the non-LDAP case. It validates the submitted fields, sends
 * the old, new and confirmation passwords to the server as a PASSWORD.CHANGE command, and then
 * re-initialises the permission checker. processPage handles the cancel, OK and Proceed buttons
 * and passes the outcome between requests through a result attribute in the solution-unit context.
 * The connection depends on whether the domain-layer facade is initialized: if it is, a fresh
 * server login is made with the old password and logged out afterwards; if not, the user's
 * existing container is used. preparePage supplies the expiry flag and the user name for display.
 */
package com.welroro.ccb.cfw.sgu.solutionunits.changepassword;

import com.welroro.ccb.cfw.cda.servicelayer.AccessorProvider;
import com.welroro.ccb.cfw.cda.servicelayer.CommandExecutionException;
import com.welroro.ccb.cfw.cda.servicelayer.SecurityRuntimeException;
import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.servicelayer.SoiModelContainer;
import com.welroro.ccb.cfw.cda.servicelayer.SoiServerGateway;
import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.ConnectionFailedException;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.session.DomainlayerFacade;
import com.welroro.ccb.cfw.cda.session.ModelContainer;
import com.welroro.ccb.cfw.cda.session.ServerFacade;
import com.welroro.ccb.cfw.cda.session.SessionManager;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.errorhandling.FieldValidationException;
import com.welroro.ccb.cfw.wcs.security.User;
import com.welroro.ccb.cfw.wcs.solutionunit.AbstractPageController;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.common.security.PermissionChecker;
import com.welroro.ccb.common.security.RemotePermissionCheckerI;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.UnknownComponentException;
import com.welroro.ccb.func.ect.ComponentException;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Controller for the change password screen.
 * 
 */
public class ChangePasswordPageController extends
		AbstractPageController {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/solutionunits/changepassword/ChangePasswordPageController.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	private static final String RESOURCE_BUNDLE = "com.welroro.ccb.cfw.sgu.solutionunits.resource.ChangePasswordPageBundle";

	/**
	 * Key under which the outcome is stored on the request and in the solution-unit context; the
	 * two constants below are its values.
	 */
	public static final String FW_PASSWORD_CHANGE_RESULT = "passwordChangeResult";
	public static final String PASSWORD_CHANGED = "fw_passwordChangeSuccessful";
	public static final String PASSWORD_CHANGE_CANCELLED = "fw_passwordChangeCancelled";
	/**
	 * Application-settings keys naming the service interface and version, used both for the
	 * password command and for the security accessor.
	 */
	private static final String USER_SOI_NAME_KEY = "SoiNameForSecurity";
	private static final String USER_SOI_VERSION_KEY = "SoiVersionForSecurity";
	/**
	 * Command name and attribute names of the exchange object sent to the server.
	 */
	private static final String PASSWORD_CHANGE_COMMAND = "PASSWORD.CHANGE";
	private static final String CONFIRM_PASSWORD_ATTRIBUTE = "CONFIRM_PASSWORD";
	private static final String NEW_PASSWORD_ATTRIBUTE = "NEW_PASSWORD";
	private static final String OLD_PASSWORD_ATTRIBUTE = "OLD_PASSWORD";
	/**
	 * Request attribute holding the displayed user name; the LDAP subclass overwrites it.
	 */
	public static final String REQ_USER_NAME = "UserName";

	@Override
	public void preparePage(HttpServletRequest request) {

		// Set only when the password is expired; otherwise the attribute stays absent rather than
		// holding a false value.
		if (isPasswordExpired()) {
			request.setAttribute(ChangePasswordSuController.IS_PASSWORD_EXPIRED_KEY, "TRUE");
		}
		request.setAttribute(REQ_USER_NAME, UserPropertiesFacade.instance()
				.getUserName());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.welroro.ccb.cfw.wcs.solutionunit.AbstractPageController#processPage(javax
	 * .servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public String processPage(HttpServletRequest request,
			HttpServletResponse response) {
		SolutionUnitContext suc = SolutionUnitContext.getCurrent();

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

			// As in the LDAP variant, this is set before validation so that a later Proceed is not
			// treated as a cancel.
			suc.setAttribute(FW_PASSWORD_CHANGE_RESULT, PASSWORD_CHANGED);

			FieldValidationException fieldValExc;
			// Start of server-side form validation
			if ("".equals(oldPasswordValue) || "".equals(newPasswordValue)
					|| "".equals(repeatPasswordValue)) {
				// Only the first empty field in form order is named in the error.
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

			if (!newPasswordValue.equals(repeatPasswordValue)) {
				fieldValExc = new FieldValidationException(
						"UncorrectPasswordMatch_Msg_Key",
						"Repeat_Password", getResourceBundleName());
				getFormCache().addFieldValidationException(fieldValExc);
				return "FW_ValidationFailed";
			}

			// The confirmation value is sent along with the new password even though equality was
			// checked above, so the server receives all three fields.
			SVLObject passwordChangeObject = ExchangeFormatFactory.instance()
					.createSVLObject();
			passwordChangeObject.setValue(OLD_PASSWORD_ATTRIBUTE,
					oldPasswordValue);
			passwordChangeObject.setValue(NEW_PASSWORD_ATTRIBUTE,
					newPasswordValue);
			passwordChangeObject.setValue(CONFIRM_PASSWORD_ATTRIBUTE,
					repeatPasswordValue);

			String soiName = ApplicationSettings.instance().getAttribute(
					USER_SOI_NAME_KEY);
			String soiVersion = ApplicationSettings.instance().getAttribute(
					USER_SOI_VERSION_KEY);
			Locale locale = UserPropertiesFacade.instance().getUserLocale();
			ContainerFactory cFact = null;
			ModelContainer pwdCont = null;
			boolean isServerFacadeUsed = false;
			// With the domain layer initialized, a new session is opened by logging in with the
			// old password. A failed login is reported on the current-password field, so a wrong
			// current password surfaces here rather than from the command. isServerFacadeUsed
			// marks that session for logout on the error and success paths below.
			if (DomainlayerFacade.instance().isInitialized()) {
				isServerFacadeUsed = true;
				String serverName = ApplicationSettings.instance().getAttribute(
						"ServerName");
				String userName = UserPropertiesFacade.instance().getUserName();
				String sessionId = UserPropertiesFacade.instance()
						.getSessionId();
				try {
					cFact = ServerFacade.instance().login(serverName, userName,
							oldPasswordValue, sessionId);
					pwdCont = ((SoiModelContainer) cFact.getReferenceConnection());
				} catch (ConnectionFailedException cfe) {
					fieldValExc = new FieldValidationException(
							"CancelPasswordChange_Msg_Key",
							"Current_Password",
							getResourceBundleName());
					getFormCache().addFieldValidationException(fieldValExc);
					return "FW_ValidationFailed";
				}
			} else {
				// Otherwise the command runs on the user's current model container and factory,
				// which are not logged out here.
				cFact = UserPropertiesFacade.instance().getContainerFactory();
				pwdCont = ContainerFactory.getCurrentModelContainer();
			}
			try {
				// The command is issued through read with the exchange object. A
				// CommandExecutionException logs out any session opened above and is rethrown as
				// ServiceRuntimeException rather than becoming a field error.
				pwdCont.read(PASSWORD_CHANGE_COMMAND, locale,
						soiName, soiVersion, passwordChangeObject);
			} catch (CommandExecutionException cee) {
				if (isServerFacadeUsed)
					ServerFacade.instance().logout(UserPropertiesFacade.instance().getSessionId());
				throw new ServiceRuntimeException(cee);
			}
			request.setAttribute(FW_PASSWORD_CHANGE_RESULT,
					PASSWORD_CHANGED);
			
			//reinitialize permissionchecker
			ServiceAccessor acc = createServiceAccessorForSecurity(cFact);
			// After a successful change, the permission checker is re-initialised with a security
			// accessor from the same factory. A failure is only logged and the change stands. The
			// accessor is disposed either way and may be null when the component was unknown.
			try {
			   ((RemotePermissionCheckerI)PermissionChecker.getInstance()).init(acc, SoiServerGateway.instance().getApplicationName());
			} catch (ComponentException ce) {
			   Log.CFWLogger.log(Level.SEVERE,
			         "Permission checker initialistion failed", ce);
			} finally {
			   if (acc != null)
			      acc.dispose();
			}
			
			// The temporary server session is closed only after the permission checker has used
			// its factory.
			if (isServerFacadeUsed)
				ServerFacade.instance().logout(UserPropertiesFacade.instance().getSessionId());
			
			return "Redisplay_Result";
		} else if (isProceedButtonPressed(request)) {
			// A cancelled change returns to the calling solution unit through the nested-return
			// preparation. Any other stored result logs the user out and redirects to Home.su.
			if (((String) suc
					.getAttribute(FW_PASSWORD_CHANGE_RESULT))
					.equals(PASSWORD_CHANGE_CANCELLED)) {
				HttpRequestUtils.prepareReturnFromNestedSU(request);
				return "FW_SendRedirectResult";
			}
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
		return "FW_ValidationFailed";
	}

	/**
	 * Checks if is proceed button pressed.
	 * 
	 * @param request
	 *            the request
	 * 
	 * @return true, if is proceed button pressed
	 */
	private boolean isProceedButtonPressed(HttpServletRequest request) {
		// Only the parameter's presence matters; its value is ignored.
		if (request.getParameter("Proceed_Button") != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets the resource bundle name.
	 * 
	 * @return the resource bundle name
	 */
	@Override
	public String getResourceBundleName() {
		return RESOURCE_BUNDLE;
	}

	/**
	 * Checks if is password expired.
	 * 
	 * @return true, if is password expired
	 */
	public boolean isPasswordExpired() {
		boolean isPwdExpired = false;
		User userObj = (User) UserPropertiesFacade.instance()
				.getUserAttribute("FW_UserAttribute");
		if (userObj.isPasswordExpired()) {
			isPwdExpired = true;
		}
		return isPwdExpired;
	}

	@Override
	protected boolean isCheckSecurity() {
		return false;
	}

	/**
	 * Gets an accessor for the security service interface from the factory, which is cast to
	 * AccessorProvider. An unknown component is logged and yields null, while a security exception
	 * is rethrown as an unchecked SecurityRuntimeException.
	 */
	private ServiceAccessor createServiceAccessorForSecurity(
			ContainerFactory cFact) {
		String soiName = ApplicationSettings.instance().getAttribute(
				USER_SOI_NAME_KEY);
		String soiVersion = ApplicationSettings.instance().getAttribute(
				USER_SOI_VERSION_KEY);

		ServiceAccessor sa = null;
		try {
			sa = ((AccessorProvider) cFact).fetchServiceAccessor(soiName,
					soiVersion);
		} catch (UnknownComponentException uce) {
			Log.CFWLogger.log(Level.SEVERE, "Unknown Component", uce);
		} catch (com.welroro.ccb.common.soi.SecurityException se) {
			throw new SecurityRuntimeException(se);
		}
		return sa;
	}
}
