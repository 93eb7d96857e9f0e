/*
 * Accessors every typed XML-RPC response exposes: response code, origin transaction ID.
 */
package com.welroro.ccb.func.xmlrpc;

public interface XmlRpcResponse {
	Integer getResponseCode();
	String getOriginTransactionID();
}
