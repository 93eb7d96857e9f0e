/*
 * Stand-in for oracle.security.jps.openaz.pep.PepRequestFactoryImpl, the client of an
 * entitlements server, which is outside code that can't be had. There is no entitlements server
 * behind it: it decides from a policy file named by the system property pep.policy.file, one
 * grant a line, "<subject> <action> <resource>" separated by blanks, '#' starting a comment. A
 * request is allowed when a line's subject is the name of one of the request subject's
 * principals (the user or one of its groups) and its action and resource are the requested ones;
 * '*' in a field matches anything. Without the property every request is answered "not allowed".
 * Only the members the SOI server calls.
 */
package oracle.security.jps.openaz.pep;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.security.auth.Subject;

import org.openliberty.openaz.azapi.pep.PepRequest;
import org.openliberty.openaz.azapi.pep.PepRequestFactory;
import org.openliberty.openaz.azapi.pep.PepResponse;

/**
 * Request factory deciding from the grants of a policy file.
 */
public class PepRequestFactoryImpl implements PepRequestFactory {

	private final List<String[]> _grants = new ArrayList<>();

	public static PepRequestFactory getPepRequestFactory() {
		return new PepRequestFactoryImpl(System.getProperty("pep.policy.file"));
	}

	private PepRequestFactoryImpl(String pPolicyFile) {
		if (pPolicyFile == null) {
			return;
		}
		try {
			for (String line : Files.readAllLines(Paths.get(pPolicyFile))) {
				String grant = line.replaceAll("#.*", "").trim();
				if (!grant.isEmpty()) {
					_grants.add(grant.split("\\s+", 3));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public PepRequest newPepRequest(Object pSubject, Object pAction, Object pResource, Object pEnvironment) {
		return newBulkPepRequest(pSubject, Collections.singletonList(pAction), Collections.singletonList(pResource),
				pEnvironment);
	}

	@Override
	public PepRequest newBulkPepRequest(Object pSubject, List<?> pActions, List<?> pResources, Object pEnvironment) {
		return () -> new Response((Subject) pSubject, pActions, pResources);
	}

	private static boolean matches(String pPattern, Object pValue) {
		return "*".equals(pPattern) || pPattern.equals(String.valueOf(pValue));
	}

	/**
	 * One decision per action/resource pair; positioned on the first pair by next().
	 */
	private class Response implements PepResponse {
		private final Subject _subject;
		private final List<?> _actions;
		private final List<?> _resources;
		private int _index;
		private boolean _started;

		Response(Subject pSubject, List<?> pActions, List<?> pResources) {
			_subject = pSubject;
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
			for (String[] grant : _grants) {
				if (grant.length == 3 && matches(grant[1], getAction()) && matches(grant[2], getResource())) {
					for (Principal principal : _subject.getPrincipals()) {
						if (matches(grant[0], principal.getName())) {
							return true;
						}
					}
				}
			}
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
