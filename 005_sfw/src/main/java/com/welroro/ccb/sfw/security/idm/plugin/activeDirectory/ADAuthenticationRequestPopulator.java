/*
 * Turns login information into an ADAuthenticationRequestToken. The Base64 text stored under
 * SERVICE_TICKET is decoded into the raw Kerberos service ticket bytes, and these are wrapped in
 * the token that ADKerberosAuthenticationProvider validates.
 */
package com.welroro.ccb.sfw.security.idm.plugin.activeDirectory;

import com.welroro.ccb.func.util.Base64;
import com.welroro.ccb.sfw.security.authentication.AuthenticationRequestPopulator;

import java.util.Map;

import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component("authenticationRequestPopulator")
public class ADAuthenticationRequestPopulator implements AuthenticationRequestPopulator{
	
	/**
	 * SunJaasKerberosTokenProvider writes its delegated ticket under this same key, so its output
	 * can be fed back through this populator.
	 */
	public static final String SERVICE_TICKET = "SERVICE_TICKET";
	
	@Override
	public Authentication createAuthenticationRequest(Map<String, ?> pLoginInfo) {
		String serviceTicket64 = (String) pLoginInfo.get(SERVICE_TICKET);
		byte [] serviceTicket = Base64.base64ToByteArray(serviceTicket64);
		return new ADAuthenticationRequestToken(serviceTicket);
	}

}
