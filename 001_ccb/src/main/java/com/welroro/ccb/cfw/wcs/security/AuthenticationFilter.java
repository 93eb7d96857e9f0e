/*
 * Handles a login form post: it reads the user name and password parameters and, when either is
 * missing, sends the browser back to the configured login page with a localized message stored in
 * the session. Otherwise it authenticates through a provider class named by the filter's
 * AuthenticationProvider init parameter, and that provider is cached in the session. On success
 * the browser is redirected to Home.su. On a ConnectionFailedException it goes back to the login
 * page with the failure text under AUTHENTICATION_FAILED_KEY. init must run before doFilter,
 * because it fixes the login URL and stores the FilterConfig that the provider lookup reads.
 */
package com.welroro.ccb.cfw.wcs.security;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.ConnectionFailedException;
import com.welroro.ccb.cfw.cda.session.SessionManager;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfwutil.ObjectCreator;

import java.io.IOException;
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

public class AuthenticationFilter implements Filter {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/security/AuthenticationFilter.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";	
	private static String AUTHENTICATION_PROV_INIT_PARAM = "AuthenticationProvider";
	private static String JSP_USER_NAME = "j_username";
	private static String JSP_PASSWORD = "j_password";
	/**
	 * Static and overwritten by every init call, so all instances of this filter share the last
	 * configured value; this default applies only until init runs.
	 */
	private static String LOGIN_URL = "webresources/Login.jsp";
    
	public static final String LOGIN_URL_KEY = "LoginURL";
	public static final String AUTHENTICATION_FAILED_KEY = "Fw_AuthenticationFailed";
    
	private FilterConfig _config = null;

	public void init(FilterConfig config) throws ServletException {
		// The registry value under LoginURL replaces the default, and it is trimmed because it is
		// appended directly to the base URL, where stray whitespace would end up inside the
		// redirect address.
		LOGIN_URL = ApplicationSettings.instance().getAttribute(LOGIN_URL_KEY, "webresources/Login.jsp");
		LOGIN_URL = LOGIN_URL.trim();
		setFilterConfig(config);
	}
	
	public static final String USER_TIMEOUT_KEY = "FW_UserSessionTimedOut";
    
	/**
     * @see javax.servlet.Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
     */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
		throws IOException, ServletException {
		// Requests that are not HTTP get no response from this filter, and chain.doFilter is not
		// called on any path, so every request that reaches this filter ends here.
		if(request instanceof HttpServletRequest) {
			HttpServletRequest httpRequest = (HttpServletRequest)request;
			// The session is created up front so a failure message can be stored even on a user's
			// first request.
			HttpSession session = httpRequest.getSession(true); 
        
			// The encoding must be set before the first getParameter call, because the servlet
			// container decodes parameters on first access and ignores a later setting.
			httpRequest.setCharacterEncoding("UTF-8");        
        
			// get user id and password
			String userName = httpRequest.getParameter(JSP_USER_NAME);
			String password = httpRequest.getParameter(JSP_PASSWORD);
        
			if (null == userName || null == password || "".equals(userName) || "".equals(password) ) {
				// With no user name parameter at all, nothing is stored; with an empty user name
				// or password, the "Enter user name" text is stored.
				setAuthenticationFailedMsg(httpRequest, session, null, null);
				String url = HttpRequestUtils.getBaseURL(httpRequest) + LOGIN_URL;
				String redirectUrl = ((HttpServletResponse) response).encodeRedirectURL(url);
                
				((HttpServletResponse)response).sendRedirect(redirectUrl);
				return;
			}
            
			User user = UserAuthorizationHandler.getUser((HttpServletRequest)request);
			// an already logged in user starts a new login
			if (user.isLogInSuccessful()) {
				// A fresh session is fetched after logout and the user is read again, so the
				// authenticated flag below is set on what getUser returns for the current session.
				SessionManager.logout(httpRequest);
				session = httpRequest.getSession(true);
				user = UserAuthorizationHandler.getUser((HttpServletRequest)request);                
			}
            
			// The provider is looked up before the session id changes; it lives as a session
			// attribute, which the id change keeps.
			AuthenticationProvider authenticationProvider 
				= getAuthenticationProvider(httpRequest);
            
			// renew the session id on each login attempt, before it is passed on and registered
			httpRequest.changeSessionId();
			// The id is read after changeSessionId, so the provider receives the renewed id, not
			// the one the browser arrived with.
			String id = session.getId();
            
			try {
				// addInfo is {session id, request}; JaasAuthenticationProvider reads index 0 as a
				// String.
				authenticationProvider.authenticateUser(userName, password, new Object[] {id, httpRequest});
                
				// Reached only when authenticateUser returned without throwing.
				user.setUserAuthenticated(true);
                					             
				//forward to home page
				String url = HttpRequestUtils.getBaseURL(httpRequest) + "Home.su";                
				String redirectUrl = ((HttpServletResponse) response).encodeRedirectURL(url);
                
				((HttpServletResponse)response).sendRedirect(redirectUrl);                												
			}
			catch (ConnectionFailedException e) {
				// A message that other code left under LoginFailure takes precedence over the
				// exception's key; it is copied to AUTHENTICATION_FAILED_KEY and then removed, so
				// it is shown once.
				if (session != null && session.getAttribute("LoginFailure") != null) {
					//redirect to login page
					String url = HttpRequestUtils.getBaseURL(httpRequest) + LOGIN_URL;                
					session.setAttribute(AuthenticationFilter.AUTHENTICATION_FAILED_KEY, 
						(String) session.getAttribute("LoginFailure"));
					String redirectUrl = ((HttpServletResponse) response).encodeRedirectURL(url);                    
                    
					((HttpServletResponse)response).sendRedirect(redirectUrl);
					session.removeAttribute("LoginFailure");
				}
				else {
					//redirect to login page
					String url = HttpRequestUtils.getBaseURL(httpRequest) + LOGIN_URL;                				
					setAuthenticationFailedMsg(
						httpRequest, 
						httpRequest.getSession(false), e.getProblemKey(), e.getArguments());

					// add user to url
					if(request.getParameter("user") != null) {
						// Carries the user parameter back to the login page so it survives the
						// redirect.
						url = HttpRequestUtils.appendParameter(url, "user",
						request.getParameter("user"));    
					}
                    
					String redirectUrl = ((HttpServletResponse) response).encodeRedirectURL(url);                    
				
					((HttpServletResponse)response).sendRedirect(redirectUrl);
				}
			}
		}    
	}


