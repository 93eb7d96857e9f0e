/*
 * Produces fresh login information from a delegated Kerberos credential. getLoginInformation logs
 * the service in again. getDelegatedTicket then uses the stored delegated credential to build a
 * SPNEGO token addressed to the service's own principal. The token is returned in Base64 under
 * SERVICE_TICKET, the key ADAuthenticationRequestPopulator reads. Both setters must be called
 * first, which SunJaasKerberosTicketValidator does when it accepts a ticket.
 */
package com.welroro.ccb.sfw.security.idm.plugin.activeDirectory;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.func.util.Base64;
import com.welroro.ccb.sfw.security.authentication.TokenProvider;

import java.security.Principal;
import java.security.PrivilegedAction;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;
import org.springframework.security.authentication.BadCredentialsException;

public class SunJaasKerberosTokenProvider implements TokenProvider {

	private GSSCredential _delegatedCredential;
	private String _servicePassword;

	@Override
	public Map<String, Object> getLoginInformation() {
		try {
			Subject subject = SunJaasKerberosHelper.getInstance().performLogin(
					"Server", null,
					_servicePassword);
			String newTicket = getDelegatedTicket(subject,
					_delegatedCredential);
			ExchangeFormatFactory xfactory = ExchangeFormatFactory.instance();
			SVLObject result = xfactory.createSVLObject();
			// Using the populator's key lets the returned map go back through the same AD
			// authentication path.
			result.put(ADAuthenticationRequestPopulator.SERVICE_TICKET, newTicket);
			return result;
		} catch (LoginException e) {
			throw new BadCredentialsException(
					"Exception during credential delegation ", e);
		}
	}

	protected String getDelegatedTicket(final Subject pSubject,
			final GSSCredential pDelegatedCredential) {
		return Subject.doAs(pSubject, new PrivilegedAction<String>() {

			@Override
			public String run() {
				try {
					GSSManager manager = GSSManager.getInstance();
					// Object identifier of the SPNEGO mechanism. It is used both to canonicalize
					// the target name and to select the mechanism.
					Oid spnegoMechOid = new Oid("1.3.6.1.5.5.2");
					Set<Principal> principals = pSubject.getPrincipals();
					// The first principal of the login subject names the target. An empty
					// principal set throws NoSuchElementException, and with several principals the
					// set's iteration order decides which one is used.
					Principal principal = principals.iterator().next();

					String endpointSPN = principal.getName();
					GSSName gssServerName = manager.createName(endpointSPN,
							GSSName.NT_USER_NAME);
					
					// The delegated credential acts as the initiator, so the ticket is issued for
					// the original user. A lifetime of 0 is GSSContext.DEFAULT_LIFETIME.
					GSSContext clientContext = manager.createContext(gssServerName.canonicalize(spnegoMechOid),
									spnegoMechOid, pDelegatedCredential, 0);
					
					// Requesting delegation lets a receiving SunJaasKerberosTicketValidator pass
					// its getCredDelegState check.
					clientContext.requestCredDeleg(true);
					
					byte[] tokenForEndpoint = new byte[0];
					// An empty input token starts the exchange, and only this first output token
					// is returned.
					tokenForEndpoint = clientContext.initSecContext(tokenForEndpoint, 0, tokenForEndpoint.length);
					return Base64.byteArrayToBase64(tokenForEndpoint);

				} catch (GSSException e) {
					throw new BadCredentialsException("Error delegating credential: "
							+ e.getMessage(), e);
				}
			}
		});

	}

	public void setDelegatedCredential(GSSCredential pDelegatedCredential) {
		_delegatedCredential = pDelegatedCredential;
	}

	public void setServicePassword(String pServicePassword) {
		_servicePassword = pServicePassword;
	}
}
