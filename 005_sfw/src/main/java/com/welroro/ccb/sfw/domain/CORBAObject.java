package com.welroro.ccb.sfw.domain;

/**
 *  Abstract base class implementing <code>CORBAObjectI</code>.
 */
public abstract class CORBAObject
    implements CORBAObjectI {

  public static final String WHAT_ID =
    "@(#)bsst_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/CORBAObject.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/4, 2005/10/19";


  /**
   * Retrieves a <code>CORBAObject</code> instance from a given
   * <code>CORBAObjectI</code> interface.
   *
   * @param obj - the object to cast
   * @return an instance of <code>CORBAObject</code>
   */
  public static CORBAObject getObjectFromInterface(CORBAObjectI obj) {
    // A plain cast: throws ClassCastException when obj is not a CORBAObject, and returns null for
    // null.
    return (CORBAObject)obj;
  }

}
