/*
 * Searches users in an LDAP directory through the inherited LdapTemplate, group manager and
 * attribute mapper, and can replace the current user's password. Create, update and delete do
 * nothing, and userExists answers false. findUsers builds an AND filter of object class, username
 * and description patterns plus an OR over group memberships. It then runs a paged search mapped
 * by the attribute mapper and can drop expired entries. The two shorter overloads delegate to it.
 */
package com.welroro.ccb.sfw.security.idm.plugin.oracleIAM;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.security.UserI;
import com.welroro.ccb.sfw.security.authentication.LDAPAbstractUserDetailsManager;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;
import org.springframework.ldap.filter.LikeFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * UserDetails Manager based on Oracle Virtual Directory LDAP Service
 * 
 * It is only possible to search users (with certain restrictions)
 */
public class OracleVirtualDirectoryUserDetailsManager extends LDAPAbstractUserDetailsManager {

	public void createUser(UserDetails pUser) {

	}

	/**
	 * Appends the username RDN to the configured user base. With base ou=people, field uid and
	 * user u1, the result is uid=u1,ou=people, and an unparsable base is wrapped in
	 * ComponentException.
	 */
	public DistinguishedName buildDN(String pUsername) {
		DistinguishedName dn = new DistinguishedName();
		try {
			dn.add(_userBase);
		} catch (InvalidNameException e) {
			throw new ComponentException("Invalid user base", e, new Object[0]);
		}
		dn.add(_userAttributeMapper.getUserNameField(), pUsername);
		return dn;
	}

	public void updateUser(UserDetails pUser) {

	}

	public void deleteUser(String pUsername) {

	}

	/**
	 * Replaces the userPassword attribute of the currently authenticated user
	 * with the new password. The old password is not checked.
	 */
	public void changePassword(String pOldPassword, String pNewPassword) {
		// The new password is written exactly as given, with no encoding at this point.
		BasicAttribute basicAttribute = new BasicAttribute("userPassword", pNewPassword);
		ModificationItem item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, basicAttribute);
		// The entry to change comes from the current security context, whose principal must be a
		// UserDetails. Without an authentication, the call fails before any LDAP write.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		String username = ((UserDetails) authentication.getPrincipal()).getUsername();
		DistinguishedName userDN = buildDN(username);
		_ldapTemplate.modifyAttributes(userDN, new ModificationItem[] { item });
	}

	public boolean userExists(String pUsername) {
		return false;
	}

	@Override
	public List<UserDetails> findUsers(UserDetails pCriteria, Boolean pExcludeExpiredUsers, String pSortKey) {
		// The criteria must be a UserI because its description is read below.
		if (!(pCriteria instanceof UserI)) {
			throw new InvalidParameterException("Expected parameter of type " + UserI.class.getName() + " but got "
					+ pCriteria.getClass().getName());
		}
		AndFilter andFilter = new AndFilter();
		OrFilter orFilter = new OrFilter();

		andFilter.and(new EqualsFilter("objectClass", _userAttributeMapper.getObjectClass()));

		// Username and description become LDAP like patterns, so a * acts as a wildcard. A null
		// field adds no clause.
		if (pCriteria.getUsername() != null) {
			andFilter.and(new LikeFilter(_userAttributeMapper.getUserNameField(), pCriteria.getUsername()));
		}

		if (((UserI) pCriteria).getDescription() != null) {
			andFilter.and(new LikeFilter(_userAttributeMapper.getDescriptionField(),
					((UserI) pCriteria).getDescription()));
		}

		// The group manager turns each authority name into a group distinguished name, which is
		// matched against the member-of attribute. Null authorities fall back to the groups loaded
		// into _bscsGroups.
		if (pCriteria.getAuthorities() != null) {
			Collection<? extends GrantedAuthority> groups = pCriteria.getAuthorities();
			for (GrantedAuthority group : groups) {
				orFilter.or(new LikeFilter(_userAttributeMapper.getMemberOfField(), _groupManager
						.getGroupDistinguishedName(group.getAuthority())));
			}
		} else {
			initializeBSCSGroups();
			for (String group : _bscsGroups) {
				orFilter.or(new LikeFilter(_userAttributeMapper.getMemberOfField(), group));
			}
		}
		andFilter.and(orFilter);

		String filterString = andFilter.encode();
		// The attribute mapper supplies both the requested attributes and the mapping to
		// UserDetails. pSortKey is null when the two-argument overload is used.
		@SuppressWarnings("unchecked")
		List<UserDetails> searchResult = _ldapTemplate.doPagedSearch("", filterString, UserDetails.class,
				_userAttributeMapper.getAttributes(), _userAttributeMapper, pSortKey);

		// A null pExcludeExpiredUsers throws NullPointerException on unboxing.
		if (pExcludeExpiredUsers) {
			List<UserDetails> result = new ArrayList<UserDetails>();
			long currentTimeMillis = System.currentTimeMillis();
			for (UserDetails entry : searchResult) {
				Date expirationDate = ((UserI) entry).getExpirationDate();
				// An entry is dropped once the current time reaches its expiration date, so an
				// expiration equal to now is already excluded. Entries without a date are kept.
				if (expirationDate != null && currentTimeMillis >= expirationDate.getTime()) {
					continue;
				}
				result.add(entry);
			}
			return result;
		} else {
			return searchResult;
		}
	}

	@Override
	public List<UserDetails> findUsers(UserDetails pCriteria, Boolean pExcludeExpiredUsers) {
		return findUsers(pCriteria, pExcludeExpiredUsers, null);
	}

	/**
	 * Paged variant: the page is cut from the full search result.
	 */
	@Override
	public List<UserDetails> findUsers(UserDetails pCriteria, Boolean pExcludeExpiredUsers, String pSortKey,
			Integer pStartIndex, Integer pMaxResults) {
		List<UserDetails> searchResult = findUsers(pCriteria, pExcludeExpiredUsers, pSortKey);
		// The page is clamped to the result. With 25 results, start 20 and max 10, indexes 20 to
		// 25 are returned, and a start past the end gives an empty list.
		int fromIndex = Math.min(pStartIndex, searchResult.size());
		return searchResult.subList(fromIndex, Math.min(fromIndex + pMaxResults, searchResult.size()));
	}

}
