/*
 * Resolves an SSO token id carried by the request into an authenticated token. A cache keyed by
 * token id is checked first. On a miss, the gateway maps the token to a username, the user details
 * manager loads that user, and the built token is cached. setOpenAMGateway must have been called
 * before doAuthenticate is reached.
 */
package com.welroro.ccb.sfw.security.idm.plugin.openAM;

import com.welroro.ccb.sfw.cache.CacheUtils;
import com.welroro.ccb.sfw.security.authentication.DefaultAuthenticationRequestToken;
import com.welroro.ccb.sfw.security.authentication.LDAPAbstractAuthenticationProvider;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;

public class OpenAMAuthenticationProvider extends LDAPAbstractAuthenticationProvider<DefaultAuthenticationRequestToken> {

	private OpenAMGateway _openAMGateway;

	public static final String OPEN_AM_TOKEN_OBJECT_CACHE_NAME = "openAmTokenAuthenticationObject";

	@Override
	protected Authentication doAuthenticate(DefaultAuthenticationRequestToken pAuthentication)
	        throws AuthenticationException {
		String tokenId = pAuthentication.getToken();
		UsernamePasswordAuthenticationToken authenticationToken = (UsernamePasswordAuthenticationToken) CacheUtils
		        .getObjectFromCache(OPEN_AM_TOKEN_OBJECT_CACHE_NAME, tokenId);
		if (authenticationToken == null) {
			String username = _openAMGateway.getUsernameForToken(tokenId);

			UserDetails userDetails = getUserDetailsManager().loadUserByUsername(username);
			// Passing null authorities leaves the token's own authority list empty, so the user's
			// roles are reachable only through the principal's user details.
			authenticationToken = new UsernamePasswordAuthenticationToken(userDetails, pAuthentication.getCredentials(),
			        null);

			// A later request with the same token id returns this cached object without calling
			// the gateway or reloading the user.
			CacheUtils.addObjectToCache(OPEN_AM_TOKEN_OBJECT_CACHE_NAME, tokenId, authenticationToken);
		}
		return authenticationToken;
	}

	public void setOpenAMGateway(OpenAMGateway pOpenAMGateway) {
		_openAMGateway = pOpenAMGateway;
	}

}
