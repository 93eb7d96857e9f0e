/*
 * Configures the inherited LDAP group lookup for a directory where groups have objectClass group
 * and are named by the name attribute. The other group management operations do nothing: writes
 * have no effect, findAllGroups returns an empty list and findGroupAuthorities returns null.
 */
package com.welroro.ccb.sfw.security.idm.plugin.oracleIAM;

import com.welroro.ccb.sfw.security.authentication.LDAPAbstractGroupManager;

import java.util.Collections;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;

public class OracleVirtualDirectoryGroupManager extends LDAPAbstractGroupManager {

	/**
	 * Constructs an instance with the following directory structure: <br>
	 * group objectClass: group <br>
	 * group name field: name
	 */
	public OracleVirtualDirectoryGroupManager() {
		_groupNameField = "name";
		_groupObjectClassName = "group";
	}

	@Override
	public List<String> findAllGroups() {
		// The shared raw empty list is immutable, so callers cannot add to the result.
		return Collections.EMPTY_LIST;
	}

	public void createGroup(String pGroupName, List<GrantedAuthority> pAuthorities) {

	}

	public void deleteGroup(String pGroupName) {

	}

	public void renameGroup(String pOldName, String pNewName) {

	}

	@Override
	public void addUserToGroup(String pUsername, String pGroupName) {

	}

	public void removeUserFromGroup(String pUsername, String pGroupName) {

	}

	public List<GrantedAuthority> findGroupAuthorities(String pGroupName) {
		return null;
	}

	public void addGroupAuthority(String pGroupName, GrantedAuthority pAuthority) {

	}

	public void removeGroupAuthority(String pGroupName, GrantedAuthority pAuthority) {

	}

}
