/*
 * Stand-in for org.openliberty.openaz.azapi.pep.PepResponse of the OpenAz PEP API of an
 * entitlements server, which is outside code that can't be had. Only the members the SOI server
 * calls.
 */
package org.openliberty.openaz.azapi.pep;

/**
 * The decisions for a request, one per action/resource pair; next() moves to the next one of a
 * bulk response.
 */
public interface PepResponse {

	boolean next() throws PepException;

	boolean allowed() throws PepException;

	Object getAction() throws PepException;

	Object getResource() throws PepException;
}
