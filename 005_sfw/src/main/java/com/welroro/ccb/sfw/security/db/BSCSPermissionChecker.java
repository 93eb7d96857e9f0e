package com.welroro.ccb.sfw.security.db;

import com.welroro.ccb.common.security.AccessDecision;
import com.welroro.ccb.common.security.AccessDecisionVoter;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.domain.TransientObject;
import com.welroro.ccb.sfw.security.ServerPermissionCheckerI;

import java.sql.Connection;
import java.util.Collections;

import org.springframework.context.ApplicationContext;
import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Performs permission checks on the server using the Spring
 * AccessDecisionManager and votes on access to modules.
 */
public class BSCSPermissionChecker extends ServerPermissionCheckerI implements TransientObject, AccessDecisionVoter {

	public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/" + "com/welroro/ccb/sfw/security/db/BSCSPermissionChecker.java, , 22.15.12, 22.15.12, @@"
			+ "22.15.12, 28-Nov-2022";

	private AccessDecisionManager _accessDecisionManager;

	public BSCSPermissionChecker() throws ComponentException {
		super();
	}

	@Override
	public void init(@SuppressWarnings("exports") Connection pConn) throws ComponentException {
		// Nothing to do
	}

	/**
	 * Checks the access to the given module for the authentication of the
	 * current thread's security context.
	 * 
	 * @param pUserName
	 * @param pModuleDescription
	 * @return true if access is granted, otherwise false
	 */
	public boolean hasPermission(String pUserName, String pModuleDescription) throws ComponentException {
		// The user name argument is not used; the decision rests on the current thread's
		// authentication.
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// The manager is fetched lazily from the application context on first use, and it is
		// cached in this field without synchronization.
		if (_accessDecisionManager == null) {
			ApplicationContext applicationContext = ApplicationContextHolder.getApplicationContext();
			_accessDecisionManager = applicationContext.getBean("accessDecisionManager", AccessDecisionManager.class);
		}
		try {
			// The module description becomes the single config attribute and no secured object is
			// passed. Only an access denial is turned into false; other exceptions propagate.
			_accessDecisionManager.decide(authentication, null, Collections.singletonList(new SecurityConfig(pModuleDescription)));
		}
		catch (AccessDeniedException e) {
			return false;
		}
		return true;
	}

	public AccessDecision vote(String pUserName, String pModuleDescription) {
		return hasPermission(pUserName, pModuleDescription) ? AccessDecision.YES : AccessDecision.NO;
	}
}
