package com.welroro.ccb.cfw.wcs.security;

import com.welroro.ccb.cfw.cda.session.ConnectionFailedException;

/**
 * Interface of modular authentication provider.
 */
public interface AuthenticationProvider {
	
	/**
	 * Authenticates user.
	 * @param username user id
	 * @param password password
	 * @param addInfo additional information from the caller
	 * @throws ConnectionFailedException, exception thrown when there is any 
	 * connection failure
	 */
	public void authenticateUser(String username, String password, Object[] addInfo) throws ConnectionFailedException;

	/**
	 * Returns true if a user is logged in, else false.
	 */
	public boolean isUserAuthenticated();

	/**
	 * Returns the login name of a user for BSCS.
	 */
	public String getBSCSIdentity();

	/**
	 * Returns the password of a user for BSCS.
	 */
	public String getBSCSPassword();

	/**
	 * Returns the authenticated identity.
	 * Note that the identity of a user for BSCS can be different from a user's identity.
	 */
	public String getAuthenicatedIdentity();
}
