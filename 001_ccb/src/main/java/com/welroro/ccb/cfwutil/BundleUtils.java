package com.welroro.ccb.cfwutil;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.license.LicenseChecker;

import java.util.Locale;

import org.springframework.stereotype.Component;

/**
 * Class contains methods to get labels from resource bundles. Also contains
 * methods to get miscellaneous information about the application e.g. copy
 * right information.
 */
@Component
public class BundleUtils {

	// what id ===============================================================
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfwutil/BundleUtils.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/** Bundle names binding */

	// legal notice
	private static String _legalNoticeBundle = ApplicationSettings
			.instance()
			.getAttribute(
					"LegalNoticePageBundle",
					"com.welroro.ccb.cfw.sgu.solutionunits.resource.LegalNoticePageBundle");

	// privacy policy
	private static String _privacyPolicyBundle = ApplicationSettings
			.instance()
			.getAttribute(
					"PrivacyPolicyPageBundle",
					"com.welroro.ccb.cfw.sgu.solutionunits.resource.PrivacyPolicyPageBundle");

	// login
	private static String _loginBundle = ApplicationSettings.instance()
			.getAttribute(
					"LoginPageBundle",
					"com.welroro.ccb.cfw.sgu.solutionunits.resource.LoginPageBundle");

	// about
	private static String _aboutBundle = ApplicationSettings
			.instance()
			.getAttribute(
					"AboutPageBundle",
					"com.welroro.ccb.cfw.sgu.solutionunits.resource.AboutPageBundle");

	// deployment
	private static String _deploymentBundle = ApplicationSettings
			.instance()
			.getAttribute(
					"DeploymentBundle",
					"com.welroro.ccb.cfw.sgu.solutionunits.resource.DeploymentBundle");

	// deployment scope (name of product installed)
	private static String _deploymentScope = ApplicationSettings.instance()
			.getAttribute("DeploymentScope", "");

	/**
	 * Deployment scope (name of the product installed).
	 */
	public enum DeploymentScope {
		/**
		 * These constant names are compared with the configured DeploymentScope string and are
		 * also used to build bundle keys, so renaming one changes both the match and the key.
		 */
		BSCS, CBIO, PCP, EB, EBDMP
	}

	/** Instance */
	private static BundleUtils _instance = null;

	/** LicenseChecker instance. */
	private static LicenseChecker _licenseChecker;

	/**
	 * Sets the license checker.
	 * 
	 * @param pLicenseChecker
	 *            - LicenseChecker instance.
	 */
	public static void setLicenseChecker(final LicenseChecker pLicenseChecker) {
		// This is static and shared by all instances; it must be set before getDeploymentScope is
		// called, which dereferences it without a null check.
		_licenseChecker = pLicenseChecker;
	}

	/**
	 * Creates an instance of the class. Used by Spring to create object;
	 */
	public BundleUtils() {
		// Every construction overwrites the shared instance, so getInstance returns whichever
		// object was built last, including ones built with a locale.
		_instance = this;
	}

	/** Locale for localization */
	private Locale _locale;

	/**
	 * Creates an instance with the specified locale.
	 * 
	 * @param pLocale
	 *            The locale to be used
	 */
	public BundleUtils(final Locale pLocale) {
		// Chaining registers this object as the shared instance before its locale is stored.
		this();

		// Only the legal notice and privacy policy getters pass the locale on; the no-arg
		// constructor Spring uses leaves it null.
		_locale = pLocale;
	}

	/**
	 * Returns the instance of the class.
	 * 
	 * @return instance of the class Instance of the class
	 */
	public static BundleUtils getInstance() {
		// This is null until some constructor has run.
		return _instance;
	}

	/**
	 * Gets a label.
	 * 
	 * @return Label Label
	 */
	public String getLoginLabel() {
		return WebLocalizationManager.getLocalizedText("Login", "Login_Key",
				null, _loginBundle);
	}

	/**
	 * Gets a label.
	 * 
	 * @return Label Label
	 */
	public String getLoadingLabel() {
		return WebLocalizationManager.getLocalizedText("Loading",
				"Loading_Key", null, _loginBundle);
	}

