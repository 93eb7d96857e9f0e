package com.welroro.ccb.cfw.cda.utility;

/**
 * <p>Title: CFWException</p>
 * <p>Description: 
 * This exception should be used when an Exception is thrown which contains an
 * entry in the FUNC_FRMWK_CLT_ErrorDictionary. 
 * The localized text will be accessed for the given problemKey and and possibly replacement
 * parameters. </p>
 */

public class CFWException extends LocalizedException
{

  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/utility/CFWException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  /**
   * A checked exception. The problem key is resolved in the default error dictionary.
   */
  public CFWException(String problemKey)
  {
    super(problemKey);
  }

  /**
   * Passing null or an empty array gives the text without argument substitution.
   */
  public CFWException(String problemKey, Object[] arguments)
  {
    super(problemKey, arguments);
  }

}
