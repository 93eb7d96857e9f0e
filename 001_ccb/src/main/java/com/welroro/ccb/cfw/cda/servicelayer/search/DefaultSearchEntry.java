package com.welroro.ccb.cfw.cda.servicelayer.search;

import com.welroro.ccb.cfw.cda.identify.EntityIdentifier;
import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is the default implementation for a SearchEntry.
 * You can overwrite this implementation by using you own SearchEntry.<br>
 */
public class DefaultSearchEntry extends DynamicReadModelAdapter implements Identifiable,
  SearchEntryInterface, Comparable {
  public static final String WHAT_ID =
    "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/search/DefaultSearchEntry.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
  private String _typeName;
  private String[] _keyNames;
  private Identifier _identifier;


  private String _referenceProperty;


  /**
   * DefaultSearchEntry constructor comment.
   */
  public DefaultSearchEntry() {
    super();
  }


  /**
   * DefaultSearchEntry constructor comment.
   * 
   * @param typeName      name of entity type
   * @param keyNames      key names
   */
  public DefaultSearchEntry(String typeName, String[] keyNames) {
    super();
    if ((typeName == null) || (keyNames == null)) {
      throw new IllegalArgumentException("Missing argument for DefaultSearchEntry!");
    }
    _typeName = typeName;
    _keyNames = keyNames;
  }


  /**
   * @return Identifier
   */
  @Override
  public Identifier getIdentifier() {
    // The identifier is built once and cached; later changes to the property values or to the key
    // names via setKeyNames do not change it unless setIdentifier is called.
    if (_identifier != null) {
      return _identifier;
    }
    Map keyValues = new HashMap();

    // Needs _keyNames; an entry made with the no-argument constructor throws NullPointerException
    // here until setKeyNames is called.
    for (int i = 0; i < _keyNames.length; i++) {
      keyValues.put(_keyNames[i], getPropertyValue(_keyNames[i]));
    }
    _identifier = new EntityIdentifier(_typeName, keyValues);

    return _identifier;
  }


  /**
   * @param _identifier the identifier
   */
  @Override
  public void setIdentifier(Identifier _identifier) {
    this._identifier = _identifier;
  }


  /**
   * @return the string representation
   */
  @Override
  public String toString() {
    if (_referenceProperty != null) {
      // Throws NullPointerException if the reference property has a null value or there is no
      // SVLObject, since getPropertyValue then returns null.
      return getPropertyValue(_referenceProperty).toString();
    }
    return super.toString();
  }


  /**
   * @param string the reference property
   */
  @Override
  public void setReferenceProperty(String string) {
    _referenceProperty = string;
  }


  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    // If we have the same reference
    if (this == o) {
      return true;
    }
    // If the class is different
    if (!(o instanceof DefaultSearchEntry)) {
      return false;
    }
    // Entries without an SVLObject are never equal, not even to another entry holding the same
    // identifier.
    if ((((DefaultSearchEntry)o).getSVLObject() == null) || (getSVLObject() == null)) {
      return false;
    }
    // If we don't have identifiers
    Identifier oIdent = ((DefaultSearchEntry)o).getIdentifier();
    Identifier thisIdent = getIdentifier();
    if (oIdent == null || thisIdent == null) {
      return false;
    }
    // hashCode below is based on the same identifier, so hash-based collections treat equal
    // entries as the same.
    return thisIdent.equals(oIdent);
  }


  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Entries without an SVLObject are only equal to themselves
    if (getSVLObject() == null) {
      return super.hashCode();
    }
    Identifier thisIdent = getIdentifier();
    return (thisIdent == null) ? 0 : thisIdent.hashCode();
  }


  /* (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(Object o) {
    // This check also rejects null with a ClassCastException, so the null test further down never
    // sees a null value.
    if (!(o instanceof DefaultSearchEntry)) {
      throw new ClassCastException("A DefaultSearchEntry is expected for comparision");
    }

    String st = "";

    if (o != null) {
      st = o.toString();
    }

    // Ordering follows the toString text, i.e. the reference property value when one is set; two
    // entries that are equal by identifier can still compare as non-zero.
    return toString().compareTo(st);
  }


  public void setKeyNames(String[] strings) {
    _keyNames = strings;
  }

}
