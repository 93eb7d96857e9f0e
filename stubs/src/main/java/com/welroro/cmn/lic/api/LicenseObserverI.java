/*
 * Stand-in for com.welroro.cmn.lic.api.LicenseObserverI of the licence client library, which is
 * outside code that can't be had. Only the members the SOI server calls.
 */
package com.welroro.cmn.lic.api;

/**
 * Receives the events of the licence client library.
 */
public interface LicenseObserverI {

	void fire(LicenseEvent pLicenseEvent);
}
