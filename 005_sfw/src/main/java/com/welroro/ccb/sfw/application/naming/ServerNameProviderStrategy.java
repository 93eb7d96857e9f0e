package com.welroro.ccb.sfw.application.naming;

/** 
 * Provides the name of the server.
 */
public interface ServerNameProviderStrategy {
	/**
	 * May return null when no name is configured.
	 */
	public String getServerName();
}
