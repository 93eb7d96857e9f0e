package com.welroro.ccb.sfw.security.idm.plugin.activeDirectory;

import org.springframework.security.authentication.BadCredentialsException;

/**
 * Validates a Kerberos service ticket and returns the client's name.
 */
public interface KerberosTicketValidator {

	/**
	 * Given a token, validate the ticket by passing it to the Kerberos runtime.
	 * This method returns a String representing the user.
	 * 
	 * @param pAuthentication token holding the service ticket
	 * @return the name of the authenticated user
	 * @throws BadCredentialsException if the ticket can not be validated
	 */
	public String validateTicket(ADAuthenticationRequestToken pAuthentication) 
	throws BadCredentialsException;
	
}
