package com.welroro.ccb.sfw.security.idm.plugin.activeDirectory;

import java.io.IOException;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Logs in through JAAS (e.g. the Kerberos login module) with a name and password, for the
 * Kerberos ticket validator and token provider.
 */
public class SunJaasKerberosHelper {

	/**
	 * The class has no state besides this instance, so every caller shares one helper.
	 */
	private static final SunJaasKerberosHelper _instance = new SunJaasKerberosHelper();

	public static SunJaasKerberosHelper getInstance() {
		return _instance;
	}

	/**
	 * Logs in with the JAAS login configuration entry of the given name.
	 * 
	 * @param pLoginContextName name of the entry in the JAAS login configuration
	 * @param pUsername principal name; null leaves the name to the login configuration
	 * @param pPassword the password
	 * @return the authenticated subject
	 * @throws LoginException if the login fails
	 */
	public Subject performLogin(String pLoginContextName, final String pUsername, final String pPassword)
			throws LoginException {
		// A new LoginContext is built on each call, so every login gets its own subject and its
		// own callback handler bound to these credentials.
		LoginContext loginContext = new LoginContext(pLoginContextName, new CallbackHandler() {

			@Override
			public void handle(Callback[] pCallbacks) throws IOException, UnsupportedCallbackException {
				for (Callback callback : pCallbacks) {
					if (callback instanceof NameCallback) {
						NameCallback nameCallback = (NameCallback) callback;
						// With a null user name, the module's own default name is handed back,
						// leaving the principal to the login configuration.
						nameCallback.setName(pUsername != null ? pUsername : nameCallback.getDefaultName());
					} else if (callback instanceof PasswordCallback) {
						((PasswordCallback) callback).setPassword(pPassword != null ? pPassword.toCharArray() : null);
					} else {
						// Any other callback type aborts the login instead of being left
						// unanswered.
						throw new UnsupportedCallbackException(callback);
					}
				}
			}
		});
		// login() throws on failure, so a subject is returned only after successful
		// authentication.
		loginContext.login();
		return loginContext.getSubject();
	}
}
