/*
 * Read contract for a user identity: name parts, dates, locale, authorities and status flags. User
 * implements it, and its copy constructor takes every value it copies through these getters.
 */
package com.welroro.ccb.sfw.security;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import org.springframework.security.core.GrantedAuthority;

public interface UserI {
  @Deprecated
  String getName();

  String getUsername();

  Collection<? extends GrantedAuthority> getAuthorities();

  String getFirstName();

  String getLastName();

  String getDescription();

  Locale getLocale();

  Date getExpirationDate();

  Date getEntryDate();

  Date getModificationDate();

  boolean isApplicationUser();

  boolean isOnlineUser();

  boolean isPasswordReset();

  String getFollowUpUsername();

  @Deprecated
  boolean hasPermission(String pDomain) throws ComponentException;

  /**
   * The credentials flag is the only state this interface lets a holder change.
   */
  boolean isCredentialsNonExpired();

  void setCredentialsNonExpired(boolean pValue);

}
