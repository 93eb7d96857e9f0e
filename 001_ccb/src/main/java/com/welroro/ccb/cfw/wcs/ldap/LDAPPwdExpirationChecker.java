package com.welroro.ccb.cfw.wcs.ldap;

/**
 * Checks whether the LDAP password of a user has expired. The implementation used by
 * LDAPActionsImpl is named by the setting LDAP/LDAPPwdExpirationCheckerClass and needs a public
 * no-arg constructor.
 */
public interface LDAPPwdExpirationChecker
{
  /**
   * @param userId the LDAP user identifier
   * @return true if the password of the user has expired
   */
  boolean isPasswordExpired(String userId);
}
