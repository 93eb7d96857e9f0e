/*
 * EclipseLink converter that stores a user as its username and loads it back through the
 * UserDetailsManager. A mapped attribute holds a UserI, while the column holds a string, and null
 * passes through unchanged in both directions.
 */
package com.welroro.ccb.sfw.security.db;

import com.welroro.ccb.func.config.annotation.Mandatory;
import com.welroro.ccb.sfw.security.UserI;
import com.welroro.ccb.sfw.security.provisioning.UserDetailsManager;

import org.eclipse.persistence.mappings.DatabaseMapping;
import org.eclipse.persistence.mappings.converters.Converter;
import org.eclipse.persistence.sessions.Session;
import org.springframework.stereotype.Component;

@Component
public class UserConverter implements Converter {

	private UserDetailsManager _userDetailsManager;

	@Override
	public Object convertObjectValueToDataValue(Object pObjectValue, Session pSession) {
		if (pObjectValue != null) {
			// The cast requires any non-null attribute value to be a UserI.
			return ((UserI)pObjectValue).getUsername();
		}
		return null;
	}

	@Override
	public Object convertDataValueToObjectValue(Object pDataValue, Session pSession) {
		if (pDataValue == null)
			return null;
		else
			return _userDetailsManager.loadUserByUsername(pDataValue.toString());
	}

	@Override
	public boolean isMutable() {
		// False tells EclipseLink that a converted value changes only by replacement, never in
		// place.
		return false;
	}

	@Override
	public void initialize(DatabaseMapping pMapping, Session pSession) {
		// do nothing
	}

	/**
	 * Must be injected before any column value is converted to a user.
	 */
	@Mandatory
	public void setUserDetailsManager(UserDetailsManager pUserDetailsManager) {
		_userDetailsManager = pUserDetailsManager;
	}

}
