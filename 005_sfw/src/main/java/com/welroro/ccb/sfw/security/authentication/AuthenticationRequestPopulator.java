package com.welroro.ccb.sfw.security.authentication;

import java.util.Map;

import org.springframework.security.core.Authentication;

/**
 * Describes how a more specific AuthenticationRequest is created out of the
 * authentication details of the FWs MapAuthenticationToken.
 *
 */
public interface AuthenticationRequestPopulator
{
  /**
   * Builds the concrete request that is then authenticated again in place of the
   * MapAuthenticationToken.
   */
  public Authentication createAuthenticationRequest(Map<String, ?> pAuthDetails);
}
