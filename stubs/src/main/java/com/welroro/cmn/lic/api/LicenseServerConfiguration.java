/*
 * Stand-in for com.welroro.cmn.lic.api.LicenseServerConfiguration of the licence client library,
 * which is outside code that can't be had. Only the members the SOI server calls (none).
 */
package com.welroro.cmn.lic.api;

/**
 * Connection data of one licence server.
 */
public interface LicenseServerConfiguration {
}
