/*
 * Adds two name-based group lookups to the group manager contract of Spring Security.
 */
package com.welroro.ccb.sfw.security.provisioning;

import java.util.List;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * Extends {@link org.springframework.security.provisioning.GroupManager} with a
 * few provisioning-related features.
 */
public interface GroupManager extends org.springframework.security.provisioning.GroupManager {

	/**
	 * Returns user details tied to the group given by pName.
	 */
	public List<UserDetails> getUsersFromGroup(String pName);

	public String getGroupDistinguishedName(String pName);
}
