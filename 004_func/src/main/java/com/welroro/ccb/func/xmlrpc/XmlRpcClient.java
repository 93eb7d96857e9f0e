package com.welroro.ccb.func.xmlrpc;

import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * XMLRPC client whose configuration can be set as a bean property.
 */
public class XmlRpcClient extends org.apache.xmlrpc.client.XmlRpcClient {

    /**
     * Lets the client config be injected as a bean property.
     */
    public void setConfigImpl(XmlRpcClientConfigImpl pConfig) {
        setConfig(pConfig);
    }

}
