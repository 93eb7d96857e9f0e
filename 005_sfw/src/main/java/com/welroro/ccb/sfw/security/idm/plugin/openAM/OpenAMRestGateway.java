/*
 * Talks to an identity server over HTTP to log a user in, find the username behind a session
 * token, check whether a token is valid and log a token out. The USE_FORGEROCK environment
 * variable is read on every call and picks one of two request styles: one passes the token as the
 * iPlanetDirectoryPro header to session endpoints, the other puts it in the URL path or query.
 * Every URL is baseURL plus a fixed path, so setBaseURL must be called first with a value ending
 * in a slash. Response bodies are read by string splitting or regular expressions, and the nested
 * handler types turn attribute text into a map.
 */
package com.welroro.ccb.sfw.security.idm.plugin.openAM;

import com.welroro.ccb.func.ect.ComponentException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriUtils;

public class OpenAMRestGateway implements OpenAMGateway {

	/** logger instance */
	private static Logger _logger = Logger.getLogger("SystemLog");

	/**
	 * openAM Config property for the ldap error format Example:LDAP Error [con=null, err=32, msgID=0, closed=true]
	 */
	public static final Pattern ldapErrorPattern = Pattern.compile("LDAP Error .*");

	/**
	 * pattern to perform diagnostic for generic messages Example: exception.name=com.sun.identity.idsvcs.AccessDenied Check that the credentials are correct.
	 */
	public static final Pattern openAMErrorPattern = Pattern.compile("(exception.name=.*? )(.*)");

	/**
	 * Message given when the server answers 401 to a username lookup for a token.
	 */
	public static final String INVALID_TOKEN_ERROR = "SECURITY.InvalidToken";

	/**
	 * Read through Boolean.parseBoolean, so only "true" in any letter case selects the
	 * header-token style; an unset variable selects the other.
	 */
	protected static final String ENV_USE_FORGEROCK = "USE_FORGEROCK";

	/**
	 * Prefix of every endpoint URL; until setBaseURL runs it is null and URLs begin with "null".
	 */
	private String baseURL;


	/** This exception message is issued if cannot handle OpenAM REST request */
	private static final String UNABLE_TO_HANDLE_OPEN_AM_REQUEST = "Unable to handle openAM request";

	private static final String ACCEPT = "Accept";
	private static final String CONTENTTYPE = "Content-Type";
	/**
	 * Credentials travel as these two request headers; authenticate sends no body.
	 */
	private static final String USERNAME = "X-OpenAM-Username";
	private static final String PASSWORD = "X-OpenAM-Password";
	private static final String APPLICATION = "application/json";
	private static final String IPLANET_DIRECTORY_PRO = "iPlanetDirectoryPro";
	private static final String USER_NAME = "username";
	private static final String TOKENID = "tokenId";
	/**
	 * Exact text the validity checks search for, with no whitespace after the colon.
	 */
	private static final String VALID = "\"valid\":true";
	private static final String ACTION_VALIDATE = "?_action=validate";
	private static final String ACTION_GET_SESSION_INFO = "?_action=getSessionInfo";

	/**
	 * {ssoToken} is a URI template variable that RestTemplate fills from the params map given to
	 * performQuery.
	 */
	private static final String IDENTITY_ATTRIBUTES = "identity/identity/attributes?subjectid={ssoToken}";

	private static final String JSON_SESSIONS = "json/sessions/";

	private static final String JSON_AUTHENTICATE = "json/authenticate";

	/**
	 * The quote-colon-quote sequence that separates a key from a string value in compact JSON;
	 * getResponseEntityValue splits on it.
	 */
	private static final String SLASH = "\":\"";
	/**
	 * Used by every call here except getForObject and doLogout, which make their own connections.
	 */
	@Autowired
	private RestTemplate restTemplate;


	public void setRestTemplate(RestTemplate pRestTemplate) {
		restTemplate = pRestTemplate;
	}


	protected String getAuthenticationURL() {
		return baseURL + JSON_AUTHENTICATE;
	}


