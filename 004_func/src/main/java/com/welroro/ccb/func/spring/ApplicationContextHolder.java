package com.welroro.ccb.func.spring;

import org.springframework.context.ApplicationContext;

/**
 * Static holder for application context
 *
 */
public class ApplicationContextHolder {
	/**
	 * Static, so one context is shared by the whole class loader. It stays null until
	 * setApplicationContext is called.
	 */
	private static ApplicationContext _context;
	
	/**
	 * Gets application context
	 * @return	Application context
	 */
	public static ApplicationContext getApplicationContext() {
		return _context;
	}

	/**
	 * Sets application context
	 * @param pContext Application context to set
	 */
	public static void setApplicationContext(ApplicationContext pContext) {
		_context = pContext;
	}
}
