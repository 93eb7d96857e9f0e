/*
 * Wraps an SVLObject as a read model that can identify itself, building an EntityIdentifier from
 * the entity type name and the current values of the configured key properties.
 */
package com.welroro.ccb.cfw.cda.servicelayer.search;

import com.welroro.ccb.cfw.cda.identify.EntityIdentifier;
import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;

import java.util.HashMap;

/**
 * This class wraps an SVLObject as an ReadModelclass.<br>
 */
public class EntityReadModelAdapter extends DynamicReadModelAdapter implements Identifiable {
  public static final String WHAT_ID =
    "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/search/EntityReadModelAdapter.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
  private String _typeName;
  private String[] _keyNames;


  /**
   * EntityReadModelAdapter constructor comment.
   * 
   * @param typeName      name of entity type
   * @param keyNames      key names
   */
  public EntityReadModelAdapter(String typeName, String[] keyNames) {
    super();
    // Both arguments are required because getIdentifier iterates the key names and labels the
    // identifier with the type name.
    if ((typeName == null) || (keyNames == null)) {
      throw new IllegalArgumentException("Missing argument for EntityReadModelAdapter!");
    }
    _typeName = typeName;
    _keyNames = keyNames;
  }


  /**
   * @return Identifier
   */
  @Override
  public Identifier getIdentifier() {
    // The identifier is rebuilt on every call rather than cached, so it follows the current
    // SVLObject; without one, each key maps to null.
    HashMap keyValues = new HashMap();

    for (int i = 0; i < _keyNames.length; i++) {
      keyValues.put(_keyNames[i], getPropertyValue(_keyNames[i]));
    }
    return new EntityIdentifier(_typeName, keyValues);
  }

}
