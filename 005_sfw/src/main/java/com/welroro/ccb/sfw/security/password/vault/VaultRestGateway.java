package com.welroro.ccb.sfw.security.password.vault;

import com.welroro.ccb.func.ect.ComponentException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.logging.Logger;

import javax.annotation.Resource;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Gateway for invoking the Vault REST APIs.
 */
public class VaultRestGateway
{
	private static final String ERROR_CANNOT_CREATE_CLIENT_TOKEN = "FUNC_FRMWK_SRV.Vault.CannotCreateClientToken";
	public static final String ERROR_SECRET_NOT_FOUND = "FUNC_FRMWK_SRV.Vault.SecretNotFound";
	private static final String ERROR_CANNOT_GET_SECRETS = "FUNC_FRMWK_SRV.Vault.CannotGetSecrets";
	private static final String ERROR_CANNOT_UPDATE_SECRET = "FUNC_FRMWK_SRV.Vault.CannotUpdateSecret";
	private static final String ERROR_CANNOT_READ_AGENT_TOKEN = "FUNC_FRMWK_SRV.Vault.CannotReadAgentToken";
	private static final String ERROR_VAULT_NOT_CONFIGURED = "FUNC_FRMWK_SRV.Vault.NotConfigured";

	private static final String VAULT_CLIENT_TOKEN_REST_API = "The REST API to get vault client token is:\n";
	private static final String VAULT_REST_REQUEST_ENTITY = "The request entity for the vault REST API is:\n";
	private static final String VAULT_REST_RESPONSE = "The response from the vault REST API is:\n";
	private static final String VAULT_REST_API_INVOKE_FAILED = "Failed to invoke the vault REST API: ";
	private static final String VAULT_REST_API_SECRET_NOT_FOUND = "No data found on invocation of the vault REST API";

	private static final String ATTR_CONTENT_TYPE = "Content-Type";
	private static final String ATTR_VAULT_TOKEN = "X-Vault-Token";
	private static final String ATTR_POLICIES = "policies";
	private static final String ATTR_JWT = "jwt";
	private static final String ATTR_ROLE = "role";
	private static final String ATTR_TTL = "ttl";
	private static final String ATTR_AUTH = "auth";
	private static final String ATTR_CLIENT_TOKEN = "client_token";
	private static final String ATTR_DATA = "data";
	private static final String ATTR_PASSWORD = "password";

	private static final Logger LOGGER = Logger.getLogger("SystemLog");

	@Autowired
	private RestTemplate _restTemplate;
	private VaultClientConfig _vaultClientConfig;

	/**
	 * Setter for the REST template to use, which can be provided by Spring automatically as specified in the member's
	 * annotation.
	 * 
	 * This method also sets the request factory.
	 * 
	 * @param pRestTemplate
	 *            the REST template to use
	 */
	public void setRestTemplate(RestTemplate pRestTemplate)
	{
		_restTemplate = pRestTemplate;
		// This replaces the request factory on the passed template, so it also affects other users
		// of that same instance. When the member is filled by field injection, this setter is not
		// called and the factory is left unchanged.
		_restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
	}

	/**
	 * Injection of the configuration to use.
	 * 
	 * @param pVaultClientConfig
	 *            the client configuration to use in methods of this class
	 */
	@Resource
	public void setVaultClientConfig(VaultClientConfig pVaultClientConfig)
	{
		_vaultClientConfig = pVaultClientConfig;
	}

	/**
	 * Create a client token from the Vault service. This token is used for "long" sessions where there is the need to
	 * use the Vault facility several times. When applying to K8S,
	 * <ul>
	 * <li>the service account token is forwarded to vault directly in the creation of a vault client token</li>
	 * </ul>
	 * When applying to bare metal service,
	 * <ul>
	 * <li>the vault agent token is read from the agent sink file</li>
	 * <li>the vault agent token is passed to vault which creates a token for the vault client</li>
	 * </ul>
	 * 
	 * @param pReaderRole
	 *            the role name to take when using K8S
	 * @param pReaderPolicy
	 *            the policy for the client that needs access to secrets
	 * @return the created client token
	 */
	public String getVaultClientToken(String pReaderRole, String pReaderPolicy)
	{
		// Only one argument is used: the role on K8S, the policy otherwise.
		return _vaultClientConfig.isForK8S() ? getVaultClientTokenInK8S(pReaderRole)
				: getVaultClientTokenInBareMetal(pReaderPolicy);
	}

