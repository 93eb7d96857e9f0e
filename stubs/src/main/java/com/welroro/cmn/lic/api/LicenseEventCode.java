/*
 * Stand-in for com.welroro.cmn.lic.api.LicenseEventCode of the licence client library, which is
 * outside code that can't be had. Only the members the SOI server calls.
 */
package com.welroro.cmn.lic.api;

/**
 * Codes of the events the licence client library reports to its observers.
 */
public enum LicenseEventCode {
	CACHE_PERIOD_ALARM_MINOR,
	CACHE_PERIOD_ALARM_CLEAR,
	CACHE_PERIOD_EXPIRED
}
