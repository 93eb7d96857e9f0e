/*
 * Stand-in for weblogic.security.principal.WLSUserImpl of the WebLogic application server, which
 * is outside code that can't be had. A plain user principal with only the members the SOI server
 * calls.
 */
package weblogic.security.principal;

import java.security.Principal;

/**
 * User principal put into the Subject of an entitlements request.
 */
public class WLSUserImpl implements Principal {

	/**
	 * Unlike the WebLogic principal, this class does not override equals and hashCode, so object
	 * identity decides equality.
	 */
	private final String _name;

	public WLSUserImpl(String pName) {
		_name = pName;
	}

	@Override
	public String getName() {
		return _name;
	}
}
