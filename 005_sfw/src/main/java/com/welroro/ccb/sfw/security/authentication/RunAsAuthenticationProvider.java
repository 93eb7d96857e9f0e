/*
 * Authenticates RunAsUserToken requests by checking that the acting user may act on behalf of
 * another user, and leaves building the resulting token to a subclass. The acting user is the
 * Authentication stored in the token's details, or else the one in the current SecurityContext.
 * The AccessDecisionManager decides on PermChangeOnBehalfOfUser; if it denies, the permission
 * checker must report the acting user's name as the SOI system user, or a SecurityException is
 * thrown. supports() limits the provider to RunAsUserToken and its subclasses.
 */
package com.welroro.ccb.sfw.security.authentication;

import com.welroro.ccb.common.security.PermissionChecker;
import com.welroro.ccb.sfw.security.ServerPermissionCheckerI;

import java.util.Collections;

import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.access.intercept.RunAsUserToken;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Authentication provider for run as tokens
 *
 */
public abstract class RunAsAuthenticationProvider implements AuthenticationProvider{
    /** permission to act on behalf of another user */
    public static final String PERM_CHANGE_ON_BEHALF_OF_USER = "PermChangeOnBehalfOfUser";
    /**
     * Must be injected before authenticate runs; decide receives a null secured object, so only
     * the authentication and the permission attribute are passed in.
     */
    private AccessDecisionManager _accessDecisionManager;
    private AuthenticationProvider _targetAuthenticationProvider;

    @Override
    public  Authentication authenticate(Authentication pAuthentication)
            throws AuthenticationException {
        // The cast expects supports() to have been checked first, since any other token type fails
        // with ClassCastException.
        return authenticate((RunAsUserToken)pAuthentication);
    }
    /**
     * Checks that the calling user has permission PermChangeOnBehalfOfUser
     * or is the SOI system user, otherwise fails.
     */
    public Authentication authenticate(RunAsUserToken pAuthentication) throws AuthenticationException {

        Authentication authentication = null;
        // An Authentication stored as details takes precedence over the thread's current
        // authentication.
        if (pAuthentication.getDetails() != null
                && pAuthentication.getDetails() instanceof Authentication) {
            authentication = (Authentication) pAuthentication
                    .getDetails();
        } else {
            authentication = SecurityContextHolder.getContext()
                    .getAuthentication();

        }

        try {
            // A normal return means access is granted; only AccessDeniedException leads to the SOI
            // fallback, and other exceptions propagate.
            _accessDecisionManager.decide(
                    authentication,
                    null,
                    Collections.singleton((ConfigAttribute)new SecurityConfig(
                            PERM_CHANGE_ON_BEHALF_OF_USER)));

        } catch (AccessDeniedException e) {

            // SOI security check for ONLY SOI system user to impersonate
            ServerPermissionCheckerI permChecker = (ServerPermissionCheckerI)PermissionChecker.getInstance();
            // A denied user is still let through when its name is the SOI system user; the cast
            // expects the shared checker to be a ServerPermissionCheckerI.
            if (!permChecker.isSoiSystemUser(authentication.getName())) {
                throw new com.welroro.ccb.common.soi.SecurityException("SECURITY.S0102",
                        new Object[] { authentication.getName() });
            }

        }


        // Reached only when the permission was granted or the SOI fallback applied; the original
        // run-as token is passed on.
        return createRunAsAuthenticationToken(pAuthentication);
    }

    /**
     * Creates an underlying specific authentication token
     *
     * @param pAuthentication
     * @return
     */
    protected abstract Authentication createRunAsAuthenticationToken(Authentication pAuthentication);

    /**
     * returns <code>true</code> for RunAs tokens, <code>false</code> otherwise
     */
    public boolean supports(Class<?> authentication) {
        // isAssignableFrom accepts RunAsUserToken itself and any subclass.
        return RunAsUserToken.class.isAssignableFrom(authentication);
    }

    public void setAccessDecisionManager(
            AccessDecisionManager pAccessDecisionManager) {
        this._accessDecisionManager = pAccessDecisionManager;
    }

    public void setTargetAuthenticationProvider(
            AuthenticationProvider pTargetAuthenticationProvider) {
        this._targetAuthenticationProvider = pTargetAuthenticationProvider;
    }

}
