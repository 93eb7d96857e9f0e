/*
 * Stand-in for oracle.security.jps.openaz.pep.PepRequestFactoryImpl, the client of an
 * entitlements server, which is outside code that can't be had. There is no entitlements server
 * behind it: every request is answered "not allowed". Only the members the SOI server calls.
 */
package oracle.security.jps.openaz.pep;

import java.util.Collections;
import java.util.List;

import org.openliberty.openaz.azapi.pep.PepRequest;
import org.openliberty.openaz.azapi.pep.PepRequestFactory;
import org.openliberty.openaz.azapi.pep.PepResponse;

/**
 * Request factory whose requests are all denied.
 */
public class PepRequestFactoryImpl implements PepRequestFactory {

	public static PepRequestFactory getPepRequestFactory() {
		return new PepRequestFactoryImpl();
	}

	@Override
	public PepRequest newPepRequest(Object pSubject, Object pAction, Object pResource, Object pEnvironment) {
		return newBulkPepRequest(pSubject, Collections.singletonList(pAction), Collections.singletonList(pResource),
				pEnvironment);
	}

	@Override
	public PepRequest newBulkPepRequest(Object pSubject, List<?> pActions, List<?> pResources, Object pEnvironment) {
		return () -> new DeniedResponse(pActions, pResources);
	}

	/**
	 * One "not allowed" decision per action/resource pair; positioned on the first pair.
	 */
	private static class DeniedResponse implements PepResponse {
		private final List<?> _actions;
		private final List<?> _resources;
		private int _index;
		private boolean _started;

		DeniedResponse(List<?> pActions, List<?> pResources) {
			_actions = pActions;
			_resources = pResources;
		}

		@Override
		public boolean next() {
			if (_started) {
				_index++;
			}
			_started = true;
			return _index < _resources.size();
		}

		@Override
		public boolean allowed() {
			return false;
		}

		@Override
		public Object getAction() {
			return _actions.get(_index);
		}

		@Override
		public Object getResource() {
			return _resources.get(_index);
		}
	}
}
