/*
 * Base for SSO logout filters: subclasses implement doFilter and read the login target URI that
 * was configured through the setter.
 */
package com.welroro.ccb.cfw.wcs.security.idm;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.web.filter.GenericFilterBean;

/**
 * Abstract filter for SSO logout, holding the login target URI.
 */
public abstract class AbstractSSOLogoutFilter extends GenericFilterBean 
{
    /**
     * Stored and returned as the same StringBuffer reference, so changes made through the getter's
     * result are seen by later callers; null until set.
     */
    private StringBuffer _loginTargetUri = null;
    
    public abstract void doFilter(ServletRequest pReq, ServletResponse pRes, FilterChain pChain) 
        throws IOException, ServletException;
    
    public StringBuffer getLoginTargetURI()
    {
        return _loginTargetUri;
    }
    
    public void setLoginTargetURI(StringBuffer pURI)
    {
        _loginTargetUri = pURI;
    }
}
