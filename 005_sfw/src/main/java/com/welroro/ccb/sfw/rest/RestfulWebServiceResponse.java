/*
 * Holds the status code and parsed JSON body of one REST reply, as filled in by
 * RestfulWebServiceRequest.
 */
package com.welroro.ccb.sfw.rest;

import org.codehaus.jettison.json.JSONObject;

public class RestfulWebServiceResponse {

    private int                     _httpStatusCode;
    private JSONObject              _responsePayload;

    public int getHttpStatusCode()
    {
        return _httpStatusCode;
    }

    public void setHttpStatusCode(int pHttpStatusCode)
    {
        _httpStatusCode = pHttpStatusCode;
    }

    public JSONObject getResponsePayload()
    {
        return _responsePayload;
    }

    public void setResponsePayload(JSONObject pResponsePayload)
    {
        _responsePayload = pResponsePayload;
    }

    public boolean isSuccessStatus()
    {
        // Inclusive 2xx range: 200 and 299 count as success, 199 and 300 do not. The default 0 of
        // a response whose status was never set is not success.
        return _httpStatusCode >= 200 && _httpStatusCode <= 299;
    }
}
