/*
 * Represents a group as a role-style granted authority. Each constructor passes its id, name and,
 * where given, parent and child relations and creation and modification dates straight to
 * RoleGrantedAuthority, adding no state of its own.
 */
package com.welroro.ccb.sfw.security.idm.plugin.oracleIAM;

import com.welroro.ccb.sfw.security.core.authority.GrantedAuthorityRelation;
import com.welroro.ccb.sfw.security.core.authority.RoleGrantedAuthority;

import java.util.Collection;
import java.util.Date;

/**
 * Serves in this package as the element type of a user's groups, whose authority names become
 * WebLogic group principals.
 */
public class GroupGrantedAuthority extends RoleGrantedAuthority {

    public GroupGrantedAuthority(long pId, String pRole) {
        super(pId, pRole);
    }

    public GroupGrantedAuthority(long pId, String pRole, Collection<GrantedAuthorityRelation> pParents, Collection<GrantedAuthorityRelation> pChildren) {
        super(pId, pRole, pParents, pChildren);
    }

    public GroupGrantedAuthority(long pId, String pRole, Collection<GrantedAuthorityRelation> pParents, Collection<GrantedAuthorityRelation> pChildren, Date pCreationDate, Date pModificationDate) {
        super(pId, pRole, pParents, pChildren, pCreationDate, pModificationDate);
    }
}
