/*
 * Stand-in for org.openliberty.openaz.azapi.pep.PepRequest of the OpenAz PEP API of an
 * entitlements server, which is outside code that can't be had. Only the members the SOI server
 * calls.
 */
package org.openliberty.openaz.azapi.pep;

/**
 * An authorisation request (single or bulk) to the policy decision point.
 */
public interface PepRequest {

	PepResponse decide() throws PepException;
}
