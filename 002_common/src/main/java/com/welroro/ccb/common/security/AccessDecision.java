package com.welroro.ccb.common.security;

/**
 * Result, which a <code>AccessDecisionVoter</code> may return; represents the three possible results of a vote.
 *
 */
public enum AccessDecision {
	/**
	 * Permission granted.
	 */
	YES,
	/**
	 * Permission denied.
	 */
	NO,
	/**
	 * Neutral vote; absent means, that the voter is no authority for the asked decision.
	 */
	ABSENT
}
