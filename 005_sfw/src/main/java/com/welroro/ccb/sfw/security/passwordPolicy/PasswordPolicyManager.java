package com.welroro.ccb.sfw.security.passwordPolicy;

import java.util.Map;

public interface PasswordPolicyManager {
	
	/**
	 * Returns a map of Password Policy properties and their corresponding
	 * values.
	 * 
	 * @param pUserName
	 *            The user name
	 * @return Mapping of Password-Policy-Key to Password-Policy-Value
	 */
	public Map<String, String> getPasswordPolicyInfo(String pUserName);

	/**
	 * Defaults to false, so implementations that generate random initial passwords must override
	 * this.
	 */
	default boolean  isRandomInitialPasswordUsed() {
		return false;
	}

}
