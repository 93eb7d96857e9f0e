/*
 * Sets up license management once per process and supplies the feature labels that license checks
 * use. initializeLicenseManagement reads four timing values from the registry and loads the
 * license server list from the LICENSE_CONFIG table. It passes both, with the CORBA ORB, to the
 * license administrator and then registers an event-sending observer. The class monitor guards the
 * shared _initialized flag and the observer. cleanUp detaches that observer again, and
 * checkLicenseLibraries compares the administrator's answer to a random challenge with an answer
 * computed locally.
 */
package com.welroro.ccb.sfw.license;

import com.welroro.ccb.func.corba.CORBAAdapter;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.sfw.application.AbstractFactory;
import com.welroro.cmn.lic.api.LicenseAdministrator;
import com.welroro.cmn.lic.api.LicenseServerConfiguration;
import com.welroro.cmn.lic.api.LicenseServerConfigurationImpl;
import com.welroro.cmn.lic.cmn.LicenseException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Every member is static, so callers use the class methods directly and need no instance.
 */
public class LicenseInitializer {
	/**
	 * All four registry keys below must resolve; otherwise initializeLicenseManagement throws
	 * before it contacts the license administrator.
	 */
	private static final String REGISTRY_ENTRY_CONNECTION_TIMEOUT = "FUNC_FRMWK_SRV/LicenseManagement/LicenseServerConnectionTimeout"; //$NON-NLS-1$
	private static final String REGISTRY_ENTRY_READ_TIMEOUT = "FUNC_FRMWK_SRV/LicenseManagement/LicenseServerReadTimeout"; //$NON-NLS-1$
	private static final String REGISTRY_ENTRY_UPDATE_PERIOD = "FUNC_FRMWK_SRV/LicenseManagement/UpdatePeriod"; //$NON-NLS-1$
	private static final String REGISTRY_ENTRY_CACHE_PERIOD = "FUNC_FRMWK_SRV/LicenseManagement/CachePeriod"; //$NON-NLS-1$
	/**
	 * Error code thrown when a registry key is missing; the missing key is passed as its single
	 * argument.
	 */
	private static final String REGISTRY_NODE_NOT_FOUND_ERROR_CODE = "FUNC_FRMWK_SRV.id0301"; //$NON-NLS-1$
	/**
	 * getLicenseConfig reads the columns by label, so the table needs HOST, PORT, PRIORITY and
	 * DESCRIPTION; any other columns are ignored.
	 */
	protected static final String SELECT_LICENSE_CONFIG = "SELECT * FROM LICENSE_CONFIG"; //$NON-NLS-1$
	/**
	 * logger
	 */
	protected static final Logger LOG = Logger.getLogger("SystemLog");

	/**
	 * One observer instance is shared by initializeLicenseManagement, which registers it, and
	 * cleanUp, which removes it; using the same object lets the removal match the registration.
	 */
	private static final EventSendingLicenseObserver _eventSendingLicenseObserver = new EventSendingLicenseObserver();
	/**
	 * Read and written only inside synchronized static methods, so the class monitor guards it; it
	 * becomes true only after the whole initialization has succeeded.
	 */
	private static boolean _initialized;

