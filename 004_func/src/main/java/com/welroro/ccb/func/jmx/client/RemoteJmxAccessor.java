package com.welroro.ccb.func.jmx.client;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;

/**
 * Interface used to invoke remote operation on jmx server by using the given
 * remote connection.
 */
public interface RemoteJmxAccessor {

	/**
	 * Used to get the JMX connection to the remote jmx server.
	 * 
	 * @param pRemoteHostName
	 *            Remote host name of the JMX Console.
	 * @param pPortNo
	 *            Port no of the remote host.
	 * @return JMXConnector
	 *            {@link JMXConnector} object.
	 * 
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	JMXConnector getJmxConnector(String pRemoteHostName, String pPortNo)
			throws MalformedURLException, IOException;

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
	 * 
	 * @return Object returned by the executed operation at remote machine.
	 * 
	 * @throws IOException
	 * @throws InstanceNotFoundException
	 * @throws MBeanException
	 * @throws ReflectionException
	 */
	Object invokeOperation(JMXConnector pJmxConnection, ObjectName pMbeanName,
			String pOperationName, Object[] pParams, String[] pSignature)
			throws IOException, InstanceNotFoundException, MBeanException,
			ReflectionException;

	/**
	 * Used to close a remote connection after completing the operation
	 * 
	 * @param pJmxConnection
	 *            {@link JMXConnector}object
	 * @throws IOException
	 */
	void closeJmxConnection(JMXConnector pJmxConnection) throws IOException;
}