	/**
	 * Create a client token from the Vault service for K8S. This token is used for "long" sessions where there is the
	 * need to use the Vault facility several times. It gets the client token by forwarding any Service Mounted Service
	 * Account Token to vault directly.
	 * 
	 * @param pK8sRole
	 *            the role name that will be used in Vault
	 * @return the created client token which is provided by vault
	 */
	public String getVaultClientTokenInK8S(String pK8sRole)
	{
		// Checked before any network or file access, so a disabled service fails fast with the
		// NO_SECRET_MANAGER variable name as the detail.
		checkConfig();
		try
		{
			String vaultURL = buildUrl(_vaultClientConfig.getTokenCreationPath());
			LOGGER.fine(() -> VAULT_CLIENT_TOKEN_REST_API + vaultURL);
			HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<>(
					createVaultRequestBodyForLoginInK8S(pK8sRole),
					createVaultRequestHeader(null));
			LOGGER.fine(() -> VAULT_REST_REQUEST_ENTITY + requestEntity.getHeaders().keySet());
			ResponseEntity<String> response = _restTemplate.postForEntity(vaultURL, requestEntity, String.class);
			LOGGER.fine(() -> VAULT_REST_RESPONSE + response.getStatusCode());
			// Returns "" when the body is empty or the auth.client_token path is missing.
			return readClientToken(response);
		}
		catch (RestClientException e)
		{
			LOGGER.warning(() -> VAULT_REST_API_INVOKE_FAILED + e.getMessage());
			// Only REST errors are wrapped here. A ComponentException from reading the token file
			// or parsing JSON passes through unchanged.
			throw new ComponentException(ERROR_CANNOT_CREATE_CLIENT_TOKEN, e.getMessage());
		}
	}

	/**
	 * Create a client token from the Vault service for bare metal service. This token is used for "long" sessions where
	 * there is the need to use the Vault facility several times. It does
	 * <ul>
	 * <li>read the agent token from the agent sink file</li>
	 * <li>create a vault client token using that agent token</li>
	 * </ul>
	 * 
	 * @param pPolicyName
	 *            the name of the vault policy for the client that needs to access secrets
	 * @return the created client token
	 */
	public String getVaultClientTokenInBareMetal(String pPolicyName)
	{
		checkConfig();
		try
		{
			String vaultURL = buildUrl(_vaultClientConfig.getTokenCreationPath());
			LOGGER.fine(() -> VAULT_CLIENT_TOKEN_REST_API + vaultURL);
			HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<>(
					createVaultRequestBodyForClientToken(pPolicyName),
					createVaultRequestHeader(getVaultAgentToken()));
			LOGGER.fine(() -> VAULT_REST_REQUEST_ENTITY + requestEntity.getHeaders().keySet());
			ResponseEntity<String> response = _restTemplate.postForEntity(vaultURL, requestEntity, String.class);
			LOGGER.fine(() -> VAULT_REST_RESPONSE + response.getStatusCode());
			return readClientToken(response);
		}
		catch (RestClientException e)
		{
			LOGGER.warning(() -> VAULT_REST_API_INVOKE_FAILED + e.getMessage());
			throw new ComponentException(ERROR_CANNOT_CREATE_CLIENT_TOKEN, e.getMessage());
		}
	}

	private String readClientToken(ResponseEntity<String> pResponse)
	{
		return readStringValueFromResponse(pResponse, new String[]{ATTR_AUTH, ATTR_CLIENT_TOKEN});
	}

	/**
	 * Read a secret from the Vault service using the provided client token.
	 * 
	 * @param pType
	 *            the type of the key, part of the secret path
	 * @param pClientToken
	 *            the client token used for the access to the vault
	 * @param pUsername
	 *            the username for which to get the password
	 * @return the value which is linked to the provided key
	 */
	public String getPassword(String pType, String pClientToken, String pUsername)
	{
		checkConfig();
		try
		{
			String vaultURL = buildPasswordUrl(pType, pUsername);
			LOGGER.fine(() -> VAULT_CLIENT_TOKEN_REST_API + vaultURL);
			HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<>(
					createVaultRequestHeader(pClientToken));
			LOGGER.fine(() -> VAULT_REST_REQUEST_ENTITY + requestEntity.getHeaders().keySet());
			ResponseEntity<String> response = _restTemplate.exchange(vaultURL, HttpMethod.GET,
					requestEntity, String.class);
			LOGGER.fine(() -> VAULT_REST_RESPONSE + response.getStatusCode());
			// The secret is expected at data.data.password in the response.
			return readStringValueFromResponse(response, new String[]{ATTR_DATA, ATTR_DATA, ATTR_PASSWORD});
		}
		catch (HttpClientErrorException.NotFound e)
		{
			LOGGER.info(() -> VAULT_REST_API_SECRET_NOT_FOUND);
			throw new ComponentException(ERROR_SECRET_NOT_FOUND, e.getMessage());
		}
		catch (RestClientException e)
		{
			LOGGER.warning(() -> VAULT_REST_API_INVOKE_FAILED + e.getMessage());
			throw new ComponentException(ERROR_CANNOT_GET_SECRETS, e.getMessage());
		}
	}

