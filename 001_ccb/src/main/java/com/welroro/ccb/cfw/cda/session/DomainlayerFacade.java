package com.welroro.ccb.cfw.cda.session;

import java.util.HashMap;

/**
 * This class is the CFW system connection factory facade (singleton).
 */
public class DomainlayerFacade
{
	public static final String WHAT_ID =
		"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/DomainlayerFacade.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; ;
    
    private static DomainlayerFacade      _instance = new DomainlayerFacade();
    private ServerGateway    _domainlayerGateway;
    /**
     * Maps a realm key to the factory logged in under it. Access is guarded by synchronizing on
     * the map itself.
     */
    private HashMap _userMap = new HashMap();
    

    private DomainlayerFacade(){
    }
    /**
     * Returns the instance of the DomainlayerFacade.
     */
    public static DomainlayerFacade instance()
    {
    	return _instance;
    }

    /**
     * Logs in the user specified by the given parameters and returns
     * a connection factory for this user. Registers the connection
     * factory under the given key if it is not null.
     *
     * @param userID       The user id for the user that logs in.
     * @param password     The password for the user that logs in.
     * @param realm        The key under which the factory is registered.
     * @return             ConnectionFactory that is able to create
     *                     connections in the domainlayer.
     */
    public ContainerFactory login(String userID, String password, String realm)
		throws ConnectionFailedException
    {
		// setGateway must have been called before any login.
		if (_domainlayerGateway == null){
			throw new ConnectionFailedException(ConnectionFailedException.SERVER_GATEWAY_NOT_SET);
		}

		// The first connect argument is always null here.
		ContainerFactory factory = _domainlayerGateway.connect(null, userID, password);

		// A null realm leaves the factory unregistered, the same as the two-argument login. A
		// repeated realm replaces the earlier entry without disconnecting it.
		if (realm != null) {
  			synchronized(_userMap) {
  				_userMap.put(realm, factory);
  			}
		}

		return factory;

 	}

    /**
     * Logs in the user specified by the given parameters and returns
     * a connection factory for this user (without keeping a reference
     * to this user).
     *
     * @param userID       The user id for the user that logs in.
     * @param password     The password for the user that logs in.
     * @return               ConnectionFactory that is able to create
     *                     connections in the domainlayer.
     */
    public ContainerFactory login(String userID, String password)
		throws ConnectionFailedException
    {
		if (_domainlayerGateway == null) {
			throw new ConnectionFailedException(ConnectionFailedException.SERVER_GATEWAY_NOT_SET);
		}

		ContainerFactory factory = _domainlayerGateway.connect(null, userID, password);

 	   		// Nothing is recorded, so only logout(ContainerFactory) can disconnect this factory.
 	   		return factory;
 	}


    /**
     * Logs out the user registered under the given key.
     *
     * @param userID the key the user was registered under.
     */
    public void logout(String userID)
    {
		// The factory is looked up before the entry is removed so that disconnect receives the
		// registered factory. An unknown key passes null.
		_domainlayerGateway.disconnect((ContainerFactory) _userMap.get(userID));

		if( userID!=null )
      		instance().unregisterUser( userID );
    }

    /**
     * Logs out the user specified by the given connection factory
     *
     * @param userFactory ConnectionFactory to be logged out.
     */
    public void logout(ContainerFactory userFactory)
    {
		// Leaves the realm map untouched, so any realm entry for this factory stays in place.
		_domainlayerGateway.disconnect(userFactory);
    }

    /**
     * Sets the ServerGateway used to connect to the domainlayer.
     *
     * @param connectionDomain The gateway with which to connect.
     */
    public void setGateway(ServerGateway connectionDomain)
    {
		_domainlayerGateway = connectionDomain;
    }

    /**
     * Unregisters a user.
     *
     * @param      userID the user id of the user to be unregistered.
     */
    public void unregisterUser(String userID) {
		synchronized(_userMap) {
  			_userMap.remove(userID);
		}
     }

    /**
     * Determines if the DomainlayerFacade is initialized.
     *
     * @return  True if a gateway has been set.
     */
    public boolean isInitialized()
    {
		// The facade counts as initialized once a gateway is set; no connection has to exist.
		return (null != _domainlayerGateway);
    }
}
