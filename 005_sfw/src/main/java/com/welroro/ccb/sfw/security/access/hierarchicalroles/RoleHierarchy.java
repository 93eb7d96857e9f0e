package com.welroro.ccb.sfw.security.access.hierarchicalroles;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;

/**
 * This interface is used to extract the role/authority hierarchy during a
 * security request (at the point of <tt>PreAuthorize</tt> annotation
 * processing). An AccessDecisionManager will normally receive a list of the
 * authorities granted to the current Authentication object. The RoleHierarchy
 * interface will be passed this list of authorities and its responsibility is
 * to return an expanded list, inclusive of all reachable authority/role names,
 * based on the role hierarchy.
 */
public interface RoleHierarchy extends org.springframework.security.access.hierarchicalroles.RoleHierarchy {
	
	/**
	 * Return all authorities where the authority class is assignable to given parameter. Please
	 * use responsibly, a full query over the entire hierarchy is performed.
	 *
	 * @param pAuthorityClass - the authority class used for selection
	 * 
	 * @return - all authorities where assignment applies. If no match found, return empty collection.
	 */
	Collection<? extends GrantedAuthority> getAllAuthorities(Class<? extends GrantedAuthority> pAuthorityClass);
	
	/**
	 * When given an authority class deriving from or equal to GrantedAuthority, search for the first authority
	 * that has the same name. The following selection rules are used:
	 * <ol>
	 *   <li> ModuleGrantedAuthority - choose by name or PermCode, first authority taken.
	 *        <b>Needs special care if you want to separate the authority and permCode namespaces!</b>
	 *   </li>
	 *   <li> RoleGrantedAuthority or any subclass - the role with the given name.</li>
	 *   <li> Other classes - the first authority matched by name.</li>
	 * </ol>
	 * Note that when the class does not match one of the class types from above, the first matching
	 * authority will be returned.
	 * 
	 * @param pAuthorityClass the authority class to look for.
	 * @param pAuthorityName the name, case sensitive, to look for.
	 * @return the matched authority or null if none found.
	 */
	<T extends GrantedAuthority> T getAuthority(final Class<T> pAuthorityClass, final String pAuthorityName);
}
