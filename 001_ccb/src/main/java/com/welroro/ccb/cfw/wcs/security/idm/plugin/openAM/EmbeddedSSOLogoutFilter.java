package com.welroro.ccb.cfw.wcs.security.idm.plugin.openAM;

import com.welroro.ccb.cfw.wcs.security.idm.AbstractSSOLogoutFilter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EmbeddedSSOLogoutFilter extends AbstractSSOLogoutFilter {
    
    private StringBuffer _embeddedSSOServerUrl = null;

    /**
    *
    * {@inheritDoc}
    */
   @Override
   public void doFilter(ServletRequest servletRequest,
               ServletResponse servletResponse, FilterChain chain)
               throws IOException, ServletException {
      HttpServletRequest req = (HttpServletRequest) servletRequest;
      HttpServletResponse response = (HttpServletResponse) servletResponse;

      if (getLoginTargetURI() != null) {
         String redirection = req.getRequestURL().delete(req.getRequestURL().lastIndexOf(req.getServletPath()), req.getRequestURL().length()).toString();
         String redirectURL = _embeddedSSOServerUrl.toString()
                              + "/UI/Logout?goto="
                              + redirection;
         redirectURL = response.encodeRedirectURL(redirectURL);
         response.sendRedirect(redirectURL);
         return;
      }
   }

   /**
    * setter method for embeddedSSOServerUrl used on configuration
    * @param url
    *        the url to be set
    */
   public void setEmbeddedSSOServerURL(StringBuffer url) {
      _embeddedSSOServerUrl = url;
   }
}
