/*
 * Stand-in for weblogic.security.principal.WLSGroupImpl of the WebLogic application server, which
 * is outside code that can't be had. A plain group principal with only the members the SOI server
 * calls.
 */
package weblogic.security.principal;

import java.security.Principal;

/**
 * Group principal put into the Subject of an entitlements request.
 */
public class WLSGroupImpl implements Principal {

	/**
	 * Unlike the WebLogic principal, this class does not override equals and hashCode, so object
	 * identity decides equality.
	 */
	private final String _name;

	public WLSGroupImpl(String pName) {
		_name = pName;
	}

	@Override
	public String getName() {
		return _name;
	}
}
