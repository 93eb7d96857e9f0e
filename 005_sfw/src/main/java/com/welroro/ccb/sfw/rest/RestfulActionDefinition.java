/*
 * Describes one configured REST call. RestfulWebServiceRequest reads it to choose the verb, body,
 * headers and form parameters, and uses isAuthorizationRequest and hasDependentAction to decide
 * whether an Authorization header is added.
 */
package com.welroro.ccb.sfw.rest;

import java.util.List;

public interface RestfulActionDefinition
{
    long getActionId();
    String getPublicKey();
    String getDescription();
    boolean isAuthorizationRequest();
    RestfulActionDefinition getDependentAction();
    String getOperation();
    String getUri();
    String getRequestBodyPayload();
    String getResponseBodyPayload();
    List<RestfulActionHeaderAttribute> getHeaderAttributes();
    List<RestfulActionFormParameter> getFormParameters();
    PayloadType getPayloadType();
    boolean hasDependentAction();
}