	protected String getSessionsURL() {
		return baseURL + JSON_SESSIONS;
	}


	protected String getTokenAttributesURL() {
		return baseURL + IDENTITY_ATTRIBUTES;
	}


	protected String getSessionInfoURL() {
		return baseURL + JSON_SESSIONS + ACTION_GET_SESSION_INFO;
	}


	@Override
	public String authenticate(final String pUserName, final String pPassword) {
		// POSTs the credential headers to json/authenticate and returns the tokenId value from the
		// response.
		HttpEntity<MultiValueMap<String, String>> requestEntity = populateRequestEntity(pUserName, pPassword);

		try {
			ResponseEntity<String> result = restTemplate.exchange(getAuthenticationURL(), HttpMethod.POST, requestEntity, String.class);

			String tokenValue = getResponseEntityValue(result, TOKENID);
			if (tokenValue == null) {
				_logger.log(Level.SEVERE, getRestRequestErrorMessage());
				throw new ComponentException(UNABLE_TO_HANDLE_OPEN_AM_REQUEST);
			}
			return tokenValue;
		}
		catch (Exception e) {
			_logger.log(Level.SEVERE, getRestRequestErrorMessage(), e);
			throw new ComponentException(UNABLE_TO_HANDLE_OPEN_AM_REQUEST);
		}
	}


	private String getRestRequestErrorMessage() {
		if (isForgeRockUsed())
			return "Failed to handle ForgeRock REST API request";

		return "Failed to handle OpenAM REST API request";
	}

	/**
	 * Splits the body on commas, takes the first piece that contains the key anywhere, splits it
	 * on quote-colon-quote and strips quotes. For {"tokenId":"AQIC5","x":"y"} and key tokenId, the
	 * piece {"tokenId":"AQIC5" gives AQIC5. Gives null for a missing response or body, no matching
	 * piece, or a non-string value such as true; a value containing a comma is cut at it.
	 */
	private String getResponseEntityValue(ResponseEntity<String> pResponseEntity, final String pEntityKey) {
		if (pResponseEntity != null && pResponseEntity.hasBody()) {
			String responseBody = pResponseEntity.getBody();
			for (String responseValue : responseBody.split(",")) {
				if (responseValue.contains(pEntityKey)) {
					String[] tokenIdValue = responseValue.split(SLASH);
					if (tokenIdValue != null && tokenIdValue.length > 1) {
						return tokenIdValue[1].replace("\"", ""); //$NON-NLS-1$
					}
				}
			}
		}
		return null;
	}


	private HttpEntity<MultiValueMap<String, String>> populateRequestEntity(String pUserName, String pPassword) {
		MultiValueMap<String, String> headers = new LinkedMultiValueMap<>();
		headers.add(ACCEPT, APPLICATION);
		headers.add(CONTENTTYPE, APPLICATION);
		headers.add(USERNAME, pUserName);
		headers.add(PASSWORD, pPassword);
		return new HttpEntity<>(headers);
	}


	/**
	 * Not cached: the environment is checked on each call.
	 */
	protected boolean isForgeRockUsed() {
		return Boolean.parseBoolean(System.getenv(ENV_USE_FORGEROCK));
	}


	@Override public String getUsernameForToken(final String pToken) {
		return isForgeRockUsed() ? getUserNameForTokenInForgeRock(pToken) : getUserNameForTokenInOpenAM(pToken);
	}


	/**
	 * GETs the identity attributes with the token as subjectid; the handler maps lines prefixed
	 * "userdetails" and returns the uid entry, as is for one value or as the List's string form
	 * for several.
	 */
	protected String getUserNameForTokenInOpenAM(final String pToken) {
		Map<String, String> params = new HashMap<>();
		params.put("ssoToken", pToken); //$NON-NLS-1$
		try {
			return performQuery(getTokenAttributesURL(), params, new OpenAMRestMapResultHandler<String>("userdetails") { //$NON-NLS-1$

						@Override public String handle(Map<String, Object> pMap) {
							return pMap.get("uid").toString(); //$NON-NLS-1$
						}
					});
		}
		catch (HttpClientErrorException e) {
			_logger.log(Level.SEVERE, "Failed to handle OpenAM request rest API.", e);
			if (e.getStatusCode() == HttpStatus.UNAUTHORIZED) {
				throw new ComponentException(INVALID_TOKEN_ERROR);
			}
			throw e;
		}
	}


