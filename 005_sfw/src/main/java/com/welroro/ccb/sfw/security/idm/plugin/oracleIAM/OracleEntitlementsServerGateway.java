/*
 * Connects the security layer to an external policy decision point through the OpenAZ PEP API.
 * getOESRoleInformation sends one bulk request asking whether the user may perform the role action
 * on each role in the role hierarchy, and it returns the allowed roles.
 * isModuleGrantedAuthoritiesAllowed sends a single request for one command permission, together
 * with an environment map. Both describe the user as a JAAS Subject holding WebLogic user and
 * group principals. afterPropertiesSet must run before any request, because it obtains the request
 * factory.
 */
package com.welroro.ccb.sfw.security.idm.plugin.oracleIAM;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.security.access.hierarchicalroles.RoleHierarchy;
import com.welroro.ccb.sfw.security.core.authority.RoleGrantedAuthority;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;

import oracle.security.jps.openaz.pep.PepRequestFactoryImpl;

import org.openliberty.openaz.azapi.pep.PepException;
import org.openliberty.openaz.azapi.pep.PepRequest;
import org.openliberty.openaz.azapi.pep.PepRequestFactory;
import org.openliberty.openaz.azapi.pep.PepResponse;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;

public class OracleEntitlementsServerGateway implements InitializingBean {
	
	final static Logger log = Logger.getLogger(OracleEntitlementsServerGateway.class.getName());
	
	/**
	 * The application and the two resource types are the first two segments of every resource
	 * path; the two actions are sent alongside those resources.
	 */
	private String _application;
	
	private String _roleResouceType;
	
	private String _roleResouceTypeAction;
	
	private String _commandResouceType;
	
	private String _commandResouceTypeAction;
	private RoleHierarchy _roleHierarchy;
	private PepRequestFactory _pepRequestFactory;
	/**
	 * These three fields keep the bulk request lists between calls; they are volatile and are
	 * written only inside the synchronized builder methods.
	 */
	private volatile Collection<? extends GrantedAuthority> _localRoleGrantedAuthorityCache;
	private volatile List<String> _bulkRequestResources;
	private volatile List<String> _bulkRequestActions;
	
	/**
	 * Spring caches the results under "oesRoleInformation", keyed by default on the user name and
	 * the group collection. A repeat call with equal arguments made through the proxy does not
	 * reach the policy server.
	 */
	@Cacheable(value="oesRoleInformation")
	public Collection<RoleGrantedAuthority> getOESRoleInformation(final String pUserName, final Collection<GroupGrantedAuthority> pGroups) {
	
		Subject subject = getSubject(pUserName, pGroups);
		List<String> resourceToBeRequested = getRoleInformationForBulkResourceRequest();
		Collection<RoleGrantedAuthority> result = new HashSet<RoleGrantedAuthority>();
		
		try {
			long beforeRequest = 0L;
			if (log.isLoggable(Level.FINEST)) {
				beforeRequest = System.currentTimeMillis();				
			}
			// The action list repeats the role action once per resource so the two lists pair up
			// by index; for three roles it is [action, action, action].
			PepRequest newPepRequest = _pepRequestFactory.newBulkPepRequest(subject, getBulkRequestActions(resourceToBeRequested.size()) , resourceToBeRequested, null);
			PepResponse response = newPepRequest.decide();
			
			while (response.next()) {
				if (log.isLoggable(Level.FINEST)) {
					log.finest("Bulk Request entry: User:" + pUserName +" {" + response.getAction()+", " +response.getResource()+"} \nResult: " + response.allowed()); //$NON-NLS-1(debug)
				}
				if (response.allowed()) {
					String resource = (String) response.getResource();
					// The role name is the third path segment. A resource "app/roles/ADMIN" splits
					// into ["app", "roles", "ADMIN"], and ADMIN is looked up in the role
					// hierarchy. So the application and role type settings must not contain '/',
					// and a role name containing '/' would be cut at that slash.
					String[] resourceArray = resource.split("/");
					RoleGrantedAuthority grantedAuthorities = _roleHierarchy.getAuthority(RoleGrantedAuthority.class, resourceArray[2]);
					result.add(grantedAuthorities);
				}
			}
			if (log.isLoggable(Level.FINEST)) {
				long afterRequest = System.currentTimeMillis();
				log.finest("Bulk OES RoleGrantedAuthority validation for user " + pUserName + " took " + (afterRequest - beforeRequest)+" ms."); //$NON-NLS-1(debug)
			}
			return result;
		} catch (PepException e) {
			throw new ComponentException("FUNC_FRMWK_SRV.OESBulkPolicyValidation", e, new Object[0]); // $NON-NLS-1$
		}
	}
	
		
	public boolean isModuleGrantedAuthoritiesAllowed(UserDetails pUserDetails, String pResourceType, Map<String, Object> pEnvironment) {
		Subject subject = getSubject(pUserDetails);
		// For example, application "app", command type "cmd" and permission code "P1" give the
		// resource "app/cmd/P1".
		String resource = _application + '/' + _commandResouceType + '/' + pResourceType;
		try {
			long beforeRequest = 0L;
			if (log.isLoggable(Level.FINEST)) {
				beforeRequest = System.currentTimeMillis();				
			}
			PepRequest newPepRequest = _pepRequestFactory.newPepRequest(subject, _commandResouceTypeAction , resource ,pEnvironment);
			
			PepResponse response = newPepRequest.decide();
			
			if (log.isLoggable(Level.FINEST)) {
				long afterRequest = System.currentTimeMillis();
				log.finest("Single OES Request: User:" + pUserDetails.getUsername() +" {" + response.getAction()+", " +response.getResource()+"} \nResult: " + response.allowed() + " took " + (afterRequest - beforeRequest)+" ms."); //$NON-NLS-1(debug)
			}
			
			return response.allowed();
		} catch (PepException e) {
			throw new ComponentException("FUNC_FRMWK_SRV.OESPolicyValidation", e, new Object[0]); // $NON-NLS-1$
		}
	}


