package com.welroro.ccb.sfw.security.idm.plugin.openAM;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.application.ServiceContextAware;
import com.welroro.ccb.sfw.domain.TransactionSynchronizationSupport;
import com.welroro.ccb.sfw.domain.TransactionSynchronizationSupport.TransactionSynchronizationSupportCallback;
import com.welroro.ccb.sfw.security.authentication.LDAPAbstractGroupManager;
import com.welroro.ccb.sfw.security.core.authority.RoleGrantedAuthority;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.InvalidNameException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

public class OpenAMGroupManager extends LDAPAbstractGroupManager implements ServiceContextAware {

	{
		_groupNameField = "cn";
		_groupObjectClassName = "groupofuniquenames";
	}

	static final String USERS_TO_BE_ADDED_CTX_KEY = OpenAMGroupManager.class.getName() + ".usersToBeAdded";
	static final String USERS_TO_BE_REMOVED_CTX_KEY = OpenAMGroupManager.class.getName() + ".usersToBeRemoved";

	private ServiceContext _serviceContext;
	private TransactionSynchronizationSupport _transactionSynchronizationSupport;
	private OpenAMUserDetailsManager _userDetailsManager;

	/**
	 * Produces the group base followed by cn=<group name>; an unparsable group base is rethrown as
	 * a ComponentException.
	 */
	protected DistinguishedName buildDN(String pGroupName) {
		DistinguishedName dn = new DistinguishedName();
		try {
			dn.add(_groupBase);
		} catch (InvalidNameException e) {
			throw new ComponentException("Invalid group base", e);
		}
		dn.add(_groupNameField, pGroupName);
		return dn;
	}

	@CacheEvict(value = "allIDMGroups", allEntries = true)
	public void createGroup(String pGroupName, List<GrantedAuthority> pAuthorities) {
		Attributes groupAttributes = buildGroupCreationAttributes(pGroupName);
		DistinguishedName groupDN = buildDN(pGroupName);
		// Binds with no object, only attributes, so the entry is built from the object classes and
		// cn set in buildGroupCreationAttributes.
		_ldapTemplate.bind(groupDN, null, groupAttributes);
	}

	protected Attributes buildGroupCreationAttributes(String pGroupName) {
		Attributes groupAttributes = new BasicAttributes();
		BasicAttribute ocattr = new BasicAttribute("objectclass");
		ocattr.add(_groupObjectClassName);
		ocattr.add("top");
		groupAttributes.put(ocattr);

		groupAttributes.put(_groupNameField, pGroupName);

		return groupAttributes;
	}

	public void deleteGroup(String pGroupName) {
		_ldapTemplate.unbind(buildDN(pGroupName));
	}

	public void renameGroup(String pOldName, String pNewName) {
	}

	@Override
	@CacheEvict(value = "users", key = "#pUsername")
	public void addUserToGroup(String pUsername, String pGroupName) {
		modifyGroupAssignment(pUsername, pGroupName, USERS_TO_BE_ADDED_CTX_KEY);
	}

	@CacheEvict(value = "users", key = "#pUsername")
	public void removeUserFromGroup(String pUsername, String pGroupName) {
		modifyGroupAssignment(pUsername, pGroupName, USERS_TO_BE_REMOVED_CTX_KEY);
	}

