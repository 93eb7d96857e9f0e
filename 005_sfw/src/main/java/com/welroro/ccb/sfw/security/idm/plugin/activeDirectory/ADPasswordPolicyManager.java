/*
 * Supplies the PasswordPolicyManager for the Active Directory plugin. getPasswordPolicyInfo
 * returns null for every policy name, so callers get no policy attributes from it.
 */
package com.welroro.ccb.sfw.security.idm.plugin.activeDirectory;

import com.welroro.ccb.sfw.security.passwordPolicy.PasswordPolicyManager;

import java.util.Map;

public class ADPasswordPolicyManager implements PasswordPolicyManager {

	/*
	 * (non-Javadoc)
	 * @see com.welroro.ccb.sfw.security.passwordPolicy.PasswordPolicyManager#getPasswordPolicyInfo(java.lang.String)
	 */
	@Override
	public Map<String, String> getPasswordPolicyInfo(String pPasswordPolicyName) {
		// Not yet implemented for AD
		return null;
	}

}
