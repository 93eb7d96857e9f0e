/*
 * Builds the login token from two request parameters whose names default to j_username and
 * j_password and can be reset through setters. doFilter in AbstractAuthenticationFilter consumes
 * the token. The getters let CFWUsernamePasswordAuthenticationFilter read the same fields when
 * writing errors.
 */
package com.welroro.ccb.cfw.wcs.security.idm;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.text.StringEscapeUtils;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;

/**
 * Authentication filter that builds the authentication request
 * from the user name and password request parameters.
 */
public class UsernamePasswordAuthenticationFilter extends AbstractAuthenticationFilter
{

    /** Used to identify the Source Code version.
     */
    public static final String WHAT_ID =
    "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/security/idm/UsernamePasswordAuthenticationFilter.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    // ~ Instance fields
    // ================================================================================================

    private String _usernameFieldName = "j_username";
    private String _passwordFieldName = "j_password";

    // ~ Methods
    // ========================================================================================================

  @Override
  public Authentication obtainAuthenticationRequestToken(ServletRequest pReq, ServletResponse pRes) 
      throws IOException, ServletException
  {  
      HttpServletRequest request = (HttpServletRequest)pReq;
      // renew the session id on each login attempt
      if (request.getSession(false) != null) {
          // changeSessionId requires an existing session, hence the check; no session is created
          // here.
          request.changeSessionId();
      }

      String username = request.getParameter(_usernameFieldName);
      String password = request.getParameter(_passwordFieldName);
      // Escaping happens before trimming, and a null name stays null; for example ' a<b ' becomes
      // 'a&lt;b'. The password is neither escaped nor trimmed.
      username = StringEscapeUtils.escapeHtml4(username);
      
      
      // Both parameters present gives a token; both absent means no login attempt and null;
      // exactly one present falls through to the exception.
      if (username != null && password != null)
      {
          username = username.trim();
          return new UsernamePasswordAuthenticationToken(username, password);
      }
      else if (username == null && password == null)
      {
          return null;
      }
      
      // For example, a form posting only j_username ends here.
      throw new ServletException("Username and password must be used");
  }

  
  public String getUserNameFieldName()
  {
      return _usernameFieldName;
  }

  public String getPasswordFieldName()
  {
      return _passwordFieldName;
  }

  public void setUsernameFieldName(String pValue)
  {
      _usernameFieldName = pValue;
  }

  public void setPasswordFieldName(String pValue)
  {
      _passwordFieldName = pValue;
  }


}
