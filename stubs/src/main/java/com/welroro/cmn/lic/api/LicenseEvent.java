/*
 * Stand-in for com.welroro.cmn.lic.api.LicenseEvent of the licence client library, which is
 * outside code that can't be had. Only the members the SOI server calls.
 */
package com.welroro.cmn.lic.api;

/**
 * An event of the licence client library concerning one licence feature.
 */
public class LicenseEvent {

	private String _feature;
	private LicenseEventCode _eventCode;

	public String getFeature() {
		return _feature;
	}

	public LicenseEventCode getEventCode() {
		return _eventCode;
	}
}
