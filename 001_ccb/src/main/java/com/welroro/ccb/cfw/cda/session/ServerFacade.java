package com.welroro.ccb.cfw.cda.session;

import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>Title: ServerFacade</p>
 * <p>Description: This Class holds the methods to Connect and Login/Logout a user.
 *                 This is a Singleton class.</p>
 */



public class ServerFacade
{


  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/ServerFacade.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  /**
   * Created eagerly when the class loads, so instance() never returns null and needs no locking.
   */
  private static ServerFacade _instance = new ServerFacade();
  private ServerGateway _serverGateway;

  /**
   * Maps a session id to the container factory created at login for that session. Access is
   * guarded by locking on the map itself.
   */
  private HashMap _userMap = new HashMap();

  private ServerFacade()
  {

  }

  /** This method returns the singleton static instance */
  public static ServerFacade instance()
  {
    return _instance;
  }

  /**
   * Connects via the gateway and registers the resulting container factory
   * under the given session id, if one is given.
   */
  public ContainerFactory login(String user, String newPassword, String confirmPassword, String sessionId) throws ConnectionFailedException
  {

    // Fails before any connection attempt until setGateway has been called.
    if (_serverGateway == null)
    {
      throw new ConnectionFailedException("CFE_ServerGatewayNotSet");
    }

    ContainerFactory cf = _serverGateway.connect(user, newPassword, confirmPassword);
    if (sessionId != null)
    {
      // A repeated sessionId replaces the earlier factory without disposing it.
      synchronized (_userMap)
      {
       _userMap.put(sessionId, cf);
      }
    }
    return cf;
  }

  /** This method logs in a user */
  public ContainerFactory login(String user, String password) throws ConnectionFailedException
  {
    if (_serverGateway == null)
    {
      throw new ConnectionFailedException("CFE_ServerGatewayNotSet");
    }
    // A null connectTo is passed, and the factory is not registered under any session.
    return _serverGateway.connect(null, user, password);
  }

  /** Disconnects the container factory registered for the session and unregisters the session */
  public void logout(String sessionId)
  {
   // The factory is looked up before the entry is removed, so the disconnect still reaches it.
   ContainerFactory cf;
   synchronized (_userMap)
   {
     cf = (ContainerFactory)_userMap.get(sessionId);
   }
   _serverGateway.disconnect(cf);
   if (sessionId != null)
   {
     ServerFacade.instance().unregisterUser(sessionId);
   }
  }

  public void logout(ContainerFactory containerFactory)
  {
    _serverGateway.disconnect(containerFactory);
  }

  public void setGateway(ServerGateway serverGateway)
  {
    _serverGateway = serverGateway;
  }

  public void unregisterUser(String sessionId)
  {
    synchronized (_userMap)
    {
      _userMap.remove(sessionId);
    }

  }

  /**
   * Any ConnectionFailedException from one dispose is suppressed, so the other factories are still
   * disposed. The map is emptied only after every entry has been tried.
   */
  public synchronized void disposeAllContainerFactories()
  {
    synchronized (_userMap)
    {
      if (!_userMap.isEmpty())
      {
        for (Iterator iterator = _userMap.values().iterator(); iterator.hasNext();)
        {
          try
          {
            ((ContainerFactory)iterator.next()).dispose();
          }
          catch(ConnectionFailedException e)
          {
            //suppress
          }
        }
        _userMap.clear();
      }
    }
  }


}
