package com.welroro.ccb.sfw.license;

import com.welroro.ccb.sfw.license.LicenseInitializer.LicenseFeature;

/**
 * Contract for license checks by feature name, by runtime id and attribute, or by several features
 * combined with an Operator.
 */
public interface LicenseUtils {

	/**
	 * Combines several feature checks, stopping at the first feature that decides the result.
	 */
	public enum Operator {
	    AND {
			@Override
			public boolean evaluate(LicenseUtils pLicenseUtils, LicenseFeature... pLicenseFeatures) {
				for (LicenseFeature licenseFeature : pLicenseFeatures) {
					if ( ! (pLicenseUtils.checkLicense(licenseFeature.getName()))) {
						return false;
					}
				}
				return true;
			}
		},
	    OR {
			@Override
			public boolean evaluate(LicenseUtils pLicenseUtils, LicenseFeature... pLicenseFeatures) {
				for (LicenseFeature licenseFeature : pLicenseFeatures) {
					if (pLicenseUtils.checkLicense(licenseFeature.getName())) {
						return true;
					}
				}
				return false;
			}
		};
	    
		public abstract boolean evaluate(LicenseUtils pLicenseUtils, LicenseFeature... pLicenseFeatures);
	}
	
	/**
	 * Message codes for reporting missing licenses on a command or attribute: singular and list
	 * forms.
	 */
	public static final String RC_COMMAND_REQUIRES_LICENSE = "FUNC_FRMWK_SRV.id1103"; //$NON-NLS-1$
	public static final String RC_ATTRIBUTE_REQUIRES_LICENSE = "FUNC_FRMWK_SRV.id1104"; //$NON-NLS-1$
	public static final String RC_COMMAND_REQUIRES_FOLLOWING_LICENSES = "FUNC_FRMWK_SRV.id1105"; //$NON-NLS-1$
	public static final String RC_ATTRIBUTE_REQUIRES_FOLLOWING_LICENSES = "FUNC_FRMWK_SRV.id1106"; //$NON-NLS-1$

	public static final String FEATURE_NAME_PREFIX = "LHS_BSCS"; //$NON-NLS-1$
	public static final String SOI_FEATURE_NAME = "LHS_BSCS_SOI"; //$NON-NLS-1$
	public static final String RUNTIME_ID_PREFIX = "rtid"; //$NON-NLS-1$

	// key used for the challenge-response check of the license library
	public static final byte PRIVATE_KEY[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * checks whether license with given label exists or not.
	 * 
	 * @param pLicenseLabel
	 *            the feature name
	 * @return true if license exists, false otherwise
	 */
	public boolean checkLicense(String pLicenseLabel);

	/**
	 * checks whether license exists for given runtime id or not.
	 * 
	 * @param runtimeId
	 *            runtime id
	 * @param pAttributeName
	 *            the name of the attribute
	 * @param licenseFeatures
	 *            list of required license features for attribute
	 *            
	 * @return true if license exists for given runtime id, false otherwise.
	 */
	public boolean checkLicense(String runtimeId, String pAttributeName, Object... licenseFeatures);

	/**
	 * checks whether licenses exists or not.
	 * 
	 * @param pLicenseFeatures
	 *            the license features
	 * @return true if license exists, false otherwise
	 */
	public boolean checkLicense(Operator operator, LicenseFeature... pLicenseFeatures);

	/**
	 * checks whether licenses exists or not.
	 * 
	 * @param pLicenseFeatures
	 *            the license features
	 * @return true if license exists, false otherwise
	 */
	public boolean checkLicense(LicenseFeature... pLicenseFeatures);

	/**
	 * checks if required licenses of a DataElement exists together with a boolean operator.
	 *
	 * @param operator
	 *            The Operator with which the license features are connected
	 * @param pRequiredLicenseFeatures
	 *            The license features that are required for a DataElement
	 * @return true if required licenses exist, otherwise false.
	 */
	public boolean checkRequiredLicense(Operator operator, LicenseFeature... pRequiredLicenseFeatures);

	/**
	 * Checks if the license features, which are restricting the data in a restricted field, are
	 * presented in the license.
	 *
	 * @param operator
	 *            The Operator with which the license features of data are connected
	 * @param pAttributeName
	 *            the name of the attribute
	 * @param requiredLicenseFeaturesForData
	 *            the required license features for data
	 */
	public boolean checkRequiredLicenseForAttribute(Operator operator, String pAttributeName, LicenseFeature... requiredLicenseFeaturesForData);
}
