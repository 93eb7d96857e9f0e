package com.welroro.ccb.cfw.wcs.security.idm.plugin.activeDirectory;

import com.welroro.ccb.cfw.sgu.SkipLegalNotice;

import javax.servlet.http.HttpServletRequest;

public class SkipSpnegoSSOLegalNotice extends
        SkipLegalNotice {

    /**
     *
     * {@inheritDoc}
     */
    @Override
    protected boolean skip(HttpServletRequest request) {
        return alreadyDisplayed(request) || isAuthenticated(request);
    }

    /**
     * Check whether the user has been authenticated or not.
     * @param request the http request object
     * @return boolean - true if the user has been authenticated
     */
    private boolean isAuthenticated(HttpServletRequest request) {
        return ((SpnegoSSOAuthenticationFilter)getAuthenticationFilter()).authenticated(request);
    }


}
