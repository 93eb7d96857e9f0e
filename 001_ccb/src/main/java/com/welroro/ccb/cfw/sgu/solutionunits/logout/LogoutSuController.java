package com.welroro.ccb.cfw.sgu.solutionunits.logout;

import com.welroro.ccb.cfw.wcs.solutionunit.AbstractSolutionUnitController;

import javax.servlet.http.HttpServletRequest;

/**
 * Solution unit wrapping the logout page. Its flow is defined entirely in LogoutWorkflow.xml.
 */
public class LogoutSuController extends AbstractSolutionUnitController {

	/**
	 * WHAT ID String
	 */
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/solutionunits/logout/LogoutSuController.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	/**
	 * This SU Workflow Config filename.
	 */
	public static final String WORKFLOW_CONFIG_FILE = "com/welroro/ccb/cfw/sgu/solutionunits/logout/LogoutWorkflow.xml";
	
	/**
	 * Constructor. Sets the workflow configuration file of this SU.
	 */
	public LogoutSuController() {
		// The workflow file path is public so that it can be referenced elsewhere.
		super(WORKFLOW_CONFIG_FILE);
	}

    /**
     * @see com.welroro.ccb.cfw.wcs.solutionunit.AbstractSolutionUnitController
     *          #processStartRequest(javax.servlet.http.HttpServletRequest)
     */
    @Override
    protected void processStartRequest(HttpServletRequest request) {
        // Nothing to prepare at start
    }

	/**
	 * This method returns the boolean value whetther to check security for this SU.
	 * 
	 * @return This method returns the boolean value whether to check security for this SU
	 */
	@Override
	protected boolean isCheckSecurity() {
		// The security check is off so that logout is never blocked by authorisation.
		return false;
	}
}