	/**
	 * enum containing the existing license features
	 * 
	 */
	public enum LicenseFeature {
		/**
		 * Each constant carries the label checked against the license, and that label may differ
		 * from the constant name.
		 */
		LHS_BSCS_COMMAND_AUDIT("LHS_BSCS_COMMAND_AUDIT"), //$NON-NLS-1$
		// feature names are at most 24 characters long (LicenseUtilsImpl)
		LHS_BSCS_PASSWORD_ENCRYPTION_IN_CONFIG_FILES("LHS_BSCS_PWD_ENC_CONFIG"), //$NON-NLS-1$
		LHS_BSCS_REST_SERVICES("LHS_BSCS_REST_SERVICES"), //$NON-NLS-1$
		LHS_BSCS_CREATE_TICKLER_CUSTOMER_READ("LHS_BSCS_PC14505"), //$NON-NLS-1$
		LICENSE_VOICE_275("LHS_BSCS_PC13960"), //$NON-NLS-1$
		LHS_BSCS_MVNO_SUPPORT("LHS_BSCS_MVNO_SUPPORT"), //$NON-NLS-1$
		LHS_BSCS_AR_BALANCE_PER_BA("LHS_BSCS_PC14318"), //$NON-NLS-1$
		LHS_BSCS_ARABIC_LOCALIZATION("LHS_BSCS_PC22694"), //$NON-NLS-1$
		LHS_BSCS_BILLCYLE_AT_BA_SUPPORT("LHS_BSCS_PC14319"), //$NON-NLS-1$
		LHS_BSCS_CHARGES_FOR_ADD_ONS("LHS_BSCS_PC14320"), //$NON-NLS-1$
		LHS_BSCS_RESOURCE_MANAGEMENT_SOLUTION("LHS_BSCS_PC15293"), //$NON-NLS-1$
		LHS_BSCS_MULTI_SIM_SUPPORT("LHS_BSCS_PC13509"), //$NON-NLS-1$
		LHS_BSCS_BILL_CYCLES_BY_BUSINESS_UNIT("LHS_BSCS_PC13121"), //$NON-NLS-1$
		LHS_BSCS_MULTI_CURRENCY("LHS_BSCS_PC12694"), //$NON-NLS-1$
		LHS_BSCS_DYNAMIC_CONFIGURATION_IN_TEH("LHS_BSCS_PC13899"), //$NON-NLS-1$
		LHS_BSCS_INDIVIDUAL_CHARGING("LHS_BSCS_PC13849"), //$NON-NLS-1$
		LHS_BSCS_SUBSCRIBER_EXT_DATA("LHS_BSCS_PC12991"), //$NON-NLS-1$
		LHS_BSCS_TAX_LEVEL_TAX_APPLICATION_BY_USAGE("LHS_BSCS_PC13999"), //$NON-NLS-1$
		LHS_BSCS_CONTROL_GROUP_BILL_RUN("LHS_BSCS_PC14157"), //$NON-NLS-1$
		LHS_BSCS_OVW_CHARGES_HIST_ENHANCEMENT("LHS_BSCS_PC15267"), //$NON-NLS-1$
		LHS_BSCS_APPLY_BUSINESS_UNIT("LHS_BSCS_PC14918"), //$NON-NLS-1$
		LHS_BSCS_HANDLING_RIGID_CUSTCODE_CSLEVEL("LHS_BSCS_PC15107"), //$NON-NLS-1$
		LHS_BSCS_CRM_INTEGRATION_SOLUTION("LHS_BSCS_PC15336"), //$NON-NLS-1$
		LHS_BSCS_FAILED_ITEMS_REPORT("LHS_BSCS_PC13751"), //$NON-NLS-1$
		LHS_BSCS_FS_GENERAL("LHS_BSCS_FS_GENERAL"), //$NON-NLS-1$
		LHS_BSCS_CC_SUPPORT("LHS_BSCS_CC_SUPPORT"), //$NON-NLS-1$
		LHS_BSCS_PC14750("LHS_BSCS_PC14750"), //$NON-NLS-1$
		LHS_BSCS_COLLECTIONS("LHS_BSCS_COLLECTIONS"), //$NON-NLS-1$
		LHS_BSCS_CS_RERATING("LHS_BSCS_CS_RERATING"), //$NON-NLS-1$
		LHS_BSCS_COLLECT_LIMIT("LHS_BSCS_COLLECT_LIMIT"), //$NON-NLS-1$
		LHS_BSCS_DD_SUPPORT("LHS_BSCS_DD_SUPPORT"), //$NON-NLS-1$
		LHS_BSCS_LARGE_ACCOUNT_INDIVIDUAL_BILL_CYCLES("LHS_BSCS_PC17838"), //$NON-NLS-1$
		LHS_BSCS_PAYMENT_PLAN_ACTIONS("LHS_BSCS_PC14312"), //$NON-NLS-1$
		LHS_BSCS_DEVICES("LHS_BSCS_DEVICES"), //$NON-NLS-1$
		LHS_BSCS_ADVANCED_SUBSCRIBER_BALANCING("LHS_BSCS_ADV_SUBS_BAL"), //$NON-NLS-1$
		LHS_BSCS_OC_TAKEOVER("LHS_BSCS_OC_TAKEOVER"), //$NON-NLS-1$
		LHS_BSCS_LONG_CUST_NAME("LHS_BSCS_LONG_CUST_NAME"),	//$NON-NLS-1$
		LHS_BSCS_TWO_PHASE_BILLING("LHS_BSCS_TWOPHASEBILLING"),	 //$NON-NLS-1$
		LHS_BSCS_CROSS_TECH("LHS_BSCS_CROSS_TECH"), //$NON-NLS-1$
		LHS_BSCS_CUSTOMER_INFO_FIELDS_ENHANCEMENT("LHS_BSCS_PC22701"), //$NON-NLS-1$
		LHS_BSCS_FLEXIBLE_PAYMENT_ALLOCATION("LHS_BSCS_RULEBASEDPAYMNT"), //$NON-NLS-1$
		LHS_BSCS_FLEXIBLE_PAYMENT_ALLOCATION_2("LHS_BSCS_RULEBASEDPYMNT2"), //$NON-NLS-1$
		LHS_BSCS_FLEXIBLE_PAYMENT_ALLOCATION_4("LHS_BSCS_RULEBASEDPYMNT4"), //$NON-NLS-1$
		LHS_BSCS_FLEXIBLE_PAYMENT_ALLOCATION_5("LHS_BSCS_RULEBASEDPYMNT5"), //$NON-NLS-1$
		LHS_BSCS_FLEXIBLE_PAYMENT_ALLOCATION_6("LHS_BSCS_RULEBASEDPYMNT6"), //$NON-NLS-1$
		LHS_BSCS_FLEXIBLE_PAYMENT_SETTLEMENT_RULES("LHS_BSCS_PC21526"), //$NON-NLS-1$
		LHS_BSCS_CONTRACT_PROMO_RESTRICTION("LHS_BSCS_PC18619"), //$NON-NLS-1$
		LHS_BSCS_COL_OC_INT("LHS_BSCS_COL_OC_INT"), //$NON-NLS-1$
		LHS_BSCS_INSTALLMENT_FEE("LHS_BSCS_PC18705"), //$NON-NLS-1$
		LHS_BSCS_SPLIT_BILLING_THRESHOLD("LHS_BSCS_PC18589"), //$NON-NLS-1$
		LHS_BSCS_CMS_COMMAND_PARAMETER("LHS_BSCS_PC18622"), //$NON-NLS-1$
		LHS_BSCS_SINGAPORE("LHS_BSCS_SINGAPORE"), //$NON-NLS-1$
		LHS_BSCS_ISO_ADDRESS_FORMATTER_FIELDS("LHS_BSCS_PC18638"), //$NON-NLS-1$
		LHS_BSCS_DECOUPLING_GMD_FROM_CMS("LHS_BSCS_PC18644"), //$NON-NLS-1$
		LHS_BSCS_BACKDATING_CUSTOMER_CONTRACT_REQUEST("LHS_BSCS_PC18704"), //$NON-NLS-1$
		LHS_BSCS_COLLECTIBLE_BY_BA("LHS_BSCS_PC21258"), //$NON-NLS-1$
        LHS_BSCS_EXCL_FROM_BILL("LHS_BSCS_EXCL_FROM_BILL"), //$NON-NLS-1$
        LHS_BSCS_INTERBILLMEDIUM("LHS_BSCS_INTERBILLMEDIUM"), //$NON-NLS-1$
        LHS_BSCS_CUSTOM_FREEUNITS("LHS_BSCS_CUSTOMFREEUNITS"), //$NON-NLS-1$
        LHS_BSCS_TAP_TEST_FILE_BASED_ON_COMPLEX_CONDITION("LHS_BSCS_PC21263"), //$NON-NLS-1$
        LHS_BSCS_CUMULATIVE_TAX_CALCULATION("LHS_BSCS_PC21562"), //$NON-NLS-1$
        LHS_BSCS_COL_OAUTH2("LHS_BSCS_COL_OAUTH2"), //$NON-NLS-1$
        LHS_BSCS_ROAMING_UNBILLED_AMOUNT_SEGREGATION("LHS_BSCS_PC21777"), //$NON-NLS-1$
        LHS_BSCS_PAYMENT_PARTIAL_REVERSAL_BY_DOC("LHS_BSCS_PC21259"), //$NON-NLS-1$
        LHS_BSCS_DCHNIP84("LHS_BSCS_DCHNIP84"), //$NON-NLS-1$
        LHS_BSCS_COL_WF_LOOP("LHS_BSCS_COL_WF_LOOP"), //$NON-NLS-1$
        LHS_BSCS_PC13511("LHS_BSCS_PC13511"), //$NON-NLS-1$
        LHS_BSCS_PC22960("LHS_BSCS_PC22960"), //$NON-NLS-1$
        LHS_BSCS_PRIORITY_OF_FREE_UNITS("LHS_BSCS_PC14842"), //$NON-NLS-1$
        LHS_BSCS_FREE_UNIT_ENHANCEMENT("LHS_BSCS_PC22692"), //$NON-NLS-1$
        LHS_BSCS_PROMO_TEMPLATE("LHS_BSCS_PROMO_TEMPLATE"), //$NON-NLS-1$
        LHS_BSCS_NMONTHS_FS("LHS_BSCS_NMONTHS_FS"), //$NON-NLS-1$
        LHS_BSCS_PC22693("LHS_BSCS_PC22693"), //$NON-NLS-1$
        LHS_BSCS_PC22691_A("LHS_BSCS_PC22691_A"), //$NON-NLS-1$
        LHS_BSCS_PC22691_B("LHS_BSCS_PC22691_B"), //$NON-NLS-1$
        LHS_BSCS_PC22691_C("LHS_BSCS_PC22691_C"), //$NON-NLS-1$
        LHS_BSCS_PC22933("LHS_BSCS_PC22933"), //$NON-NLS-1$
		LHS_BSCS_PC22693_B("LHS_BSCS_PC22693_B"),//$NON-NLS-1$
		LHS_BSCS_PC22697("LHS_BSCS_PC22697"),//$NON-NLS-1$
		LHS_BSCS_SRV_SUSPENSION("LHS_BSCS_SRV_SUSPENSION"), //$NON-NLS-1$
		LHS_BSCS_TAP3_12DV36_3("LHS_BSCS_TAP3_12DV36_3"), //$NON-NLS-1$
		LHS_BSCS_IOT_DEVICES("LHS_BSCS_IOT_DEVICES"),	 //$NON-NLS-1$
		LHS_BSCS_PC24113("LHS_BSCS_PC24113"), //$NON-NLS-1$
		LHS_BSCS_LA_PROMOTION_RESTRICTED_CONTRACT("LHS_BSCS_PC25130"),	 //$NON-NLS-1$
		LHS_BSCS_LEAN_PO("LHS_BSCS_LEAN_PO"), //$NON-NLS-1$
		LHS_BSCS_BILLING_ON_BEHALF_OF ("LHS_BSCS_BOBO"), //$NON-NLS-1$
		BILLING_EB("BILLING_EB"), //$NON-NLS-1$
		LHS_BSCS_QTY_CHARGES("LHS_BSCS_QTY_CHARGES"), //$NON-NLS-1$
		LHS_BSCS_MASSIVE_OCC_GENERATION("LHS_BSCS_PC15403"),  //$NON-NLS-1$
		BILLING_OCC_WITH_QUANTITY("BILLING_OCCWITHQUANTITY"), //$NON-NLS-1$
		BILLING_PAY_METHOD("BILLING_PAY_METHOD"), //$NON-NLS-1$
		BILLING_DMP_TIER_RANGE("BILLING_DMP_TIER_RANGE"), //$NON-NLS-1$
		BILLING_JSON_FILEIMPORT("BILLING_JSON_FILEIMPORT"), //$NON-NLS-1$
		LHS_BSCS_PC25132("LHS_BSCS_PC25132"), //$NON-NLS-1$
		BILLING_ESIM_SUPPORT("BILLING_ESIM_SUPPORT"), //$NON-NLS-1$
		LHS_BSCS_PC25715("LHS_BSCS_PC25715"), //$NON-NLS-1$
		LHS_BSCS_PC25716_A("LHS_BSCS_PC25716_A"), //$NON-NLS-1$
		LHS_BSCS_PC25710("LHS_BSCS_PC25710"), //$NON-NLS-1$
		LHS_BSCS_PC25141("LHS_BSCS_PC25141"), //$NON-NLS-1$
		BILLING_IOT_CONTRACT("BILLING_IOT_CONTRACT"),  //$NON-NLS-1$
		BILLING_PO_STRUCTCHG("BILLING_PO_STRUCTCHG"),  //$NON-NLS-1$
		LHS_BSCS_PC25149 ("LHS_BSCS_PC25149"), //$NON-NLS-1$
		LHS_BSCS_PC28773 ("LHS_BSCS_PC28773"), //$NON-NLS-1$
		BILLING_PC25173("BILLING_PC25173"), //$NON-NLS-1$
		BILLING_RECURRING_ADMIN("BILLING_RECURRING_ADMIN"), //$NON-NLS-1$
		LHS_BSCS_PC25713("LHS_BSCS_PC25713"), //$NON-NLS-1$
		BILLING_PC25447("BILLING_PC25447"), //$NON-NLS-1$
		BILLING_PC25449("BILLING_PC25449"), //$NON-NLS-1$
		BILLING_PC25446("BILLING_PC25446"), //$NON-NLS-1$
		BILLING_AR_FILEIMPORT("BILLING_AR_FILEIMPORT"), //$NON-NLS-1$
		BILLING_PC25445("BILLING_PC25445"), //$NON-NLS-1$
		BILLING_PO_SUPPLMAPPING("BILLING_PO_SUPPLMAPPING"), //$NON-NLS-1$
		BILLING_PC25259("BILLING_PC25259"), //$NON-NLS-1$
		BILLING_MASS_IOT_DEVICES("BILLING_MASS_IOT_DEVICES"), //$NON-NLS-1$
		BILLING_PC25260("BILLING_PC25260"), //$NON-NLS-1$
		BILLING_PC25264("BILLING_PC25264"), //$NON-NLS-1$
		BILLING_PC25265("BILLING_PC25265"), //$NON-NLS-1$
		BILLING_PC25258 ("BILLING_PC25258"),  //$NON-NLS-1$
		CREDIT_NOTE_CLOSED_INVOICES ("BILLING_PC27393"), //$NON-NLS-1$
		ENHANCED_PROMOTION_PRORATE ("BILLING_PC26177"), //$NON-NLS-1$
		BILLING_PC25451 ("BILLING_PC25451"), //$NON-NLS-1$
		BILLING_PC26175 ("BILLING_PC26175"), //$NON-NLS-1$
		BILLING_PC26178 ("BILLING_PC26178"), //$NON-NLS-1$
		BILLING_LRSPEC( "BILLING_LRSPEC"), //$NON-NLS-1$
		BILLING_EXT_LC_STATUS( "BILLING_EXT_LC_STATUS"), //$NON-NLS-1$
		BILLING_PARTY_CUST("BILLING_PARTY_CUST"), //$NON-NLS-1$
		BILLING_CUSTOMER_READ("BILLING_CUSTOMER_READ"), //$NON-NLS-1$
		BILLING_PC28494("BILLING_PC28494"), //$NON-NLS-1$
		BILLING_BAL_USG_HIST("BILLING_BAL_USG_HIST"), //$NON-NLS-1$
		BILLING_PC28050("BILLING_PC28050"), //$NON-NLS-1$
		BILLING_NO_SECRET_MGR("BILLING_NO_SECRET_MGR"), //$NON-NLS-1$
		BILLING_PC28700 ("BILLING_PC28700"), //$NON-NLS-1$
		BILLING_PC28049("BILLING_PC28049"), //$NON-NLS-1$
		BILLING_PC29489("BILLING_PC29489"), //$NON-NLS-1$
		BILLING_PC28216("BILLING_PC28216"), //$NON-NLS-1$
		BILLING_PC28482 ("BILLING_PC28482"), //$NON-NLS-1$
		BILLING_PC29322("BILLING_PC29322"), //$NON-NLS-1$
		BILLING_PC28484("BILLING_PC28484"), //$NON-NLS-1$
		BILLING_PC28489 ("BILLING_PC28489"), //$NON-NLS-1$
		BILLING_PC28488("BILLING_PC28488") //$NON-NLS-1$
		;
		