	/**
	 * Store a secret to the Vault service using the provided client token. Write a secret for which there is no entry
	 * in the secret management service.
	 * 
	 * @param pType
	 *            the type of the key, part of the secret path
	 * @param pClientToken
	 *            the client token used for the access to the vault
	 * @param pUsername
	 *            the username for which to write the password
	 * @param pNewPassword
	 *            the new password value
	 * @return the JSON data from vault service containing structural information about the written key/value
	 */
	public String writePassword(String pType, String pClientToken, String pUsername, String pNewPassword)
	{
		checkConfig();
		try
		{
			String vaultURL = buildPasswordUrl(pType, pUsername);
			LOGGER.fine(() -> VAULT_CLIENT_TOKEN_REST_API + vaultURL);
			HttpEntity<String> requestEntity = new HttpEntity<>(
					createVaultRequestBodyForValueUpdate(ATTR_PASSWORD, pNewPassword),
					createVaultRequestHeader(pClientToken));
			LOGGER.fine(() -> VAULT_REST_REQUEST_ENTITY + requestEntity.getHeaders().keySet());
			// This is a plain POST. Content type is not set explicitly, so it is left to the
			// template's message converter for a String body.
			String response = _restTemplate.postForObject(vaultURL, requestEntity, String.class);
			LOGGER.fine(() -> VAULT_REST_RESPONSE + response);
			return response;
		}
		catch (RestClientException | JSONException e)
		{
			LOGGER.warning(() -> VAULT_REST_API_INVOKE_FAILED + e.getMessage());
			throw new ComponentException(ERROR_CANNOT_UPDATE_SECRET, e.getMessage());
		}
	}

	/**
	 * Modify an existing secret to the Vault service using the provided client token. Change the value of a secret
	 * already defined in the secret management service, identified by the username.
	 * 
	 * @param pType
	 *            the type of the key, part of the secret path
	 * @param pClientToken
	 *            the client token used for the access to the vault
	 * @param pUsername
	 *            the username for which to update the password
	 * @param pNewPassword
	 *            the new password value
	 * @return the JSON data from vault service containing structural information about the modified key/value
	 */
	public String updatePassword(String pType, String pClientToken, String pUsername, String pNewPassword)
	{
		checkConfig();
		try
		{
			String vaultURL = buildPasswordUrl(pType, pUsername);
			LOGGER.fine(() -> VAULT_CLIENT_TOKEN_REST_API + vaultURL);
			HttpEntity<String> requestEntity = new HttpEntity<>(
					createVaultRequestBodyForValueUpdate(ATTR_PASSWORD, pNewPassword),
					createVaultRequestHeaderForPatch(pClientToken));
			LOGGER.fine(() -> VAULT_REST_REQUEST_ENTITY + requestEntity.getHeaders().keySet());
			String response = _restTemplate.patchForObject(vaultURL, requestEntity, String.class);
			LOGGER.fine(() -> VAULT_REST_RESPONSE + response);
			return response;
		}
		catch (RestClientException | JSONException e)
		{
			LOGGER.warning(() -> VAULT_REST_API_INVOKE_FAILED + e.getMessage());
			throw new ComponentException(ERROR_CANNOT_UPDATE_SECRET, e.getMessage());
		}
	}

	private String buildPasswordUrl(String pType, String pUsername)
	{
		return buildUrl(_vaultClientConfig.getSecretBasePath() + "/" + pType + "/"
				+ pUsername.replaceAll("\\s", "").toLowerCase());
	}

	private HttpHeaders createVaultRequestHeaderForPatch(String pClientToken)
	{
		HttpHeaders headers = new HttpHeaders();
		headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
		headers.set(ATTR_VAULT_TOKEN, pClientToken);
		headers.set(ATTR_CONTENT_TYPE, "application/merge-patch+json");
		return headers;
	}

