/*
 * Checked exception that carries an optional message; both constructors only pass through to
 * Exception, adding no fields beyond the identification constant.
 */
package com.welroro.ccb.sfw.metaapplication;

public class ClassDefinitionException
   extends Exception {

   public static final String WHAT_ID =
      "@(#)bsst_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/metaapplication/ClassDefinitionException.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/4, 2005/10/19";

   public ClassDefinitionException() {
      super();
   }

   public ClassDefinitionException(String message) {
      super(message);
   }

}
