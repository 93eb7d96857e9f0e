/*
 * Carries a raw Kerberos service ticket through Spring Security's authentication chain and returns
 * the same byte array as both principal and credentials. It starts with no authorities and is not
 * authenticated.
 */
package com.welroro.ccb.sfw.security.idm.plugin.activeDirectory;

import org.springframework.security.authentication.AbstractAuthenticationToken;

public class ADAuthenticationRequestToken extends
		AbstractAuthenticationToken {
	
	private final byte[] _serviceTicket;
	
	public ADAuthenticationRequestToken(byte[] pServiceTicket){
		super(null);
		_serviceTicket = pServiceTicket;
	}
	
	@Override
	public Object getCredentials() {
		return this._serviceTicket;
	}

	@Override
	public Object getPrincipal() {
		return this._serviceTicket;
	}
	
	public byte [] getServiceTicket(){
		return _serviceTicket;
	}

}
