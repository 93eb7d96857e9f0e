/*
 * Authenticates a username/password token by binding against LDAP through the LdapTemplate, then
 * loads the user's details from the UserDetailsManager and returns a new token whose principal is
 * those details. Names in the system-user set go through the template's system-user bind, and all
 * other names go through the ordinary bind. After a failed bind, or when the first load gives no
 * details or details with expired credentials, the details are fetched again with
 * loadUserImmediatelyByUsername. getRoles keeps only the RoleGrantedAuthority entries of the
 * principal's authorities. The template, the manager and the system-user set must all be injected
 * before doAuthenticate runs.
 */
package com.welroro.ccb.sfw.security.authentication;

import com.welroro.ccb.sfw.security.core.authority.RoleGrantedAuthority;
import com.welroro.ccb.sfw.security.provisioning.UserDetailsManager;
import com.welroro.ccb.sfw.spring.ldap.core.LdapTemplate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.ldap.CommunicationException;
import org.springframework.ldap.core.CollectingAuthenticationErrorCallback;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * An abstract authentication provider for LDAP
 */
public abstract class LDAPAbstractAuthenticationProvider<T> extends AbstractAuthenticationProvider<T> {

	private LdapTemplate _ldapTemplate;

	/**
	 * Source of the UserDetails that become the principal; the regular load is tried first and the
	 * immediate load is the fallback.
	 */
	private UserDetailsManager _userDetailsManager;

	/**
	 * Usernames routed to the system-user bind; authenticate() calls contains on it with no null
	 * check, so it must be set first.
	 */
	private Set<String> _systemUsersForExtendedCache;

	/** empty username message */
	private static final String EMPTY_USERNAME_MESSAGE = "Empty Username";
	/** empty password message */
	private static final String EMPTY_PASSWORD_MESSAGE = "Empty password";
	/** invalid credentials message */
	private static final String INVALID_CREDENTIALS_MESSAGE = "Invalid Username or Password";
	/** The logger instance. */
	private static Logger _logger = Logger
			.getLogger("LDAPAbstractAuthenticationProvider");

	/** message reported when the LDAP server cannot be reached */
	private static final String LDAP_CONN_ERROR = "Unable to connect to LDAP Server";

	/**
	 * The %s receives the username; this longer text only goes to the log, while the thrown
	 * exception carries LDAP_CONN_ERROR.
	 */
	private static final String LDAP_CONN_ERROR_MESSAGE = "The authentication for the user '%s' failed. Unable to connect to LDAP server.";

	public void setSystemUsersForExtendedCache(
			Set<String> pSystemUsersForExtendedCache) {
		this._systemUsersForExtendedCache = pSystemUsersForExtendedCache;
	}