		/**
		 * License label handed to the license checks; for LHS_BSCS_MULTI_CURRENCY it is
		 * "LHS_BSCS_PC12694", not the constant name.
		 */
		private final String name;
		/**
		 * Reverse index from label to constant, filled once when the enum class initializes.
		 */
		private static final Map<String, LicenseFeature> lookup = new HashMap<String, LicenseFeature>();
		static {
		    // Enum static initializers run after all constants exist, so every constant is indexed
		    // here; if two constants shared a label, the later one would replace the earlier.
		    for (LicenseFeature tm : EnumSet.allOf(LicenseFeature.class)) {
		    	lookup.put(tm.getName(), tm);
		    }
		}
		
		LicenseFeature(String pName) {
			this.name = pName;
		}			
		
		/**
		 * returns the feature name
		 * @return the feature name
		 */
		public String getName() {			
			return name;
		}	
		
		/**
		 * Returns true if license exists
		 */
		public boolean isActive() {
			// Delegates to LicenseUtilsFacade with this constant, so the answer reflects the
			// facade's license state at the time of each call.
			return LicenseUtilsFacade.checkLicense(this);
	    }
		
		/**
		 * Looks up by label, not by constant name: get("LHS_BSCS_PC12694") returns
		 * LHS_BSCS_MULTI_CURRENCY, while get("LHS_BSCS_MULTI_CURRENCY") and any unknown label
		 * return null.
		 */
		public static LicenseFeature get(String pName) { 
			return lookup.get(pName); 
		}
	}
	
