/*
 * Answers group queries against LDAP with paged searches: listing every group under the group
 * base, resolving a group name to its distinguished name, and listing a group's members.
 * findAllGroups is cached under "allIDMGroups" and, while mapping entries, fills a shared
 * name-to-DN map that getGroupDistinguishedName checks before querying the directory.
 * getUsersFromGroup first resolves the DN, then searches from the root for users whose member-of
 * attribute equals it and maps them with the user attribute mapper. The template, base, name
 * field, object class and mapper must be set before any query.
 */
package com.welroro.ccb.sfw.security.authentication;

import com.welroro.ccb.func.config.annotation.Mandatory;
import com.welroro.ccb.sfw.security.provisioning.GroupManager;
import com.welroro.ccb.sfw.spring.ldap.core.LdapTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.DirContextAdapter;
import org.springframework.ldap.support.LdapEncoder;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Abstract manager for LDAP Groups and SID users
 *
 */
public abstract class LDAPAbstractGroupManager implements GroupManager {

	/**
	 * The ldap template.
	 */
	protected LdapTemplate _ldapTemplate;

    protected String _groupBase;


	/**
	 * The attribute holding a group's name; it is read in findAllGroups and matched in the lookup
	 * filter of getGroupDistinguishedName.
	 */
	protected String _groupNameField;


	protected String _groupObjectClassName;

	
	/**
	 * Gives the user object class, the member-of attribute and the attributes to fetch, and also
	 * serves as the mapper that turns user entries into UserDetails.
	 */
	protected AbstractUserAttributeMapper<?> _userAttributeMapper;
	
	/**
	 * Filled only as a side effect of findAllGroups; on a cache hit that method's body does not
	 * run, so the map only gains entries when a search actually runs.
	 */
	Map<String, String> _groupNameToDistinguishedNameMap = new ConcurrentHashMap<String, String>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.welroro.ccb.sfw.security.provisioning.GroupManager#findUsersInGroup
	 * (java.lang.String)
	 */
	public List<String> findUsersInGroup(String pGroupName) {
		// Each member is reduced to its username in search order; a group whose DN cannot be
		// resolved yields an empty list.
		List<UserDetails> usersFromGroup = getUsersFromGroup(pGroupName);

		List<String> result = new ArrayList<String>();

		for (UserDetails userFromGroup : usersFromGroup) {
			result.add(userFromGroup.getUsername());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.sfw.security.provisioning.GroupManager#findAllGroups()
	 */
	@Cacheable(value = "allIDMGroups")
	public List<String> findAllGroups() {

		// The filter selects every entry of the group object class below the base, e.g. class
		// "group" gives (objectClass=group).
		return _ldapTemplate.doPagedSearch(_groupBase, "(objectClass="
				+ _groupObjectClassName + ")", String.class, null,
				new ContextMapper() {

					// Recording the DN here lets a later getGroupDistinguishedName for the same
					// name skip the directory.
					public Object mapFromContext(Object pCtx) {
						DirContextAdapter context = (DirContextAdapter) pCtx;
						
						String distinguishName = context.getNameInNamespace();
						String groupName = context.getStringAttribute(_groupNameField);
						_groupNameToDistinguishedNameMap.put(groupName, distinguishName);
						return groupName;
					}
				});

	}


	@Override
	public String getGroupDistinguishedName(String pGroupName) {
		// On a map miss the name is filter-encoded before it goes into the filter, e.g. "a*b" with
		// field cn becomes (cn=a\2ab); the result of this lookup is not added to the map.
		if(_groupNameToDistinguishedNameMap.containsKey(pGroupName)){
			return _groupNameToDistinguishedNameMap.get(pGroupName);
		}
		return _ldapTemplate.getDistinguishedName(_groupBase, "(&(objectClass="
				+ _groupObjectClassName + ")" + "(" + _groupNameField + "="
				+ LdapEncoder.filterEncode(pGroupName) + "))");

	}


	@Override
	public List<UserDetails> getUsersFromGroup(String pGroupName) {
		String groupDistinguishedName = getGroupDistinguishedName(pGroupName);

		// An unresolved group skips the member search and returns a new, empty list.
		if (groupDistinguishedName == null) {
		    return new ArrayList<UserDetails>();
		}
		// The search starts at the root with an empty base, and the group DN is filter-encoded
		// in the memberOf filter.
		return _ldapTemplate.doPagedSearch("",
				"(&(objectClass=" + _userAttributeMapper.getObjectClass()
						+ ")" + "(" + _userAttributeMapper.getMemberOfField()
						+ "=" + LdapEncoder.filterEncode(groupDistinguishedName) + "))", UserDetails.class,
				_userAttributeMapper.getAttributes(),
				_userAttributeMapper);

	}

	/**
	 * Injects the _ldapTemplate to use for LDAP operations.
	 * 
	 * @param pLdapTemplate
	 */
	@Mandatory
	public void setLdapTemplate(LdapTemplate pLdapTemplate) {
		this._ldapTemplate = pLdapTemplate;
	}

    /**
     * Set the group base
     *
     * @param pGroupBase
     */
    public void setGroupBase(String pGroupBase) {
        this._groupBase = pGroupBase;
    }


	/**
	 * Set's the group's name field
	 *
	 * @param pGroupNameField
	 */
	public void setGroupNameField(String pGroupNameField) {
		this._groupNameField = pGroupNameField;
	}

	/**
	 * Set's the group object class name
	 *
	 * @param pGroupObjectClassName
	 */
	public void setGroupObjectClassName(String pGroupObjectClassName) {
		this._groupObjectClassName = pGroupObjectClassName;
	}

	
	/**
	 * Injects user attributes mapper
	 *
	 * @param pUserAttributeMapper
	 */
	public void setUserAttributeMapper(AbstractUserAttributeMapper<?> pUserAttributeMapper) {
		this._userAttributeMapper = pUserAttributeMapper;
	}
}
