package com.welroro.ccb.cfw.cda.session;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for gateways that create the container factory for a user
 * and report the connection state to the gateway logger.
 */
public abstract class ServerGateway {

  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/ServerGateway.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
  public static final String GATEWAY_LOG = "gateway";
  public static final Logger GATEWAY_LOGGER = Logger.getLogger(GATEWAY_LOG);

   //state of the gateway is given by the following flags
   public static final int NOT_YET_INITIALIZED = 0;
   public static final int INITIALIZED = 1;
   public static final int CONNECTED = 2;
   public static final int DISCONNECTED = 3;

   public ServerGateway()
   {
      // Runs during construction, before any subclass fields are initialized, so an override of
      // reportConnection must not depend on them.
      reportConnection(NOT_YET_INITIALIZED, null);
   }

   /**
    * This method creates the container factory for the given user
    * and reports the connection.
    */
   public ContainerFactory connect(String connectTo, String user, String password) throws ConnectionFailedException
   {
     // If creation throws, no CONNECTED report is written and the exception reaches the caller.
     ContainerFactory containerFactory = createContainerFactory(connectTo, user, password);
     reportConnection(CONNECTED, user);
     return containerFactory;
   }

   protected abstract ContainerFactory createContainerFactory(String connectTo, String user, String password)
      throws ConnectionFailedException;

   /**
    * This method disposes the given container factory and reports the disconnection.
    */
   public void disconnect(ContainerFactory containerFactory)
   {

      try
      {
         // Every exception from dispose is swallowed, so the DISCONNECTED report below is always
         // written.
         containerFactory.dispose();
      }
      catch (Exception ex)
      {
         //the exception is suppressed
      }

      // The reported name comes from the current user properties, not from the factory being
      // disposed.
      reportConnection(DISCONNECTED, UserPropertiesFacade.instance().getUserName());
   }

   // This method logs the state of the gateway to the server
   protected void reportConnection(int statusFlag, String user)
   {
     // The report text is only built when FINE is enabled for the gateway logger.
     if (GATEWAY_LOGGER.isLoggable(Level.FINE))
     {
     StringBuffer sbLogReport = new StringBuffer();
     String sInitialReport = "****** Connection State:\t----";
     // With a null user the prefix is left out, so the CONNECTED and DISCONNECTED lines start with
     // the state text alone.
     if (user != null) sbLogReport.append(sInitialReport).append("User ").append(user);
     switch(statusFlag)
     {
        // This message and the default one ignore the user.
        case INITIALIZED:                  GATEWAY_LOGGER.fine("****** Connection State:\t---- Orb is Initialized\t\t---- ******");
                                           break;
        case CONNECTED:                    sbLogReport.append(" Connected to Server").append("\t\t---- ******");
                                           GATEWAY_LOGGER.fine(sbLogReport.toString());        break;
        case DISCONNECTED:                 sbLogReport.append(" Disconnected from Server").append("\t\t---- ******");
                                           GATEWAY_LOGGER.fine(sbLogReport.toString());               break;
        default:                           GATEWAY_LOGGER.fine("****** Connection State:\t---- Uninitialized\t\t---- ******");
     }
     }
   }
}
