/*
 * Part of the sign-in stand-ins (OpenAM, security token service): checks a user's password by an
 * LDAP bind against the directory stand-in and issues its own tokens, each valid for a set time.
 */
package com.welroro.ccb.stubs.signin;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

/**
 * The users of a directory and the tokens issued to them.
 */
public class DirectoryTokens {

	/** A token's owner: login name and the DN of the directory entry. */
	public record Session(String user, String dn, long expires) {
	}

	private final String _ldapUrl;
	private final String _base;
	private final String _nameAttribute;
	private final long _lifetimeMillis;
	private final Map<String, Session> _sessions = new ConcurrentHashMap<>();
	private final SecureRandom _random = new SecureRandom();

	/**
	 * @param pLdapUrl e.g. ldap://localhost:12389
	 * @param pBase search base of the users, e.g. dc=example,dc=com
	 * @param pNameAttribute attribute holding the login name, e.g. uid
	 * @param pLifetimeSeconds how long an issued token stays valid
	 */
	public DirectoryTokens(String pLdapUrl, String pBase, String pNameAttribute, long pLifetimeSeconds) {
		_ldapUrl = pLdapUrl;
		_base = pBase;
		_nameAttribute = pNameAttribute;
		_lifetimeMillis = pLifetimeSeconds * 1000;
	}

	/**
	 * @return a new token, or null if the user is unknown or the password wrong
	 */
	public String issue(String pUser, String pPassword) {
		if (pUser == null || pPassword == null || pPassword.isEmpty()) {
			return null;
		}
		try {
			String dn = findDn(pUser);
			if (dn == null) {
				return null;
			}
			context(dn, pPassword).close();
			byte[] bytes = new byte[24];
			_random.nextBytes(bytes);
			String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
			_sessions.put(token, new Session(pUser, dn, System.currentTimeMillis() + _lifetimeMillis));
			return token;
		} catch (NamingException e) {
			return null;
		}
	}

	/**
	 * @return the session of a token issued here and not yet expired or ended, else null
	 */
	public Session validate(String pToken) {
		Session session = pToken == null ? null : _sessions.get(pToken);
		if (session != null && session.expires() < System.currentTimeMillis()) {
			_sessions.remove(pToken);
			return null;
		}
		return session;
	}

	/** @return the user's name as a DN under the search base, e.g. uid=alice,dc=example,dc=com */
	public String nameDn(Session pSession) {
		return _nameAttribute + "=" + Rdn.escapeValue(pSession.user()) + "," + _base;
	}

	public void end(String pToken) {
		_sessions.remove(pToken);
	}

	private String findDn(String pUser) throws NamingException {
		InitialDirContext context = context(null, null);
		try {
			SearchControls controls = new SearchControls();
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			controls.setReturningAttributes(new String[0]);
			NamingEnumeration<SearchResult> results = context.search(_base, "(" + _nameAttribute + "={0})",
					new Object[] { pUser }, controls);
			return results.hasMore() ? results.next().getNameInNamespace() : null;
		} finally {
			context.close();
		}
	}

	private InitialDirContext context(String pDn, String pPassword) throws NamingException {
		Hashtable<String, Object> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, _ldapUrl);
		env.put(Context.SECURITY_AUTHENTICATION, pDn == null ? "none" : "simple");
		if (pDn != null) {
			env.put(Context.SECURITY_PRINCIPAL, pDn);
			env.put(Context.SECURITY_CREDENTIALS, pPassword);
		}
		return new InitialDirContext(env);
	}
}