	private Subject getSubject(UserDetails pUserDetails) {
		// The cast requires the user details to implement OracleIAMUserI, which supplies the
		// groups.
		return getSubject(pUserDetails.getUsername(), ((OracleIAMUserI) pUserDetails).getGroups());
	}
	
	

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Subject getSubject(final String pUserName, final Collection<GroupGrantedAuthority> pGroups) {
		// The user becomes one WLSUserImpl principal, and each group becomes one WLSGroupImpl
		// named after its authority string. An empty group collection gives a Subject holding only
		// the user.
		Subject subject = new Subject();
		WLSUserImpl impl = new WLSUserImpl(pUserName);
		((Set) subject.getPrincipals()).add(impl);
		for (GroupGrantedAuthority group : pGroups) {
			WLSGroupImpl impl1 = new WLSGroupImpl(group.getAuthority());
			((Set) subject.getPrincipals()).add(impl1);
		}
		return subject;
	}	
	
	private synchronized List<String> getRoleInformationForBulkResourceRequest() {
		Collection<? extends GrantedAuthority> allRoleGrantedAuthorities = _roleHierarchy.getAllAuthorities(RoleGrantedAuthority.class);
		// The stored list is reused only while the hierarchy returns the very same collection
		// object. A different object, even with equal contents, causes a rebuild, while changes
		// made inside the same object are not picked up.
		if (_localRoleGrantedAuthorityCache != null && allRoleGrantedAuthorities == _localRoleGrantedAuthorityCache) {
			return _bulkRequestResources;
		} 
		_localRoleGrantedAuthorityCache = allRoleGrantedAuthorities;
		List<String> bulkRequestResources = new ArrayList<String>(allRoleGrantedAuthorities.size());
		for (GrantedAuthority grantedAuthority : allRoleGrantedAuthorities) {
			bulkRequestResources.add(_application+'/'+_roleResouceType+'/'+grantedAuthority.getAuthority());
		}
		_bulkRequestResources = bulkRequestResources;
		return bulkRequestResources;
	}
	
	private synchronized List<String> getBulkRequestActions(int pSize) {
		// Reuse depends only on the size, so a list built for 3 resources serves every later
		// request that has 3 resources.
		if (_bulkRequestActions != null && _bulkRequestActions.size() == pSize) {
			return _bulkRequestActions;
		}
		List<String> bulkRequestActions = new ArrayList<String>(pSize);
		for (int i=0; i< pSize; i++) {
			bulkRequestActions.add(_roleResouceTypeAction);
		}
		_bulkRequestActions = bulkRequestActions;
		return bulkRequestActions;
	}
	
	public void setApplication(String pApplication) {
		_application = pApplication;
	}

	public void setRoleResouceType(String pRoleResouceType) {
		_roleResouceType = pRoleResouceType;
	}
	
	public void setRoleResouceTypeAction(String pRoleResouceTypeAction) {
		_roleResouceTypeAction = pRoleResouceTypeAction;
	}

	public void setCommandResouceType(String pCommandResouceType) {
		_commandResouceType = pCommandResouceType;
	}
	
	public void setCommandResouceTypeAction(String pCommandResouceTypeAction) {
		_commandResouceTypeAction = pCommandResouceTypeAction;
	}

	public void setRoleHierarchy(RoleHierarchy pRoleHierarchy) {
		_roleHierarchy = pRoleHierarchy;
	}

	/**
	 * Spring calls this after the setters; until it runs, _pepRequestFactory is null and both
	 * request methods would fail.
	 */
	public void afterPropertiesSet() throws Exception {
		_pepRequestFactory = PepRequestFactoryImpl.getPepRequestFactory();
	}
}
