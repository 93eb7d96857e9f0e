package com.welroro.ccb.func.jmx.client;

import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.SystemException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

import javax.management.ObjectName;
import javax.management.remote.JMXConnector;

/**
 * A generic JmxClient implementation which could be used to execute a
 * command on a remote JMX console mbean. The client input
 * arguments should be in the same number and order as it is specified in the
 * {@link JmxConsoleCommandClient#validateInput(String[])}. This implementation
 * is reusing the {@link RemoteJmxAccessor} implementation
 * {@link RemoteJmxAccessorImpl} to invoke the method on the provided JMX
 * Connector. The configuration properties is collected from a property file
 * named as {@link JmxConsoleCommandClient#JMX_CLIENT_PROPERTY_FILE}
 */
public class JmxConsoleCommandClient {

	/**
	 * Remote JMX host name.
	 */
	private String _remoteHostName;

	/**
	 * Remote JMX port no.
	 */
	private String _remotePortNo;

	/**
	 * Mbean name where the operation is bounded.
	 */
	private String _consoleMbean;

	/**
	 * JMX operation name which needs to be invoked on the provided connection.
	 */
	private String _consoleOperationName;

	/**
	 * Command being executed in the JMX agent against the client input.
	 */
	private String _commandInput;

	/**
	 * Static logger for the class JmxConsoleCommandClient
	 */
	private static Logger _log = Logger.getLogger(JmxConsoleCommandClient.class
			.getName());

	/**
	 * JMX property file name
	 */
	public static final String JMX_CLIENT_PROPERTY_FILE = "jmxconsoleclient.properties";

	/**
	 * Key name in the property file for console mbean
	 */
	public static final String JMX_CONSOLE_MBEAN_PROPERTY_KEY = "jmx.consoleclient.mbeanname";

	/**
	 * Key name in the property file for console operation
	 */
	public static final String JMX_CONSOLE_OPERATION_PROPERTY_KEY = "jmx.consoleclient.commandname";

	public static final String JMX_OPERATION_FALIED_ERROR = "FUNC_UTIL.JmxOperationInvocationFailed";
	public static final String JMX_CLOSING_CONNECTION_ERROR = "FUNC_UTIL.JmxClosingConnectionFailed";
	public static final String ARGUMENTS_MISSING_ERROR = "FUNC_UTIL.JmxClientArgumentsMissing";
	public static final String ARGUMENTS_COUNT_MISMATCH_ERROR = "FUNC_UTIL.JmxClientArgumentsCountMismatch";
	public static final String JMX_PROPERTY_FILE_MISSING_ERROR = "FUNC_UTIL.JmxPropertyFileMissing";
	public static final String JMX_PROPERTY_READ_ERROR = "FUNC_UTIL.JmxPropertyFileReadingFailed";

	/**
	 * Used to check the correctness of the input.
	 * 
	 * @param pInputArguments
	 *            Input arguments
	 */
	private void validateInput(String[] pInputArguments) {
		// Null and empty input get their own error, distinct from a wrong count. Exactly three
		// arguments are required, in the order host, port, command.
		if (null == pInputArguments || pInputArguments.length == 0) {
			throw new SystemException(ARGUMENTS_MISSING_ERROR);
		} else if (pInputArguments.length != 3) {
			throw new SystemException(ARGUMENTS_COUNT_MISMATCH_ERROR,
					pInputArguments.length);
		}
	}

	/**
	 * Input population method
	 * 
	 * @param pInputArguments
	 *            Input arguments
	 */
	private void populateJmxInputs(String[] pInputArguments) {
		// Validation runs before any index is read, so a short array never reaches the element
		// access below.
		validateInput(pInputArguments);
		_remoteHostName = pInputArguments[0];
		_remotePortNo = pInputArguments[1];
		_commandInput = pInputArguments[2];
	}

	/**
	 * Used to invoke the operation in the JMX agent.
	 */
	private void invokeJmxOperation() {
		JMXConnector jmxConnection = null;
		RemoteJmxAccessor jmxAccessor = null;
		try {
			jmxAccessor = new RemoteJmxAccessorImpl();
			jmxConnection = jmxAccessor.getJmxConnector(_remoteHostName,
					_remotePortNo);
			_log.info("Executing command '" + _commandInput + "' on the host '"
					+ _remoteHostName + "' and port '" + _remotePortNo + "'");
			// One String argument with a matching signature, so the remote operation must take
			// exactly one String. The result is cast to String; any other return type fails here
			// and ends in the catch below.
			String response = (String) jmxAccessor.invokeOperation(
					jmxConnection, new ObjectName(_consoleMbean),
					_consoleOperationName, new Object[] { _commandInput },
					new String[] { String.class.getName() });
			_log.info(response);
			_log.info("Command successfully executed..");
		} catch (Exception e) {
			// Every failure in the try block, including connect errors and a malformed mbean name,
			// becomes one SystemException carrying command, host and port.
			throw new SystemException(JMX_OPERATION_FALIED_ERROR, new Object[] {
					_commandInput, _remoteHostName, _remotePortNo }, e);
		} finally {
			// The connection may still be null if connecting failed; closeJmxConnection accepts
			// that. An exception thrown from this finally replaces any exception already leaving
			// the try block.
			if (null != jmxAccessor) {
				try {
					jmxAccessor.closeJmxConnection(jmxConnection);
				} catch (IOException e) {
					throw new SystemException(JMX_CLOSING_CONNECTION_ERROR,
							new Object[] { _remoteHostName, _remotePortNo }, e);
				}
			}
		}
	}

	/**
	 * Process method of the idiom followed
	 * @param pInputArguments
	 *            Input arguments
	 */
	public void process(String[] pInputArguments) {
		// SystemException is never rethrown from here: it is formatted, logged as severe, and main
		// then returns normally. Other runtime exceptions still propagate.
		String errorMessage = null;
		try {
			// init runs before the arguments are checked, so a missing property file is reported
			// even when the arguments are also wrong.
			init();
			populateJmxInputs(pInputArguments);
			invokeJmxOperation();
		} catch (SystemException e) {
			errorMessage = ErrorDictionary.getInstance().formatException(e);
		} finally {
			if (null != errorMessage) {
				_log.severe(errorMessage);
			}
		}
		_log.info("JmxClient exiting...");
	}

	/**
	 * Used to init the properties from property file.
	 */
	private void init() {
		try {
			// The file is looked up on the classpath through this class's loader, not on the file
			// system.
			InputStream inputStream = getClass().getClassLoader()
					.getResourceAsStream(JMX_CLIENT_PROPERTY_FILE);
			Properties jmxClientToolProp = new Properties();
			if (inputStream == null) {
				throw new SystemException(JMX_PROPERTY_FILE_MISSING_ERROR,
						JMX_CLIENT_PROPERTY_FILE);
			}
			jmxClientToolProp.load(inputStream);
			// A missing key leaves the field null; nothing here checks for that.
			_consoleMbean = jmxClientToolProp
					.getProperty(JMX_CONSOLE_MBEAN_PROPERTY_KEY);
			_consoleOperationName = jmxClientToolProp
					.getProperty(JMX_CONSOLE_OPERATION_PROPERTY_KEY);
		} catch (IOException e) {
			throw new SystemException(JMX_PROPERTY_READ_ERROR,
					JMX_CLIENT_PROPERTY_FILE, e);
		}
	}

	public static void main(String[] args) {
		JmxConsoleCommandClient jmxClient = new JmxConsoleCommandClient();
		jmxClient.process(args);
	}
}
