/*
 * A TokenProvider that returns the login-information map given at construction, holding the same
 * reference it received.
 */
package com.welroro.ccb.sfw.security.authentication;

import java.util.Map;

public class DefaultTokenProvider implements TokenProvider{

  protected Map<String, ?> _loginInformation;

  /**
   * @param pLoginInformation to be returned by the
   * TokenProvider
   */
  public DefaultTokenProvider(Map<String, ?> pLoginInformation)
  {
    _loginInformation = pLoginInformation;
  }

  public Map<String, ?> getLoginInformation()
  {
    return _loginInformation;
  }

}
