package com.welroro.ccb.sfw.security.core.authority;

import java.util.Collection;
import java.util.HashSet;

import org.springframework.util.Assert;

/**
 * @see GrantedAuthority. Permet d'indiquer les permissions les liant avec d'autres autorités.
 *      Permet d'autre part de naviguer dans la hiérarchie à partir de cette autorité.
 */
public class SimpleHierarchyAwareGrantedAuthority implements HierarchyAwareGrantedAuthority {
  /**
   * The role text is the whole identity for equals and hashCode here.
   */
  protected final String role;
  /** La liste des autorités englobées par cette autorité */
  protected Collection<GrantedAuthorityRelation> _children = new HashSet<GrantedAuthorityRelation>();
  /** La liste des autorités englobantes pour cette autorité */
  protected Collection<GrantedAuthorityRelation> _parents = new HashSet<GrantedAuthorityRelation>();

  public SimpleHierarchyAwareGrantedAuthority(String role) {
    // Null, empty or blank role text is rejected at construction.
    Assert.hasText(role, "A granted authority textual representation is required");
    this.role = role;
  }

  public SimpleHierarchyAwareGrantedAuthority(String role, Collection<GrantedAuthorityRelation> pParents,
                                              Collection<GrantedAuthorityRelation> pChildren) {
    this(role);
    // The given collections replace the default empty sets and may be null, in which case the
    // getters return null.
    _parents = pParents;
    _children = pChildren;
  }

  public String getAuthority() {
    return this.role;
  }

  public Collection<GrantedAuthorityRelation> getChildren() {
    return _children;
  }

  public Collection<GrantedAuthorityRelation> getParents() {
    return _parents;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    // instanceof allows a subclass to equal this class on role alone, while
    // ModuleGrantedAuthority.equals demands the same class, so equality is not symmetric across
    // the two.
    if (obj instanceof SimpleHierarchyAwareGrantedAuthority) {
      return this.role.equals(((SimpleHierarchyAwareGrantedAuthority) obj).role);
    }

    return false;
  }

  @Override
  public int hashCode() {
    return this.role.hashCode();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ": " + this.role;
  }
}
