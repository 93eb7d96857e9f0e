package com.welroro.ccb.cfw.cda.session;

import com.welroro.ccb.cfw.cda.utility.CFWException;

/**
 * Exception for failures occurred during the resolving of the identifier.
 */
public class ResolveIdentifierException 
  extends CFWException
{
  /**
   * Version tag string; it has no effect on behaviour.
   */
  public static final String WHAT_ID = 
    "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/ResolveIdentifierException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; ;

  /**
   * The identifier is null.
   */
  public static final String IDENTIFIER_IS_NULL = "RIE_IdentifierIsNull";
  
  /**
   * The identifier type is not supported.
   */
  public static final String UNSUPPORTED_TYPE = "RIE_UnsupportedTypeOfIdentifier";
  
  /**
   * ResolveIdentifierException constructor.
   *
   * @param messageID java.lang.String  -  message ID
   */
  public ResolveIdentifierException( String messageID)
  {
    super(messageID);
    
  }
  
  /**
   * params supplies the values for the placeholders of the messageID text.
   */
  public ResolveIdentifierException( String messageID, Object [] params)
  {
  	super(messageID, params);
  	
  }
}
