/*
 * Connection for remote XML-RPC procedure calls, with or without arguments and with typed
 * responses, released when no longer needed.
 */
package com.welroro.ccb.func.xmlrpc;

public interface XmlRpcConnection {

	public abstract void execute(String procedure) throws XMLRPCException;

	public abstract <T extends XmlRpcResponse> T execute(
			String method, Class<T> responseClass, Object... object)
			throws XMLRPCException;

	public abstract <T extends XmlRpcResponse> T execute(String method,
			Class<T> responseClass) throws XMLRPCException;

	public abstract void release();

}
