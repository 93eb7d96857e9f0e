package com.welroro.ccb.cfw.sgu;

import com.welroro.ccb.cfw.wcs.security.idm.AbstractAuthenticationFilter;

import javax.servlet.http.HttpServletRequest;

/**
 * Class to extend in order to specify if we can skip or not the display of the Privacy legal notice after
 * login.
 */
public abstract class SkipLegalNotice {

    /**
     * Query parameter flagging a request coming from the legal notice.
     */
    private static final String LEGAL_NOTICE_PARAM = "fromLegalNotice";

    /**
     * Subclasses reach the injected authentication filter through getAuthenticationFilter.
     */
    private AbstractAuthenticationFilter _authenticationFilter;

    /**
     * Tells whether the legal notice is skipped for the request.
     *
     * @param pRequest the servlet request object
     * @return true if it must be skipped
     */
    protected abstract boolean skip(final HttpServletRequest pRequest);

    /**
     * Checks whether the Privacy Legal Notice was already displayed.
     *
     * @param pRequest request
     * @return true if the notice was already displayed
     */
    protected boolean alreadyDisplayed(final HttpServletRequest pRequest) {
        final String query = pRequest.getQueryString();
        // without a query string only an existing session counts
        if (query == null) {
            // getSession() creates a session when none exists, and that new session counts as not
            // displayed.
            return !pRequest.getSession().isNew();
        }
        // The check is a substring match on the raw query, so any query containing
        // "fromLegalNotice" passes.
        return !pRequest.getSession().isNew() && query.contains(LEGAL_NOTICE_PARAM);
    }

    /**
     * @return the authentication filter.
     */
    protected AbstractAuthenticationFilter getAuthenticationFilter() {
        return _authenticationFilter;
    }

    /**
     * @param pFilter the authentication filter to set
     */
    public void setAuthenticationFilter(final AbstractAuthenticationFilter pFilter) {
        _authenticationFilter = pFilter;
    }
}
