/*
 * Holds a user built by the base User type together with a read-only collection of group
 * authorities, which getGroups exposes through OracleIAMUserI. Both constructors hand the username
 * or source user and the granted authorities to the superclass and keep the groups separately.
 */
package com.welroro.ccb.sfw.security.idm.plugin.oracleIAM;

import com.welroro.ccb.sfw.security.User;
import com.welroro.ccb.sfw.security.UserI;

import java.util.Collection;
import java.util.Collections;

import org.springframework.security.core.GrantedAuthority;

/**
 * Represents a User, with some additional Oracle specific information, such as
 * group memberships.
 */
public class OracleIAMUser extends User implements OracleIAMUserI {

	private static final long serialVersionUID = 1L;

	private Collection<GroupGrantedAuthority> _groupAuthorities;

	/** Creates a user with username only */
	public OracleIAMUser(String pUsername, Collection<GroupGrantedAuthority> pGroupAuthorities,
			Collection<? extends GrantedAuthority> pGrantedAuthorities) {
		super(pUsername, pGrantedAuthorities);
		// The wrapper gives callers a read-only view, but later changes to the passed collection
		// still show through it, and a null argument fails here.
		_groupAuthorities = Collections.unmodifiableCollection(pGroupAuthorities);
	}

	/** Copy constructor */
	public OracleIAMUser(UserI pUser, Collection<GroupGrantedAuthority> pGroupAuthorities,
			Collection<? extends GrantedAuthority> pGrantedAuthorities) {
		super(pUser, pGrantedAuthorities);
		_groupAuthorities = Collections.unmodifiableCollection(pGroupAuthorities);
	}

	@Override
	public Collection<GroupGrantedAuthority> getGroups() {
		return _groupAuthorities;
	}

}
