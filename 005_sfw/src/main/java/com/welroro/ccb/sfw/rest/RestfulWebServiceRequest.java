/*
 * Sends one HTTP call described by a RestfulActionDefinition and gathers the status code and any
 * JSON body into a RestfulWebServiceResponse. execute builds a client with the configured timeouts
 * and resolves the verb from the action's operation. selectMethodAndExecuteHTTPRequest then builds
 * the request through createHttpRequest, adds the Authorization header and the configured headers,
 * sends it and parses the reply. Failures are rethrown as ComponentException with a message key
 * per cause, and the connection manager of any client that was created is shut down. When the
 * action is not itself an authorization request but has a dependent action, setAuthorizationToken
 * must be called before execute.
 */
package com.welroro.ccb.sfw.rest;

import com.welroro.ccb.func.ect.ComponentException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class RestfulWebServiceRequest
{
    private static final String SCHEMA_HTTPS = "https";

    final private static String UNABLE_TO_MAKE_CONNECTION               = "FUNC_FRMWK_SRV.UnableToMakeConnection";
    final private static String RESTFUL_WEB_SERVER_SOCKET_TIMEOUT       = "FUNC_FRMWK_SRV.RestFulWebServerSocketTimeout";
    final private static String UNABLE_TO_EXECUTE_REQUEST               = "FUNC_FRMWK_SRV.RestFulUnableToExecuteRequest";
    final private static String HTTP_METHOD_IS_NOT_VALID                = "FUNC_FRMWK_SRV.HttpMethodIsNotValid";
    final private static String SERVER_RESPONSE_JSON_IS_NOT_VALID       = "FUNC_FRMWK_SRV.ServerResponseJSONIsNotValid";
    final private static String RESTFUL_UNKNOWN_HOST                    = "FUNC_FRMWK_SRV.UnknownHost";

    /**
     * Passed to HttpConnectionParams, which reads them as milliseconds; a value of 0 means waiting
     * without limit.
     */
    private final int _connectionTimeout;
    private final int _socketTimeout;
    private final boolean _isSslCertificateVerification;

    private final RestfulActionDefinition _restfulActionDefinition;
    /**
     * Created once per instance and filled by setRestfulWebServiceResponse. execute returns this
     * same object, so a repeated call on one instance writes into it again, and a reply without a
     * JSON body leaves the earlier payload in place.
     */
    private RestfulWebServiceResponse _restfulWebServiceResponse = new RestfulWebServiceResponse();

    private Logger _logger = Logger.getLogger("SystemLog");
    /**
     * Set through setAuthorizationToken and read only by addAuthorizationHeader.
     */
    private AuthorizationToken _authorizationToken;




    /**
     * Only stores configuration; no connection is opened until execute.
     */
    public RestfulWebServiceRequest(RestfulActionDefinition pActionDefinition, int pConnectionTimeout, int pSocketTimeout, boolean pSslCertificateVerification) throws MalformedURLException
    {
        super();
        _restfulActionDefinition = pActionDefinition;
        _connectionTimeout = pConnectionTimeout;
        _socketTimeout = pSocketTimeout;
        _isSslCertificateVerification = pSslCertificateVerification;
    }

    public RestfulWebServiceResponse execute(URL pUrl, JSONObject pPayloadRequest)
    {
        // Computed before the try block so the unknown-host handler can report the URL.
        String urlExternalForm = pUrl.toExternalForm();
        boolean isFineLogLevel = _logger.isLoggable(Level.FINE);
        // Stays null if createHttpClient throws, which tells the finally block there is nothing to
        // shut down.
        DefaultHttpClient httpClient = null;

        try
        {
            httpClient = createHttpClient(pUrl);

            String operation = _restfulActionDefinition.getOperation();
            HttpMethod method = HttpMethod.findByHttpMethod(operation);
            // The operation must match an HttpMethod wire name exactly, so "put" or a missing
            // operation stops here before any network call.
            if (method == null)
            {
                throw new ComponentException(HTTP_METHOD_IS_NOT_VALID, operation);
            }

            if (isFineLogLevel)
            {
                StringBuilder sb = new StringBuilder("Executing http request...");
                sb.append("\n\t").append("Action: ").append(_restfulActionDefinition.getPublicKey());
                sb.append("\n\t").append("Operation: ").append(operation);
                sb.append("\n\t").append("URL: ").append(pUrl);
                sb.append("\n\t").append("Payload: ").append(pPayloadRequest.toString());

                _logger.log(Level.FINE, sb.toString());
            }

            selectMethodAndExecuteHTTPRequest(httpClient, urlExternalForm, method, pPayloadRequest);
        }
        catch (ClientProtocolException clientProtocolException)
        {
            // The specific handlers come before the final Exception handler because Java rejects a
            // catch for a subclass placed after a catch for its superclass. Each handler maps its
            // cause to its own message key.
            throw new ComponentException(UNABLE_TO_MAKE_CONNECTION, clientProtocolException);
         }
        catch (SocketTimeoutException exception)
        {
            throw new ComponentException(RESTFUL_WEB_SERVER_SOCKET_TIMEOUT, exception);
         }
        catch (UnknownHostException exception)
        {
            throw new ComponentException(RESTFUL_UNKNOWN_HOST, exception, urlExternalForm);
         }
        catch (JSONException jsonException)
        {
            // Raised by setRestfulWebServiceResponse when a body typed as JSON does not parse as a
            // JSON object.
            throw new ComponentException(SERVER_RESPONSE_JSON_IS_NOT_VALID, jsonException);
         }
        catch (Exception exception)
        {
            // Any other failure, such as an IOException while reading the body or a security
            // exception from client setup, is wrapped with the exception's class name as the
            // message argument.
            throw new ComponentException(UNABLE_TO_EXECUTE_REQUEST, exception, exception.getClass().toString());
         }
        finally
        {
            if (httpClient != null)
            {
                // Runs after the response body has already been read into a string, so closing the
                // pooled connections here does not lose the payload.
                httpClient.getConnectionManager().shutdown();
            }
        }

        // Reached only when no exception was thrown, since every handler above rethrows.
        if (isFineLogLevel)
        {
            StringBuilder sb = new StringBuilder("REST Response: ");
            sb.append("\n\t").append("Action: ").append(_restfulActionDefinition.getPublicKey());
            sb.append("\n\t").append("Status Code: ").append(_restfulWebServiceResponse.getHttpStatusCode());

            // The payload is null when the reply carried no JSON body, so an empty string is
            // logged instead.
            String payload = (_restfulWebServiceResponse.getResponsePayload() == null) ? "" : _restfulWebServiceResponse.getResponsePayload().toString();
            sb.append("\n\t").append("Payload: ").append(payload);

            _logger.log(Level.FINE, sb.toString());
        }

        return _restfulWebServiceResponse;
    }

    private DefaultHttpClient createHttpClient(URL pUrl) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
    {
        int port = (pUrl.getPort() > 0) ? pUrl.getPort() : pUrl.getDefaultPort();
        // Stays null except in the branch below; DefaultHttpClient then creates its own default
        // connection manager.
        PoolingClientConnectionManager manager = null;

        // Certificate verification is switched off by configuration: accept any server certificate
        if (SCHEMA_HTTPS.equals(pUrl.getProtocol()) && !_isSslCertificateVerification)
        {
            TrustStrategy acceptingTrustStrategy = (cert, authType) -> true;

            SSLSocketFactory sf = new SSLSocketFactory(acceptingTrustStrategy, SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme(pUrl.getProtocol(), port, sf));

            manager = new PoolingClientConnectionManager(registry);
        }

        // Both timeouts apply to every connection the client opens. The first bounds connection
        // setup and the second bounds the wait for data on an open socket.
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, _connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, _socketTimeout);

        return new DefaultHttpClient(manager, httpParams);
    }

    private void selectMethodAndExecuteHTTPRequest(DefaultHttpClient pHttpClient, String pUrl, HttpMethod pMethod, JSONObject pPayloadRequest) throws IOException, JSONException
    {
        // The steps run in this order: build the request with its body, add the Authorization
        // header, add the configured headers, send, then copy the reply into the shared response.
        // addHeader appends, so a configured header named Authorization is sent in addition to the
        // token header.
        HttpUriRequest httpRequest = createHttpRequest(pMethod, pUrl, pPayloadRequest);

        addAuthorizationHeader(httpRequest);
        addHeaderAttributeParameters(httpRequest);

        HttpResponse httpResponse = pHttpClient.execute(httpRequest);

        setRestfulWebServiceResponse(httpResponse);
    }

    private HttpUriRequest createHttpRequest(HttpMethod pMethod, String pUri, JSONObject pRequestPayload) throws UnsupportedEncodingException {
        // GET and DELETE are returned without an entity, and the payload argument is ignored, in
        // line with their NOT_APPLICABLE request requirement.
        if (pMethod == HttpMethod.GET) {
            return new HttpGet(pUri);
        }
        if (pMethod == HttpMethod.DELETE) {
            return new HttpDelete(pUri);
        }
        HttpEntityEnclosingRequestBase httpRequest;
        if (pMethod == HttpMethod.POST) {
            httpRequest = new HttpPost(pUri);
        }
        else if (pMethod == HttpMethod.PATCH) {
            httpRequest = new HttpPatch(pUri);
        }
        else if (pMethod == HttpMethod.PUT) {
            httpRequest = new HttpPut(pUri);
        }
        else {
            // Reached only by an HttpMethod constant not handled above, so adding a verb to the
            // enum requires a branch here.
            throw new IllegalArgumentException(String.format("Unsupported http method %s", pMethod.toString()));
        }

        // The body format comes from the action, not from the verb. For form encoding the payload
        // argument is ignored and the definition's form parameters become the body: parameters
        // grant_type=client_credentials and scope=read are sent as
        // grant_type=client_credentials&scope=read.
        if (_restfulActionDefinition.getPayloadType() == PayloadType.FORM_URL_ENCODED) {
            List<NameValuePair> formParameters = _restfulActionDefinition.getFormParameters().stream().map(s -> new BasicNameValuePair(s.getParameterName(), s.getParameterValue())).collect(Collectors.toList());
            httpRequest.setEntity(new UrlEncodedFormEntity(formParameters));
        }
        else {
            // Every other payload type, including JSONPATH and NULL, sends the JSON object's text
            // with the application/json content type. An empty JSONObject is sent as {}.
            httpRequest.setEntity(new StringEntity(pRequestPayload.toString(), ContentType.APPLICATION_JSON));
        }

        return httpRequest;
    }

    private void addAuthorizationHeader(HttpUriRequest pHttpMethod)
    {
        // The header is added only for an action that is not itself the authorization call and
        // that depends on another action, and for those actions _authorizationToken must already
        // be set. A BEARER token with access token abc123 yields the value "Bearer abc123".
        if (!_restfulActionDefinition.isAuthorizationRequest() && _restfulActionDefinition.hasDependentAction())
        {
            String authorizationKey = _authorizationToken.getAccessToken();
            TokenType tokenType = _authorizationToken.getTokenType();

            Header header = new BasicHeader("Authorization", tokenType.getTokenType() + " " + authorizationKey);

            if (_logger.isLoggable(Level.FINE))
            {
                // The access token itself is never written to the log
                _logger.fine("Header " + header.getName() + " is: " + tokenType.getTokenType() + " ****");
            }

            pHttpMethod.addHeader(header);
        }
    }

    private void addHeaderAttributeParameters(HttpUriRequest pHttpMethod)
    {
        // A null list means no extra headers, and an empty list adds none.
        List<RestfulActionHeaderAttribute> headerAttributes = _restfulActionDefinition.getHeaderAttributes();

        if (headerAttributes != null)
        {
            for (RestfulActionHeaderAttribute headerAttribute : headerAttributes)
            {
                // String.valueOf turns a null name or value into the text "null" instead of
                // failing.
                Header header = new BasicHeader(String.valueOf(headerAttribute.getAttributeName()), String.valueOf(headerAttribute.getAttributeValue()));

                if (_logger.isLoggable(Level.FINE))
                {
                    _logger.fine("Header " + header.getName() + " is: " + header.toString());
                }

                pHttpMethod.addHeader(header);
            }
        }
    }

    private void setRestfulWebServiceResponse(HttpResponse pResponse) throws JSONException, IOException
    {
        // With no response object, neither the status nor the payload is updated.
        if (pResponse == null) return;

        // The status is recorded before the body checks, so replies without a JSON body still
        // report their code.
        _restfulWebServiceResponse.setHttpStatusCode(pResponse.getStatusLine().getStatusCode());

        HttpEntity responseEntity = pResponse.getEntity();

        if (responseEntity != null)
        {
            // Only the media type before any parameter is compared: "application/json;
            // charset=UTF-8" matches, while "text/plain" or "application/problem+json" leaves the
            // payload unset.
            Header contentType = responseEntity.getContentType();

            // Only JSON responses are parsed into the response payload
            if ((contentType != null) && (ContentType.APPLICATION_JSON.getMimeType().equals(contentType.getValue().split(";")[0].trim())))
            {
                // The whole body is read into memory. An empty body leaves the payload unset,
                // while text that is not a JSON object throws JSONException.
                String responseString = EntityUtils.toString(responseEntity);
                if (!responseString.isEmpty())
                {
                    JSONObject json = new JSONObject(responseString);

                    _restfulWebServiceResponse.setResponsePayload(json);
                }
            }
        }
    }

    //----------------------------------------------------------------------
    // Delegator methods
    //----------------------------------------------------------------------
    public PayloadType getPayloadType()
    {
        return _restfulActionDefinition.getPayloadType();
    }

    public RestfulActionDefinition getRestfulWebServiceActionDefinition()
    {
        return _restfulActionDefinition;
    }

    public String getOperation()
    {
        return _restfulActionDefinition.getOperation();
    }

    /**
     * Callers can use this to tell whether an AuthorizationToken must be supplied through
     * setAuthorizationToken before execute; addAuthorizationHeader also requires that the action
     * is not an authorization request.
     */
    public boolean hasDependentAction()
    {
        return _restfulActionDefinition.hasDependentAction();
    }

    public void setAuthorizationToken(AuthorizationToken pAuthorizationToken)
    {
        // The token is stored as given: neither its type nor isTokenValid is checked before the
        // header is built from it.
        _authorizationToken = pAuthorizationToken;
    }
}
