/*
 * Defines the exception a connection factory raises when a connection cannot be set up, identified
 * by one of the string message IDs declared below instead of free text. Each constructor passes
 * its message ID, and optionally an array of message parameters, up to CFWException.
 */
package com.welroro.ccb.cfw.cda.session;

import com.welroro.ccb.cfw.cda.utility.CFWException;

/**
 * Exception thrown when a CFW connection factory is unable to establish
 * a connection with the domainlayer.
 */
public class ConnectionFailedException
  extends CFWException
{
  public static final String WHAT_ID =
    "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/ConnectionFailedException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; ;

  /**
   * DomainlayerFacade's two login methods throw this ID when no ServerGateway has been set through
   * setGateway.
   */
  public static final String SERVER_GATEWAY_NOT_SET = "CFE_ServerGatewayNotSet";

  public static final String CONTEXT_FACTORY_CREATION_FAILED =
    "CFE_ContextFactoryCreationFailed";

  public static final String CORBA_COMMUNICATION_FAILED =
    "CFE_CORBACommunicationFailed";

  public static final String NAME_SERVICE_NAME_INCORRECT =
    "CFE_NameSvcNameIncorrect";

  public static final String NAME_SERVICE_TYPE_INCORRECT =
    "CFE_NameSvcTypeIncorrect";

  public static final String RESOLVE_SERVER_NAME_FAILED =
    "CFE_ResolveServerNameFailed";

  public static final String SERVER_TYPE_INCORRECT =
    "CFE_ServerTypeIncorrect";

  public static final String LOGIN_FAILED = "CFE_LoginFailed";

  public static final String CONTEXT_CREATION_FAILED =
    "CFE_ContextCreationFailed";
  
  public static final String SCFE_SERVICE_LAYER_EXCEPTION =
    "SCFE_ServiceLayerException";
  
  public static final String SCFE_NO_SERVICE_FACTORY_RETURNED =
    "SCFE_NoServiceFactoryReturned";
  
  public static final String SCFE_INVOKING_BIND_FAILED = 
	  "SCFE_InvokingBindFailed"; 
  
  public static final String SCFE_CONTEXT_FACTORY_CLASS_NAME_NOT_SPECIFIED = 
	  "SCFE_ContextFactoryClassNameNotSpecified";
  
  public static final String SCFE_CONTEXT_FACTORY_CLASS_NAME_INVALID = 
	  "SCFE_ContextFactoryClassNameInvalid";
  
  public static final String SCFE_CONTEXT_FACTORY_CONSTRUCTOR_INVALID = 
	  "SCFE_ContextFactoryConstructorInvalid";
  
  public static final String SCFE_NO_CONNECTION_METHOD_SPECIFIED =
	  "SCFE_NoConnectionMethodSpecified";
  
  public static final String SCFE_CONNECTOR_FAILED =
	  "SCFE_Connector_Failed";
  
  /**
   * Creates a service layer exception carrying the message of the given cause.
   *
   * @param cause the Exception that occurred
   */
  public ConnectionFailedException(Exception cause) {
	  // Only the cause's message is kept, as the single parameter of SCFE_SERVICE_LAYER_EXCEPTION;
	  // the cause object itself is not handed to the superclass, and a null cause fails here with
	  // a NullPointerException.
	  super(SCFE_SERVICE_LAYER_EXCEPTION, new Object[] { cause.getMessage() });
  }
  
  /**
   * ConnectionFailedException constructor.
   *
   * @param messageID java.lang.String  -  message ID
   */
  public ConnectionFailedException( String messageID)
  {
    // Attaches no message parameters; use the two-argument form to supply them.
    super(messageID);
    
  }
  
  public ConnectionFailedException( String messageID, Object [] params)
  {
  	// params go to CFWException as given, together with the ID.
  	super(messageID, params);
  	
  }
}
