package com.welroro.ccb.sfw.security.stub;

import com.welroro.ccb.common.security.AccessDecision;
import com.welroro.ccb.common.security.AccessDecisionVoter;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.domain.TransientObject;
import com.welroro.ccb.sfw.security.ServerPermissionCheckerI;

import java.sql.Connection;

/**
 * Stub permission checker that grants every permission, except where the system user check decides otherwise.
 */
public class EmptyPermissionChecker extends ServerPermissionCheckerI implements TransientObject, AccessDecisionVoter {
	
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/security/stub/EmptyPermissionChecker.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Default constructor.
	 */
	public EmptyPermissionChecker() throws ComponentException {
		// Nothing to do
	}

	/** Inherits JavaDoc. */
	@Override
	public void init(Connection pConn) throws ComponentException {
		// Do nothing
		}

	/** Inherits JavaDoc. */
	public boolean hasPermission(String pUserName, String pModuleDescr) throws ComponentException {
		// Check if this is a system administrative user first.
		Boolean specialResult = hasPermissionForSystemUser(pUserName, pModuleDescr);
		// A non-null result from the system user check is final and overrides the grant-all
		// default.
		if (specialResult != null) {
			return specialResult;
		}

		// User without any permissions checking
		return true;
		}

	/**
	 * Maps the boolean permission onto a vote, so this voter only ever answers YES or NO and never
	 * abstains.
	 */
	@Override
	public AccessDecision vote(String pUserName, String pModuleDescription) {
		return hasPermission(pUserName, pModuleDescription)? AccessDecision.YES : AccessDecision.NO;
	}
	}
