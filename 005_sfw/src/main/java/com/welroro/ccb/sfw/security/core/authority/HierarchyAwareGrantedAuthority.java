/*
 * Authority that exposes its relations to the authorities it contains and to those that contain
 * it.
 */
package com.welroro.ccb.sfw.security.core.authority;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;

public interface HierarchyAwareGrantedAuthority extends GrantedAuthority {
  Collection<GrantedAuthorityRelation> getChildren();

  Collection<GrantedAuthorityRelation> getParents();
}
