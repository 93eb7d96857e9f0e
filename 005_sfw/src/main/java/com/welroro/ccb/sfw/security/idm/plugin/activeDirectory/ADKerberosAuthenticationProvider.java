/*
 * Authenticates a Kerberos service ticket. The configured KerberosTicketValidator checks the
 * ticket and yields the user name, the user details manager loads that user, and the result is a
 * UsernamePasswordAuthenticationToken that carries the user's authorities. setTicketValidator must
 * be called before the first authentication.
 */
package com.welroro.ccb.sfw.security.idm.plugin.activeDirectory;

import com.welroro.ccb.sfw.security.authentication.LDAPAbstractAuthenticationProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;

public class ADKerberosAuthenticationProvider  extends
	LDAPAbstractAuthenticationProvider<ADAuthenticationRequestToken> {

	
	private static final Logger LOG = Logger
	.getLogger(ADKerberosAuthenticationProvider.class.getName());
	private KerberosTicketValidator _ticketValidator;
	
	@Override
	protected Authentication doAuthenticate(ADAuthenticationRequestToken pAuthentication)
			throws AuthenticationException {
		Authentication result = null;
		if (LOG.isLoggable(Level.FINE)){
			LOG.fine("Try to validate Kerberos Token");
		}
		// A ticket that cannot be validated surfaces here as the validator's
		// BadCredentialsException. With SunJaasKerberosTicketValidator, the returned name is the
		// Kerberos source name, which ADUserDetailsManager trims at the "@".
		String username = _ticketValidator.validateTicket(pAuthentication);
		if (LOG.isLoggable(Level.FINE)){
			LOG.fine("Succesfully validated " + username);
		}
		UserDetails user = getUserDetailsManager().loadUserByUsername(username);
		// The credentials stay the raw ticket bytes from the request token. Passing authorities to
		// this constructor makes the returned token authenticated.
		result = new UsernamePasswordAuthenticationToken(user, pAuthentication.getCredentials(), user.getAuthorities());
		return result;
	}

	public void setTicketValidator(KerberosTicketValidator pTicketValidator){
		this._ticketValidator = pTicketValidator;
	}
	
}
