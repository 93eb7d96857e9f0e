/*
 * Authenticates a request according to its concrete token type, leaves the credential check to the
 * subclass's two doAuthenticate overloads, and turns the result into an SFWAuthenticationToken.
 * authenticate dispatches: username/password tokens and tokens of the type parameter T go to
 * doAuthenticate, run-as tokens go to the RunAsUserToken overload, and map tokens are converted by
 * the configured populator and passed back into authenticate. handleCreateAuthentication caches
 * one finished authentication per token class and user name, so createAuthentication runs only on
 * a cache miss. The authorities mapper and the user-details support must both be set before the
 * first request.
 */
package com.welroro.ccb.sfw.security.authentication;

import com.welroro.ccb.common.soi.security.authentication.MapAuthenticationToken;
import com.welroro.ccb.func.config.annotation.Mandatory;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.sfw.cache.CacheUtils;
import com.welroro.ccb.sfw.security.User;
import com.welroro.ccb.sfw.security.UserI;

import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.Locale;
import java.util.logging.Logger;

import org.springframework.security.access.intercept.RunAsUserToken;
import org.springframework.security.authentication.AccountExpiredException;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.mapping.GrantedAuthoritiesMapper;
import org.springframework.security.core.userdetails.UserDetails;

abstract public class AbstractAuthenticationProvider<T>
    extends RunAsAuthenticationProvider
    implements AuthenticationProvider
{
  /**
   * The same cache name is used by AbstractUserDetailsManager when it evicts a user, so both sides
   * must build keys the same way: token class name, "_", user name.
   */
  public static final String USERS_AUTHENTICATION_OBJECT_CACHE_NAME = "usersAuthenticationObject";

  private GrantedAuthoritiesMapper _grantedAuthoritiesMapper;
  private UserDetailsEnhancingAuthenticationProviderSupport _userDetailsEnhancingAuthenticationProviderSupport;
  /**
   * Read from the first type argument of the direct superclass. For example, a subclass declared
   * as extending AbstractAuthenticationProvider<FooToken> yields FooToken.class. A subclass
   * without a concrete type argument there fails with a ClassCastException at construction.
   */
  private final Class<T> _supportedType = (Class<T>)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
  private AuthenticationRequestPopulator _authenticationRequestPopulator;
  static final Logger _log = Logger.getLogger("SystemLog");

  public Authentication authenticate(final Authentication pAuthentication)
      throws AuthenticationException
  {
    Authentication authentication = null;
    // Username/password tokens are tested first, so they reach that overload even when T would
    // also match them.
    if (pAuthentication instanceof UsernamePasswordAuthenticationToken) {
        authentication = doAuthenticate((UsernamePasswordAuthenticationToken)pAuthentication);
    } else if (pAuthentication instanceof RunAsUserToken) {
        authentication = authenticate((RunAsUserToken)pAuthentication);
    } else if (pAuthentication instanceof MapAuthenticationToken && getAuthenticationRequestPopulator() != null) {
      // The populator builds a more specific request from the map details, and authenticate
      // handles it recursively. The result is returned directly because the recursive call has
      // already gone through handleCreateAuthentication.
      authentication = authenticate(getAuthenticationRequestPopulator().createAuthenticationRequest(((MapAuthenticationToken)pAuthentication).getAuthenticationDetails()));
      return authentication;
    } else {
      // The cast to T is unchecked at this point. It relies on supports having admitted only types
      // assignable to T for this fallback.
      authentication = doAuthenticate((T)pAuthentication);
    }
    // Results of doAuthenticate and of run-as handling both pass through the cache lookup before
    // they are returned.
    return handleCreateAuthentication( authentication );
  }

  abstract protected Authentication doAuthenticate(final T pAuthentication)
      throws AuthenticationException;

  abstract protected Authentication doAuthenticate(final UsernamePasswordAuthenticationToken pAuthentication)
      throws AuthenticationException;

  /**
   * Creates the run-as authentication the same way as a regular authentication,
   * including the cache lookup.
   */
  protected Authentication createRunAsAuthenticationToken(final Authentication pAuthentication)
  {
    return handleCreateAuthentication( pAuthentication );
  }

  protected Authentication handleCreateAuthentication(final Authentication pAuthentication)
  {
    // check if userAuthentication object is in cache
    String cacheKey = null;
    Authentication userAuthenticationObject = null;
    // Only principals that implement UserDetails get a cache key; any other result is rebuilt on
    // every call and never stored. The key uses the class of the incoming authentication, e.g.
    // "org.springframework.security.authentication.UsernamePasswordAuthenticationToken_u1".
    if (pAuthentication.getPrincipal() instanceof UserDetails)
    {
      final String authenticationClassName = pAuthentication.getClass().getName();
      final String username = ((UserDetails) pAuthentication.getPrincipal()).getUsername();
      cacheKey = authenticationClassName + "_" + username;
      userAuthenticationObject = (Authentication) CacheUtils.getObjectFromCache(USERS_AUTHENTICATION_OBJECT_CACHE_NAME, cacheKey);
    }

    if (userAuthenticationObject == null)
    {
      // A cache hit returns the earlier token without checking roles, name length or expiry again.
      // Changes to a user take effect only after the entry is evicted.
      userAuthenticationObject = createAuthentication(pAuthentication);

      if (cacheKey != null)
      {
        CacheUtils.addObjectToCache(USERS_AUTHENTICATION_OBJECT_CACHE_NAME, cacheKey, userAuthenticationObject);
      }
    }

    return userAuthenticationObject;
  }

  /** create authentication */
  protected Authentication createAuthentication(final Authentication pAuthentication)
  {
    // By default these are the authorities already on the authenticated input. Subclasses can
    // override getRoles to supply other authorities.
    Collection<? extends GrantedAuthority> roles = getRoles(pAuthentication);
    // The mapper is used without a null check, which is why its setter is marked @Mandatory.
    Collection<? extends GrantedAuthority> allAuthorities = _grantedAuthoritiesMapper.mapAuthorities(roles);
    UserDetails user = new User((UserI)pAuthentication.getPrincipal(), allAuthorities);

    // User names longer than 16 characters are rejected; a 17-character name throws, a
    // 16-character name passes. A null user name skips this check.
    if ( null != user.getUsername() && user.getUsername().length() > 16 )
    {
      _log.warning("Error by login, user-name is too long:" + user.getUsername());
      throw new ComponentException("FUNC_FRMWK_SRV.UserNameTooLong");
    }

    // The error message is looked up with the user name as its argument, in the JVM default
    // locale.
    if (!user.isAccountNonExpired())
    {
      String errorMsg = ErrorDictionary.getInstance().getErrorMessage("SECURITY.S0104", new Object[]{user.getUsername()}, Locale.getDefault());
      throw new AccountExpiredException(errorMsg);
    }

    // The token carries the proxy returned by the support object, not the plain User built above.
    user = _userDetailsEnhancingAuthenticationProviderSupport.createUserDetailsProxy(user);

    // The original credentials and the mapped authorities, not the raw roles, go into the new
    // token.
    return new SFWAuthenticationToken(user, pAuthentication.getCredentials(), allAuthorities);
  }

  /**
   * @param pAuthentication Authenticated Authentication
   * @return The roles, that can be whatever kind of GrantedAuthority
   */
  protected Collection<? extends GrantedAuthority> getRoles(final Authentication pAuthentication)
  {
    return pAuthentication.getAuthorities();
  }

  public boolean supports(Class<?> pAuthentication)
  {
    // These cases mirror the branches in authenticate. Map tokens are claimed only while a
    // populator is set, the same condition authenticate uses before converting them.
    return super.supports(pAuthentication) ||
           UsernamePasswordAuthenticationToken.class.isAssignableFrom(pAuthentication) ||
           _supportedType.isAssignableFrom(pAuthentication) ||
           (getAuthenticationRequestPopulator() != null && MapAuthenticationToken.class.isAssignableFrom(pAuthentication));
  }

  @Mandatory
  public void setGrantedAuthoritiesMapper(GrantedAuthoritiesMapper pGrantedAuthoritiesMapper)
  {
    _grantedAuthoritiesMapper = pGrantedAuthoritiesMapper;
  }

  @Mandatory
  public void setUserDetailsEnhancingAuthenticationProviderSupport(final UserDetailsEnhancingAuthenticationProviderSupport pUserDetailsEnhancingAuthenticationProviderSupport)
  {
    _userDetailsEnhancingAuthenticationProviderSupport = pUserDetailsEnhancingAuthenticationProviderSupport;
  }

  public AuthenticationRequestPopulator getAuthenticationRequestPopulator() {
    return _authenticationRequestPopulator;
  }

  public void setAuthenticationRequestPopulator(AuthenticationRequestPopulator _authenticationRequestPopulator)
  {
    this._authenticationRequestPopulator = _authenticationRequestPopulator;
  }
}
