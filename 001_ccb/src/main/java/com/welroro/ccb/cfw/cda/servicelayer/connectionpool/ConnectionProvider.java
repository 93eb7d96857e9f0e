package com.welroro.ccb.cfw.cda.servicelayer.connectionpool;

import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;

/**
 * This interface defines the minimum operation requirements of any component
 * that would be used as the connection pools provided and utilized by the
 * ServiceLocator component of PRC framework application layer.
 * It declares methods that would be provided by the connection pool provider to 
 * the service locator so as to allow re-usable or pooled lookups of service 
 * connections as per user specifications.
 * 
 *
 */
public interface ConnectionProvider {

	/**
	 * Implementations decide per resource name whether a connection is shared; releaseConnection
	 * must get the same resource string that was passed to getConnection, or the connection cannot
	 * be matched for later lookups.
	 */
	public static final String WHAT_ID =
		"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/connectionpool/ConnectionProvider.java, "
			+ ", "
			+ "I_BSCSIX_R2_JOR01, "
			+ "I_BSCSIX_R2_JOR01_110810, "
			+ "/main/y97/0, "
			+ "2011/02/10";

	/**
	 * These two constants name kinds of connection a provider may be asked for: one for the domain
	 * layer and one for a direct server connection.
	 */
	public static final String DOMAIN_LAYER_CONNECTION = "DOMAIN_LAYER";
	public static final String SERVER_CONNECTION = "SERVER_CONNECTION";

	/**
	 * Gets a connection for the given server name.
	 * @param serverName the name of the server.
	 * @return a connection instance.
	 * @throws ServiceRuntimeException.
	 */
	public Connection getConnection(String serverName) throws ServiceRuntimeException;

	/**
	 * Getting <code>Connection</code> is the core object of this interface.
	 * This is the first intended method and the other releaseConnection() and 
	 * useConnectionPool methods are only helping methods for getting 
	 * the desired connection.
	 * 
	 * @param resource This is the name of the resource that represents the 
	 * connection required - or returned if the resource by that name was already
	 * used by that connection. For example, a service lookup on 
	 * 	<code>IntentsDomainLayer</code> would have a this resource name attribute 
	 * 	with that name only. This resource name is what is used to refer the
	 * connection pool to for looking up the connection.
	 * @param userName This is name of the user name for which we need to get the 
	 * connection from the conneciton pool. In case of provisioning we always
	 * get the connections with the <code>System</code> user name.
	 * 
	 * @return a connection instance.
	 * @throws ServiceRuntimeException.
	 */
	public Connection getConnection(String resource, String userName) throws ServiceRuntimeException;


	/**
	 * This method shall make the connection object available for future lookups 
	 * under the same resource name.
	 * Depending on the connection attribute "IS_CONNECTION_POOL" this method 
	 * should be a noop if the value for the IS_CONNECTION_POOL attribute is 
	 * false. This allows a 'control over the call method' utility.
	 * 
	 * @param serviceConnection This is the connection that could be stored and
	 * 	made available for subsequent lookups.
	 * @param resource The string is used for matching with the attributes returned
	 * by the method getConnection(String,String) or getConnection(String)  of the same ConnecionProvider
	 * implmentation instance.
	 */
	public void releaseConnection(Connection serviceConnection, String resource);

	/**
	 * To determine whether this ConnectionProvider will really provide connection Pool or not.
	 * Depending on the user's provided parameter "useConnectionPool", this might return with value true or false.
	 */
	public boolean useConnectionPool();
	
	/**
	 * Disposes all connections held by this provider.
	 */
	public void disposeAllConnections();
}
