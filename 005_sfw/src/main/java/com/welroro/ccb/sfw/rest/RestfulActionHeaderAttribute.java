/*
 * One header name and value that RestfulWebServiceRequest adds to each request of its action.
 */
package com.welroro.ccb.sfw.rest;

public interface RestfulActionHeaderAttribute {

    String getAttributeName();

    String getAttributeValue();
}
