package com.welroro.ccb.sfw.security;

import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.security.PasswordDecryptor;
import com.welroro.ccb.sfw.license.LicenseInitializer;
import com.welroro.ccb.sfw.license.LicenseUtilsFacade;

/**
 * Decrypts the password from the configuration file using the
 * {@link PasswordDecryptor}.
 * 
 * With this method the password needn't be stored in plain text in the
 * configuration file.
 * 
 */
public class ServerPasswordDecryptor {

	/**
	 * get the singleton instance of the ServerPasswordDecryptor
	 * 
	 * 
	 * @return instance of ServerPasswordDecryptor
	 */
	public static ServerPasswordDecryptor getInstance() {
		return _instance;
	}

	/**
	 * Decrypt the encrypted password String from the configuration file using
	 * the {@link PasswordDecryptor}. With this method the password needn't be
	 * stored in plain text in the configuration file.
	 * 
	 * 
	 * @param pPassword the encrypted password
	 * @return the decrypted password
	 */
	public String getDecryptedPassword(String pPassword) {
		return PasswordDecryptor.getInstance().getDecryptedPassword(pPassword);
	}

	/**
	 * Fails if password decryption is used but the licence feature for it is not
	 * available.
	 */
	public final void checkPasswordDecryptionLicense() {
		// The check only fails when decryption is in use and licensing has been initialized;
		// before initialization it never throws.
		if (PasswordDecryptor.getInstance().isPasswordDecryptionUsed() && LicenseInitializer.isInitialized()
				&& !LicenseUtilsFacade.checkLicense(LicenseInitializer.LicenseFeature.LHS_BSCS_PASSWORD_ENCRYPTION_IN_CONFIG_FILES.getName())) {
			throw new SystemException("FUNC_FRMWK_SRV.PasswordDecryptionLicenseNotAvailable",
					new Object[] { LicenseInitializer.LicenseFeature.LHS_BSCS_PASSWORD_ENCRYPTION_IN_CONFIG_FILES.getName() });
		}
	}

	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static ServerPasswordDecryptor _instance = new ServerPasswordDecryptor();
}
