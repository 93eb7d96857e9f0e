package com.welroro.ccb.sfw.security.provisioning;

import java.util.List;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * Extends {@link org.springframework.security.provisioning.UserDetailsManager}
 * with a few provisioning-related features.
 */
public interface UserDetailsManager extends org.springframework.security.provisioning.UserDetailsManager {

	/**
	 * Loads all users.
	 * 
	 * @return all users
	 */
	List<UserDetails> loadAllUsers();

	/**
	 * Finds the users matching the given example user, optionally filtered by enabled state.
	 */
	List<UserDetails> findUsers(UserDetails pUser, Boolean pEnabled);

	/**
	 * Same as the two-argument variant, with an operator that controls how the example criteria
	 * are combined.
	 */
	List<UserDetails> findUsers(UserDetails pUser, Boolean pEnabled, String pOperator);

	/**
	 * Resets a given user's password.
	 * 
	 * @param pUserName The name of the user associated with the password to be reset
	 */
	void resetPassword(String pUserName);

	/**
	 * As {@link org.springframework.security.core.userdetails.UserDetailsService#loadUserByUsername(String)}, but immediately.
	 */
	UserDetails loadUserImmediatelyByUsername(String pUsername) throws UsernameNotFoundException;

	/**
	 * Paged variant of findUsers: pStartIndex gives the first result and pMaxResults caps how many
	 * are returned.
	 */
	List<UserDetails> findUsers(UserDetails pUser, Boolean pEnabled, String pOperator, Integer pStartIndex,
	    Integer pMaxResults);

}
