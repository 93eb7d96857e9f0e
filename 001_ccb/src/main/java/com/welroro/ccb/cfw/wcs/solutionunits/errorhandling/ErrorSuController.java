/*
 * Controller of the error solution unit, configured from ErrorSuConfiguration.xml, with security
 * checks switched off.
 */
package com.welroro.ccb.cfw.wcs.solutionunits.errorhandling;

import com.welroro.ccb.cfw.wcs.solutionunit.AbstractSolutionUnitController;

public class ErrorSuController extends AbstractSolutionUnitController {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunits/errorhandling/ErrorSuController.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Session attribute key under which the failing exception is stored; ErrorPageController reads
	 * it from the session.
	 */
	public static final String ERROR_SU_EXCEPTION_OBJECT = "Exception";

	public ErrorSuController() {
		super("com/welroro/ccb/cfw/wcs/solutionunits/errorhandling/ErrorSuConfiguration.xml");
	}

	protected boolean isCheckSecurity() {
		return false;
	}

}
