/*
 * Checks, before each command runs, whether the current authentication may execute it. The command
 * name is passed as the single config attribute to the injected AccessDecisionManager, with the
 * execution context as the secured object. A denial becomes a SecurityException;
 * afterCommandExecution does nothing.
 */
package com.welroro.ccb.sfw.security;

import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.application.ServiceExecutionContext;
import com.welroro.ccb.sfw.remoting.soi.CommandExecutionInterceptor;

import java.util.Collections;

import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * A command interceptor that performs privilege checks by consulting Spring
 * Security's access decision manager.
 * 
 * 
 */
public class PermissionCheckingCommandInterceptor implements CommandExecutionInterceptor {

	private AccessDecisionManager _accessDecisionManager;


	public void beforeCommandExecution(ServiceExecutionContext pServiceExecutionContext) {

		try {
			_accessDecisionManager.decide(SecurityContextHolder.getContext().getAuthentication(),
					pServiceExecutionContext, Collections.singletonList(new SecurityConfig(pServiceExecutionContext
							.getCommandName())));
		} catch (AccessDeniedException e) {
			UserI user = ServiceContext.getCurrent().getUser();
			// Checked first, so a user whose credentials have expired gets S0109 for any command,
			// never the generic S0100.
			if (!user.isCredentialsNonExpired()) {
				throw new com.welroro.ccb.common.soi.SecurityException("SECURITY.S0109", new Object[] {user.getUsername()});
			}
			throw new com.welroro.ccb.common.soi.SecurityException("SECURITY.S0100",
					new Object[] {user.getUsername(), pServiceExecutionContext.getCommandName()});
		}
	}


	public void afterCommandExecution(ServiceExecutionContext pServiceExecutionContext) {

	} 


	/**
	 * Must be set before the first command, because beforeCommandExecution calls the manager
	 * without a null check.
	 */
	public void setAccessDecisionManager(AccessDecisionManager pAccessDecisionManager) {

		_accessDecisionManager = pAccessDecisionManager;
	}
}
