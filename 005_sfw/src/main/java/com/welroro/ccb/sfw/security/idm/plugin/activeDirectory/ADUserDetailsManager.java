/*
 * Looks up Active Directory users for the framework. Before the inherited load, user names are cut
 * at the first "@". Searches build an LDAP filter from a User criteria object, run a paged search
 * through _ldapTemplate using the inherited _userAttributeMapper, and can cut the result down to
 * one page. The total hit count is written to the factory context before any cutting, so callers
 * can show it next to a page. Attribute names come from the mapper, and _groupManager resolves
 * group names to distinguished names.
 */
package com.welroro.ccb.sfw.security.idm.plugin.activeDirectory;

import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.security.User;
import com.welroro.ccb.sfw.security.UserI;
import com.welroro.ccb.sfw.security.authentication.LDAPAbstractUserDetailsManager;
import com.welroro.ccb.sfw.utilities.NullConversion;
import com.welroro.ccb.sfw.utilities.ServerTime;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;
import org.springframework.ldap.filter.GreaterThanOrEqualsFilter;
import org.springframework.ldap.filter.LessThanOrEqualsFilter;
import org.springframework.ldap.filter.LikeFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class ADUserDetailsManager extends LDAPAbstractUserDetailsManager{
		
	/**
	 * When true, getUsername drops everything from the first "@" onward. setRemoveAt can switch
	 * this off so that names pass through unchanged.
	 */
	private boolean _removeAt = true;

	public ADUserDetailsManager() {
	}

	/*
	 * (non-Javadoc)
	 * @see com.welroro.ccb.sfw.security.UserDetailsManager#createUser(org.springframework.security.core.userdetails.UserDetails)
	 */
	public void createUser(UserDetails pUser) {
	}

	/*
	 * (non-Javadoc)
	 * @see com.welroro.ccb.sfw.security.UserDetailsManager#updateUser(org.springframework.security.core.userdetails.UserDetails)
	 */
	public void updateUser(UserDetails pUser) {
	}

	/*
	 * (non-Javadoc)
	 * @see com.welroro.ccb.sfw.security.UserDetailsManager#deleteUser(java.lang.String)
	 */
	public void deleteUser(String pUsername) {
	}

	/*
	 * (non-Javadoc)
	 * @see com.welroro.ccb.sfw.security.UserDetailsManager#changePassword(java.lang.String, java.lang.String)
	 */
	public void changePassword(String pOldPassword, String pNewPassword) {
	}

	/*
	 * (non-Javadoc)
	 * @see com.welroro.ccb.sfw.security.UserDetailsManager#userExists(java.lang.String)
	 */
	public boolean userExists(String pUsername) {
		// Every call throws UnsupportedOperationException, so callers must search with findUsers
		// instead.
		throw new UnsupportedOperationException("not supported for AD");
	}

	@Override
	public UserDetails loadUserByUsername(String pUsername) throws UsernameNotFoundException {
		// The name is trimmed before the inherited lookup, so a Kerberos source name such as
		// jdoe@REALM is searched as jdoe.
		String username = getUsername(pUsername);
		return super.loadUserByUsername(username);
	}

	
	@Override
	public List<UserDetails> findUsers(UserDetails pCriteria,
			Boolean pExcludeExpiredUsers,
			String pSortKey) {
		String filterString = retrieveAndFilter(pCriteria, pExcludeExpiredUsers);
		@SuppressWarnings("unchecked")
		List<UserDetails> searchResult =  _ldapTemplate.doPagedSearch("", filterString, UserDetails.class, _userAttributeMapper, pSortKey);
			
		return searchResult;
	}

	private String retrieveAndFilter(UserDetails pCriteria,
			Boolean pExcludeExpiredUsers) {
		// Only User instances are accepted, and the description is then read through UserI. Any
		// other type gets InvalidParameterException, and a null criteria fails with
		// NullPointerException while that message is built.
		if (!(pCriteria instanceof User)){
			throw new InvalidParameterException("Expected parameter of type " +UserI.class.getName() + " but got " + pCriteria.getClass().getName());
		}
		AndFilter andFilter = new AndFilter();
		OrFilter orFilter = new OrFilter();
		// Every filter limits the search to person entries of the mapper's object class. The
		// clauses that follow are added only for criteria that are set.
		andFilter.and(new EqualsFilter("objectCategory", "person")).and(new EqualsFilter("objectClass", _userAttributeMapper.getObjectClass()));
		if (pCriteria.getUsername() != null) {
			// LikeFilter lets the caller put wildcards in the username or description.
			andFilter.and(new LikeFilter(_userAttributeMapper.getUserNameField(),pCriteria.getUsername()));
		}
		if (((UserI)pCriteria).getDescription()!=null){
			andFilter.and(new LikeFilter(_userAttributeMapper.getDescriptionField(),((UserI)pCriteria).getDescription()));
		}
		// Unboxing a null pExcludeExpiredUsers throws NullPointerException here.
		if (pExcludeExpiredUsers){
			// The OR matches entries whose expiration value is at most the current server time in
			// milliseconds, or at least MAX_DATE_IN_MILLIS.
			orFilter.or(new LessThanOrEqualsFilter(_userAttributeMapper.getExpirationDateField(),"" + ServerTime.getCurrentTimeAsLong()));
			orFilter.or(new GreaterThanOrEqualsFilter(_userAttributeMapper.getExpirationDateField(),"" + UserAttributeMapper.MAX_DATE_IN_MILLIS));
			andFilter.and(orFilter);
		}
		// With explicit authorities, each one is turned into a group distinguished name and
		// matched against memberOf. These clauses go into the same OrFilter instance that holds
		// the expiration clauses.
		if (pCriteria.getAuthorities()!=null){
			Collection<? extends GrantedAuthority> groups = pCriteria.getAuthorities();
			for (GrantedAuthority group : groups) {
				orFilter.or(new LikeFilter(_userAttributeMapper.getMemberOfField(),_groupManager.getGroupDistinguishedName(group.getAuthority())));
			}
		}
		else
		{
			// Without authorities, the inherited group list is loaded, and a user who is a member
			// of any of those groups qualifies.
			initializeBSCSGroups();
			for (String group : _bscsGroups) {
				orFilter.or(new LikeFilter(_userAttributeMapper.getMemberOfField(),group));
			}
		}
		andFilter.and(orFilter);
		return andFilter.encode();
	}

	/*
	 * (non-Javadoc)
	 * @see com.welroro.ccb.sfw.security.UserDetailsManager#findUsers(org.springframework.security.core.userdetails.UserDetails, java.lang.Boolean)
	 */
	@Override
	public List<UserDetails> findUsers(UserDetails pCriteria, Boolean pExcludeExpiredUsers) {
		// Convenience overload that searches without a sort key.
		return findUsers(pCriteria, pExcludeExpiredUsers,null);
	}
	
	/**
	 * For example, jdoe@REALM becomes jdoe, and a name without "@" comes back unchanged. Only the
	 * text before the first "@" is kept. While _removeAt is true, a null name fails with
	 * NullPointerException.
	 */
	protected String getUsername(String username) {
		if (_removeAt) {
			username = username.contains("@") ? username.substring(0,username.indexOf("@")) : username;
		}
		return username;
    }
	
	public void setRemoveAt(boolean pRemoveAt){
		this._removeAt = pRemoveAt;
	}

	@Override
	public List<UserDetails> findUsers(UserDetails pSearchCriteria,
			Boolean pExcludeExpiredUsers, String pSortKey,
			Integer pStartIndex, Integer pSearchCount) {
		
		// The full result is fetched first and its size is saved, so the stored total counts every
		// match, not just the returned page.
		List<UserDetails> searchResult = findUsers(pSearchCriteria, pExcludeExpiredUsers, pSortKey);
		saveTotalCount(searchResult.size());
		
		// Paging applies only when NullConversion.isNull holds for both the username and the
		// description. Otherwise the whole match list is returned and pStartIndex and pSearchCount
		// are ignored. When paging, null Integers for these two fail on unboxing.
		if(NullConversion.isNull(pSearchCriteria.getUsername()) && NullConversion.isNull(((UserI)pSearchCriteria).getDescription())){
			List<Integer> resultIndex = calculateResultRangeIndex(searchResult.size(), pStartIndex, pSearchCount);
			return searchResult.subList(resultIndex.get(0), resultIndex.get(1));
		}
		
		return searchResult;
	}

	
	/**
	 * Calculate the start and last index of the search result to be displayed based on
	 * the start index and count required by the client.
	 */
	private List<Integer> calculateResultRangeIndex(int pTotalResult, int pStartIndex,
			int pSearchCount) {
		
		// pStartIndex is treated as 1-based unless it is 0. With 50 results and a count of 10,
		// start 11 gives an offset of 9, a toIndex of 20 and a startIndex of 10, so the page is
		// subList(10,20). With 15 results, start 11 gives an offset of 4 and a toIndex of 15.
		int pageSizeOffset;	
		pageSizeOffset = pStartIndex + pSearchCount < pTotalResult ? pSearchCount -1 : 
			pTotalResult - pStartIndex;					
		
		
		// The first page takes pSearchCount entries when more results exist. For example, 50
		// results with start 0 and count 10 gives subList(0,10). With 5 results, start 0 and count
		// 10, the offset is 5, so toIndex is 5.
		int toIndex = pStartIndex == 0 && pTotalResult > pSearchCount ? pSearchCount : pStartIndex + pageSizeOffset;
		// Converts a 1-based start into the 0-based index that subList expects; 0 stays 0.
		int startIndex = pStartIndex  == 0 ? pStartIndex : pStartIndex -1;
		
		return Arrays.asList(startIndex, toIndex);
	}
	
	/**
	 * Stores the total number of found users in the factory context.
	 */
	private void saveTotalCount(Integer pTotalListCount){
		// Stored under "searchTotalCount" in the factory context map, replacing any earlier value
		// under that key.
		ServiceContext.getFactoryContext()
		.getMap().put("searchTotalCount", pTotalListCount);
	}

	

}
