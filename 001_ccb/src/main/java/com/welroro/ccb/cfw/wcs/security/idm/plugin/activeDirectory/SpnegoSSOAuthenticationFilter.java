package com.welroro.ccb.cfw.wcs.security.idm.plugin.activeDirectory;

import com.welroro.ccb.cfw.wcs.security.idm.AbstractAuthenticationFilter;
import com.welroro.ccb.common.soi.security.authentication.MapAuthenticationToken;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;

/**
 * Config into spring-security file
 * <security:filter-chain filters=
 *      "#(CPC || SHQ || WEB) securityContextPersistenceFilterWithASCIIClear,
 *       #(CPC || SHQ || WEB) spnegoSSOAuthenticationFilter,
 *       #(CPC || SHQ || WEB) logoutFilter"/>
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
public class SpnegoSSOAuthenticationFilter extends
        AbstractAuthenticationFilter {

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/security/idm/plugin/activeDirectory/SpnegoSSOAuthenticationFilter.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * SSO service ticket.
     */
    public static final String SSO_TOKEN_VALUE = "SERVICE_TICKET";


    private static final String AUTHN_HEADER = "WWW-Authenticate";

    private static final String NEGOTIATE_HEADER = "Negotiate";

    private static final String AUTHORIZATION_HEADER = "Authorization";

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public Authentication obtainAuthenticationRequestToken(ServletRequest servletRequest, ServletResponse servletResponse)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        if (request.getSession(false) != null) {
            request.changeSessionId();
        }
        String headerAuthInfo = request.getHeader(AUTHORIZATION_HEADER);
        if (headerAuthInfo != null) {
            Map<String, Object> ssoInfo = retrieveSSOInfo(headerAuthInfo);
            return new MapAuthenticationToken(ssoInfo);
        } else {
            HttpServletResponse response = (HttpServletResponse) servletResponse;
            response.addHeader(AUTHN_HEADER, NEGOTIATE_HEADER);
            response.setStatus(401);
            response.flushBuffer();
            return null;
        }
    }

    /**
     * Check whether the user has been authenticated or not.
     * @param httpRequest the http request object
     * @return boolean - true if the user has been authenticated
     */
    public boolean authenticated(HttpServletRequest httpRequest) {
        HttpServletRequest request = httpRequest;
        return request.getHeader(AUTHORIZATION_HEADER) != null;
    }

    /**
     * Extracts the service ticket from the Negotiate authorization header.
     */
    protected Map<String, Object> retrieveSSOInfo(String headerAuthInfo) throws UnknownHostException {
       Map<String, Object> ssoInfo = new HashMap<String, Object>();
       String ssoServiceTicket = headerAuthInfo.substring(NEGOTIATE_HEADER.length() + 1);
       ssoInfo.put(SSO_TOKEN_VALUE, ssoServiceTicket);
       return ssoInfo;
    }

}