	/**
	 * Initialize license management by reading configuration data and passing
	 * them to license administrator.
	 */
	public static synchronized void initializeLicenseManagement() {
		// Once a previous call has finished, repeated calls do nothing; a call that threw left the
		// flag false, so the next call repeats every step.
		if (_initialized) {
			return;
		}

		// All four entries are fetched and checked before init, so a missing key fails without any
		// database read or administrator call.
		RegistryEntry lConnectionTimeoutEntry = Registry.getInstance().getEntry(REGISTRY_ENTRY_CONNECTION_TIMEOUT);
		if (lConnectionTimeoutEntry == null) {
			throw new SystemException(REGISTRY_NODE_NOT_FOUND_ERROR_CODE, new Object[] { REGISTRY_ENTRY_CONNECTION_TIMEOUT });
		}

		RegistryEntry lReadTimeoutEntry = Registry.getInstance().getEntry(REGISTRY_ENTRY_READ_TIMEOUT);
		if (lReadTimeoutEntry == null) {
			throw new SystemException(REGISTRY_NODE_NOT_FOUND_ERROR_CODE, new Object[] { REGISTRY_ENTRY_READ_TIMEOUT });
		}

		RegistryEntry lUpdatePeriodEntry = Registry.getInstance().getEntry(REGISTRY_ENTRY_UPDATE_PERIOD);
		if (lUpdatePeriodEntry == null) {
			throw new SystemException(REGISTRY_NODE_NOT_FOUND_ERROR_CODE, new Object[] { REGISTRY_ENTRY_UPDATE_PERIOD });
		}

		// This is the cache-period entry, and it becomes the fourth timing argument to init.
		RegistryEntry lGracePeriodEntry = Registry.getInstance().getEntry(REGISTRY_ENTRY_CACHE_PERIOD);
		if (lGracePeriodEntry == null) {
			throw new SystemException(REGISTRY_NODE_NOT_FOUND_ERROR_CODE, new Object[] { REGISTRY_ENTRY_CACHE_PERIOD });
		}

		LicenseAdministrator licenseAdministrator = LicenseAdministrator.getInstance();

		try {
			// Each registry value is multiplied by 1000 before init, so a timeout of 30 becomes
			// 30000, and a value above 2147483 would overflow int. getLicenseConfig runs at this
			// point, so the database is queried here, and its SystemException passes through
			// uncaught.
			licenseAdministrator.init(lConnectionTimeoutEntry.intValue() * 1000, lReadTimeoutEntry.intValue() * 1000, lUpdatePeriodEntry.intValue() * 1000,
					lGracePeriodEntry.intValue() * 1000, getLicenseConfig(), CORBAAdapter.instance().getORB());
		} catch (LicenseException e) {
			// Only the LicenseException message is carried into the SystemException; the observer
			// is not registered and the flag stays false.
			throw new SystemException(e.getMessage());
		}

		// Registered only after init has succeeded, so a failed init never leaves the observer
		// attached.
		licenseAdministrator.registerLicenseObserver(_eventSendingLicenseObserver);
		// Set last, so isInitialized reports true only when every earlier step has completed.
		_initialized = true;
	}

