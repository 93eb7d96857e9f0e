package com.welroro.ccb.cfw.wcs.license;

/**
 * Interface for the functional license checker.
 */
public interface LicenseChecker {

	/**
	 * Verifies if the license is enabled.
	 *
	 * @param pLicense the license key to be passed to the implementation
	 *      
	 * @return true if the license is enabled
	 */
	public boolean isLicenseEnabled(String pLicense);
}
