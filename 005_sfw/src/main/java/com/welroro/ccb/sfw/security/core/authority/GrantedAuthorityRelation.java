/*
 * Holds one link from a parent authority to a child authority with a numeric permission; it only
 * stores and returns these values.
 */
package com.welroro.ccb.sfw.security.core.authority;

import org.springframework.security.core.GrantedAuthority;

/**
 * Exprime une relation (simple) pourvue d'une permission entre deux {@link GrantedAuthority}.
 */
public class GrantedAuthorityRelation {
  protected GrantedAuthority _child;
  protected GrantedAuthority _parent;
  protected long _permission;

  /**
   * Takes the parent first, then the child, then the permission.
   */
  public GrantedAuthorityRelation(GrantedAuthority pParent, GrantedAuthority pChild, long pPermission) {
    _parent = pParent;
    _child = pChild;
    _permission = pPermission;
  }

  public GrantedAuthority getChild() {
    return _child;
  }

  public GrantedAuthority getParent() {
    return _parent;
  }

  public long getPermission() {
    return _permission;
  }
}
