/*
 * Turns a login information map into an authentication request token. The value stored under the
 * "SSOToken" key becomes the token, and the whole map is attached as the token's details through a
 * DefaultTokenProvider. The class is registered as the Spring component named
 * authenticationRequestPopulator.
 */
package com.welroro.ccb.sfw.security.idm.plugin.oracleIAM;

import com.welroro.ccb.sfw.security.authentication.AuthenticationRequestPopulator;
import com.welroro.ccb.sfw.security.authentication.DefaultAuthenticationRequestToken;
import com.welroro.ccb.sfw.security.authentication.DefaultTokenProvider;
import com.welroro.ccb.sfw.security.authentication.TokenProvider;

import java.util.Map;

import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component("authenticationRequestPopulator")
public class OracleAccessManagerAuthenticationRequestPopulator implements AuthenticationRequestPopulator {
    public static final String SSO_TOKEN = "SSOToken";

    @Override
    public Authentication createAuthenticationRequest(Map<String, ?> pLoginInfo) {
        // A missing key gives a null token id, and a value that is not a String fails with a
        // ClassCastException.
        String tokenId = (String) pLoginInfo.get(SSO_TOKEN);
        DefaultAuthenticationRequestToken authenticationRequestToken = new DefaultAuthenticationRequestToken(tokenId);
        TokenProvider tokenProvider = new DefaultTokenProvider(pLoginInfo);
        authenticationRequestToken.setDetails(tokenProvider);
        return authenticationRequestToken;
    }

}
