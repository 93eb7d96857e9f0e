package com.welroro.ccb.sfw.security.core.userdetails;

import java.util.List;

// Enhancer of third party framework UserDetails with SFW functionality
public interface UserDetailsEnhancer {
	/**
	 * Lists the interfaces to expose and the class that handles the calls.
	 */
	List<Class<?>> getInterfaces();
	Class<?> getDelegate();
}
