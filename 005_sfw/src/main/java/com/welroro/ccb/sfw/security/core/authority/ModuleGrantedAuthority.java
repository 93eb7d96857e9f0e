/*
 * Hierarchical authority for a module that adds a permission code and descriptive attributes.
 * Equality and hashing combine the inherited role with the permission code. getTypeDesc turns the
 * sign of the type into a short label.
 */
package com.welroro.ccb.sfw.security.core.authority;

public class ModuleGrantedAuthority extends SimpleHierarchyAwareGrantedAuthority {
  protected String _permCode;
  protected String _description;
  protected Number _type;
  protected boolean _modifiable;
  protected Number _activeIndicator;
  protected boolean _explicitValidation;

  public ModuleGrantedAuthority(String pRole, String pPermCode, String pDescription, Number pType,
                                boolean pModifiable, Number pActiveIndicator, boolean pExplicitValidation) {
    super(pRole);
    _permCode = pPermCode;
    _description = pDescription;
    _type = pType;
    _modifiable = pModifiable;
    _activeIndicator = pActiveIndicator;
    _explicitValidation = pExplicitValidation;
  }

  /**
   * Leaves description, type and active indicator null and both flags false, so getTypeDesc needs
   * an instance built with the full constructor.
   */
  public ModuleGrantedAuthority(String pRole, String pPermCode) {
    super(pRole);
    _permCode = pPermCode;
  }

  public String getPermCode() {
    return _permCode;
  }

  public String getDescription() {
    return _description;
  }

  public Number getType() {
    return _type;
  }

  public boolean isModifiable() {
    return _modifiable;
  }

  public Number getActiveIndicator() {
    return _activeIndicator;
  }

  public String getTypeDesc() {
    // A negative type gives "S2V", zero gives "GRP", a positive type gives "SAV"; e.g. -1 gives
    // "S2V" and 4 gives "SAV".
    if (0 > _type.intValue()) {
      return "S2V";
    }
    if (0 == _type.intValue()) {
      return "GRP";
    }
    return "SAV";
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    // Combines the role hash with the code hash; e.g. a role hash h and a null permission code
    // give 31*h.
    result = prime * result + ((_permCode == null) ? 0 : _permCode.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    // Needs an exact class match, so an object whose role and code are equal still differs when it
    // is a subclass.
    if (getClass() != obj.getClass()) {
      return false;
    }
    ModuleGrantedAuthority other = (ModuleGrantedAuthority) obj;
    if (_permCode == null) {
      if (other._permCode != null) {
        return false;
      }
    } else if (!_permCode.equals(other._permCode)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return super.toString() + ", PermCode: " + _permCode;
  }

  public boolean isPerformExplicitPolicyValidation() {
    return _explicitValidation;
  }
}
