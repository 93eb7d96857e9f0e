package com.welroro.ccb.cfw.wcs.security.idm.plugin.activeDirectory;

import com.welroro.ccb.cfw.wcs.security.idm.AbstractSSOLogoutFilter;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SpnegoSSOLogoutFilter extends AbstractSSOLogoutFilter {

    /**
    *
    * {@inheritDoc}
    */
    @Override
    public void doFilter(ServletRequest servletRequest,
            ServletResponse servletResponse, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;

        if (getLoginTargetURI() != null) {
            String redirectURL = HttpRequestUtils.getBaseURL(request) + getLoginTargetURI();
            redirectURL = response.encodeRedirectURL(redirectURL);
            response.sendRedirect(redirectURL);
            return;
        }
    }

}
