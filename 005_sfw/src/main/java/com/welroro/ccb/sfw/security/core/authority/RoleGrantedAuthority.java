/*
 * Role authority that carries a numeric id and optional creation and modification dates on top of
 * its hierarchical relations. Equality and hashing are inherited and use the role name only, so
 * two roles with the same name but different ids compare equal.
 */
package com.welroro.ccb.sfw.security.core.authority;

import java.util.Collection;
import java.util.Date;

public class RoleGrantedAuthority extends SimpleHierarchyAwareGrantedAuthority {
  private final long _id;
  private Date _creationDate;
  private Date _modificationDate;

  /**
   * The dates stay null here and in the next constructor; only the last constructor sets them.
   */
  public RoleGrantedAuthority(long pId, String pRole) {
    super(pRole);
    _id = pId;
  }

  public RoleGrantedAuthority(long pId, String pRole, Collection<GrantedAuthorityRelation> pParents,
                              Collection<GrantedAuthorityRelation> pChildren) {
    super(pRole, pParents, pChildren);
    _id = pId;
  }

  public RoleGrantedAuthority(long pId, String pRole, Collection<GrantedAuthorityRelation> pParents,
                              Collection<GrantedAuthorityRelation> pChildren, Date pCreationDate, Date pModificationDate) {
    super(pRole, pParents, pChildren);
    _id = pId;
    _creationDate = pCreationDate;
    _modificationDate = pModificationDate;
  }

  public long getId() {
    return _id;
  }

  public Date getCreationDate() {
    return _creationDate;
  }

  public Date getModificationDate() {
    return _modificationDate;
  }
}
