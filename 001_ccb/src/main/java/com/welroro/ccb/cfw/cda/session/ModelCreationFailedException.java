package com.welroro.ccb.cfw.cda.session;

import com.welroro.ccb.cfw.cda.utility.CFWRuntimeException;

/**
 * Instances of this class are thrown whenever a Model of a given type
 * cannot be instantiated.
 */
public class ModelCreationFailedException 
  extends CFWRuntimeException
{
  public static final String WHAT_ID = 
    "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/ModelCreationFailedException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; ;
  
  /**
   * Used by BasicModelFactory for a class-not-found failure, an access failure and an
   * instantiation failure, each with the class name as its parameter.
   */
  public static final String MODEL_CLASS_DOES_NOT_EXIST = "MCFE_ModelClassDoesNotExist";
  public static final String MODEL_CLASS_NOT_ACCESSIBLE = "MCFE_ModelClassNotAccessible";
  public static final String MODEL_INSTANTIATION_FAILED = "MCFE_ModelInstantiationFailed";
  
  /**
   * ModelCreationFailedException constructor.
   *
   * @param messageID java.lang.String  -  message ID
   */
  public ModelCreationFailedException( String messageID)
  {
    super(messageID);
    
  }
  
  /**
   * A runtime exception, so creation failures need not be declared even though the factory methods
   * list them.
   */
  public ModelCreationFailedException( String messageID, Object [] params)
  {
  	super(messageID, params);
  	
  }
}