	/**
	 * Gets a label.
	 * 
	 * @return Label Label
	 */
	public String getErrorInfoLabel() {
		return WebLocalizationManager.getLocalizedText("Error information",
				"ErrorInfo_Key", null, _loginBundle);
	}

	/**
	 * Gets a label.
	 * 
	 * @return Label Label
	 */
	public String getReturnToLoginLabel() {
		return WebLocalizationManager.getLocalizedText(
				"Repeat login process", "ReturnLogin_Key", null, _loginBundle);
	}

	/**
	 * Gets a label.
	 * 
	 * @return Label Label
	 */
	public String getHomeLabel() {
		// The Home label comes from a fixed bundle name rather than from a configurable setting.
		return WebLocalizationManager
				.getLocalizedText("Home", "Home_Key", null,
						"com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
	}

	/**
	 * Gets a label.
	 * 
	 * @return Label Label
	 */
	public String getUsernameLabel() {
		return WebLocalizationManager.getLocalizedText("Username",
				"UserName_Key", null, _loginBundle);
	}

	/**
	 * Gets a label.
	 * 
	 * @return Label Label
	 */
	public String getPasswordLabel() {
		return WebLocalizationManager.getLocalizedText("Password",
				"Password_Key", null, _loginBundle);
	}

	/**
	 * Gets a label.
	 * 
	 * @return Label Label
	 */
	public String getOkLabel() {
		return WebLocalizationManager.getLocalizedText("Ok", "OkButton_Key",
				null, _loginBundle);
	}

	/**
	 * Gets a label.
	 * 
	 * @return Label Label
	 */
	public String getApplicationName() {
		return WebLocalizationManager.getLocalizedText("Web Client",
				"ApplicationName_Key", null, _loginBundle);
	}

	/**
	 * This uses the same key as getApplicationName but reads the about bundle, so the two texts
	 * can differ.
	 */
	public String getApplicationNameAbout() {
		return WebLocalizationManager.getLocalizedText("Web Client",
				"ApplicationName_Key", null, _aboutBundle);
	}
	
	/**
	 * Gets a label.
	 * 
	 * @return Label Label
	 */
	public String getAboutLabel() {
		return WebLocalizationManager.getLocalizedText("About", "About_Key",
				null, _aboutBundle);
	}

	/**
	 * Gets the release, taken from the fourth comma separated token of the
	 * what id string.
	 * 
	 * @return Release
	 */
	public String getRelease() {
		// Splitting on commas gives six tokens, and index 3 is " 22.15.12". Its leading space is
		// kept because nothing trims it.
		String release = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/ApplicationSettings.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
		String[] tokens = release.split(",");
		// With fewer than four tokens, the whole string is returned unchanged.
		if (tokens.length > 3) {
			release = tokens[3];
		}
		return release;
	}

	/**
	 * Gets a label.
	 * 
	 * @return Label Label
	 */
	public String getDeploymentScope() {
		// The match is exact and case-sensitive; the empty default scope matches neither value and
		// falls to the last branch.
		boolean isBSCS = DeploymentScope.BSCS.name().equals(_deploymentScope);
		boolean isCBIO = DeploymentScope.CBIO.name().equals(_deploymentScope);

		// The licence is checked on every call, whatever the scope.
		boolean isBillingEB = _licenseChecker
				.isLicenseEnabled(LICENSE_BILLING_EB);

		if (isBillingEB && isBSCS) {
			return WebLocalizationManager.getLocalizedText(
					DeploymentScope.EB.name(), PREFIX_DEPLOYMENT_SCOPE
							+ DeploymentScope.EB.name(), null,
					_deploymentBundle);
		} else if (isBillingEB && isCBIO) {
			return WebLocalizationManager.getLocalizedText(
					DeploymentScope.EBDMP.name(), PREFIX_DEPLOYMENT_SCOPE
							+ DeploymentScope.EBDMP.name(), null,
					_deploymentBundle);
		} else {
			// The fallback key is the prefix plus the raw scope, for example
			// "DeploymentScope_PCP". With an empty scope the key is "DeploymentScope_" and the
			// default text is "n/a".
			return WebLocalizationManager.getLocalizedText("n/a",
					PREFIX_DEPLOYMENT_SCOPE + _deploymentScope, null,
					_deploymentBundle);
		}
	}

	/**
	 * Gets a label.
	 * 
	 * @return Label Label
	 */
	public String getCopyright() {
		return WebLocalizationManager.getLocalizedText(
				"Copyright (C) Example Vendor 2012", "AboutText1_Key", null,
				_aboutBundle);
	}

	/**
	 * Gets a label.
	 * 
	 * @return Label Label
	 */
	public String getAllrights() {
		return WebLocalizationManager.getLocalizedText("All rights reserved",
				"AboutText1_1_Key", null, _aboutBundle);
	}

	/**
	 * Gets a label.
	 * 
	 * @return Label Label
	 */
	public String getLicenseTerms() {
		return WebLocalizationManager.getLocalizedText("License Terms",
				"AboutText2_Key", null, _aboutBundle);
	}

	/**
	 * Gets label for legal notice.
	 * 
	 * @return Label Label
	 */
	public String getLegalNoticeHeader() {
		return WebLocalizationManager.getLocalizedText(
				"Important legal notice", "Legal_Notice_Header_Key", null,
				_legalNoticeBundle, _locale);
	}

	/**
	 * Gets label for legal notice link.
	 * 
	 * @return Label Label
	 */
	public String getImportantLegalNotice() {
		return WebLocalizationManager.getLocalizedText("Legal Notice",
				"Important_Legal_Notice_Key", null, _legalNoticeBundle, _locale);
	}

	/**
	 * Gets label for legal notice text.
	 * 
	 * @return Label Label
	 */
	public String getLegalNoticeText() {
		return WebLocalizationManager.getLocalizedText("Legal Notice",
				"Legal_Notice_Text_Key", null, _legalNoticeBundle, _locale);
	}

	/**
	 * Gets label for privacy policy header.
	 * 
	 * @return Label Label
	 */
	public String getPrivacyPolicyHeader() {
		// The privacy header, text and link are read from the legal notice bundle; only the sample
		// getters use the privacy policy bundle.
		return WebLocalizationManager.getLocalizedText("Privacy policy",
				"Privacy_Policy_Header_Key", null, _legalNoticeBundle, _locale);
	}

	/**
	 * Gets label for privacy policy text.
	 * 
	 * @return Label Label
	 */
	public String getPrivacyPolicyText() {
		return WebLocalizationManager.getLocalizedText("Privacy policy",
				"Privacy_Policy_Text_Key", null, _legalNoticeBundle, _locale);
	}

	/**
	 * Gets label for privacy policy link.
	 * 
	 * @return Label Label
	 */
	public String getPrivacyPolicyLink() {
		return WebLocalizationManager.getLocalizedText(PRIVACY_POLICY,
				"Privacy_Policy_Link_Key", null, _legalNoticeBundle, _locale);
	}

	/**
	 * Gets label for privacy policy header. Sample implementation.
	 * 
	 * @return Label Label
	 */
	public String getSamplePrivacyPolicyHeader() {
		return WebLocalizationManager.getLocalizedText(PRIVACY_POLICY,
				"Sample_Privacy_Policy_Header_Key", null, _privacyPolicyBundle,
				_locale);
	}

	/**
	 * Gets label for privacy policy text. Sample implementation.
	 * 
	 * @return Label Label
	 */
	public String getSamplePrivacyPolicyText() {
		return WebLocalizationManager.getLocalizedText("Add privacy policy",
				"Sample_Privacy_Policy_Text_Key", null, _privacyPolicyBundle,
				_locale);
	}

	/** License for billing EB. */
	private static final String LICENSE_BILLING_EB = "BILLING_EB";

	/** Prefix for deployment scope. */
	private static final String PREFIX_DEPLOYMENT_SCOPE = "DeploymentScope_";

	/** Privacy Policy */
	private static final String PRIVACY_POLICY = "Privacy policy";

}
