/*
 * Reads the server name from the system property in SERVER_NAME_PROPERTY, falling back to
 * SVAPPLINDEX when it is unset. Returns null if neither property is set.
 */
package com.welroro.ccb.sfw.application.naming;

public class DefaultServerNameProviderStrategy implements ServerNameProviderStrategy {

	private static final String SERVER_NAME_PROPERTY = "lhs.fat_server_name";
	
	@Override
	public String getServerName() {
		String lProp = System.getProperty(SERVER_NAME_PROPERTY);
		if(lProp == null) {
			return System.getProperty("SVAPPLINDEX");
		} else {
			return lProp;
		}
	}

}
