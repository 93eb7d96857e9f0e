/*
 * Lets an object be handed the UserDetails it works with.
 */
package com.welroro.ccb.sfw.security.core.userdetails;

import org.springframework.security.core.userdetails.UserDetails;

public interface UserDetailsAware {

	public void setUserDetails(UserDetails pUserDetails);
}
