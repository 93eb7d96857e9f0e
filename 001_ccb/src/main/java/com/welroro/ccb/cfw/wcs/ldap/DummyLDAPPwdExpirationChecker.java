package com.welroro.ccb.cfw.wcs.ldap;

/**
 * Default LDAPPwdExpirationChecker for LDAP servers without password expiry: a password never
 * expires.
 */
public class DummyLDAPPwdExpirationChecker implements LDAPPwdExpirationChecker
{
  public boolean isPasswordExpired(String userId)
  {
    // False for every user id, null included.
    return false;
  }
}
