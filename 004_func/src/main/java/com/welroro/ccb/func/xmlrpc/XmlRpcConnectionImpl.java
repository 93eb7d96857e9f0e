/*
 * Runs a named XML-RPC call through the wrapped client. It first checks the optional cache, then
 * converts each argument with the bean converter, and executes with or without a per-call config.
 * The raw result is converted to the requested response type, and that response is cached. Every
 * public execute variant ends in the four-argument one, and failures leave it as XMLRPCException.
 */
package com.welroro.ccb.func.xmlrpc;

import com.welroro.ccb.func.config.annotation.Mandatory;

import javax.annotation.Resource;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClientConfig;

public class XmlRpcConnectionImpl implements XmlRpcConnection {

	private org.apache.xmlrpc.client.XmlRpcClient _xmlRpcClient;
    private BeanConverter _xmlRpcBeanConverter;
    private XmlRpcCommandExecutionResultCache _xmlRpcCommandExecutionResultCache;

    public XmlRpcConnectionImpl(org.apache.xmlrpc.client.XmlRpcClient pXmlRpcClient) {
		_xmlRpcClient = pXmlRpcClient;
	}

    @Override
    public void execute(String pServiceName) throws XMLRPCException {
        // The casts pick the config-taking overload, with no return type and no arguments.
        execute(null,pServiceName,(Class<XmlRpcResponse>)null,(Object[])null);
    }

    @Override
    public <T extends XmlRpcResponse> T execute(String pServiceName, Class<T> pReturnType) throws XMLRPCException {
		return execute(null,pServiceName, pReturnType, (Object[])null);
	}

	@Override
	public <T extends XmlRpcResponse> T execute(String pServiceName, Class<T> pReturnType, Object... pParams) throws XMLRPCException {
        return execute(null, pServiceName, pReturnType, pParams);
	}

    /**
     * A cache hit is returned unchanged, skipping conversion and the remote call; because only
     * non-null hits count, a cached null behaves like a miss.
     */
    public <T extends XmlRpcResponse> T execute(XmlRpcClientConfig config, String pServiceName, Class<T> pReturnType, Object... pParams) throws XMLRPCException {

        Object result = null;
        if (_xmlRpcCommandExecutionResultCache != null) {
            result = _xmlRpcCommandExecutionResultCache.find(pServiceName, pParams);
        }

        if (result != null) {
            return (T)result;
        }

		XmlRpcResponse returnValue = null;
		try {
			Object params[];
			// Null and empty argument arrays both become an empty array, and the one-argument
			// branch yields the same as the loop.
			if (pParams == null) {
				params = new Object[0];
			} else {
                if (pParams.length == 1) {
                    params = new Object[1];
                    params[0] = _xmlRpcBeanConverter.convertFromJavaType(pParams[0]);
                } else if (pParams.length > 1) {
                    params = new Object[pParams.length];
                    for (int i=0;i < pParams.length; i++) {
                        params[i] = _xmlRpcBeanConverter.convertFromJavaType(pParams[i]);
                    }
                } else {
                    params = new Object[0];
                }
			}

            if (config != null) {
                result = _xmlRpcClient.execute(config, pServiceName, params);
            } else {
                result = _xmlRpcClient.execute(pServiceName, params);
            }

            // A null remote result is returned at once and never cached.
            if (result == null) {
                return null;
            }

            returnValue = _xmlRpcBeanConverter.convertToJavaType(result, pReturnType, null);

		} catch (XmlRpcException e) {
            org.apache.xmlrpc.XmlRpcException e1 = e;
            // Code 0 is rewritten to CODE_COMMUNICATION_ERROR, keeping the original cause or, if
            // there is none, the exception itself.
            if (e1.code == 0) {
                e1 = new org.apache.xmlrpc.XmlRpcException(XMLRPCException.CODE_COMMUNICATION_ERROR, e1.getMessage(), e1.getCause() == null ? e1 : e1.getCause());
            }
			throw new XMLRPCException(e1.getMessage(), e1.code, "CMA.XmlRpc.Fault", e1);
        } catch (Exception e) {
            // Other failures, converter errors included, carry the message of their direct cause
            // when there is one.
            Throwable cause = e.getCause() == null ? e : e.getCause();
            throw new XMLRPCException(cause.getMessage(), "CMA.UnknownFault", cause);
        }

        // The result is stored under the unconverted arguments, the same key that find uses.
        if (_xmlRpcCommandExecutionResultCache != null) {
            _xmlRpcCommandExecutionResultCache.put(pServiceName,returnValue,pParams);
        }

		return (T)returnValue;
	}

	@Override
	public void release() {
	}

    @Resource
    @Mandatory
    public void setXmlRpcBeanConverter(BeanConverter pXmlRpcBeanConverter) {
        _xmlRpcBeanConverter = pXmlRpcBeanConverter;
    }

    /**
     * Convenience alias for 'setXmlRpcCommandExecutionResultCache'
     */
    public void setCache(XmlRpcCommandExecutionResultCache pCache) {
        _xmlRpcCommandExecutionResultCache = pCache;
    }

    /**
     * Sets the cache to store command execution results.
     */
    public void setXmlRpcCommandExecutionResultCache(XmlRpcCommandExecutionResultCache pXmlRpcCommandExecutionResultCache) {
        _xmlRpcCommandExecutionResultCache = pXmlRpcCommandExecutionResultCache;
    }
}
