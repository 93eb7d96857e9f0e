/*
 * Points the shared LDAP group handling of LDAPAbstractGroupManager at Active Directory, where
 * groups are entries of object class group identified by their name attribute.
 */
package com.welroro.ccb.sfw.security.idm.plugin.activeDirectory;

import com.welroro.ccb.sfw.security.authentication.LDAPAbstractGroupManager;

import java.util.List;

import org.springframework.security.core.GrantedAuthority;

public class ADGroupManager extends LDAPAbstractGroupManager {

	/**
	 * The inherited group lookups read these two fields, so changing them changes which directory
	 * entries count as groups and which attribute names them.
	 */
	public ADGroupManager() {
		_groupNameField = "name";
		_groupObjectClassName = "group";
	}

	public void createGroup(String pGroupName, List<GrantedAuthority> pAuthorities) {

	}

	public void deleteGroup(String pGroupName) {
	}

	public void renameGroup(String pOldName, String pNewName) {
	}


	@Override
	public void addUserToGroup(String pUsername, String pGroup) {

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
