/*
 * Stand-in for org.openliberty.openaz.azapi.pep.PepRequestFactory of the OpenAz PEP API of an
 * entitlements server, which is outside code that can't be had. Only the members the SOI server
 * calls.
 */
package org.openliberty.openaz.azapi.pep;

import java.util.List;

/**
 * Creates authorisation requests for a subject.
 */
public interface PepRequestFactory {

	PepRequest newPepRequest(Object pSubject, Object pAction, Object pResource, Object pEnvironment)
			throws PepException;

	PepRequest newBulkPepRequest(Object pSubject, List<?> pActions, List<?> pResources, Object pEnvironment)
			throws PepException;
}