	/**
	 * This is tricky. The directory implementation for role management when
	 * using OpenAM as an IDM framework is the implementation that manages the
	 * role to user assignment by storing that assignment in the role entry.
	 * However, finding the role list membership for a user is done from the
	 * user's name, so the role membership of a user has to be stored in an
	 * attribute (memberof) on the user's entry.
	 * 
	 * So, this method will collect the users that need to be added to/removed
	 * from the pGroupName group role and then, at the transaction end, will
	 * assign these users to the role group. Then, from the collected roles that
	 * need to be added to the added/removed users of those role operations, it
	 * will update the user entries with the correct roles assigned to those
	 * users.
	 * 
	 * All this complication is to ensure consistency between the user to role
	 * membership list stored in the role entries and the role membership list
	 * stored from the entry of the user.
	 * 
	 * @param pUsername
	 *            User to be added to the group
	 * @param pGroupName
	 *            The name of the group
	 * @param pKey
	 *            To differentiate between the users to be added / removed
	 */
	@SuppressWarnings("unchecked")
	public void modifyGroupAssignment(String pUsername, String pGroupName, String pKey) {
		final Map<Object, Object> serviceContextMap = _serviceContext.getMap().getInternalMap();
		// The commit and rollback hooks are registered only by the first call in a service
		// context, when neither pending map exists yet; later calls just add to the maps, and the
		// single commit hook processes everything.
		boolean addTransactionHook = !serviceContextMap.containsKey(USERS_TO_BE_ADDED_CTX_KEY)
		        && !serviceContextMap.containsKey(USERS_TO_BE_REMOVED_CTX_KEY);

		Map<Object, Object> roleUsers;
		if (serviceContextMap.containsKey(pKey)) {
			roleUsers = (Map<Object, Object>) serviceContextMap.get(pKey);
		} else {
			roleUsers = new HashMap<Object, Object>();
			serviceContextMap.put(pKey, roleUsers);
		}
		Set<String> users;
		if (roleUsers.containsKey(pGroupName)) {
			users = (Set<String>) roleUsers.get(pGroupName);
		} else {
			users = new HashSet<String>();
			roleUsers.put(pGroupName, users);
		}
		// Sets keep each user once per group, so repeating the same request within one context has
		// no extra effect.
		users.add(pUsername);

		if (addTransactionHook) {
			_transactionSynchronizationSupport.doAfterRollBack(new TransactionSynchronizationSupportCallback() {
				@Override
				public void execute() {
					// On rollback the pending maps are dropped so they do not leak into a later
					// transaction on the same context.
					serviceContextMap.remove(USERS_TO_BE_ADDED_CTX_KEY);
					serviceContextMap.remove(USERS_TO_BE_REMOVED_CTX_KEY);
				}
			});

			_transactionSynchronizationSupport.doAfterCommit(new TransactionSynchronizationSupportCallback() {

				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				public void execute() {
					Map<Object, Object> usersToBeAdded = (Map<Object, Object>) serviceContextMap
					        .get(USERS_TO_BE_ADDED_CTX_KEY);
					Map<Object, Object> usersToBeRemoved = (Map<Object, Object>) serviceContextMap
					        .get(USERS_TO_BE_REMOVED_CTX_KEY);
					// The maps are removed before any directory work, so a later call registers
					// fresh hooks even if this run throws.
					serviceContextMap.remove(USERS_TO_BE_ADDED_CTX_KEY);
					serviceContextMap.remove(USERS_TO_BE_REMOVED_CTX_KEY);

					Set<Object> roles = new HashSet<Object>();
					if (usersToBeAdded != null) {
						roles.addAll(usersToBeAdded.keySet());
					}
					if (usersToBeRemoved != null) {
						roles.addAll(usersToBeRemoved.keySet());
					}

					// user to roles to be added are stored in this map
					Map<String, Set<String>> rolesToBeAdded = new HashMap<String, Set<String>>();
					// same for roles to be removed
					Map<String, Set<String>> rolesToBeRemoved = new HashMap<String, Set<String>>();

					for (Object roleObj : roles) {
						String role = (String) roleObj;

						Set<String> usersToAdd = new HashSet<String>();
						Set<String> usersToRemove = new HashSet<String>();
						if (usersToBeAdded != null) {
							Set<String> roleUsersAdd = (Set<String>) usersToBeAdded.get(role);
							if (roleUsersAdd != null) {
								usersToAdd.addAll(roleUsersAdd);

								// remove user from be added if already part of
								// the group
								for (String currentUserToAdd : roleUsersAdd) {
									// Each user is loaded to check current role membership; users
									// who already hold the role are left out of the group's
									// uniqueMember addition.
									UserDetails userDetails = _userDetailsManager.loadUserByUsername(currentUserToAdd);
									Collection<? extends GrantedAuthority> authorities = userDetails.getAuthorities();
									if (isRoleIncluded(authorities, role)) {
										usersToAdd.remove(currentUserToAdd);
									}
								}

								// All requested users, including those already in the group, still
								// get the role recorded for the memberof rewrite.
								addRolesToUsers(role, roleUsersAdd, rolesToBeAdded);
							}
						}
						if (usersToBeRemoved != null) {
							Set<String> roleUsersRemoved = (Set<String>) usersToBeRemoved.get(role);
							if (roleUsersRemoved != null) {
								for (String currentUserToRemove : roleUsersRemoved) {
									UserDetails userDetails = _userDetailsManager
									        .loadUserByUsername(currentUserToRemove);
									Collection<? extends GrantedAuthority> authorities = userDetails.getAuthorities();
									// Only users who currently hold the role are removed from
									// uniqueMember; removing an absent value would be rejected by
									// the directory.
									// A pending addition for a user who lacks the role is dropped.
									if (isRoleIncluded(authorities, role)) {
										usersToRemove.add(currentUserToRemove);
									} else {
										usersToAdd.remove(currentUserToRemove);
									}
								}

								addRolesToUsers(role, roleUsersRemoved, rolesToBeRemoved);
							}
						}
						// For a group present in both maps, additions are written before removals.
						if (usersToAdd.size() > 0) {
							addUsersToGroup(role, usersToAdd);
						}
						if (usersToRemove.size() > 0) {
							removeUsersFromGroup(role, usersToRemove);
						}
					}
					// Group entries are updated first, then each affected user's memberof is
					// rewritten from the resulting role set.
					updateGroupForUsers(rolesToBeAdded, rolesToBeRemoved);
					removeUsersFromCache(rolesToBeAdded.keySet(), rolesToBeRemoved.keySet());
				};

				private void removeUsersFromCache(Set<String> pUsersWithRolesToBeAdded,
				        Set<String> pUsersWithRolesToBeRemoved) {
					Set<String> usersToEvict = new HashSet<String>(pUsersWithRolesToBeAdded);
					usersToEvict.addAll(pUsersWithRolesToBeRemoved);
					// Evicting the user caches makes the next lookup read the new memberof values.
					usersToEvict.forEach(username -> _userDetailsManager.evictUserRelatedCache(username));
				}

				/**
				 * @param pRolesToAdd
				 *            Roles to be added for users
				 * @param pRolesToRemove
				 *            Roles to be removed from users
				 */
				private void updateGroupForUsers(Map<String, Set<String>> pRolesToAdd,
				        Map<String, Set<String>> pRolesToRemove) {
					Set<String> users = new HashSet<String>();
					if (pRolesToAdd != null) {
						users.addAll(pRolesToAdd.keySet());
					}
					if (pRolesToRemove != null) {
						users.addAll(pRolesToRemove.keySet());
					}

					// Current roles are read from the user's RoleGrantedAuthority entries;
					// requested additions are applied before removals, so a role both added and
					// removed ends up absent.
					for (String user : users) {
						UserDetails userDetails = _userDetailsManager.loadUserByUsername(user);
						Collection<? extends GrantedAuthority> authorities = userDetails.getAuthorities();
						Set<String> currentRoles = new HashSet<String>();
						for (GrantedAuthority authority : authorities) {
							if (authority instanceof RoleGrantedAuthority) {
								currentRoles.add(authority.getAuthority());
							}
						}
						if (pRolesToAdd != null) {
							Set<String> rolesToAdd = pRolesToAdd.get(user);
							if (rolesToAdd != null) {
								currentRoles.addAll(rolesToAdd);
							}
						}
						if (pRolesToRemove != null) {
							Set<String> rolesToRemove = pRolesToRemove.get(user);
							if (rolesToRemove != null) {
								currentRoles.removeAll(rolesToRemove);
							}
						}

						// updates the memberof field.
						BasicAttribute memberof = new BasicAttribute("memberof");
						for (String role : currentRoles) {
							memberof.add(getGroupDistinguishedName(role));
						}

						// REPLACE_ATTRIBUTE overwrites memberof entirely; an empty role set leaves
						// the attribute with no values.
						ModificationItem item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, memberof);

						_ldapTemplate.modifyAttributes(_userDetailsManager.buildDN(user), new ModificationItem[] { item });
					}

				}
			});

		}
	}

	/**
	 * Inverts role -> users into user -> roles, e.g. role R with users {a, b} adds R to both a's
	 * and b's sets.
	 */
	private void addRolesToUsers(String pRole, Set<String> pModifiedRoleUsers, Map<String, Set<String>> pRolesToBeModified) {
		for (String roleUser : pModifiedRoleUsers) {
			if (!pRolesToBeModified.containsKey(roleUser)) {
				pRolesToBeModified.put(roleUser, new HashSet<String>());
			}
			pRolesToBeModified.get(roleUser).add(pRole);
		}
	}

	/**
	 * Add users from pAddedUsers to the group pRole group using
	 * DirContext.ADD_ATTRIBUTE mode.
	 * 
	 * @param pRole
	 * @param pAddedUsers
	 */
	private void addUsersToGroup(String pRole, Set<String> pAddedUsers) {
		ModificationItem groupAssignmentModificationItems = buildGroupAssignmentModificationItems(pRole, pAddedUsers,
		        DirContext.ADD_ATTRIBUTE);
		_ldapTemplate.modifyAttributes(this.buildDN(pRole), new ModificationItem[] { groupAssignmentModificationItems });
	}

	/**
	 * Remove users pRemovedUsers from the group pRole group. This is done using
	 * DirContext.REMOVE_ATTRIBUTE mode.
	 * 
	 * @param pRole
	 *            The role that needs to be updated with the new users.
	 * @param pRemovedUsers
	 *            The users that should be removed from the role
	 */
	private void removeUsersFromGroup(String pRole, Set<String> pRemovedUsers) {
		ModificationItem groupAssignmentModificationItems = buildGroupAssignmentModificationItems(pRole, pRemovedUsers,
		        DirContext.REMOVE_ATTRIBUTE);
		_ldapTemplate.modifyAttributes(this.buildDN(pRole), new ModificationItem[] { groupAssignmentModificationItems });
	}

	/**
	 * Users are stored by their distinguished names, one value per user, under the given add or
	 * remove mode.
	 */
	private ModificationItem buildGroupAssignmentModificationItems(String pRole, Set<String> pCurrentUsers, int pMode) {
		BasicAttribute uniqueMember = new BasicAttribute("uniqueMember");
		for (String user : pCurrentUsers) {
			uniqueMember.add(_userDetailsManager.getUserDistinguishedName(user));
		}
		return new ModificationItem(pMode, uniqueMember);
	}

	private boolean isRoleIncluded(Collection<? extends GrantedAuthority> pAuthorities, String pRole) {
		for (GrantedAuthority authority : pAuthorities) {
			if (authority instanceof RoleGrantedAuthority && pRole.equals(authority.getAuthority())) {
				return true;
			}
		}
		return false;
	}

	public List<GrantedAuthority> findGroupAuthorities(String pGroupName) {
		return null;
	}

	public void addGroupAuthority(String pGroupName, GrantedAuthority pAuthority) {
	}

	public void removeGroupAuthority(String pGroupName, GrantedAuthority pAuthority) {
	}

	@Override
	public void setServiceContext(ServiceContext pServiceContext) {
		_serviceContext = pServiceContext;
	}

	public void setTransactionSynchronizationSupport(TransactionSynchronizationSupport pTransactionSynchronizationSupport) {
		_transactionSynchronizationSupport = pTransactionSynchronizationSupport;
	}

	public void setUserDetailsManager(OpenAMUserDetailsManager pUserDetailsManager) {
		_userDetailsManager = pUserDetailsManager;
	}

}
