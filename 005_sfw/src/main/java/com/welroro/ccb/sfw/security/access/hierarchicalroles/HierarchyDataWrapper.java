/*
 * Holds the lookup maps for a role hierarchy: roles reached directly from each role, roles reached
 * in one or more steps by name, roles by name, restriction access rights by role name, and modules
 * by name and by permission code. Getters return the live maps, so callers fill and read them in
 * place, while setters replace a map outright.
 */
package com.welroro.ccb.sfw.security.access.hierarchicalroles;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.security.core.GrantedAuthority;

/** Wraps the data maps for role hierarchy.**/
public class HierarchyDataWrapper {

  /**
   * Keyed by the authority object, not its name, and a LinkedHashMap, so iteration follows the
   * order in which roles were added.
   */
  private Map<GrantedAuthority, Set<GrantedAuthority>> _rolesReachableInOneStepMap;

  /**
   * Map containing roles that are reachable in 1 or more steps.
   */
  private Map<String, Set<GrantedAuthority>> _rolesReachableInOneOrMoreStepsMap;

  private Map<String, GrantedAuthority> _rolesByNameMap;

  private Map<String, Set<GrantedAuthority>> _rolesRestrictionAccessRightsMap;

  private Map<String, GrantedAuthority> _modulesByName;

  private Map<String, GrantedAuthority> _modulesByPermCode;

  {
    _rolesReachableInOneStepMap = new LinkedHashMap<GrantedAuthority, Set<GrantedAuthority>>();
    _rolesByNameMap = new HashMap<String, GrantedAuthority>();
    _rolesRestrictionAccessRightsMap = new HashMap<String, Set<GrantedAuthority>>();
    _modulesByName = new LinkedHashMap<String, GrantedAuthority>();
    _modulesByPermCode = new LinkedHashMap<String, GrantedAuthority>();
  }

  /**
   * Puts in a new empty map rather than clearing the old one, so a reference taken earlier from
   * the getter keeps its old entries.
   */
  public void resetRolesReachableInOneOrMoreStepsMap() {
    _rolesReachableInOneOrMoreStepsMap = new HashMap<String, Set<GrantedAuthority>>();
  }

  public Map<GrantedAuthority, Set<GrantedAuthority>> getRolesReachableInOneStepMap() {
    return _rolesReachableInOneStepMap;
  }

  /**
   * Stores the given map itself, so later changes made through the caller's reference show up
   * here.
   */
  public void setRolesReachableInOneStepMap(
      Map<GrantedAuthority, Set<GrantedAuthority>> pRolesReachableInOneStepMap) {
    this._rolesReachableInOneStepMap = pRolesReachableInOneStepMap;
  }

  public Map<String, Set<GrantedAuthority>> getRolesReachableInOneOrMoreStepsMap() {
    return _rolesReachableInOneOrMoreStepsMap;
  }

  public void setRolesReachableInOneOrMoreStepsMap(
      Map<String, Set<GrantedAuthority>> pRolesReachableInOneOrMoreStepsMap) {
    this._rolesReachableInOneOrMoreStepsMap = pRolesReachableInOneOrMoreStepsMap;
  }

  public Map<String, GrantedAuthority> getRolesByNameMap() {
    return _rolesByNameMap;
  }

  public void setRolesByNameMap(Map<String, GrantedAuthority> pRolesByNameMap) {
    this._rolesByNameMap = pRolesByNameMap;
  }

  public Map<String, Set<GrantedAuthority>> getRolesRestrictionAccessRightsMap() {
    return _rolesRestrictionAccessRightsMap;
  }

  public void setRolesRestrictionAccessRightsMap(
      Map<String, Set<GrantedAuthority>> pRolesRestrictionAccessRightsMap) {
    this._rolesRestrictionAccessRightsMap = pRolesRestrictionAccessRightsMap;
  }

  public Map<String, GrantedAuthority> getModulesByName() {
    return _modulesByName;
  }

  public void setModulesByName(Map<String, GrantedAuthority> pModulesByName) {
    this._modulesByName = pModulesByName;
  }

  public Map<String, GrantedAuthority> getModulesByPermCode() {
    return _modulesByPermCode;
  }

  public void setModulesByPermCode(Map<String, GrantedAuthority> pModulesByPermCode) {
    this._modulesByPermCode = pModulesByPermCode;
  }

}
