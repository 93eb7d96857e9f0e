package com.welroro.ccb.sfw.security.core.authority;

import com.welroro.ccb.func.util.CollectionUtils;
import com.welroro.ccb.sfw.security.UserI;
import com.welroro.ccb.sfw.security.core.context.SecurityContextHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.Transformer;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;

public class RoleUtils {
  /**
   * Lets an empty role set still yield a valid IN list that matches no row.
   */
  private final static String ALWAYS_FALSE_IN_CLAUSE = "null"; // IN ( null ) répond toujours FALSE, même en NON.

  public static Collection<RoleGrantedAuthority> getRoles() {
    return getRoles(SecurityContextHolder.getContext().getAuthentication());
  }

  public static Collection<RoleGrantedAuthority> getRoles(Collection<? extends GrantedAuthority> pAuthorities) {
    // Keeps only RoleGrantedAuthority entries; other authority types are dropped.
    return CollectionUtils.collectNotNull(pAuthorities, new Transformer() {
      public Object transform(Object pObject) {
        if (pObject instanceof RoleGrantedAuthority) {
          return pObject;
        }
        return null;
      }
    });
  }

  public static Collection<RoleGrantedAuthority> getRoles(UserI pUser) {
    return getRoles(pUser.getAuthorities());
  }

  public static Collection<RoleGrantedAuthority> getRoles(UserDetails pUser) {
    return getRoles(pUser.getAuthorities());
  }

  public static Collection<RoleGrantedAuthority> getRoles(Authentication pAuthentication) {
    return getRoles(pAuthentication.getAuthorities());
  }

  public static List<Long> getRoleIds() {
    List<Long> roles = new ArrayList<Long>();
    // Throws if no authentication is set, unlike populateInClausewithRoles, which handles that
    // case.
    Collection<? extends GrantedAuthority> authorities = SecurityContextHolder.getContext().getAuthentication()
        .getAuthorities();
    for (GrantedAuthority grantedAuthority : authorities) {
      if (grantedAuthority instanceof RoleGrantedAuthority) {
        roles.add(((RoleGrantedAuthority) grantedAuthority).getId());
      }
    }
    return roles;
  }

  /**
   * @return les codes des rôles de l'utilisateur retrouvé via le security context.
   */
  public static List<String> getRoleNames() {
    // Delegates to getRoleNames(UserI), which dereferences the user, so a principal that is not a
    // UserI or is absent must not reach it.
    return getRoleNames(SecurityContextHelper.getPrincipal(UserI.class));
  }

  /**
   * @return les codes des rôles de l'utilisateur passé en paramètre.
   */
  public static List<String> getRoleNames(UserI pUser) {
    List<String> roles = new ArrayList<String>();
    Collection<? extends GrantedAuthority> authorities = pUser.getAuthorities();
    for (GrantedAuthority grantedAuthority : authorities) {
      if (grantedAuthority instanceof RoleGrantedAuthority) {
        roles.add(grantedAuthority.getAuthority());
      }
    }
    return roles;
  }

  /**
   * Permet de récupérer la liste des rôles de l'utilisateur authentifié sous forme de chaine compatible avec les INSET
   * de SQL. Si aucun rôle n'est associé, l'appel est mis à false en passant un IN assurément vide.
   * 
   * @param pUseIds
   *          Permet d'avoir les identifiants ou les codes des rôles. pUseIds=TRUE si l'on a besoin des identifiants.
   * @return e.g. :
   *         <ul>
   *         <li>'Super Administrator'
   *         <li>'Super Administrator','Customer Representative'
   *         <li>102830912473
   *         <li>102830912473,123098450192387
   *         </ul>
   */
  public static String populateInClausewithRoles(boolean pUseIds) {
    // No authentication, no authorities, or no role among them all give the always-false list
    // rather than an empty "IN ()", which would be invalid SQL.
    Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    if (authentication == null) {
      return ALWAYS_FALSE_IN_CLAUSE;
    }
    Collection<? extends GrantedAuthority> authorities = authentication.getAuthorities();
    if (authorities.isEmpty()) {
      return ALWAYS_FALSE_IN_CLAUSE;
    }
    StringBuilder sb = new StringBuilder();
    for (GrantedAuthority grantedAuthority : authorities) {
      if (grantedAuthority instanceof RoleGrantedAuthority) {
        // Comma goes before every entry but the first; for example ids 7 and 9 give "7,9".
        if (sb.length() > 0) {
          sb.append(',');
        }
        if (pUseIds) {
          sb.append(((RoleGrantedAuthority) grantedAuthority).getId());
        } else {
          // Les apostrophes sont doublées pour rester dans le littéral SQL.
          sb.append('\'').append(grantedAuthority.getAuthority().replace("'", "''")).append('\'');
        }
      }
    }
    if (sb.length() == 0) {
      return ALWAYS_FALSE_IN_CLAUSE;
    }
    return sb.toString();
  }
}
