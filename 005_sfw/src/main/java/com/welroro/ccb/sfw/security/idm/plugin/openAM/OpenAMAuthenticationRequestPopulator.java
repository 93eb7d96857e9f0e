/*
 * Turns a login info map into an unauthenticated request token. The value under "SSOToken" becomes
 * the token id, and the whole map, wrapped in a DefaultTokenProvider, becomes the token's details.
 * OpenAMAuthenticationProvider later reads the token id from this request token.
 */
package com.welroro.ccb.sfw.security.idm.plugin.openAM;

import com.welroro.ccb.sfw.security.authentication.AuthenticationRequestPopulator;
import com.welroro.ccb.sfw.security.authentication.DefaultAuthenticationRequestToken;
import com.welroro.ccb.sfw.security.authentication.DefaultTokenProvider;
import com.welroro.ccb.sfw.security.authentication.TokenProvider;

import java.util.Map;

import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component(value = "authenticationRequestPopulator")
public class OpenAMAuthenticationRequestPopulator implements AuthenticationRequestPopulator {

	public static final String SSO_TOKEN = "SSOToken";

	@Override
	public Authentication createAuthenticationRequest(Map<String, ?> pLoginInfo) {
		// If the key is absent, the token id is null and is passed on unchanged.
		String tokenId = (String) pLoginInfo.get(SSO_TOKEN);
		DefaultAuthenticationRequestToken authenticationRequestToken = new DefaultAuthenticationRequestToken(tokenId);
		TokenProvider tokenProvider = new DefaultTokenProvider(pLoginInfo);
		authenticationRequestToken.setDetails(tokenProvider);
		return authenticationRequestToken;
	}

}