	private String createVaultRequestBodyForValueUpdate(String pNewKeyName, String pNewKeyValue)
			throws JSONException
	{
		// Produces {"data":{"password":"..."}}.
		return new JSONObject().put(ATTR_DATA, new JSONObject().put(pNewKeyName, pNewKeyValue)).toString();
	}

	private void checkConfig()
	{
		if (!VaultClientConfig.isConfigured())
		{
			throw new ComponentException(ERROR_VAULT_NOT_CONFIGURED, VaultClientConfig.ENV_NO_SECRET_MANAGER);
		}
	}

	private String readStringValueFromResponse(ResponseEntity<String> pResponse, String[] pKeyPath)
	{
		if (pResponse.hasBody())
		{
			String responseBody = pResponse.getBody();
			if (responseBody != null)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(responseBody);
					// Walks the key path and returns the first value that is not an object, even
					// if that happens before the last key. A missing key throws JSONException,
					// which is turned into the get-secrets error. If every step is an object, the
					// result is "".
					for (String key : pKeyPath)
					{
						Object jsonValue = jsonObject.get(key);
						if (!(jsonValue instanceof JSONObject))
						{
							return jsonValue.toString();
						}
						jsonObject = (JSONObject) jsonValue;
					}
					return "";
				}
				catch (JSONException e)
				{
					throw new ComponentException(ERROR_CANNOT_GET_SECRETS, e.getMessage());
				}
			}
		}
		return "";
	}

	/**
	 * Create a request body suitable for creating a client token, in the session management URL of vault. The
	 * request parameters are the policy attached to the token and the time to live of the token.
	 * 
	 * @param pPolicyName
	 *            the policy to be attached to the generated client token
	 * @return the value to put in the body of the vault rest invocation
	 */
	private MultiValueMap<String, String> createVaultRequestBodyForClientToken(String pPolicyName)
	{
		MultiValueMap<String, String> body = new LinkedMultiValueMap<>();
		body.add(ATTR_POLICIES, pPolicyName);
		// A null TTL, when it is absent from the config file, is still added as an entry.
		body.add(ATTR_TTL, _vaultClientConfig.getTTL());
		return body;
	}

	/**
	 * Create a request body suitable for the login of a K8S service account in vault. The request parameters are
	 * <ul>
	 * <li>"jwt": the content of the service account token file,</li>
	 * <li>"role": the vault role to take.</li>
	 * </ul>
	 * 
	 * @param pK8sRole
	 *            the role to be attached to a service account when creating a vault token
	 * @return the value to put in the body of the vault rest invocation
	 */
	private MultiValueMap<String, String> createVaultRequestBodyForLoginInK8S(String pK8sRole)
	{
		MultiValueMap<String, String> body = new LinkedMultiValueMap<>();
		body.add(ATTR_JWT, getServiceAccountToken());
		body.add(ATTR_ROLE, pK8sRole);
		return body;
	}

	private HttpHeaders createVaultRequestHeader(String pVaultToken)
	{
		HttpHeaders headers = new HttpHeaders();
		headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
		if (pVaultToken != null)
		{
			headers.set(ATTR_VAULT_TOKEN, pVaultToken);
		}
		return headers;
	}

	private String buildUrl(String pUri)
	{
		// The address is concatenated directly with the path, so the path from the configuration
		// must supply its own leading slash. A null address yields a URL starting with "null".
		StringBuilder builder = new StringBuilder(_vaultClientConfig.getVaultAddress());
		builder.append(pUri);
		return builder.toString();
	}

	private String getVaultAgentToken()
	{
		return readTokenFromFile(_vaultClientConfig.getAgentSinkFile());
	}

	private String getServiceAccountToken()
	{
		return readTokenFromFile(_vaultClientConfig.getServiceAccountTokenFile());
	}

	private String readTokenFromFile(String pFileName)
	{
		try
		{
			// The whole file is decoded as UTF-8 with no trimming. The same error code is used for
			// the agent sink file and for the K8S service account token file.
			return StandardCharsets.UTF_8.decode(ByteBuffer.wrap(Files.readAllBytes(Paths.get(pFileName)))).toString();
		}
		catch (IOException e)
		{
			throw new ComponentException(ERROR_CANNOT_READ_AGENT_TOKEN, e.getMessage());
		}
	}
}
