/*
 * Lists the HTTP verbs an action may use, pairing each wire name with whether a request body and a
 * response body are mandatory, optional or not applicable.
 */
package com.welroro.ccb.sfw.rest;

public enum HttpMethod
{
    POST("POST", PayloadRequirement.OPTIONAL, PayloadRequirement.OPTIONAL),
    PUT("PUT", PayloadRequirement.MANDATORY, PayloadRequirement.OPTIONAL),
    PATCH("PATCH", PayloadRequirement.MANDATORY, PayloadRequirement.OPTIONAL),
    /**
     * GET and DELETE carry no request body, matching how createHttpRequest builds them without an
     * entity.
     */
    GET("GET", PayloadRequirement.NOT_APPLICABLE, PayloadRequirement.OPTIONAL),
    DELETE("DELETE", PayloadRequirement.NOT_APPLICABLE, PayloadRequirement.OPTIONAL);

    private String _method;
    private PayloadRequirement _requestPayloadRequirement;
    private PayloadRequirement _responsePayloadRequirement;

    // Methods
    private HttpMethod(String pMethod, PayloadRequirement pRequestPayloadRequirement, PayloadRequirement pResponsePayloadRequirement)
    {
        _method = pMethod;
        _requestPayloadRequirement = pRequestPayloadRequirement;
        _responsePayloadRequirement = pResponsePayloadRequirement;
    }

    public String getMethod()
    {
        return _method;
    }

    public PayloadRequirement getRequestPayloadRequirement()
    {
        return _requestPayloadRequirement;
    }

    public PayloadRequirement getResponsePayloadRequirement()
    {
        return _responsePayloadRequirement;
    }

    /**
     * Exact, case-sensitive match on the wire name: "GET" finds GET, while "get", an unknown verb
     * or null returns null, which RestfulWebServiceRequest.execute rejects before building any
     * request.
     */
    public static HttpMethod findByHttpMethod(String pInputOperation)
    {
        for (HttpMethod operation : HttpMethod.values())
        {
            if (operation.getMethod().equals(pInputOperation))
            {
                return operation;
            }
        }

        return null;
    }
}
