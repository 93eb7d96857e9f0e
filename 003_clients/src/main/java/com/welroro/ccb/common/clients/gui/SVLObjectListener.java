package com.welroro.ccb.common.clients.gui;

import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.SVLObject;

/**
 * Callback for changes to a watched SVLObject, giving the new object, the initial object and the
 * parameter list that describes them.
 */
interface SVLObjectListener {
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/SVLObjectListener.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

  /** Invoked when the SVLObject to listen to was changed. Return true if a change
      was made here into the SVLObject, false otherwise. */
  public boolean svlObjectChanged(SVLObject pSVLObject, SVLObject pInitSVLObject, ParameterList pParamList);
}
