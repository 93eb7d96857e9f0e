/*
 * Password policy manager that provides no policy information: getPasswordPolicyInfo returns null
 * for every policy name.
 */
package com.welroro.ccb.sfw.security.idm.plugin.oracleIAM;

import com.welroro.ccb.sfw.security.passwordPolicy.PasswordPolicyManager;

import java.util.Map;

public class OracleIAMPasswordPolicyManager implements PasswordPolicyManager {

	@Override
	public Map<String, String> getPasswordPolicyInfo(String pPasswordPolicyName) {
		return null;
	}
}
