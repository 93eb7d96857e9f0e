/*
 * Stand-in for org.openliberty.openaz.azapi.pep.PepException of the OpenAz PEP API of an
 * entitlements server, which is outside code that can't be had. Only the members the SOI server
 * calls.
 */
package org.openliberty.openaz.azapi.pep;

/**
 * Failure of a policy enforcement point request.
 */
public class PepException extends Exception {

	private static final long serialVersionUID = 1L;
}