	/**
	 * Stores nothing when there is no session or no user name parameter, stores the
	 * EnterUserName_Message text when the user name or password is empty, and otherwise uses
	 * problemKey both as the lookup key and as the default text, filled with arguments.
	 */
	private void setAuthenticationFailedMsg(HttpServletRequest request, HttpSession session, String problemKey, Object[] arguments) {
		String userName = request.getParameter(JSP_USER_NAME);
		String password = request.getParameter(JSP_PASSWORD);
		String msg = null;
		if (session != null && userName != null) {
			if ("".equals(userName) || "".equals(password)) {
				msg = WebLocalizationManager.getLocalizedText("Enter user name", "EnterUserName_Message",
						null, 
						"com/welroro/ccb/cfw/wcs/errorhandling/interfacebundle/FUNC_FRMWK_CLT_ErrorDictionary");
			} else {
				msg = WebLocalizationManager.getLocalizedText(problemKey, problemKey,
						arguments,
						"com/welroro/ccb/cfw/wcs/errorhandling/interfacebundle/FUNC_FRMWK_CLT_ErrorDictionary");
			}
			session.setAttribute(AUTHENTICATION_FAILED_KEY, msg);
		}
	}


	/**
	 * Retrieves an instance of AuthenticationProvider
	 * @param request the current request
	 * @return AuthenticationProvider
	 */
	protected AuthenticationProvider getAuthenticationProvider(HttpServletRequest request) {
		HttpSession session = request.getSession(false); 
        
		// get authentication provider from session 
		// for a new connection, authentication provider will be null
		// other wise the same connection used to authenticate user
		// same previous connection is used.
		AuthenticationProvider authenticationProvider 
			= (AuthenticationProvider)session.getAttribute("CFW_AUTHENTICATION_PROVIDER");
		// When the session holds no provider, one is created by reflection from the class named in
		// the init parameter; if that parameter is missing, the error is logged and null is
		// returned.
		if (null == authenticationProvider) {
			String className = getFilterConfig().getInitParameter(AUTHENTICATION_PROV_INIT_PARAM);
			if (null == className) {
				Log.CFWLogger.log(Level.SEVERE, "Missing filter init param: " + AUTHENTICATION_PROV_INIT_PARAM);
			}
			else {                
				authenticationProvider = (AuthenticationProvider)ObjectCreator.createObject(className);
			}
		}
		// Stored on every call, so later login attempts in the same session reuse this provider
		// instance and its state.
		session.setAttribute("CFW_AUTHENTICATION_PROVIDER", authenticationProvider);
		return authenticationProvider;
	}

	/**
	 * Return the filter configuration object for this filter.
	 */
	public FilterConfig getFilterConfig() {
		return (this._config);
	}

	/**
	 * Set the filter configuration object for this filter.
	 *
	 * @param filterConfig The filter configuration object
	 */
	public void setFilterConfig(FilterConfig filterConfig) {
		this._config = filterConfig;
	}

	public void destroy() {
		Log.CFWLogger.info("Removing AuthenticationFilter");
	}
}