	/**
	 * @return true once initializeLicenseManagement has succeeded
	 */
	public static synchronized boolean isInitialized() {
		// Synchronized on the same class monitor as initializeLicenseManagement, so the caller
		// sees the flag written by a finished initialization.
		return _initialized;
	}

	/**
	 * perform checks against tampering of the library.
	 */
	public static void checkLicenseLibraries() {
		// A new random challenge is built on every call, so the expected answer changes each time.
		byte[] challenge = new byte[16];

		for (int i = 0; i < challenge.length; i++) {
			int lRandomNumber = (int) (Math.random() * 255.0);
			challenge[i] = (byte) lRandomNumber;
		}

		// The expected answer is each challenge byte XORed with the byte at the same index of
		// LicenseUtils.PRIVATE_KEY, so PRIVATE_KEY needs at least as many bytes as the challenge.
		byte result[] = new byte[challenge.length];
		for (int n = 0; challenge.length > n; n++)
			result[n] = (byte) (challenge[n] ^ LicenseUtils.PRIVATE_KEY[n]);

		// The administrator computes its own answer from the same challenge; the comparison below
		// reads 16 bytes from it.
		byte[] response = LicenseAdministrator.getInstance().getChallengeResponse(challenge);

		// The first mismatching byte throws at once; a full match returns normally with no result
		// value.
		for (int n = 0; challenge.length > n; n++)
			if (response[n] != result[n]) {
				throw new SystemException("FUNC_FRMWK_SRV.id1102"); //$NON-NLS-1$
			}
	}

