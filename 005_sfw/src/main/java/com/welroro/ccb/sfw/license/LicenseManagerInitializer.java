/*
 * Handles the server-startup callback that fires after the database connects: it fetches the
 * licenseManager bean from the Spring context and marks the database as connected.
 */
package com.welroro.ccb.sfw.license;

import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.application.DefaultServerStartupListener;
import com.welroro.ccb.sfw.license.manager.LicenseManager;

public class LicenseManagerInitializer extends DefaultServerStartupListener {

	@Override
	public void afterDatabaseConnect() {
		LicenseManager licenseManager = ApplicationContextHolder.getApplicationContext().getBean("licenseManager", LicenseManager.class); //$NON-NLS-1$

		// we are notified that database is available, so set that
		licenseManager.setDatabaseConnected(true);
	}
}
