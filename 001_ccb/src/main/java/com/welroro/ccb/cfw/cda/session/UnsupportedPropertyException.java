package com.welroro.ccb.cfw.cda.session;

import com.welroro.ccb.cfw.cda.utility.CFWRuntimeException;

/**
 * <p>Title: UnsupportedPropertyException</p>
 * <p>Description: This exception should be thrown every time a JavaBean property set is not supported
 * by calling class.</p>
 */

public class UnsupportedPropertyException extends CFWRuntimeException{

  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/UnsupportedPropertyException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  public static final String UNSUPPORTED_PROPERTY = "UPE_UnsupportedProperty";

  /**
   * The model must not be null, because its class name is read here.
   */
  public UnsupportedPropertyException(Object model, String propertyName)
  {
    // The message arguments are the model, its class name and the property name, in that order.
    super(UNSUPPORTED_PROPERTY, new Object[]{model, model.getClass().getName(), propertyName});
  }

}
