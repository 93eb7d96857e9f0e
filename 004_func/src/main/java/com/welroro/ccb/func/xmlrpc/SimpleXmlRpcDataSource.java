package com.welroro.ccb.func.xmlrpc;

import org.springframework.beans.factory.InitializingBean;

/**
 * Implementation of an XmlRpcDataSource which allow to have only one XmlRpcConnection for all the threads.
 *
 */
public class SimpleXmlRpcDataSource implements XmlRpcDataSource, InitializingBean {

  /** The connection configuration. */
  private XmlRpcConnection _connection;

  /**
   * Initializes this data source.
   *
   */
  private void initConfiguration() {
  }

  /* (non-Javadoc)
   * @see com.welroro.ccb.func.xmlrpc.XmlRpcDataSource#getConnection()
   */
  @Override
  public XmlRpcConnection getConnection() {
    // The same connection is returned to every caller and thread, and it is null until
    // setConnection is called.
    return _connection;
  }

  /* (non-Javadoc)
   * @see com.welroro.ccb.func.xmlrpc.XmlRpcDataSource#freeConnection(com.welroro.ccb.func.xmlrpc.XmlRpcConnection)
   */
  @Override
  public void freeConnection(XmlRpcConnection pConnection) {
  }

  /* (non-Javadoc)
   * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
   */
  @Override
  public void afterPropertiesSet() throws Exception {
    // Called by Spring after the properties are set.
    initConfiguration();
  }

  /**
   * Sets the connection shared by all the threads.
   *
   * @param pConnection              the connection.
   */
  public void setConnection(XmlRpcConnection pConnection) {
    // This connection is shared and never released by freeConnection.
    this._connection = pConnection;
  }

}
