/*
 * Builds the web User for a freshly authenticated login and keeps it in the HTTP session.
 * AbstractAuthenticationFilter places the principal and credentials in request attributes before
 * calling buildDetails. buildDetails reads them back, copies them onto the session User from
 * UserProvider and marks it authenticated.
 */
package com.welroro.ccb.cfw.wcs.security.idm;

import com.welroro.ccb.cfw.cda.utility.GlobalUserProperties;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.security.User;
import com.welroro.ccb.cfw.wcs.security.UserProvider;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Simple class that builds the WebServer User and puts it in session.
 *
 */
public class CFWAuthenticationDetailsSource implements
        AuthenticationDetailsSource<HttpServletRequest, User>
{

    /** Used to identify the Source Code version.
     */
    public static final String WHAT_ID =
    "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/security/idm/CFWAuthenticationDetailsSource.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    
    /**
     * Both flags default to TRUE and are copied onto every User this class builds.
     */
    private Boolean _isChangePasswordEnabled =  Boolean.TRUE;
    private Boolean _isLogoutEnabled = Boolean.TRUE;
    /* (non-Javadoc)
     * @see org.springframework.security.authentication.AuthenticationDetailsSource#buildDetails(java.lang.Object)
     */
    @Override
    public User buildDetails(HttpServletRequest pRequest)
    {
        HttpSession session = pRequest.getSession(true);
        User user = UserProvider.getUser(session);
        // A User already logged in means a second login in the same session: the session is
        // dropped, a new User is created in a new session and the global user properties are
        // reset, so nothing from the earlier login carries over.
        if (user.isLogInSuccessful())
        {
            // a user already logged in: start over with a fresh session
            pRequest.getSession(false).invalidate();
            session = pRequest.getSession(true);
            user = UserProvider.getUser(session);
            UserPropertiesFacade.instance().setProperties(new GlobalUserProperties());
        }
        
        user.setChangePasswordEnabled(_isChangePasswordEnabled);
        user.setLogoutEnabled(_isLogoutEnabled);
        
        String username = null;
        Object userObj = pRequest.getAttribute(AbstractAuthenticationFilter.AUTH_RES_USERNAME);
        // The principal is either a UserDetails or a plain String name; any other type fails the
        // String cast.
        if (userObj instanceof UserDetails)
        {
            username = ((UserDetails) userObj).getUsername();
        }
        else
        {
            username = (String) userObj;
        }
        
        Object credentials = pRequest.getAttribute(AbstractAuthenticationFilter.AUTH_RES_CREDENTIALS);
        user.setUserName(username);
        user.setBSCSIdentity(username);
        // A String credential is a password; anything else, including null, is handed over as the
        // SSO attribute map.
        if (credentials instanceof String)
        {
            user.setBSCSPassword((String)credentials);
        }
        else 
        {
            user.setBSCSInfoSSO((Map<String, String>)credentials);
        }
        
        user.setUserAuthenticated(true);
        
        return user;
    }

    public void setIsChangePasswordEnabled(Boolean pValue)
    {
        _isChangePasswordEnabled = pValue;
    }

    public void setIsLogoutEnabled(Boolean pValue)
    {
        _isLogoutEnabled = pValue;
    }

}
