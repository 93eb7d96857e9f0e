package com.welroro.ccb.cfw.cda.servicelayer.connectionpool;

/**
 * Interface defining the requirements of a client program intends to use 
 * a connection pool like an object pool.
 * The client of the connection pool should confirm to the requirements 
 * of this interface so as to allow processing of reset calls by the 
 * connections pool manager. A connection pool manager (object pool)
 * should be a wrapper over the connection pool maintained by the PRC framework.
 * ServiceLocator is an example of a connnection pool manager. Every client 
 * intending to used a connection pool should dispose off all the connection
 * pool connections on a reset call.
 *
 *
 */
public interface ConnectionPoolUser {
	/**
	 * 
	 * The implementation of this method should take care the Cached parameter
	 * attributes and renew and reset them. For example if the client includes
	 * a service connection pool manager the a stored use by case connection 
	 * should be returned to the manager for renewed lookup on the next use.
	 */
	public void releaseConnection();
}
