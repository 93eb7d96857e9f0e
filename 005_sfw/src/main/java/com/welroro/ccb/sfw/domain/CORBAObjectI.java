/*
 * Marker interface with no methods, implemented by CORBAObject; it carries only an identification
 * string constant.
 */
package com.welroro.ccb.sfw.domain;

/**
 *  CORBA-compatible interface of <code>CORBAObject</code>
 */
public interface CORBAObjectI {

  public static final String WHAT_ID =
    "@(#)bsst_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/CORBAObjectI.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/2, 2004/07/08";

}