	@Override
	protected Authentication doAuthenticate(
			UsernamePasswordAuthenticationToken pAuthentication)
			throws AuthenticationException {

		// Calling toString on the principal and credentials means a token with a null principal or
		// null credentials fails here, before any LDAP call.
		String username = pAuthentication.getPrincipal().toString();
		String password = pAuthentication.getCredentials().toString();

		// Whitespace-only values are rejected as well because trim() runs first, but the untrimmed
		// strings are what reach LDAP.
		if (username.trim().isEmpty()) {
			throw new BadCredentialsException(EMPTY_USERNAME_MESSAGE);
		}

		if (password.trim().isEmpty()) {
			throw new BadCredentialsException(EMPTY_PASSWORD_MESSAGE);
		}

		CollectingAuthenticationErrorCallback errorCallback = new CollectingAuthenticationErrorCallback();
		boolean authenticated = false;
		// An unreachable server surfaces to callers as an ordinary BadCredentialsException; the
		// cause's message is only logged at SEVERE.
		try {
			authenticated = authenticate(username, password);
		} catch (CommunicationException e) {
			String message = String.format(LDAP_CONN_ERROR_MESSAGE, username);
			_logger.log(Level.SEVERE, message, e.getCause().getMessage());
			throw new BadCredentialsException(LDAP_CONN_ERROR);
		}
		UserDetails userDetails = null;
		// Only a successful bind tries the regular load; a failed bind goes straight to the
		// immediate load below.
		if (authenticated) {
			userDetails = _userDetailsManager.loadUserByUsername(pAuthentication
					.getName());
		}

		if (!authenticated || userDetails == null
				|| !userDetails.isCredentialsNonExpired()) {
			// don't use cache in case of failed authentication
			// user can fix password on LDAP server and recover
			// autentication without reboot

			userDetails = _userDetailsManager.loadUserImmediatelyByUsername(pAuthentication
					.getName());
		}

		// Still null after the immediate load means the user is unknown, whatever the bind result.
		if (userDetails == null) {
			throw new BadCredentialsException(INVALID_CREDENTIALS_MESSAGE);
		}

		// A failed bind is rejected only while the credentials are not expired; when the bind
		// failed and the credentials are expired, no exception is thrown and a token carrying
		// those details is returned.
		if (!authenticated && userDetails.isCredentialsNonExpired()) {
			// When the callback holds an error, its cause's message becomes the exception text
			// with the username appended, e.g. "msg (u1)".
			Exception error = errorCallback.getError();
			if (null != error) {
				throw new BadCredentialsException(error.getCause().getMessage()
						+ " (" + username + ")");
			} else {
				throw new BadCredentialsException(INVALID_CREDENTIALS_MESSAGE);
			}

		}

		// No authorities are set on the returned token; getRoles can read them from its
		// UserDetails principal, and the original credentials are carried over.
		pAuthentication.setDetails(userDetails);
		return new UsernamePasswordAuthenticationToken(userDetails,
				pAuthentication.getCredentials(), null);
	}

	/**
	 * Names in the system-user set use the template's system-user bind; every other name uses the
	 * ordinary bind.
	 */
	private boolean authenticate(String username, String password) {
		if (_systemUsersForExtendedCache.contains(username)) {
			return _ldapTemplate.authenticateSystemUser(username, password);
		}
		return _ldapTemplate.authenticate(username, password);
	}

	@Override
	protected Collection<? extends GrantedAuthority> getRoles(
			Authentication pAuthentication) {
		UserDetails userDetails;
		// Tokens built by doAuthenticate already carry UserDetails as principal, so no lookup is
		// needed; other tokens fall back to loading by the token's name.
		if (pAuthentication.getPrincipal() instanceof UserDetails) {
			userDetails = (UserDetails) pAuthentication.getPrincipal();
		} else {
			userDetails = getUserDetailsManager().loadUserByUsername(
					pAuthentication.getName());

		}
		// get only roles, but not necessarily permissions list
		Collection<? extends GrantedAuthority> authorities = userDetails
				.getAuthorities();

		// The HashSet drops duplicate authorities, and null or role-free authorities yield an
		// empty set, never null.
		Collection<GrantedAuthority> grantedAuthorities = new HashSet<GrantedAuthority>();

		if (authorities != null) {
			for (GrantedAuthority grantedAuthority : userDetails
					.getAuthorities()) {
				if (grantedAuthority instanceof RoleGrantedAuthority) {
					grantedAuthorities.add(grantedAuthority);
				}

			}
		}

		return grantedAuthorities;

	}

	/**
	 * @param pUserDetailsManager
	 *            The userDetailsManager to set.
	 */
	public void setUserDetailsManager(UserDetailsManager pUserDetailsManager) {
		_userDetailsManager = pUserDetailsManager;
	}

	/**
	 * @param pLdapTemplate
	 *            The ldapTemplate to set.
	 */
	public void setLdapTemplate(LdapTemplate pLdapTemplate) {
		this._ldapTemplate = pLdapTemplate;
	}

	/**
	 * @return The ldapTemplate.
	 */
	protected LdapTemplate getLdapTemplate() {
		return _ldapTemplate;
	}

	protected UserDetailsManager getUserDetailsManager() {
		return _userDetailsManager;
	}

}