	protected String getUserNameForTokenInForgeRock(final String pToken) {
		try {
			// Token goes in the header of a POST to sessions?_action=getSessionInfo; the result is
			// the "username" value, or null if the body has none.
			ResponseEntity<String> sessionInfo = restTemplate.postForEntity(getSessionInfoURL(), createRequestEntity(pToken), String.class);
			return getResponseEntityValue(sessionInfo, USER_NAME);
		}
		catch (HttpClientErrorException e) {
			_logger.log(Level.SEVERE, "Failed to handle ForgeRock request rest API.", e);
			if (e.getStatusCode() == HttpStatus.UNAUTHORIZED) {
				throw new ComponentException(INVALID_TOKEN_ERROR);
			}
			throw e;
		}
	}


	/**
	 * Header-token request entity shared by the username lookup and the validity check of the
	 * header style.
	 */
	protected HttpEntity<MultiValueMap<String, String>> createRequestEntity(String pToken) {
		MultiValueMap<String, String> headers = new LinkedMultiValueMap<>();
		headers.add(CONTENTTYPE, APPLICATION);
		headers.add(IPLANET_DIRECTORY_PRO, pToken);
		return new HttpEntity<>(headers);
	}


	@Override
	public boolean isTokenValid(final String pTokenId) {
		return isForgeRockUsed() ? isTokenValidInForgeRock(pTokenId) : isTokenValidInOpenAM(pTokenId);
	}


	protected boolean isTokenValidInOpenAM(final String pToken) {
		try {
			HttpEntity<MultiValueMap<String, String>> requestEntity = populateRequestEntity();
			// The token is path-encoded, so "a/b" becomes "a%2Fb"; passing a URI object keeps
			// RestTemplate from expanding and encoding the string a second time.
			URI validationUrl = URI.create(getSessionsURL() + UriUtils.encodePathSegment(pToken, "UTF-8") + ACTION_VALIDATE);

			ResponseEntity<String> result = restTemplate.postForEntity(validationUrl, requestEntity, String.class);
			// A token counts as valid only when the body holds the VALID text; any exception,
			// network failures included, also reads as invalid.
			if (result == null || !result.hasBody() || !result.getBody().contains(VALID)) {
				return false;
			}
			return true;
		}
		catch (Exception e) {
			_logger.log(Level.SEVERE, "Failed to handle OpenAM request rest API.", e);
			return false;
		}
	}


	protected boolean isTokenValidInForgeRock(final String pToken) {
		try {
			HttpEntity<MultiValueMap<String, String>> requestEntity = createRequestEntity(pToken);
			// In this style the token is only in the header, never in the URL.
			String validationUrl = getSessionsURL() + ACTION_VALIDATE;


			ResponseEntity<String> result = restTemplate.postForEntity(validationUrl, requestEntity, String.class);
			if (result == null || !result.hasBody() || !result.getBody().contains(VALID)) {
				return false;
			}
			return true;
		}
		catch (Exception e) {
			_logger.log(Level.SEVERE, "Failed to handle ForgeRock request rest API.", e);
			return false;
		}
	}


	/**
	 * Same JSON headers as the authentication entity but without credentials.
	 */
	private HttpEntity<MultiValueMap<String, String>> populateRequestEntity() {
		MultiValueMap<String, String> headers = new LinkedMultiValueMap<>();
		headers.add(ACCEPT, APPLICATION);
		headers.add(CONTENTTYPE, APPLICATION);
		return new HttpEntity<>(headers);
	}


