/*
 * Stand-in for com.welroro.cmn.lic.cmn.LicenseException of the licence client library, which is
 * outside code that can't be had. Only the members the SOI server calls.
 */
package com.welroro.cmn.lic.cmn;

/**
 * Raised by the licence client library when a licence operation fails.
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public LicenseException(String pMessage) {
		super(pMessage);
	}
}
