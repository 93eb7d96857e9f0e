/*
 * Holds a principal, details and authorities, and always reports null credentials so no password
 * travels with it; toString shows the class name and the principal name.
 */
package com.welroro.ccb.sfw.security.authentication;

import java.util.Collection;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * Authentication token carrying a principal and details, but no credentials.
 *
 */
public class SFWAuthenticationToken extends AbstractAuthenticationToken {
	private final Object principal;

	/**
	 * setAuthenticated is never called here, so the token stays unauthenticated unless a caller
	 * marks it.
	 */
	public SFWAuthenticationToken(Object pPrincipal, Object pDetails, Collection<? extends GrantedAuthority> pAuthorities) {
		super(pAuthorities);
		this.principal = pPrincipal;
		setDetails(pDetails);
	}

	@Override
	public Object getCredentials() {
		// discard all passwords
		return null;
	}

	@Override
	public Object getPrincipal() {
		return principal;
	}


	@Override
	public String toString() {
		return getClass().getSimpleName()+": "+getName();
	}

}
