/*
 * One name and value pair that RestfulWebServiceRequest sends in a form-URL-encoded body.
 */
package com.welroro.ccb.sfw.rest;

public interface RestfulActionFormParameter
{
    String getParameterName();

    String getParameterValue();
}
