/*
 * Stand-in for com.welroro.cmn.lic.api.LicenseServerConfigurationImpl of the licence client
 * library, which is outside code that can't be had. Only the members the SOI server calls.
 */
package com.welroro.cmn.lic.api;

/**
 * Connection data of one licence server (one row of LICENSE_CONFIG).
 */
public class LicenseServerConfigurationImpl implements LicenseServerConfiguration {

	private String _host;
	private int _port;
	private int _priority;
	private String _description;

	public void setHost(String pHost) {
		_host = pHost;
	}

	public void setPort(int pPort) {
		_port = pPort;
	}

	public void setPriority(int pPriority) {
		_priority = pPriority;
	}

	public void setDescription(String pDescription) {
		_description = pDescription;
	}
}
