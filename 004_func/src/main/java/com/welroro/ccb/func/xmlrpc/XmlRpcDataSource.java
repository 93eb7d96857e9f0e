/*
 * Hands out XmlRpcConnection instances and takes them back via freeConnection.
 */
package com.welroro.ccb.func.xmlrpc;

public interface XmlRpcDataSource {
	public XmlRpcConnection getConnection();
	
	public void freeConnection(XmlRpcConnection connection);
}
