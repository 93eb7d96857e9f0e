package com.welroro.ccb.cfw.cda.servicelayer;

/**
 * Holds the identifier of this source file.
 * 
 */
public class RootObjectHelper {
  
  /**
   * Identifier for this source file.
   */
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/RootObjectHelper.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
}
