package com.welroro.ccb.sfw.security.core.userdetails;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.security.User;
import com.welroro.ccb.sfw.security.UserI;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * This class serves as a {@link UserDetails} and {@link UserI}
 * 
 *
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SFWUserDetailsEnhancer implements UserI, UserDetails {

	private final Set<GrantedAuthority> _authorities;
	private String _username;
	// first name of user
	private String _firstName;
	// last name of user
	private String _lastName;

	private String _description;
	// region to which the user is associated
	private String _region;
	private Date _expirationDate;
	// user creation date
	private Date _entryDate;
	// user modification date
	private Date _modificationDate;
	// user interface language
	private Locale _locale;
	private boolean _credentialsNonExpired;
	private String _followUpUsername;
	// password reset flag
	private boolean _passwordReset;

	/**
	 * Construct the <code>User</code> with the details required by
	 * {@link UserDetails}.
	 * 
	 * @param pUsername    the username
	 * @param pAuthorities the authorities that should be granted to the caller
	 */
	public SFWUserDetailsEnhancer(String pUsername, Collection<? extends GrantedAuthority> pAuthorities) {
		this._username = pUsername;
		// The sorted set is wrapped as unmodifiable, so the authorities cannot change after
		// construction.
		this._authorities = Collections.unmodifiableSet(sortAuthorities(pAuthorities));
	}

	public SFWUserDetailsEnhancer(String pUsername) {
		this._username = pUsername;
		// Without authorities, getAuthorities returns null and hasPermission answers false.
		this._authorities = null;
	}
	
	public SFWUserDetailsEnhancer() {
		this._authorities = null;
	}

	/**
	 * Returns a sorted set of <code>GrantedAuthority</code>s.
	 * 
	 * @param authorities collection of required <code>GrantedAuthority</code> objects.
	 *                    Cannot be null.
	 * 
	 * @return the sorted set of authorities
	 */
	protected static SortedSet<GrantedAuthority> sortAuthorities(Collection<? extends GrantedAuthority> authorities) {
		// Rejects a null collection and null elements. Equal authority strings collapse into one
		// entry because the set is ordered by the comparator.
		Assert.notNull(authorities, "Cannot pass a null GrantedAuthority collection");
		// Ensure iteration order is predictable (as per
		// UserDetails.getAuthorities() contract)
		SortedSet<GrantedAuthority> sortedAuthorities = new TreeSet<>(new AuthorityComparator());

		for (GrantedAuthority grantedAuthority : authorities) {
			Assert.notNull(grantedAuthority, "GrantedAuthority list cannot contain any null elements");
			sortedAuthorities.add(grantedAuthority);
		}
		return sortedAuthorities;
	}

	/**
	 * User's granted authorities
	 */
	@Override
	public Collection<? extends GrantedAuthority> getAuthorities() {
		return _authorities;
	}

	/**
	 * User passwords isn't stored here
	 */
	@Override
	public String getPassword() {
		return null;
	}

	@Override
	public String getUsername() {
		return _username;
	}

	/**
	 * Current user corresponding user name
	 */
	@Override
	public String getFollowUpUsername() {
		return _followUpUsername;
	}

	/**
	 * @return always <code>false</code>
	 */
	@Override
	public boolean isAccountNonExpired() {
		// Always reports the account as expired and, below, as locked.
		return false;
	}

	/**
	 * @return always <code>false</code>
	 */
	@Override
	public boolean isAccountNonLocked() {
		return false;
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return _credentialsNonExpired;
	}

	/**
	 * @return always <code>true</code>
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Same as the user name
	 */
	@Override
	public String getName() {
		return getUsername();
	}

	/**
	 * Current user corresponding user description
	 */
	@Override
	public String getDescription() {
		return _description;
	}

	@Override
	@Deprecated
	public boolean hasPermission(String pDomain) throws ComponentException {
		// Matches the exact authority string, case-sensitive. Without authorities set by the
		// constructor, no permission is granted.
		if (_authorities == null)
			return false;
		for (Iterator<GrantedAuthority> iterator = _authorities.iterator(); iterator.hasNext();) {
			GrantedAuthority authority = iterator.next();
			if (authority.getAuthority().equals(pDomain))
				return true;
		}
		return false;
	}

	/**
	 * Inner class for defining sort order of authorities
	 * 
	 *
	 */
	private static class AuthorityComparator implements Comparator<GrantedAuthority>, Serializable {
		private static final long serialVersionUID = 550L;

		@Override
		public int compare(GrantedAuthority g1, GrantedAuthority g2) {
			// Neither should ever be null as each entry is checked before adding it to the
			// set.
			// If the authority is null, it is a custom authority and should precede others.
			if (g2.getAuthority() == null) {
				return -1;
			}

			if (g1.getAuthority() == null) {
				return 1;
			}

			return g1.getAuthority().compareTo(g2.getAuthority());
		}

	}

	@Override
	public Locale getLocale() {
		return _locale;
	}

	/**
	 * Current user corresponding region to which the user is associated
	 */
	public String getRegion() {
		return _region;
	}

	public void setRegion(String pRegion) {
		_region = pRegion;
	}

	@Override
	public Date getExpirationDate() {
		return _expirationDate;
	}

	public void setExpirationDate(Date pExpirationDate) {
		_expirationDate = pExpirationDate;
	}

	public void setDescription(String pDescription) {
		_description = pDescription;
	}

	@Override
	public String getFirstName() {
		return _firstName;
	}

	public void setFirstName(String pFirstName) {
		_firstName = pFirstName;
	}

	@Override
	public String getLastName() {
		return _lastName;
	}

	public void setLastName(String pLastName) {
		_lastName = pLastName;
	}

	public void setUsername(String pUsername) {
		_username = pUsername;
	}

	public void setFollowUpUsername(String pUsername) {
		_followUpUsername = pUsername;
	}

	public void setLocale(Locale pLocale) {
		_locale = pLocale;
	}

	@Override
	public boolean isApplicationUser() {
		// There are 2 special roles ApplicationUsers and OnlineUsers
		return hasPermission(User.getApplicationUsersRoleName());
	}
	
	@Override
	public boolean isOnlineUser() {
		return hasPermission(User.getOnlineUsersRoleName());
	}

	@Override
	public Date getEntryDate() {
		return _entryDate;
	}

	public void setEntryDate(Date pEntryDate) {
		_entryDate = pEntryDate;
	}

	@Override
	public Date getModificationDate() {
		return _modificationDate;
	}

	public void setModificationDate(Date pExpirationDate) {
		_modificationDate = pExpirationDate;
	}

	@Override
	public void setCredentialsNonExpired(boolean pValue) {
		_credentialsNonExpired = pValue;
	}

	// just stores the flag on the user object
	public void setPasswordReset(boolean pPasswordReset) {
		_passwordReset = pPasswordReset;
	}

	@Override
	public boolean isPasswordReset() {
		return _passwordReset;
	}

}
