package com.welroro.ccb.sfw.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welroro.ccb.func.ect.SystemException;

import org.junit.jupiter.api.Test;

/**
 * The licence step of the server start refuses when no genuine licence client library and
 * licence server are there.
 */
class LicenseInitializerTest {

	/**
	 * Runs in this JVM alone, with no hosts or server started.
	 */
	@Test
	void licenceLibraryCheckRefusesAndLicenceManagementStaysUninitialized() {
		// the challenge-response of the licence library does not match: startup must abort
		SystemException refusal = assertThrows(SystemException.class, LicenseInitializer::checkLicenseLibraries);
		// The refusal must carry this code, and the failed check must leave licence management
		// uninitialised.
		assertEquals("FUNC_FRMWK_SRV.id1102", refusal.getErrorCode());
		assertFalse(LicenseInitializer.isInitialized());
	}
}
