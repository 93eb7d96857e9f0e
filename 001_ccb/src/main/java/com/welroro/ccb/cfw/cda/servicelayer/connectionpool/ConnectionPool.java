package com.welroro.ccb.cfw.cda.servicelayer.connectionpool;

import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;

/**
 * ConnectionPool defines the requirements for components that need to be plugged
 * into prc framework as connection pool implementations. The ServiceContinaerFactory
 * implementations should contain implementations of this interface for caching 
 * connections so that the prc applicatoins could do a reference type lookups for 
 * the already opened connection on a corePartition specific parameters. The <code>ConnectionPool</code>
 * shall also provide a way of forecibly disposing the complete contents of the
 * connection pool in sitautions that would warrant disposal of connections.
 *
 */

public interface ConnectionPool {

	/**
	 * The maximum connections value bounds pool growth; getConnection may create a connection only
	 * while the count is below it.
	 */
	public static final String WHAT_ID =
		"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/connectionpool/ConnectionPool.java, "
			+ ", "
			+ "I_BSCSIX_R2_JOR01, "
			+ "I_BSCSIX_R2_JOR01_110810, "
			+ "/main/y97/0, "
			+ "2011/02/10";

	/**
	 * Gets the connection from the pool. If no free connection then it
	 * will count the current connections and if it is less than the maximum 
	 * connection property then it will create a new connection for the user.
	 * @return a new connection.
	 */
	public Connection getConnection() throws ServiceRuntimeException;

	/**
	 * Puts back the connection to the pool. If the maximum of the connections
	 * pool then the connection is closed else released to the pool.
	 * @param conn
	 */
	public void releaseConnection(Connection conn);

	/**
	 * Returns the connection timeout.
	 * @return int
	 */
	public int getConnectionTimeOut();

	/**
	 * Disposes all the connections in the pool by a call to connection.dispose() method.
	 *
	 */
	public void disposeConnectionPool();

	/**
	 * Returns the name of the connection pool.
	 * @return
	 */
	public String getPoolName();

	/**
	 * Returns the maximum number of connections in the pool.
	 * @return
	 */
	public int getMaxConnections();

	/**
	 * Returns the minimum number of connections in the pool.
	 * @return
	 */
	public int getMinConnections();

	/**
	 * Gets the current size of the pool.
	 * @return Returns the size.
	 */
	public int getSize();

	/**
	 * This Method returns the number of times the pool needs to attempts making a connection.
	 */
	public int getConnectionAttempts();

	/**
	 * This Method returns the time interval between two attempts of making a connection.
	 */
	public int getConnectionAttemptTimeInterval();

	/** 
	 * This Method dispose the connection so that it will not be reused for others but also does not mean that
	 * the underlying connection is being closed.
	 * This method should be used very carefully. Only in case of Any Fatal Exception and no other use of this connection
	 * is implied, other than doing what none of the reset methods of the connection will do.
	 */

	public void disposeConnection(Connection conn);

}
