/*
 * Runtime exception for configuration problems, carrying a problem key and optional arguments that
 * the localized base class resolves against the framework error dictionary.
 */
package com.welroro.ccb.cfw.cda.utility;

public class CFWConfigurationException extends CFWRuntimeException
{

  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/utility/CFWConfigurationException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  /**
   * Each constant is passed as problemKey; the message shown comes from the dictionary entry for
   * that key.
   */
  public static final String CONFIGURATION_KEY_NOT_FOUND        = "ConfigurationKey_NotFound";
  public static final String COMMAND_CONFIGURATION_MALFORMED    = "CommandMalformed";
  public static final String REFERENCED_MODEL_CONFIGURATION_MALFORMED    = "ReferencedModelMalformed";
  public static final String WRONG_NESTED_SOLUTION_UNIT_CONFIG = "WrongNestedSolutionUnitConfig";



  public CFWConfigurationException(String problemKey)
  {
    super(problemKey);
  }

  public CFWConfigurationException(String problemKey, Object[] arguments)
  {
    super(problemKey, arguments);
  }


}
