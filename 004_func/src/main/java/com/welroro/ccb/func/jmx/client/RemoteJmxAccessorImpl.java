package com.welroro.ccb.func.jmx.client;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Default implementation of RemoteJmxAccessor used by the JmxConsoleCommandClient.
 * This implementation creates remote JMX connection and invokes the operation
 * applicable on the jmx agent.
 * 
 * @see RemoteJmxAccessor
 * @see JmxConsoleCommandClient
 */
public class RemoteJmxAccessorImpl implements RemoteJmxAccessor {

	public static final String JMX_REMOTE_SERVICE_URL = "service:jmx:rmi:///jndi/rmi://";

	public static final String JMX_RMI = "jmxrmi";

	public static final String COLON_STRING = ":";

	public static final String SLASH_STRING = "/";

	/**
	 * Used to invoke operation on jmx server.
	 * 
	 * @param pJmxConnection
	 *            {@link JMXConnector} object.
	 * @param pMbeanName
	 *            {@link ObjectName} signifying JMX_CONSOLE_MBEAN.
	 * @param pOperationName
	 *            Jmx Function signifying an Operation.
	 * @param pParams
	 *            Parameters object array for operation.
	 * @param pSignature
	 *            Signature parameters object array for operation.
	 * @return Object returned by the executed operation at remote machine.
	 * 
	 * @throws IOException
	 * @throws InstanceNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 */
	@Override
	public Object invokeOperation(JMXConnector pJmxConnection,
			ObjectName pMbeanName, String pOperationName, Object[] pParams,
			String[] pSignature) throws IOException,
			InstanceNotFoundException, MBeanException, ReflectionException {
		// Reuses the connection already opened by getJmxConnector; nothing new is opened here.
		MBeanServerConnection mbeanServerConnection = pJmxConnection
				.getMBeanServerConnection();
		return mbeanServerConnection.invoke(pMbeanName, pOperationName,
				pParams, pSignature);
	}

	@Override
	public JMXConnector getJmxConnector(String pRemoteHostName, String pPortNo)
			throws MalformedURLException, IOException {
		JMXServiceURL serviceUrl = new JMXServiceURL(JMX_REMOTE_SERVICE_URL
				+ pRemoteHostName + COLON_STRING + pPortNo + SLASH_STRING
				+ JMX_RMI);
		// connect both creates and connects the connector, so the caller owns it and must close
		// it.
		return JMXConnectorFactory.connect(serviceUrl);
	}

	@Override
	public void closeJmxConnection(JMXConnector pJmxConnection)
			throws IOException {
		// Null is accepted so callers can close in a finally block even when connecting failed.
		if (pJmxConnection != null) {
			pJmxConnection.close();
		}
	}
}
