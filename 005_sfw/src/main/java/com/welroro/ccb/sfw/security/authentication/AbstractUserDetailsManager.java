/*
 * Evicts a user's cached data: the "users" cache entry and the authentication object stored under
 * the username/password token key.
 */
package com.welroro.ccb.sfw.security.authentication;

import com.welroro.ccb.sfw.cache.CacheUtils;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

public abstract class AbstractUserDetailsManager {

  public void evictUserRelatedCache(final String pUsername)
  {
    CacheUtils.evictCache("users", pUsername);
    // Only entries keyed by UsernamePasswordAuthenticationToken are evicted; authentications
    // cached under other token classes remain.
    CacheUtils.evictCache(AbstractAuthenticationProvider.USERS_AUTHENTICATION_OBJECT_CACHE_NAME, UsernamePasswordAuthenticationToken.class.getName() + "_" + pUsername);
  }

}
