package com.welroro.ccb.sfw.security.core.context;

import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Allows to store a new principal that takes precedence over the one of the
 * security context.
 * 
 */
public class SecurityContextHelper {

	/**
	 * A per-thread principal; once set, it overrides the security context principal
	 * for the current thread until it is reset to null.
	 */
	private static final ThreadLocal<Object> principal = new ThreadLocal<Object>();

	/**
	 * Get my own object of pUserClass of current user.
	 * 
	 * @param pUserClass
	 * @return pUserClass object of current user: the stored principal if set,
	 *         otherwise the principal of the current authentication.
	 */
	public static <T> T getPrincipal(Class<T> pUserClass) {
		Object stored = principal.get();
		if (stored != null)
			return (T) stored;

		// With no stored principal, this needs an authentication in the current context.
		return (T) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
	}

	/**
	 * Get my own object of current user.
	 * 
	 * @return the stored principal if set, otherwise the principal of the current
	 *         authentication.
	 */
	public static Object getPrincipal() {
		Object stored = principal.get();
		if (stored != null)
			return stored;
		return SecurityContextHolder.getContext().getAuthentication().getPrincipal();
	}

	public static void setPrincipal(Object pPrincipal) {
		if (pPrincipal == null)
			principal.remove();
		else
			principal.set(pPrincipal);
	}

}
