/*
 * Validates a client's Kerberos service ticket on the server side and captures the client's
 * delegated credential. validateTicket logs the service in through SunJaasKerberosHelper.
 * acceptSecurityContext then runs as that subject, accepts the ticket with GSS-API and requires a
 * delegated credential. It stores that credential in a SunJaasKerberosTokenProvider placed in the
 * request token's details, then returns the client's name. afterPropertiesSet, which Spring calls
 * once the properties are set, locates krb5.conf for the Kerberos runtime when no path is
 * configured.
 */
package com.welroro.ccb.sfw.security.idm.plugin.activeDirectory;

import com.welroro.ccb.func.ect.ComponentException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.PrivilegedAction;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.authentication.BadCredentialsException;

public class SunJaasKerberosTicketValidator implements KerberosTicketValidator,
		InitializingBean {

	/**
	 * Password for the service login. It is used for the login here and is also handed to each
	 * token provider created, which logs in again with it.
	 */
	String _servicePassword;

	@Override
	public String validateTicket(
			ADAuthenticationRequestToken pADAuthenticationRequestToken)
			throws BadCredentialsException {

		try {
			Subject subject = SunJaasKerberosHelper.getInstance().performLogin(
					"Server", null,
					_servicePassword);
			return acceptSecurityContext(subject, pADAuthenticationRequestToken);
		} catch (LoginException e) {
			throw new BadCredentialsException(
					"Kerberos validation not succesfull", e);
		}
	}

	protected String acceptSecurityContext(Subject pSubject,
			final ADAuthenticationRequestToken pADAuthenticationRequestToken) {
		// Running inside Subject.doAs makes the service's Kerberos credentials from the login
		// available to the GSS-API calls below.
		return Subject.doAs(pSubject, new PrivilegedAction<String>() {

			@Override
			public String run() {
				try {
					byte[] serviceTicket = pADAuthenticationRequestToken
							.getServiceTicket();
					GSSManager manager = GSSManager.getInstance();
					GSSCredential myCred = null;
					// A null credential makes the context accept with the default acceptor
					// credentials, which come from the logged-in subject.
					GSSContext context = manager.createContext(myCred);
					// The reply token from this call is not used. The delegation state and source
					// name are read directly afterwards.
					context.acceptSecContext(serviceTicket, 0,
							serviceTicket.length);

					// Without a delegated credential, the token provider could not obtain tickets
					// on the user's behalf. The request is therefore rejected with
					// ComponentException, which is not converted to BadCredentialsException.
					if (!context.getCredDelegState()) {
						throw new ComponentException(
								"Credentials can not be delegated. The account related to used SPN must be trusted for delegation.");
					}

					GSSCredential clientCred = context.getDelegCred();
					SunJaasKerberosTokenProvider tokenProvider = new SunJaasKerberosTokenProvider();
					tokenProvider.setDelegatedCredential(clientCred);
					tokenProvider.setServicePassword(_servicePassword);
					// The provider travels with the request token in its details, carrying both
					// the delegated credential and the service password.
					pADAuthenticationRequestToken.setDetails(tokenProvider);
					
					// The client's Kerberos principal name, in the form user@REALM.
					return context.getSrcName().toString();
				} catch (GSSException e) {
					throw new BadCredentialsException("Error accepting the SecurityContext: "
							+ e.getMessage(), e);
				}
			}
		});
	}

	public void afterPropertiesSet() throws Exception {
		// An explicitly set java.security.krb5.conf system property is kept. If no krb5.conf
		// resource is found either, the property stays unset.
		if (System.getProperty("java.security.krb5.conf") == null) {
			URL krb5Conf = Thread
					.currentThread().getContextClassLoader().getResource("krb5.conf");
			if (krb5Conf != null) {
				String krb5Path;
				// A file URL can be used where it is. A resource inside an archive has no file
				// path, so it is copied to a temporary file that is deleted when the JVM exits.
				if ("file".equals(krb5Conf.getProtocol())) {
					krb5Path = new File(krb5Conf.toURI()).getPath();
				} else {
					File krb5Copy = File.createTempFile("krb5", ".conf");
					krb5Copy.deleteOnExit();
					try (InputStream in = krb5Conf.openStream()) {
						Files.copy(in, krb5Copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
					krb5Path = krb5Copy.getPath();
				}
				System.setProperty("java.security.krb5.conf", krb5Path);
			}
		}
	}

	public void setServicePassword(String pServicePassword) {
		_servicePassword = pServicePassword;
	}

}
