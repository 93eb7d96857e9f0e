package com.welroro.ccb.sfw.security.idm.plugin.oracleIAM;

import java.util.Collection;

public interface OracleIAMUserI {

	/**
	 * Retrieve all group memberships for this user
	 * 
	 * @return a list of the user's memberships
	 */
	public Collection<GroupGrantedAuthority> getGroups();

}