	/**
	 * Unregisters the license observer from the license administrator.
	 */
	public static void cleanUp() {
		// Not synchronized and leaves _initialized set, so a later initializeLicenseManagement
		// returns early and does not register the observer again.
		LicenseAdministrator.getInstance().removeLicenseObserver(_eventSendingLicenseObserver);
	}

	/**
	 * Returns license server configurations.
	 * 
	 * @return list of license server configurations
	 */
	public static List<LicenseServerConfiguration> getLicenseConfig() {
		List<LicenseServerConfiguration> licenseServerConfigurations;
		LicenseServerConfigurationImpl licenseServer = null;

		// Try-with-resources closes both connection and statement on every path, and closing a
		// statement also closes the result set it produced, per JDBC.
		try (Connection myConn = AbstractFactory.getJDBCConnection(); Statement mySt = myConn.createStatement()) {
			mySt.execute(SELECT_LICENSE_CONFIG);

			ResultSet myResSet = mySt.getResultSet();
			// Fetch size is only a driver hint and serves here just as the initial capacity; the
			// list grows as rows are added, and an empty table yields an empty list.
			licenseServerConfigurations = new ArrayList<>(myResSet.getFetchSize());
			while (myResSet.next()) {
				licenseServer = new LicenseServerConfigurationImpl();
				// findColumn resolves each label again for every row, and a missing column raises
				// SQLException, handled below; a NULL PORT or PRIORITY is read as 0 by getInt.
				licenseServer.setHost(myResSet.getString(myResSet.findColumn("HOST"))); //$NON-NLS-1$
				licenseServer.setPort(myResSet.getInt(myResSet.findColumn("PORT"))); //$NON-NLS-1$
				licenseServer.setPriority(myResSet.getInt(myResSet.findColumn("PRIORITY"))); //$NON-NLS-1$
				licenseServer.setDescription(myResSet.getString(myResSet.findColumn("DESCRIPTION"))); //$NON-NLS-1$
				licenseServerConfigurations.add(licenseServer);
			}
			// Rows keep whatever order the database returns, since the query has no ORDER BY;
			// priority is stored as a value, not applied here.
			return licenseServerConfigurations;
		} catch (SQLException e) {
			// SQL failures become SystemException id0401, with the vendor error code, SQL state
			// and exception text as arguments and the cause kept.
			throw new SystemException("FUNC_FRMWK_SRV.id0401", e, new Object[] { e.getErrorCode(), e.getSQLState(), e.toString() });
		} catch (ComponentException e) {
			// A ComponentException keeps its own error code and arguments and is rethrown as the
			// unchecked SystemException.
			throw new SystemException(e.getErrorCode(), e, e.getArguments());
		}

	}

}
