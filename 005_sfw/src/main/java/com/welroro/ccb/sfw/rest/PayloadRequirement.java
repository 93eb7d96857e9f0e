/*
 * Says whether a message body must, may or cannot be present for an HTTP method.
 */
package com.welroro.ccb.sfw.rest;

public enum PayloadRequirement {
    MANDATORY,
    OPTIONAL,
    NOT_APPLICABLE
}
