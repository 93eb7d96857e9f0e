/*
 * Guards every HTTP request to the web client. It creates the session and looks up the user, then
 * sends the request to the login page when the session has expired or the user is not
 * authenticated. The first request from an authenticated user who is not yet logged in triggers
 * authorisation. It then redirects to the change-password, home or user-settings solution unit, or
 * back to login with a failure message. Only logged-in requests reach the rest of the chain.
 * Throwables go to the error page when the user is logged in, and to the login-error page
 * otherwise. The optional DDE parameters are copied into the session first.
 */
package com.welroro.ccb.cfw.sgu;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.sgu.solutionunits.changepassword.ChangePasswordSuController;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationError;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationErrorHandler;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.security.User;
import com.welroro.ccb.cfw.wcs.security.UserAuthorizationHandler;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.logging.Level;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MainEntranceFilter implements Filter {

/*
 * INTERFACE - Fields
 */
	
	public static final String WHAT_ID =
            "@(#)bsst_main/bscs/batch/src/func/frmwk/" +
            "clt/java/com/welroro/ccb/cfw/sgu/MainEntranceFilter.java, , I_BSCSIX_R2_JOR01, " +
            "I_BSCSIX_R2_JOR01_110810, /main/f6/y97/0, 2011/02/10";

	/**
	 * Default start page after login. A "welcomeUrl" filter init parameter replaces it in
	 * setFilterConfig.
	 */
	private String _welcomeUrl = "Home.su";
    private String _changePasswordUrl = "ChangePasswordSU.su";
    private String _userSettingsUrl = null; // configurable, loaded lazily
    private FilterConfig _config = null;

    public static final String AUTHENTICATION_FAILED_KEY = "Fw_AuthenticationFailed";

    public static final String DDE_URL_KEY = "FW_DDE_Requested_Url";

    public static final String DDE_SU_NAME = "FW_DDE_SU_Name";

    public static final String DDE_PARAMETER = "DDE";

    public static final String USER_TIMEOUT_KEY = "FW_UserSessionTimedOut";

    /**
     * Lock shared by all filter instances for the lazy user-settings lookup.
     */
    private static String _monitor = "";
    
    private static final String DEFAULT_USER_SETTINGS_SU = "UserSettingsSU.su";
    
    /**
     * Replaced in init by the trimmed "LoginURL" setting, with the same value as the fallback.
     */
    private String _loginUrl = "webresources/Login.jsp";

/*
 * INTERFACE - Methods
 */    
    public MainEntranceFilter() {

		super();
	}

    /**
     * The login URL is read before setFilterConfig applies the welcome URL. Both are relative and
     * are appended to the request's base URL when redirecting.
     */
    public void init(FilterConfig config) throws ServletException {
        String loginURL = "webresources/Login.jsp";
        _loginUrl = com.welroro.ccb.cfw.cda.session.ApplicationSettings.instance().getAttribute("LoginURL", loginURL);
        _loginUrl = _loginUrl.trim();
        setFilterConfig(config);

    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws ServletException, IOException {
       
    	boolean isSessionExpired = false;
    	
        // Only HTTP requests are processed; for any other request type this method returns without
        // calling the chain.
        if (request instanceof HttpServletRequest) {


            HttpServletRequest httpRequest = (HttpServletRequest) request;

            // The client sent a session id but the container has no live session for it, so the
            // earlier session timed out or was invalidated.
            if (null != httpRequest.getRequestedSessionId() && null == httpRequest.getSession(false)) {
                isSessionExpired = true;
            }

            // Creates a fresh session when needed, so the timeout and login-failure messages below
            // have somewhere to live.
            HttpSession session = httpRequest.getSession(true);

            User user = UserAuthorizationHandler.getUser((HttpServletRequest) request);

            boolean isLoggedIn = user.isLogInSuccessful();
            boolean isAuthenticated = user.isAuthenticated();

            try {
                //Fetch DDE parameters if it's used
                if (("true").equalsIgnoreCase(httpRequest.getParameter(DDE_PARAMETER))) {
                    fetchDDEParameters(httpRequest);
                }


                // Session expiry takes priority over login state: even an authenticated user is
                // sent back to the login page.
                if (isSessionExpired || !isAuthenticated) {

                    if (isSessionExpired) {
                    	setExpiredMsg(httpRequest,session);
                    }

                    sendRedirectToLogin(httpRequest, response);

                    return;
                }

                // Authenticated but not yet logged in is the login step itself. Success redirects
                // to a start page, and failure redirects to login, so the chain is never called on
                // this request.
                if (!isLoggedIn) {
                    isLoggedIn = UserAuthorizationHandler.authorizeUser(httpRequest);

                    if (isLoggedIn) {
                        String baseUrl = HttpRequestUtils.getBaseURL(httpRequest);

                        String welcomeUrl;

                        if (user.isPasswordExpired()) {
                            welcomeUrl = baseUrl + _changePasswordUrl;
                            httpRequest.getSession(false).setAttribute(ChangePasswordSuController.IS_PASSWORD_EXPIRED_KEY, "TRUE");
                        } else {
                        	// A missing StartUserSettingsSU setting is treated as "false". Any
                        	// other value, for example "yes", selects the user-settings solution
                        	// unit instead of the welcome URL.
                        	String startUsersettingsSuAtStartUtil=null;
                        	try {
                        		startUsersettingsSuAtStartUtil = com.welroro.ccb.cfw.cda.session.ApplicationSettings.instance().getAttribute("StartUserSettingsSU");
                        	} catch (MissingResourceException e) {
                        		startUsersettingsSuAtStartUtil = "false";
                        	}
                        	
                        	if(startUsersettingsSuAtStartUtil.equalsIgnoreCase("false")) {
                        		welcomeUrl = baseUrl + _welcomeUrl;
                        	} else {
                            	// if UserSettings.su should be shown as start SU

                                welcomeUrl = baseUrl + this.getUserSettingsUrl();                       		
                        	}
                        }

                        // encodeRedirectURL may add the session id to the URL so the new session
                        // survives the redirect.
                        String url = ((HttpServletResponse) response).encodeRedirectURL(welcomeUrl);

                        ((HttpServletResponse) response).sendRedirect(url);

                        return;
                    } else {
                        // Generic text first. A LOGIN_ERROR user attribute overrides it, or else
                        // an ApplicationError stored under the servlet error attribute does; in
                        // both cases the message is that error's first argument.
                        String msgFail = WebLocalizationManager.getLocalizedText("Log in failed", "LogInFailed_Message", null, "com/welroro/ccb/cfw/wcs/errorhandling/interfacebundle/FUNC_FRMWK_CLT_ErrorDictionary");

                        // The failed authorisation has invalidated the session, so a new one takes the message.
                        session = httpRequest.getSession(true);
                        if (UserPropertiesFacade.instance().getUserAttribute("LOGIN_ERROR") != null) {
                            ApplicationError origEx = (ApplicationError) UserPropertiesFacade.instance().getUserAttribute("LOGIN_ERROR");
                            msgFail = origEx.getArgument(0).toString();

                            // Cleared after use, so the same login error is not shown on a later
                            // attempt.
                            UserPropertiesFacade.instance().setUserAttribute("LOGIN_ERROR", null);
                        } else if ((session != null) && (session.getAttribute("javax.servlet.error.exception") != null)) {
                            msgFail = (((ApplicationError) session.getAttribute("javax.servlet.error.exception")).getArgument(0)).toString();
                            session.removeAttribute("javax.servlet.error.exception");
                        }
                        session.setAttribute(AUTHENTICATION_FAILED_KEY, msgFail);

                        sendRedirectToLogin(httpRequest, response);

                        return;
                    }
                }

                // Reached only by logged-in users, including those just authorised on this request
                // without a redirect.
                chain.doFilter(request, response);
            } catch (Throwable t) {
                // Uses the flag as updated by authorizeUser above: a throwable after login shows
                // the application error page, and one before login is logged and sends the user to
                // LoginError.jsp.
                if (isLoggedIn) {
                    ApplicationErrorHandler.showErrorPage(t, (HttpServletRequest) request, (HttpServletResponse) response);

                    return;
                } else {
                	Log.SystemLogger.log(Level.SEVERE, "Error During Login process", t );

                    String loginErrorUrl = HttpRequestUtils.getBaseURL(httpRequest) + "webresources/LoginError.jsp";

                    String encodedRedirectURL = ((HttpServletResponse) response).encodeRedirectURL(loginErrorUrl);

                    ((HttpServletResponse) response).sendRedirect(encodedRedirectURL);

                    return;
                }
            }
        }
    }

	/**
	 * Builds an absolute redirect from the request's base URL plus the configured login path,
	 * encoded for session tracking.
	 */
	private void sendRedirectToLogin(HttpServletRequest httpRequest, ServletResponse response) throws ServletException, IOException {
		String loginPage = HttpRequestUtils.getBaseURL(httpRequest) + this._loginUrl;
		String loginRedirectURL = ((HttpServletResponse) response).encodeRedirectURL(loginPage);
		((HttpServletResponse) response).sendRedirect(loginRedirectURL);
		
	}
	
	/**
	 * Get the concrete user settings SU for this project. 
	 * @return Name of the user settings SU.
	 */
	private String getUserSettingsUrl() {
		// On the first call, reads the "UserSettingsSU" setting (default UserSettingsSU.su) under
		// the shared lock, caches it on this instance and logs it. Later calls return the cached
		// name.
		if(null == this._userSettingsUrl) {
			synchronized (MainEntranceFilter._monitor) {
				this._userSettingsUrl = com.welroro.ccb.cfw.cda.session.ApplicationSettings.instance().getAttribute("UserSettingsSU", DEFAULT_USER_SETTINGS_SU);
				Log.CFWLogger.info("Using "+this._userSettingsUrl+" as UserSettings SU."); 
			}
		}
		return this._userSettingsUrl;
	}

    public void destroy() {
        Log.CFWLogger.info("Removing MainEntranceFilter");
    }

    public FilterConfig getFilterConfig() {
        return _config;
    }

    /**
     * A missing "welcomeUrl" init parameter leaves the current welcome URL unchanged (Home.su
     * unless set before).
     */
    public void setFilterConfig(FilterConfig config) {
        this._config = config;

        String url = config.getInitParameter("welcomeUrl");

        if (url != null) {
            this._welcomeUrl = url;
        }
    }

    
    /**
     * Stores the localized timeout message for the login page, except when the expired request was
     * for exactly "/Home.su".
     */
    private void setExpiredMsg(HttpServletRequest httpRequest, HttpSession session) {
    	
    	String curSU = httpRequest.getServletPath();
    	boolean homeSu = ((curSU.equals("/Home.su")) ? true : false);
    	    	
        if (! homeSu ) {
            	session.setAttribute(USER_TIMEOUT_KEY, 
            				WebLocalizationManager.getLocalizedText("Session timed out","SessionTimeOut_Message", null,"com/welroro/ccb/cfw/wcs/errorhandling/interfacebundle/FUNC_FRMWK_CLT_ErrorDictionary")
            			);
        }
    }
    
    /**
     * Fetches Parameters from the DDE call and
     * stores them in a Map in the HttpSession for later usage.
     *
     * @param httpRequest the HttpServletRequest to get parameters from
     */
    private void fetchDDEParameters(HttpServletRequest httpRequest) {
        //Retrieve parameters and store them in the session
        Map parameterMap = new HashMap();

        String url = httpRequest.getRequestURI();
        // Takes the text between the last '/' and the last '.' of the URI, e.g.
        // "/ctx/CustomerSU.su" gives "CustomerSU". The URI must contain a '.' after its last '/',
        // or substring throws.
        String ddedSUName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));

        parameterMap.put(DDE_URL_KEY, url);
        parameterMap.put(DDE_SU_NAME, ddedSUName);

        Enumeration parameters = httpRequest.getParameterNames();

        while (parameters.hasMoreElements()) {
            String parameter = (String) parameters.nextElement();
            String value = httpRequest.getParameter(parameter);

            // The DDE flag itself is left out. getParameter keeps only the first value of a
            // parameter sent more than once.
            if (!DDE_PARAMETER.equalsIgnoreCase(parameter)) {
                parameterMap.put(parameter, value);
            }
        }

        HttpSession session = httpRequest.getSession(true);

        // Replaces any map stored by an earlier DDE request in this session.
        session.setAttribute("FW_DDE_ParameterMap", parameterMap);
    }
	
}
