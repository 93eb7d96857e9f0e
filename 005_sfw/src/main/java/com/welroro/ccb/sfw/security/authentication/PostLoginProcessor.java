package com.welroro.ccb.sfw.security.authentication;

import org.springframework.security.core.Authentication;

/**
 * Protocol for executing actions after successful login.
 *
 */
public interface PostLoginProcessor {

    /**
     * Allow code to execute after login.
     *
     * @param pOriginalAuthentication
     * @param pAuthenticationWithPermissions
     */
    void postLogin(Authentication pOriginalAuthentication, Authentication pAuthenticationWithPermissions);

}
