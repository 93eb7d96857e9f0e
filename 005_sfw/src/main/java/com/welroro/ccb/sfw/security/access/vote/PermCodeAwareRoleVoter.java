package com.welroro.ccb.sfw.security.access.vote;

import com.welroro.ccb.common.security.PermissionChecker;
import com.welroro.ccb.common.security.PermissionCheckerI;
import com.welroro.ccb.sfw.application.ImplementationRegistry;
import com.welroro.ccb.sfw.security.ServerPermissionCheckerI;
import com.welroro.ccb.sfw.security.access.hierarchicalroles.RoleHierarchy;
import com.welroro.ccb.sfw.security.core.authority.ModuleGrantedAuthority;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.vote.RoleVoter;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * A voter that understands the difference between perm-code and authorities
 *
 */
public class PermCodeAwareRoleVoter extends RoleVoter
{
  // Must be sorted, so perm-code can be found with binary search
  private static String[] ALWAYS_ALLOWED_PERMS =
      {"DATABASE_PROPERTIES.READ", "PASSWORD.CHANGE", "REFRESH", "USER.READ", "USER.SEARCH", "USER_RIGHT.CHECK"};

  static {
    // The sort keeps isAlwaysAllowed correct even if the literal above is edited out of order.
    Arrays.sort(ALWAYS_ALLOWED_PERMS);
  }

  private RoleHierarchy _roleHierarchy;

  /**
   * The first supported attribute that yields a decision ends the vote, so attribute order
   * matters.
   */
  public int vote(Authentication pAuthentication, Object pObject, Collection<ConfigAttribute> pAttributes)
  {
    // The principal must be a UserDetails, otherwise the cast throws ClassCastException.
    Collection<? extends GrantedAuthority> authorities = extractAuthorities(pAuthentication);
    for (ConfigAttribute attribute : pAttributes) {
      if (this.supports(attribute)) {
        // Delegate the vote on the permission to a special checker for system users at server-side
        int specialAccess = checkSpecialAccessRightsForSOISystemUser(pAuthentication, attribute);
        if (specialAccess != ACCESS_ABSTAIN) {
          return specialAccess;
        }
        // In case that this is a comp cmd, then access granted
        int c = Collections.binarySearch(ImplementationRegistry.getAllCompositeCmdsAsStrings(), attribute.getAttribute());
        if (c >= 0) {
          return ACCESS_GRANTED;
        }
        // Comes after the composite-command check, so composite commands are granted even without
        // a known authority.
        ModuleGrantedAuthority moduleGrantedAuthority = _roleHierarchy.getAuthority(ModuleGrantedAuthority.class, attribute.getAttribute());
        // An unknown perm-code denies at once without looking at any remaining attributes.
        if (moduleGrantedAuthority == null) {
          // perm-code is unknown, so deny
          return ACCESS_DENIED;
        } else {
          // Explicit-policy authorities abstain before the always-allowed check, so that list
          // cannot grant them.
          if (moduleGrantedAuthority.isPerformExplicitPolicyValidation()) {
            // Left for later explicit checking
            return ACCESS_ABSTAIN;
          }
          else if (isAlwaysAllowed(attribute.getAttribute())) {
            // Always-allowed perms are granted even when the user's credentials have expired.
            return ACCESS_GRANTED;
          } else {
            UserDetails userDetails = ((UserDetails) pAuthentication.getPrincipal());
            // With expired credentials only always-allowed perms pass; everything else is denied
            // here.
            if (!userDetails.isCredentialsNonExpired()) {
              return ACCESS_DENIED;
            }
            else {
              // This relies on ModuleGrantedAuthority equality.
              if (authorities.contains(moduleGrantedAuthority)) {
                return ACCESS_GRANTED;
              } else {
                // Check if one of the authorities matches the attribute by authority name or perm-code
                for (GrantedAuthority authority : authorities) {
                  if (attribute.getAttribute().equals(authority.getAuthority())) {
                    return ACCESS_GRANTED;
                  }
                  if (authority instanceof ModuleGrantedAuthority &&
                      attribute.getAttribute().equals(((ModuleGrantedAuthority)authority).getPermCode())) {
                    return ACCESS_GRANTED;
                  }
                }
              }
            }
          }
        }
      }
    }
    // Also reached when no supported attribute decided, including an empty attribute collection.
    return ACCESS_ABSTAIN;
  }

  private int checkSpecialAccessRightsForSOISystemUser(Authentication pAuthentication, ConfigAttribute attribute)
  {
    // If a server-side permission-checker is installed, it decides for system users;
    // a null result means it has no opinion.
    PermissionCheckerI permissionCheckerI = PermissionChecker.getInstance();
    if (permissionCheckerI instanceof ServerPermissionCheckerI) {
      ServerPermissionCheckerI serverPermissionCheckerI = (ServerPermissionCheckerI) permissionCheckerI;
      // The result is tri-state: true grants, false denies, null defers to the normal rules.
      Boolean specialResult = serverPermissionCheckerI.hasPermissionForSystemUser(pAuthentication.getName(), attribute.getAttribute());
      if (specialResult != null) {
        if (specialResult) {
          return ACCESS_GRANTED;
        }
        else {
          return ACCESS_DENIED;
        }
      }
    }
    // ABSTAIN means, byPass this VoteProcess
    return ACCESS_ABSTAIN;
  }


  private Collection<? extends GrantedAuthority> extractAuthorities(Authentication authentication)
  {
    // The cast fails for principals that are not UserDetails, such as the String principal of
    // DefaultAuthenticationRequestToken.
    UserDetails user = (UserDetails) authentication.getPrincipal();
    return user.getAuthorities();
  }

  private boolean isAlwaysAllowed(final String pPerm)
  {
    return Arrays.binarySearch(ALWAYS_ALLOWED_PERMS, pPerm) >= 0;
  }

  public void setRoleHierarchy(final RoleHierarchy pRoleHierarchy)
  {
    _roleHierarchy = pRoleHierarchy;
  }

}
