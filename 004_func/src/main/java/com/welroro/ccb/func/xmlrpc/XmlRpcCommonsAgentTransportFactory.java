/*
 * Hands out an XmlRpcCommonsAgentTransport per getTransport call by asking the Spring context for
 * that bean, passing this factory and the current user agent as constructor arguments.
 * setApplicationContext must run before getTransport, or the null context throws a
 * NullPointerException. A user agent set later affects only transports fetched afterwards.
 */
package com.welroro.ccb.func.xmlrpc;

import org.apache.xmlrpc.client.XmlRpcCommonsTransportFactory;
import org.apache.xmlrpc.client.XmlRpcTransport;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Transport factory which obtains the XmlRpcCommonsAgentTransport from the
 * Spring context, passing a configurable user agent.
 */
public class XmlRpcCommonsAgentTransportFactory extends XmlRpcCommonsTransportFactory implements ApplicationContextAware {

    private String _xmlRpcUserAgent;
    private ApplicationContext _applicationContext;

    public XmlRpcCommonsAgentTransportFactory(XmlRpcClient pClient, String pUserAgent) {
        super(pClient);
        _xmlRpcUserAgent = pUserAgent;
    }
    
    @Override
    public XmlRpcTransport getTransport() {
        return (XmlRpcTransport) _applicationContext.getBean("xmlRpcCommonsAgentTransport", this, _xmlRpcUserAgent);
    }

    @Override
    public void setApplicationContext(ApplicationContext pApplicationContext) throws BeansException {
        _applicationContext = pApplicationContext;
    }

    public void setXmlRpcUserAgent(String pXmlRpcUserAgent) {
        _xmlRpcUserAgent = pXmlRpcUserAgent;
    }

    public String getXmlRpcUserAgent() {
        return _xmlRpcUserAgent;
    }

}