	/**
	 * handles logging and exceptions thrown from REST client
	 * 
	 * @param pHttpServerErrorException
	 */
	protected void handleException(HttpStatusCodeException pHttpServerErrorException) {
		// Always ends by throwing a ComponentException. The body is logged only when this logger's
		// own level is exactly SEVERE; getLevel returns null when the level is inherited.
		String responseBodyAsString = pHttpServerErrorException.getResponseBodyAsString();
		if (_logger.getLevel() == Level.SEVERE) {
			_logger.severe(responseBodyAsString);
		}
		// LDAP text wins over the exception.name form; if neither matches, the generic message is
		// used and the server text is dropped.
		Matcher matcher = ldapErrorPattern.matcher(responseBodyAsString);
		String parsedError = responseBodyAsString;

		if (matcher.find()) {
			parsedError = matcher.group();
		}
		else {
			matcher = openAMErrorPattern.matcher(responseBodyAsString);

			if (matcher.find()) {
				// 1st level group is message key name, 2nd level group is message. Log only the 2nd level text
				parsedError = matcher.group(2);
			}
			else {
				parsedError = UNABLE_TO_HANDLE_OPEN_AM_REQUEST;
			}
		}
		throw new ComponentException(parsedError);
	}


	/**
	 * Issues a GET with pParams as template variables, treating null as an empty map. Without a
	 * handler the body is discarded and null is returned; HTTP errors propagate to the caller.
	 */
	protected <T> T performQuery(String pUrl, Map<String, String> pParams, OpenAMRestResultHandler<T> pResultHandler) {
		String url = pUrl;
		Map<String, String> params = pParams != null ? pParams : new HashMap<String, String>();
		String restResult = restTemplate.getForObject(url, String.class, params);

		if (pResultHandler != null) {
			return pResultHandler.parse(restResult);
		}

		return null;
	}


	/**
	 * Uses a new RestTemplate rather than the injected one; status errors go to handleException,
	 * which throws, so null is returned only for an empty body.
	 */
	protected <T> T getForObject(String pUrl, Class<T> pResultClass, Map<String, String> pParams) {
		Map<String, String> params = pParams != null ? pParams : new HashMap<String, String>();
		RestTemplate rest = new RestTemplate();
		T result = null;
		try {
			result = rest.getForObject(pUrl, pResultClass, params);

		}
		catch (HttpStatusCodeException httpServerErrorException) {
			handleException(httpServerErrorException);
		}

		return result;
	}


	public static interface OpenAMRestResultHandler<T> {
		T parse(String pRestCallResult);
	}

	/**
	 * Parses plain-text "prefix.key=value" lines into a map and passes it to handle.
	 */
	public static abstract class OpenAMRestMapResultHandler<T> implements OpenAMRestResultHandler<T> {
		private final String _attributePrefix;


		public OpenAMRestMapResultHandler(String pAttributePrefix) {
			_attributePrefix = pAttributePrefix;
		}


