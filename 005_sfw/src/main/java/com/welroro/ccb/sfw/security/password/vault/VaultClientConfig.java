package com.welroro.ccb.sfw.security.password.vault;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.util.StringUtils;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Retriever of run time configuration, for accessing the secret management service. The server configuration is stored in
 * the file vault-clientcfg.xml, below the folder specified by the environment variable {@value #ENV_BSCS_RESOURCE}. The
 * path of that file in the folder is {@value #VAULT_CLIENT_CONFIG_FILE_PATH} The environment variables used
 * in the configuration are taken from the system environment. <br>
 * The class also encapsulates the identification of the secret management service.
 */
public class VaultClientConfig
{
	private static final String ERROR_CANNOT_READ_CONFIG = "FUNC_FRMWK_SRV.Vault.CannotReadClientConfiguration";
	protected static final String ENV_BSCS_SEC_DIR = "BSCS_SEC_DIR";
	protected static final String ENV_BSCS_RESOURCE = "BSCS_RESOURCE";
	protected static final String ENV_NO_SECRET_MANAGER = "NO_SECRET_MANAGER";
	protected static final String ENV_K8S_ENVIRONMENT_VARIABLE = "K8S_ENV";
	private static final String VAULT_CLIENT_CONFIG_FILE_PATH = "/vault-clientcfg/vault-clientcfg.xml";
	private static final String K8S_SERVICE_ACCOUNT_TOKEN_FILE = "/var/run/secrets/kubernetes.io/serviceaccount/token";

	private static final String CONFIG_ELEMENT_TAG = "config-value";

	private static final String VAULT_ADDRESS = "vault_address";
	private static final String AGENT_SINK_FILE = "agent_sink_file";
	private static final String SECRET_BASE_PATH = "secret_base_path";
	private static final String TOKEN_CREATION_PATH = "token_creation_path";
	private static final String TTL = "ttl";

	private static final String KEY_NODE_NAME = "key";
	private static final String VALUE_NODE_NAME = "value";

	/**
	 * Read once when the class is loaded, so changing NO_SECRET_MANAGER afterwards has no effect.
	 * Unset, or any value other than "TRUE" in any case, means the service is used.
	 */
	private static final boolean IS_VAULT_CONFIGURED = System.getenv(ENV_NO_SECRET_MANAGER) == null
			|| !System.getenv(ENV_NO_SECRET_MANAGER).equalsIgnoreCase("TRUE");

	private String _vaultAddress;
	private String _agentSinkFile;
	private String _secretBasePath;
	private String _tokenCreationPath;
	private String _ttl;

	/**
	 * Test if the Vault service has been configured to be used.
	 * 
	 * @return
	 * 		<code>false</code> if the environment variable "NO_SECRET_MANAGER" has the value "TRUE" (case ignored),
	 * 		<code>true</code> otherwise
	 */
	public static boolean isConfigured()
	{
		return IS_VAULT_CONFIGURED;
	}

	/**
	 * Checks if it will run in a Kubernetes(K8S) cluster
	 * 
	 * @return
	 *         <code>true</code> if the environment variable "K8S_ENV" has value "true"
	 *         <code>false</code> if the environment variable "K8S_ENV" doesn't exist or has any other value
	 */
	public boolean isForK8S()
	{
		// Read on every call, unlike the configured flag. Only "true", ignoring case, counts, and
		// an unset variable gives false.
		String k8sEnv = System.getenv(ENV_K8S_ENVIRONMENT_VARIABLE);
		return Boolean.parseBoolean(k8sEnv);
	}

	/**
	 * Create the retriever, if the service is configured. The configuration specific to the software (type, version and
	 * deployment) is read. That configuration is independent from the application or the actual task that is going to
	 * use the Vault service
	 */
	public VaultClientConfig()
	{
		// When the service is switched off, no file is read and every getter returns null.
		if (isConfigured())
		{
			// If BSCS_RESOURCE is unset, the path starts with "null" and the parse fails, which
			// ends as the read-configuration ComponentException.
			readConfig(getVaultConfigBasePath() + VAULT_CLIENT_CONFIG_FILE_PATH);
		}
	}

	private String getVaultConfigBasePath()
	{
		return System.getenv(ENV_BSCS_RESOURCE);
	}

	/**
	 * When the application running in K8S, it will helpful to get the Service Mounted Service Account Token File.
	 * 
	 * @return
	 *         the String value of the full file path for Service Mounted Service Account Token File
	 */
	public String getServiceAccountTokenFile()
	{
		return K8S_SERVICE_ACCOUNT_TOKEN_FILE;
	}

	private void readConfig(String pPath)
	{
		try
		{
			// External entity resolution, XInclude and entity expansion are all turned off before
			// parsing this file.
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// external entities are not resolved
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setXIncludeAware(false);
			documentBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			Document document = documentBuilder.parse(pPath);
			// Matches config-value elements at any depth below the root, in document order. If a
			// key appears twice, the later element wins.
			NodeList nodeList = document.getDocumentElement().getElementsByTagName(CONFIG_ELEMENT_TAG);

			for (int index = 0; index < nodeList.getLength(); index++)
			{
				// Every matched element must carry a "key" attribute, and a recognised key also
				// needs "value". A missing one throws a NullPointerException, which becomes the
				// read-configuration ComponentException.
				setConfigValue(nodeList.item(index).getAttributes());
			}
		}
		catch (Exception e)
		{
			// Any failure here, whether file access, parsing or a missing attribute, surfaces as
			// the same error code with the cause's message only.
			throw new ComponentException(ERROR_CANNOT_READ_CONFIG, e.getMessage());
		}
	}

	private void setConfigValue(NamedNodeMap pAttributes)
	{
		// Unknown keys are silently ignored.
		if (VAULT_ADDRESS.equals(pAttributes.getNamedItem(KEY_NODE_NAME).getTextContent()))
		{
			setVaultAddress(pAttributes.getNamedItem(VALUE_NODE_NAME).getTextContent());
		}
		else if (AGENT_SINK_FILE.equals(pAttributes.getNamedItem(KEY_NODE_NAME).getTextContent()))
		{
			setAgentSinkFile(pAttributes.getNamedItem(VALUE_NODE_NAME).getTextContent());
		}
		else if (SECRET_BASE_PATH.equals(pAttributes.getNamedItem(KEY_NODE_NAME).getTextContent()))
		{
			setSecretBasePath(pAttributes.getNamedItem(VALUE_NODE_NAME).getTextContent());
		}
		else if (TOKEN_CREATION_PATH.equals(pAttributes.getNamedItem(KEY_NODE_NAME).getTextContent()))
		{
			setTokenCreationPath(pAttributes.getNamedItem(VALUE_NODE_NAME).getTextContent());
		}
		else if (TTL.equals(pAttributes.getNamedItem(KEY_NODE_NAME).getTextContent()))
		{
			setTTL(pAttributes.getNamedItem(VALUE_NODE_NAME).getTextContent());
		}
	}

	private void setTTL(String pTTL)
	{
		_ttl = pTTL;
	}

	protected String getTTL()
	{
		return _ttl;
	}

	private void setTokenCreationPath(String pTokenCreationPath)
	{
		_tokenCreationPath = pTokenCreationPath;
	}

	protected String getTokenCreationPath()
	{
		return _tokenCreationPath;
	}

	private void setSecretBasePath(String pSecretBasePath)
	{
		_secretBasePath = pSecretBasePath;
	}

	protected String getSecretBasePath()
	{
		return _secretBasePath;
	}

	private void setAgentSinkFile(String pAgentSinkFile)
	{
		// Environment variables in the value are substituted at read time, so they must be set
		// before this object is built.
		_agentSinkFile = StringUtils.replaceVariables(pAgentSinkFile, System.getenv());
	}

	protected String getAgentSinkFile()
	{
		return _agentSinkFile;
	}

	private void setVaultAddress(String pVaultAddress)
	{
		// Same substitution as for the sink file. The result becomes the prefix of every REST URL.
		_vaultAddress = StringUtils.replaceVariables(pVaultAddress, System.getenv());
	}

	protected String getVaultAddress()
	{
		return _vaultAddress;
	}
}
