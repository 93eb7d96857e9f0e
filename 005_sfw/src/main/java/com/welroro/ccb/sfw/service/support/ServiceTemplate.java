package com.welroro.ccb.sfw.service.support;

import java.lang.reflect.Method;

/**
 * Provides the service method for a given service name
 */
public interface ServiceTemplate {
	/**
	 * Resolves the method that implements the named service.
	 */
	Method getServiceMethod(String pServiceName);
}
