/*
 * Base tree node for the structure tree, holding a parameter list and an SVL object; the list can
 * be set only through the protected setter.
 */
package com.welroro.ccb.common.clients.gui;

import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.SVLObject;

import javax.swing.tree.DefaultMutableTreeNode;

abstract class StructureNode extends DefaultMutableTreeNode {
  public static final String WHAT_ID =
    "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/StructureNode.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

  private ParameterList _paramList;
  private SVLObject _svlObject;

  public ParameterList getParameterList() {
    return _paramList;
  }

  public SVLObject getSVLObject() {
    return _svlObject;
  }

  public void setSVLObject(SVLObject pObject) {
    _svlObject = pObject;
  }

  protected void setParameterList(ParameterList paramList) {
    _paramList = paramList;
  }

  /**
   * Both flags return false here; subclasses can override them.
   */
  public boolean isMandatory() {
    return false;
  }

  public boolean isDisabled() {
    return false;
  }
}
