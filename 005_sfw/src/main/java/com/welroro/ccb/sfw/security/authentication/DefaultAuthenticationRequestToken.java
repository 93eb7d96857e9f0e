/*
 * An authentication request that carries a single string token, which it returns as both principal
 * and credentials.
 */
package com.welroro.ccb.sfw.security.authentication;

import org.springframework.security.authentication.AbstractAuthenticationToken;

public class DefaultAuthenticationRequestToken extends AbstractAuthenticationToken{

  private final String _token;

  /**
   * Creates a token without authorities.
   *
   * @param pToken The sign of authentic-request
   */
  public DefaultAuthenticationRequestToken(final String pToken)
  {
    // Passing null authorities gives an empty authority list; the token starts unauthenticated.
    super(null);
    this._token = pToken;
  }

  public Object getCredentials()
  {
    return _token;
  }

  public Object getPrincipal()
  {
    return _token;
  }

  public String getToken()
  {
    return _token;
  }
}
