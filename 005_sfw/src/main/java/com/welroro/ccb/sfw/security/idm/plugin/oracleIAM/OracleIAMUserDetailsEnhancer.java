/*
 * Tells the UserDetails enhancement mechanism to add OracleIAMUserI to user details objects
 * without a delegate class. Each call builds a fresh list, and prototype scope gives each
 * injection its own instance.
 */
package com.welroro.ccb.sfw.security.idm.plugin.oracleIAM;

import com.welroro.ccb.sfw.security.core.userdetails.UserDetailsEnhancer;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Used as UserDetails enhancer in IDM
 */
@Scope("prototype")
@Component
public class OracleIAMUserDetailsEnhancer implements UserDetailsEnhancer {

	@Override
	public List<Class<?>> getInterfaces() {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		classes.add(OracleIAMUserI.class);
		return classes;
	}

	@Override
	public Class<?> getDelegate() {

		return null;
	}

}
