/*
 * Stand-in for com.welroro.cmn.lic.api.LicenseAdministrator of the licence client library, which
 * is outside code that can't be had. It stands for the client of a licence server that is not
 * there, so it ALWAYS refuses: init and setFeatureState throw LicenseException, hasLicenseFeature
 * answers false, and the library check (challenge-response) gets a wrong answer.
 * Only the members the SOI server calls.
 */
package com.welroro.cmn.lic.api;

import com.welroro.cmn.lic.cmn.LicenseException;

import java.util.List;
import java.util.Properties;

import org.omg.CORBA.ORB;

/**
 * Entry point of the licence client library. This stand-in grants no licence.
 */
public class LicenseAdministrator {

	static final String NO_LICENSE_SERVER = "No licence server available: this build contains only a stand-in "
			+ "of the licence client library (com.welroro.cmn.lic), which refuses every licence";

	private static final LicenseAdministrator _instance = new LicenseAdministrator();

	private LicenseAdministrator() {
	}

	public static LicenseAdministrator getInstance() {
		return _instance;
	}

	/**
	 * Always fails: there is no licence server to connect to.
	 */
	public void init(int pConnectionTimeout, int pReadTimeout, int pUpdatePeriod, int pCachePeriod,
			List<LicenseServerConfiguration> pLicenseServers, ORB pOrb) throws LicenseException {
		throw new LicenseException(NO_LICENSE_SERVER + " (" + pLicenseServers.size() + " licence server(s) configured in LICENSE_CONFIG)");
	}

	/**
	 * No events are ever sent, so observers are not kept.
	 */
	public void registerLicenseObserver(LicenseObserverI pObserver) {
	}

	public void removeLicenseObserver(LicenseObserverI pObserver) {
	}

	/**
	 * The stand-in does not hold the library's shared secret: its answer is the complement of the
	 * challenge, which is not the expected response, so the caller's integrity check fails.
	 */
	public byte[] getChallengeResponse(byte[] pChallenge) {
		byte[] response = new byte[pChallenge.length];
		for (int i = 0; i < pChallenge.length; i++) {
			response[i] = (byte) ~pChallenge[i];
		}
		return response;
	}

	/**
	 * Always false: no licence feature is granted.
	 */
	public boolean hasLicenseFeature(String pFeature, Properties pProperties) {
		return false;
	}

	/**
	 * Always fails: there is no licence server whose feature state could be changed.
	 */
	public void setFeatureState(String pFeature, String pState, Properties pProperties) throws LicenseException {
		throw new LicenseException(NO_LICENSE_SERVER + " (feature " + pFeature + " not changed)");
	}
}
