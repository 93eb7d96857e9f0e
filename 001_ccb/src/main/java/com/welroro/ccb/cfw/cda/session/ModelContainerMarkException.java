package com.welroro.ccb.cfw.cda.session;

import com.welroro.ccb.cfw.cda.utility.CFWException;

/**
 * Instances of this class are thrown to indicate a failure of the mark
 * function of a model container.
 */
public class ModelContainerMarkException
  extends CFWException
{
  public static final String WHAT_ID =
    "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/ModelContainerMarkException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; ;

  /**
   * Message IDs for mark failures; the SME_ prefix groups them, and the values key the message
   * lookup.
   */
  public static final String MARK_NOT_SUPPORTED = "SME_MarkNotSupported";
  public static final String MARK_FAILED = "SME_MarkFailed";
  public static final String NOT_MARKED = "SME_NotMarked";
  /**
   * Matches the documented rule that mark may not be called twice on the same container.
   */
  public static final String ALREADY_MARKED = "SME_AlreadyMarked";
  public static final String ROLLBACK_FAILED = "SME_RollbackFailed";
  public static final String DROP_MARK_FAILED = "SME_DropMarkFailed";
  
  /**
   * ModelContainerMarkException constructor.
   *
   * @param messageID java.lang.String  -  message ID
   */
  public ModelContainerMarkException( String messageID)
  {
    super(messageID);
    
  }
  
  /**
   * params supplies the values for the placeholders of the messageID text.
   */
  public ModelContainerMarkException( String messageID, Object [] params)
  {
  	super(messageID, params);
  	
  }
}
