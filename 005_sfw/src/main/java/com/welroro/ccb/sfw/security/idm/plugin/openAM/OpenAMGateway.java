/*
 * Declares the OpenAM operations: login, token validation, token-to-username lookup and logout.
 */
package com.welroro.ccb.sfw.security.idm.plugin.openAM;

public interface OpenAMGateway {

	String authenticate(String pUsername, String pPassword);

	boolean isTokenValid(String pTokenId);

	String getUsernameForToken(String pTokenId);

	void doLogout(String pTokenId);

}
