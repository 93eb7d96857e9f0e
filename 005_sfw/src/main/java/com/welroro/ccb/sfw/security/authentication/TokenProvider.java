package com.welroro.ccb.sfw.security.authentication;

import java.util.Map;

/**
 * Provides login information.
 *
 */
public interface TokenProvider {

	/**
	 * Returns the login information as a map.
	 *
	 * @return the login information
	 */
	public Map<String, ?> getLoginInformation();
}
