package com.welroro.ccb.cfw.cda.servicelayer.connectionpool;

import com.welroro.ccb.common.soi.AccessorFactory;

import java.util.Map;

/**
 * <p> represent the connecton instance used in connectionpool. 
 *   make the same code independent to underlying layer transparent
 *
 */
public interface Connection {

	/**
	 * used for closing the connection.
	 */	
	public void dispose();

	/**
	 * used to release the connection to the freepool.
	 */	
	public void release();

	 /** 
	 *  If connection is created by using some connection properties,
	 *           then use this method to get the connection properties.
	 *  This may be useful, if there are any validation required
	 *  before allocating the connection
	 */
	public Map getProperties();
	
	/**
	 * Get idle time in milliseconds. i.e. the amount of 
	 * time that the connection looked idle.
	 * 
	 * @return the idle period
	 */
	public long getIdlePeriod();
	
	
	/**
	 * 
	 * Creation time of connection in milliseconds .
	 * <br>
	 * This might be useful to use as unique identification for connection
	 * with the time milliseconds.
	 * 
	 * 
	 */
	public long getCreationTime();
	
	
	/**
	 * used to identify the connecton is valid or not.
	 * connection instance contain object which should be used for validation. 
	 *  
	 * @return true if connection was valid, false if not 
	 */
	boolean isConnectionValid();
	
	/**
	 * Returns the service factory held by this connection.
	 */
	public AccessorFactory getServiceFactory();
		
}