		/**
		 * Each attribute.name line starts a new attribute and stores the previous one. The lines
		 * "userdetails.attribute.name=uid", "userdetails.attribute.value=u1" and
		 * "userdetails.attribute.name=mail" give uid mapped to "u1" once mail begins.
		 */
		@Override
		public T parse(final String pRestCallResult) {
			// The '.' does not cross line breaks and ".*?=" is reluctant, so group 1 runs to the first
			// '=' on each line and group 2 holds the rest of that line.
			Pattern parseIdentityDetailsPattern = Pattern.compile("(" + _attributePrefix + ".*?=)(.*)"); //$NON-NLS-1$ //$NON-NLS-2$

			Matcher conditionMatcher = parseIdentityDetailsPattern.matcher(pRestCallResult);

			Map<String, Object> map = new HashMap<String, Object>();

			String name = null;
			String value = null;
			List<String> valueList = null;

			while (conditionMatcher.find()) {
				// the value of "attribute" is representative of an Attribute name, ignore it
				if (conditionMatcher.group(1).equals(_attributePrefix + ".attribute=")) { //$NON-NLS-1$
					continue;
				}
				else if (conditionMatcher.group(1).equals(_attributePrefix + ".name=")) { //$NON-NLS-1$
					map.put("name", conditionMatcher.group(2)); //$NON-NLS-1$
				}
				else if (conditionMatcher.group(1).equals(_attributePrefix + ".type=")) { //$NON-NLS-1$
					map.put("type", conditionMatcher.group(2)); //$NON-NLS-1$
				}
				else if (conditionMatcher.group(1).equals(_attributePrefix + ".realm=")) { //$NON-NLS-1$
					map.put("realm", conditionMatcher.group(2)); //$NON-NLS-1$
				}
				else if (conditionMatcher.group(1).equals(_attributePrefix + ".group=")) { //$NON-NLS-1$
					// Repeated group lines collect in one list stored under "group".
					List<String> groups = (List<String>) map.get("group"); //$NON-NLS-1$

					if (groups == null) {
						groups = new ArrayList<String>();
						map.put("group", groups); //$NON-NLS-1$
					}

					groups.add(conditionMatcher.group(2));
				}
				else if (conditionMatcher.group(1).equals(_attributePrefix + ".attribute.name=")) { //$NON-NLS-1$
					// Stores the finished attribute and clears its values before the next name
					// takes over.
					if (name != null) {
						map.put(name, valueList != null ? valueList : value);
						value = null;
						valueList = null;
					}
					name = conditionMatcher.group(2);
				}
				else if (conditionMatcher.group(1).equals(_attributePrefix + ".attribute.value=")) { //$NON-NLS-1$
					String attributeValue = conditionMatcher.group(2);
					// One value stays a String; a second turns it into a List holding both in
					// order.
					if (value == null) {
						value = attributeValue;
					}
					else {
						if (valueList == null) {
							valueList = new ArrayList<String>();
							valueList.add(value);
						}
						valueList.add(attributeValue);
					}
				}
			}

			// store the last attribute, which is not followed by another attribute name
			if (name != null) {
				map.put(name, valueList != null ? valueList : value);
			}

			return handle(map);
		}


		public abstract T handle(Map<String, Object> pMap);
	}

	/**
	 * Appends query pairs whose value is a template variable; base "attr" and name "mail" add
	 * "&attr_names=mail&attr_values_mail={mail}" and map mail to pValue. The url must already
	 * contain a query, since the text starts with "&".
	 */
	protected void addAttributeToUrlToUrlAndParams(StringBuilder url, String pAttribBaseName, String pAttribName, String pValue, Map<String, String> pParams) {
		url.append("&").append(pAttribBaseName).append("_names=").append(pAttribName).append("&").append(pAttribBaseName). //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		append("_values_").append(pAttribName).append("={").append(pAttribName).append("}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		pParams.put(pAttribName, pValue);
	}

	@Override
	public void doLogout(String token) {
		try {
			// The token is URL-encoded as the subjectid query parameter of baseURL plus "logout".
			String address = baseURL + "logout?subjectid=" + URLEncoder.encode(token, "UTF-8");
			URL url = new URL(address);
			URLConnection urlc = url.openConnection();
			urlc.setDoOutput(true);
			urlc.setAllowUserInteraction(false);

			// With doOutput set, opening and closing the output stream sends an empty body, which
			// makes the HTTP connection use POST.
			PrintStream ps = new PrintStream(urlc.getOutputStream());
			ps.close();

			// Reading the input stream completes the exchange; an HTTP error status raises an
			// IOException that is only logged, so logout never throws.
			BufferedReader br = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
			StringBuilder sb = new StringBuilder();

			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line);
				sb.append('\n');
			}
			br.close();
		}
		catch (IOException e) {
			_logger.log(Level.SEVERE, e.getMessage());
		}
	}

	/**
	 * Must end with a slash, because endpoint paths are appended directly.
	 */
	public void setBaseURL(String pBaseURL) {
		baseURL = pBaseURL;
	}

}
