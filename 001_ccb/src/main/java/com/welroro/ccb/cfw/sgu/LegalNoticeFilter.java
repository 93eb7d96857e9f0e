package com.welroro.ccb.cfw.sgu;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfwutil.BundleUtils;
import com.welroro.ccb.common.security.HeaderSecurityFilter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This filter is responsible for showing the eventual Privacy legal notice on the login path.
 * For deciding whether the notice is skipped this filter calls the {@link SkipLegalNotice} class.
 */
public class LegalNoticeFilter implements Filter {

    /**
     * The request attribute that keeps nested dispatches from showing the notice again. It is
     * removed in finally.
     */
    private static final String FILTER_APPLIED = "LegalNoticeFilter_applied";

    // key in properties file
    private static final String ENABLE_PRIVACY_LEGAL_NOTICE_KEY = "EnablePrivacyLegalNotice";
    private static final String PRIVACY_POLICY_URI_KEY = "PrivacyPolicy_Uri";

    /**
     * jsp page of legal notice.
     */
    private static final String LEGAL_NOTICE_PAGE = "/WEB-INF/jsp/func/wcs/LegalNotice.jsp";

    /**
     * The privacy policy path.
     */
    private static final String PRIVACY_POLICY_PATH = "privacyPolicy";
    /**
     * These are read once at class load, so settings changed later take effect only after a
     * restart.
     */
    private static Boolean ENABLE_PRIVACY_LEGAL_NOTICE = Boolean.valueOf(ApplicationSettings.instance().getAttribute(ENABLE_PRIVACY_LEGAL_NOTICE_KEY, "false"));
    public static String PRIVACY_POLICY_URI = ApplicationSettings.instance().getAttribute(PRIVACY_POLICY_URI_KEY, PRIVACY_POLICY_PATH);
    /**
     * The login path.
     */
    private static final String LOGIN_PATH = "login";
    private SkipLegalNotice _skipLegalNotice;

    @Override
    public void init(final FilterConfig pFilterConfig) throws ServletException {
        // No implementation.
    }

    @Override
    public void doFilter(final ServletRequest pRequest, final ServletResponse pResponse, final FilterChain pChain)
            throws IOException, ServletException {

        // When the notice is turned off, or the filter is already running for this request, the
        // request passes straight through.
        if (!ENABLE_PRIVACY_LEGAL_NOTICE || pRequest.getAttribute(FILTER_APPLIED) != null) {
            pChain.doFilter(pRequest, pResponse);
            return;
        }

        // The casts assume HTTP requests and responses.
        HttpServletRequest request = (HttpServletRequest) pRequest;
        HttpServletResponse response = (HttpServletResponse) pResponse;

        try {
            request.setAttribute(FILTER_APPLIED, Boolean.TRUE);
            String lUriInputServlet = request.getRequestURI();

            // Security headers are added to every handled request, not only on the login path.
            HeaderSecurityFilter.addingSecurityHeader(response);

            // Display the Privacy legal notice only on the login path and if it is not skipped.
            if (lUriInputServlet != null && lUriInputServlet.endsWith(LOGIN_PATH) && !_skipLegalNotice.skip(request)) {
                // _skipLegalNotice must be injected first, or a login request throws a
                // NullPointerException.
                pRequest.setAttribute("BundleUtils", new BundleUtils(pRequest.getLocale()));
                RequestDispatcher lRD = pRequest.getServletContext().getRequestDispatcher(LEGAL_NOTICE_PAGE);
                // Forwarding to the notice page ends the request here, and the chain is not
                // called.
                lRD.forward(pRequest, pResponse);
                return;
            }
        } finally {
            // The marker is cleared even after a forward, so the next request to the same chain is
            // checked again.
            request.removeAttribute(FILTER_APPLIED);
        }

        pChain.doFilter(pRequest, pResponse);
    }

    @Override
    public void destroy() {
        // No implementation.
    }

    /**
     * Retrieve the implementation providing the way to know if we skip or not the Privacy legal notice.
     *
     * @return The implementation providing the way to know if we skip or not the Privacy legal notice.
     */
    public SkipLegalNotice getSkipLegalNotice() {
        return _skipLegalNotice;
    }

    /**
     * Set the implementation providing the way to know if we skip or not the Privacy legal notice.
     *
     * @param pSkipLegalNotice the implementation providing the way to know if we skip or not the Privacy legal notice.
     */
    public void setSkipLegalNotice(final SkipLegalNotice pSkipLegalNotice) {
        _skipLegalNotice = pSkipLegalNotice;
    }
}
