package com.welroro.ccb.cfw.wcs.security.idm.plugin.openAM;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.security.idm.AbstractAuthenticationFilter;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.common.soi.security.authentication.MapAuthenticationToken;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Config into spring-security file
 * <security:filter-chain filters=
 *      "#(CPC || SHQ || WEB) securityContextPersistenceFilterWithASCIIClear,
 *       #(CPC || SHQ || WEB) embeddedSSOAuthenticationFilter,
 *       #(CPC || SHQ || WEB) embeddedSSOLogoutFilter"/>
 *
 * May add following configuration int spring-security-interceptor to protect pages
 * <security:intercept-url pattern="/employee/index.xhtml" access="IS_AUTHENTICATED_FULLY"/>
 *
 * The Login page also need to be protected, otherwise, redirect will got error
 * Also for success handler, if there is remember me handler
 * You should put its origin value and handle IS_ANONYMOUS case
 * <security:access-denied-handler/> can stop the handler goes recursively
 * <security:intercept-url pattern="/employee/login.xhtml" access="IS_ANONYMOUS,IS_AUTHENTICATED_FULLY"/>
 */
public class EmbeddedSSOAuthenticationFilter
        extends AbstractAuthenticationFilter {

   public static final String WHAT_ID = "@(#)"
                                     + "lhsj_main/"
                                     + "bscs/batch/"
                                     + "src/func/frmwk/clt/java/"
                                     + "com/welroro/ccb/cfw/wcs/security/idm/plugin/openAM/"
                                     + "EmbeddedSSOAuthenticationFilter.java, "
                                     + ", "
                                     + "22.15.12"
                                     + ", "
                                     + "22.15.12"
                                     + ", @@22.15.12"
                                     + ", "
                                     + "28-Nov-2022";

    /**
     * SSO token.
     */
    public static final String SSO_TOKEN_VALUE = "SSOToken";

    public static final String IS_SSO_TOKEN_VALID = "isSSOTokenValid";

    public static final String SSO_COOKIE_CHECKING = "SSOCookieChecking";

    private String _embeddedSSOServerUrl;

    private String _gotoUri;

    private String _cookieName;
    
    private Map<String, String> _fqdnMap;
    
    private static final String ACCEPT = "Accept";

    private static final String CONTENT_TYPE = "Content-Type";
    
    private static final String APPLICATION = "application/json";

    private static final String VALID_TRUE = "\"valid\":true";
    
    private static final String ACTION_VALIDATE = "?_action=validate";
    
    private static final String JSON_SESSIONS = "/json/sessions/";

    /**
     * Builds the authentication request from the SSO cookie, or redirects to the SSO server.
     * {@inheritDoc}
     */
    @Override
    public Authentication obtainAuthenticationRequestToken(ServletRequest servletRequest,
            ServletResponse servletResponse) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        if (request.getSession(false) != null) {
            request.changeSessionId();
        }

        // Need the original http request here
        request = obtainOriginalHttpRequest(request);

        Cookie[] requestCookies = request.getCookies();
        Cookie checkingCookie = getSSOCookieChecking(requestCookies);
        String token = getSSOTokenValue(requestCookies);

        // if requested token is valid
        if ((token != null) && (isValid(request, token))) {
            Map<String, Object> ssoInfo = retrieveSSOInfo(token);
            MapAuthenticationToken authRequest = new MapAuthenticationToken(ssoInfo);
            authRequest.setDetails(request);

            // remove the cookie which is just used for checking
            removeSSOCheckingCookie(checkingCookie, response);

            return authRequest;
        } else {
            if (checkingCookie == null) {
                // first time enter this flow without a valid SSO cookie

                // add a test cookie to check it
                addSSOCheckingCookie(response);

            } else if (token == null) {
                // remove the cookie which is just used for checking
                removeSSOCheckingCookie(checkingCookie, response);

                forwardToSSOErrorPage(request, response);
                return null;
            }

            embeddedSSOServerRedirection(request, response);
            return null;
        }
    }

    protected Cookie getSSOCookieChecking(Cookie ... cookies) {

        if (cookies != null) {
            for (int i = 0; i < cookies.length; i++) {
                if (SSO_COOKIE_CHECKING.equals(cookies[i].getName())) {
                    return cookies[i];
                }
            }
        }

        return null;
    }

    protected void addSSOCheckingCookie(HttpServletResponse response) {
        Cookie cookie = new Cookie(SSO_COOKIE_CHECKING, Boolean.TRUE.toString());
        cookie.setPath("/");
        response.addCookie(cookie);

    }

    protected void removeSSOCheckingCookie(Cookie cookie, HttpServletResponse response) {
        if (cookie != null) {
            cookie.setValue(null);
            cookie.setMaxAge(0);
            cookie.setPath("/");
            response.addCookie(cookie);
        }

    }

    protected void forwardToSSOErrorPage(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Display SSO cookie not found Error Message
        String errMessage = WebLocalizationManager.getLocalizedText("SSO Cookie not found",
                    "SSOCookieNotFound_Message",
                    null,
                    "com/welroro/ccb/cfw/wcs/errorhandling/interfacebundle/FUNC_FRMWK_CLT_ErrorDictionary");

        String errorUri = response.encodeRedirectURL("/ssoError");

        // Forward the request to self contained local pages
        request.setAttribute("SSO_AuthenticationFailed", errMessage);
        request.setAttribute("SSO_ProcessLink", _embeddedSSOServerUrl + "/UI/Logout?goto=" + request.getRequestURL());

        RequestDispatcher dispatcher = request.getRequestDispatcher(errorUri);
        dispatcher.forward(request, response);
    }

    /*
     * Check whether the token is valid
     */
    private boolean isValid(HttpServletRequest request, String ssoToken) {
        if(ssoToken == null){
            return false;
        }
        // Check whether the session cache has the isSSOTokenValid attribute for this very token
        // For performance, do not validate the SSO token every time, cache the boolean indicating whether token is valid
        // together with the token it was computed for
        HttpSession session = request.getSession();
        Object isValid = session.getAttribute(IS_SSO_TOKEN_VALID);
        if (Boolean.TRUE.equals(isValid) && ssoToken.equals(session.getAttribute(SSO_TOKEN_VALUE))) {
            return true;
        }

        // Check if SSO token is valid or not
        if (isValid(ssoToken)) {
            session.setAttribute(SSO_TOKEN_VALUE, ssoToken);
            session.setAttribute(IS_SSO_TOKEN_VALID, Boolean.TRUE);
            return true;
        }
        session.removeAttribute(IS_SSO_TOKEN_VALID);
        session.removeAttribute(SSO_TOKEN_VALUE);
        return false;
    }

    /**
     * Check whether the cached login token is valid in the security server side.
     * @param ssoToken the SSO token to validate
     * @return true if the token is valid, otherwise false
     */
    private boolean isValid(String ssoToken) {
        // call openAM restful api
        HttpEntity<MultiValueMap<String, String>> requestEntity = populateRequestEntity();
        RestTemplate rest = new RestTemplate();
        StringBuilder url = new StringBuilder(_embeddedSSOServerUrl);
        try {
            url.append(JSON_SESSIONS).append(URLEncoder.encode(ssoToken, "UTF-8")).append(ACTION_VALIDATE);
            ResponseEntity<String> result = rest.exchange(new URI(url.toString()), HttpMethod.POST, requestEntity, String.class);
            if (result != null && result.hasBody() && result.getBody().contains(VALID_TRUE)) {
                return true;
            }
        } catch (Exception e) {
            Log.CFWLogger.severe("Exception in handling openAM request rest API failed");
            return false;
        }
        Log.CFWLogger.severe("Exception in handling openAM request");
        return false;
    }

    private HttpEntity<MultiValueMap<String, String>> populateRequestEntity() {
        MultiValueMap<String, String> headers = new LinkedMultiValueMap<String, String>();
        headers.add(ACCEPT, APPLICATION);
        headers.add(CONTENT_TYPE, APPLICATION);
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String,String>>(null, headers);
        return requestEntity;
    }

    /**
     * Unwrap the original HttpServletRequest from a request wrapper.
     *
     * @param requestToUnwrap the request to unwrap
     * @return original HttpServletRequest
     */
    protected HttpServletRequest obtainOriginalHttpRequest(HttpServletRequest requestToUnwrap)
    {
        HttpServletRequest request = requestToUnwrap;
        if (requestToUnwrap instanceof HttpServletRequestWrapper)
        {
            HttpServletRequestWrapper wrapper = (HttpServletRequestWrapper) requestToUnwrap;
            ServletRequest servletRequest = wrapper.getRequest();
            if (servletRequest instanceof HttpServletRequest)
            {
                request = (HttpServletRequest) servletRequest;
            }
        }

        return request;
    }

    /**
     * Check whether the user has been authenticated or not.
     * @param servletRequest the http request object
     * @return boolean - true if the user has been authenticated
     */
    public boolean authenticated(ServletRequest servletRequest) {
        HttpServletRequest request = (HttpServletRequest) servletRequest;

        // Need the original http request here
        request = obtainOriginalHttpRequest(request);

        String token = getSSOTokenValue(request.getCookies());
        return isValid(request, token);
    }

    /**
     * Retrieve SSO token from cookies
     * @param cookies
     * @return String - The String object of the SSO token
     */
    private String getSSOTokenValue(Cookie ... cookies) {
        if (cookies != null) {
            for (int i = 0; i < cookies.length; i++) {
                if (cookies[i].getName().equals(_cookieName)) {
                    if (cookies[i].getMaxAge() == 0) {
                        return null;
                    }
                    return cookies[i].getValue();
                }
            }
        }
        return null;
    }

    protected void embeddedSSOServerRedirection(HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (_embeddedSSOServerUrl != null) {
            String serverName = request.getServerName();
            
            // Replace the server name by its configured FQDN, if any
            if ((_fqdnMap != null)) {
                serverName = (_fqdnMap.get(serverName) == null) ?
                        serverName : _fqdnMap.get(serverName);
            }
            
            String redirectURL = _embeddedSSOServerUrl
                + "/UI/Login?goto=" + HttpRequestUtils.getBaseURL(request, serverName) + _gotoUri;
            redirectURL = response.encodeRedirectURL(redirectURL);
            response.sendRedirect(redirectURL);
        }
    }

    /**
     * Puts the SSO token into the SSO info map.
     */
    protected Map<String, Object> retrieveSSOInfo(String token) throws UnknownHostException {
        Map<String, Object> ssoInfo = new HashMap<String, Object>();
        ssoInfo.put(SSO_TOKEN_VALUE, token);
        return ssoInfo;
    }

    /**
     * Set embedded single sign on server url parameter.
     *
     * @param url The SSO server url, in the format of "http://openamhost:port/opensso"
     */
    public void setEmbeddedSSOServerURL(String url) {
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("SSO server URL must not be null.");
        }

        if (url.endsWith("/")) {
           this._embeddedSSOServerUrl = url.substring(0, url.length() - 1);
        } else {
           this._embeddedSSOServerUrl = url;
        }
    }

    public void setEmbeddedSSOServerGotoTargetURI(String uri) {
        if (uri == null) {
            throw new IllegalArgumentException("SSO server target URL must not be null.");
        }

        if (uri.startsWith("/")) {
            this._gotoUri = uri.substring(1);
        } else {
            this._gotoUri = uri;
        }
    }


    /**
     * Checks that the embedded SSO server can be reached.
     * {@inheritDoc}
     */
    @Override
    protected void initFilterBean() throws ServletException {
        super.initFilterBean();

        // Check whether the SSO server could be accessed
        String errMessage = WebLocalizationManager.getLocalizedText("Embedded SSO Server not found",
                                                                    "EmbeddedSSOServerNotFound_Message",
                                                                    null,
                                                                    "com/welroro/ccb/cfw/wcs/errorhandling/interfacebundle/FUNC_FRMWK_CLT_ErrorDictionary");
        try {
            URL url  = new URL (_embeddedSSOServerUrl);
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.setDoOutput(true);
            urlc.setAllowUserInteraction(false);
            urlc.connect();

            if (urlc.getResponseCode() != HttpServletResponse.SC_OK) {
                throw new RuntimeException(errMessage);
            }
        } catch(IOException e) {
            throw new RuntimeException(errMessage, e);
        }

    }

    /**
     * @param cookieName the cookieName to set
     */
    public void setEmbeddedSSOCookieName(String cookieName) {
        this._cookieName = cookieName;
    }

    /**
     * @param fqdnMap the fqdnMap to set
     */
    public void setFqdnMap(Map<String, String> fqdnMap) {
        this._fqdnMap = fqdnMap;
    }
    
    /**
     * @return the embedded SSO server url.
     */
    public String getEmbeddedSSOServerUrl() {
        return _embeddedSSOServerUrl;
    }

}
