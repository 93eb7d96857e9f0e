/*
 * Loads user details from LDAP through the template: names in the system-user set go to the
 * template's system-user loader and all other names go to the regular loader.
 * loadUserImmediatelyByUsername evicts the name's entry in the "users" cache before it runs, then
 * delegates to loadUserByUsername. On the naming-service registration event each configured system
 * user is loaded once. loadAllUsers searches from the root for every entry of the mapper's user
 * object class, and initializeBSCSGroups fills the shared group-DN list one time from the group
 * manager.
 */
package com.welroro.ccb.sfw.security.authentication;

import com.welroro.ccb.sfw.application.event.ServerEvent;
import com.welroro.ccb.sfw.security.User;
import com.welroro.ccb.sfw.security.provisioning.GroupManager;
import com.welroro.ccb.sfw.security.provisioning.UserDetailsManager;
import com.welroro.ccb.sfw.spring.ldap.core.LdapTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.context.ApplicationListener;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * code reuse of the {@link UserDetailsManager} implementation
 * use template pattern for differences between AD and OpenDS/SID
 */
public abstract class LDAPAbstractUserDetailsManager extends AbstractUserDetailsManager
	implements UserDetailsManager,ApplicationListener<ServerEvent>{


    protected LdapTemplate _ldapTemplate;



	protected AbstractUserAttributeMapper<?> _userAttributeMapper;




	/**
	 * Holds the application-users group DN at index 0 and the online-users group DN at index 1
	 * once initializeBSCSGroups has run.
	 */
	protected final List<String> _bscsGroups = new ArrayList<String>();

    protected GroupManager _groupManager;

	protected String _userBase = "";

	/**
	 * Must be set before loadUserByUsername or the server event runs; both use it with no null
	 * check.
	 */
	private Set<String> _systemUsersForExtendedCache;

    public void setSystemUsersForExtendedCache(
			Set<String> pSystemUsersForExtendedCache) {
		this._systemUsersForExtendedCache = pSystemUsersForExtendedCache;
	}

    @Override
	public void onApplicationEvent(ServerEvent pEvent) {
		// The event is compared by identity and other ServerEvent values are ignored; each loaded
		// system user is discarded right away.
		if(ServerEvent.AfterRegistractionInNamingServiceEvent == pEvent){
			for(String systemUserName : _systemUsersForExtendedCache){
				loadUserByUsername(systemUserName);
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UserDetails loadUserByUsername(final String pUsername)
			throws UsernameNotFoundException {
		if (_systemUsersForExtendedCache.contains(pUsername)) {
					return _ldapTemplate.loadSystemUserByUsername(pUsername);
		}
					return _ldapTemplate.loadUserByUsername(pUsername);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@CacheEvict(value="users",key="#pUsername",beforeInvocation=true) public UserDetails loadUserImmediatelyByUsername(final String pUsername)
			throws UsernameNotFoundException {
		// With beforeInvocation=true the eviction happens even when this load throws
		// UsernameNotFoundException.
		return loadUserByUsername(pUsername);
	}

	/**
	 * Load all users
	 * 
	 * @return all users found below the root
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<UserDetails> loadAllUsers() {

		// An empty base searches from the root, and the filter selects every entry of the mapper's
		// user object class.
		return _ldapTemplate.doPagedSearch("",
				"(objectClass=" + _userAttributeMapper.getObjectClass() + ")",
				UserDetails.class, _userAttributeMapper.getAttributes(),
				_userAttributeMapper);
	}

    
	/**
	 * Resolves the distinguished names of the application and online users groups once.
	 */
	protected void initializeBSCSGroups() {
		// Emptiness is the only guard, so both lookups run together on the first call and later
		// calls do nothing.
		if (_bscsGroups.isEmpty()) {

			this._bscsGroups.add(this._groupManager
					.getGroupDistinguishedName(User.getApplicationUsersRoleName()));
			this._bscsGroups.add(this._groupManager
					.getGroupDistinguishedName(User.getOnlineUsersRoleName()));
		}
	}

    public void setLdapTemplate(LdapTemplate pLdapTemplate) {
        this._ldapTemplate = pLdapTemplate;
    }

	public void setUserAttributeMapper(
			AbstractUserAttributeMapper<?> pUserAttributeMapper) {
		this._userAttributeMapper = pUserAttributeMapper;
	}

	public void setGroupManager(GroupManager pGroupManager) {
		this._groupManager = pGroupManager;
	}

	public void setUserBase(String pUserBase) {
		this._userBase = pUserBase;
	}

	@Override
	public void resetPassword(String oldPassword) {
	}
	
}
