package com.welroro.ccb.common.security;

/**
 * A class, which decides, whether a user has access to an item (defined by a permission).
 *
 */
public interface AccessDecisionVoter {
	
	/**
	 * Evaluating, whether the user has access to an item. Possible results are (@see
	 * <code>AccessDecision</code>):
	 * <ul>
	 * <li>YES - the user has permission to access the item</li>
	 * <li>NO - the user has <b>no</b> permission to access the item</li>
	 * <li>ABSENT - this authority does cannot verify, whether the user is permitted or not</li>
	 * </ul>
	 *
	 * @param pUser the user, the authority should check for
	 * @param pPermission the permission, which the user needs to fulfill
	 * @return YES, if permission granted; NO, if permission denied and ABSENT if no decision possible
	 */
	AccessDecision vote(String pUser, String pPermission);
}
