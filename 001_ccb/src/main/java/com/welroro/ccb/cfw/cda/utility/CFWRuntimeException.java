package com.welroro.ccb.cfw.cda.utility;

/**
 * <p>Title: CFWRuntimeException</p>
 * <p>Description: This exception should be used when an Exception is thrown which contains an
 * entry in the FUNC_FRMWK_CLT_ErrorDictionary. The localized text will be accessed for the given
 * problemKey and and possibly replacement parameters.</p>
 */

public class CFWRuntimeException extends LocalizedRuntimeException{

  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/utility/CFWRuntimeException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  /**
   * An unchecked exception. The problem key is resolved in the default error dictionary.
   */
  public CFWRuntimeException(String problemKey)
  {
    super(problemKey);
  }

  /**
   * Passing null or an empty array gives the text without argument substitution.
   */
  public CFWRuntimeException(String problemKey, Object[] arguments)
  {
    super(problemKey, arguments);
  }
}
