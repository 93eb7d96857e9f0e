/*
 * Authenticates a login request inside a servlet filter and then redirects the browser. doFilter
 * asks the subclass for a request token and passes it to the configured AuthenticationManager. It
 * then builds the web User through the optional details source, stores the result in the security
 * context and the session, and calls successAuthRedirection. An AuthenticationException goes to
 * errorAuthHandling instead, which subclasses may override, and processing stops. A null token
 * means no login attempt, and the filter then does nothing.
 */
package com.welroro.ccb.cfw.wcs.security.idm;

import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationErrorHandler;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.GenericFilterBean;

/**
 * Abstract filter that authenticates a login request and
 * redirects after a successful authentication.
 */
public abstract class AbstractAuthenticationFilter extends GenericFilterBean
{

    /** Used to identify the Source Code version.
     */
    public static final String WHAT_ID =
    "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/security/idm/AbstractAuthenticationFilter.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    
  // ~ Static fields/initializers
  // =====================================================================================

    public static final String AUTH_RES_USERNAME = "AUTH_RES_USERNAME";
    /**
     * Together with AUTH_RES_USERNAME, a request attribute key that setAuthenticationDetails fills
     * and CFWAuthenticationDetailsSource.buildDetails reads back.
     */
    public static final String AUTH_RES_CREDENTIALS = "AUTH_RES_CREDENTIALS";
    /**
     * Session key under which doFilter keeps the successful Authentication result.
     */
    public static final String AUTH_OBJECT = "AUTH_OBJECT";

    public static final String SSO_AUTH_FAILED_REQ_MSG = "SSO_AuthenticationFailed";
    public static final String SSO_PROCESS_LINK_REQ_MSG = "SSO_ProcessLink";

  // ~ Instance fields
  // ================================================================================================

  private AuthenticationManager _authenticationManager;
  /**
   * Optional; when null, setAuthenticationDetails builds no User.
   */
  private AuthenticationDetailsSource _authDetailsSource;
  /**
   * Kept without a leading slash by setSuccessAuthTargetURI, so it can be appended directly to the
   * base URL; null means no default redirect.
   */
  private String _successAuthTargetURI;

  // ~ Methods
  // ========================================================================================================

  public void successAuthRedirection(HttpServletRequest pRequest, HttpServletResponse pResponse)
    throws IOException
  {
      
      // An explicit RedirectAfterLoginPath parameter wins over the configured target. For
      // '/orders' the result is the base URL followed by 'orders', and it is also kept in an
      // existing session; for 'orders' it is the same URL, but it is not stored.
      String redirectURL = pRequest.getParameter("RedirectAfterLoginPath");
      if (redirectURL != null)
      {
          if (redirectURL.startsWith("/"))
          {
              redirectURL = HttpRequestUtils.getBaseURL(pRequest) + redirectURL.substring(1);
              HttpSession lSession = pRequest.getSession(false);
              if (lSession != null)
              {
                lSession.setAttribute("RedirectAfterLoginPath", redirectURL);
              }
          }
          else
          {
              redirectURL = HttpRequestUtils.getBaseURL(pRequest) + redirectURL;
          }
      }
      else if (_successAuthTargetURI != null)
      {
          // Used only when the request names no path; with neither a parameter nor a target, no
          // redirect is sent at all.
          redirectURL = HttpRequestUtils.getBaseURL(pRequest) + _successAuthTargetURI;
      }

      if (redirectURL != null)
      {
          redirectURL = pResponse.encodeRedirectURL(redirectURL);
          pResponse.sendRedirect(redirectURL);
      }
  }


  
  
  public void errorAuthHandling(
    HttpServletRequest pRequest,
    HttpServletResponse pResponse,
    Exception pe)
    throws IOException, ServletException
    {

    // Drop any session already set up
    HttpSession session = pRequest.getSession(false);
    // Invalidating first means a failed login leaves no session state behind before the error page
    // is rendered.
    if (session != null)
    {
    	session.invalidate();
    }
      ApplicationErrorHandler.showErrorPage(pe, pRequest, pResponse);
  }


  
  /* (non-Javadoc)
   * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
   */
  public void doFilter(ServletRequest pReq, ServletResponse pRes, FilterChain pChain)
  throws IOException, ServletException {
      HttpServletRequest request = (HttpServletRequest) pReq;
      HttpServletResponse response = (HttpServletResponse) pRes;
      Authentication authRequest = obtainAuthenticationRequestToken(pReq, pRes);

      if (authRequest != null) {

          try {

              // The returned Authentication, not the submitted token, supplies the principal,
              // while the credentials still come from the submitted token.
              Authentication authResult =  getAuthenticationManager().authenticate(authRequest);
              // Set up the security context
              setAuthenticationDetails(request, authResult.getPrincipal(), authRequest.getCredentials());
              SecurityContextHolder.getContext().setAuthentication(authResult);

              // No session is created here; when a details source ran, it has already created one,
              // so the result is normally stored.
              HttpSession session = request.getSession(false);
              if (session != null) {
                  session.setAttribute(AUTH_OBJECT, authResult);
              }
          }
          catch (AuthenticationException e) {
              errorAuthHandling(request, response, e);
              // Returning here skips the success redirect once the error output has been written.
              return;
          }
          successAuthRedirection(request, response);
      }
  
  }

  protected void setAuthenticationDetails(HttpServletRequest pRequest, Object pPrincipal, Object pCredentials)
  {
      // Principal and credentials travel through request attributes because buildDetails receives
      // only the request; the details source stores the User it builds in the session itself,
      // which is why its return value can be ignored.
      if (_authDetailsSource != null)
      {
          pRequest.setAttribute(AUTH_RES_USERNAME, pPrincipal);
          pRequest.setAttribute(AUTH_RES_CREDENTIALS, pCredentials);
          // need to call the details source to set up the User,
          // even though the return value is NOT used!  
          _authDetailsSource.buildDetails(pRequest);             
      }
  }

  /**
   * Return null when the request is not a login attempt; doFilter then skips both authentication
   * and redirect.
   */
  public abstract  Authentication obtainAuthenticationRequestToken(ServletRequest pReq, ServletResponse pRes) 
      throws IOException, ServletException;

  protected AuthenticationManager getAuthenticationManager()
  {
    return _authenticationManager;
  }


    public void setAuthenticationDetailsSource(AuthenticationDetailsSource detailsSource)
    {
        _authDetailsSource = detailsSource;
    }

    public void setAuthenticationManager(AuthenticationManager authenticationManager)
    {
        _authenticationManager = authenticationManager;
    }

    /**
     * Rejects null and strips one leading slash, so '/main' is stored as 'main'.
     */
    public void setSuccessAuthTargetURI(String pURI)
    {
        if (pURI == null)
        {
            throw new IllegalArgumentException("Authentication target URL must not be null.");
        }
        if (pURI.startsWith("/"))
        {
            _successAuthTargetURI = pURI.substring(1);
        }
        else
        {
         _successAuthTargetURI = pURI;
        }
    }


}
