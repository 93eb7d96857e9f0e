package com.welroro.ccb.common.soi;

/**
 * A factory for connections to ServiceAccessor.
 */
public interface ServiceAccessorDatasource {

  /**
   * Attempts to establish a connection. This method should get the connection
   * from the datasource which is usually some kind of pool or even another
   * datasource.
   *
   * @return connection to a component.
   * @see #close
   */
  public ServiceAccessor getConnection();

  /**
   * Frees the connection and returns it back to the wrapped datasource. This
   * allows to close the connection or to control the used resources which
   * depends on the implementation of the wrapping datasource. In case of pooling
   * may close the connection internally before the connection will be restored
   * in the pool.
   */
  public void close();
}
