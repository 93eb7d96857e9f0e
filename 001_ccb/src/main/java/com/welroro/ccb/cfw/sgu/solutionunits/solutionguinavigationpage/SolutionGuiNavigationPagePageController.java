package com.welroro.ccb.cfw.sgu.solutionunits.solutionguinavigationpage;

import com.welroro.ccb.cfw.wcs.solutionunit.AbstractPageController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Page controller class for the solution GUI navigation page
 * 
 * @version @(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/solutionunits/solutionguinavigationpage/SolutionGuiNavigationPagePageController.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10 
 */
public class SolutionGuiNavigationPagePageController extends AbstractPageController
{
    /**
     * String representation of the version of this file using the automatically
     * substituted keywords of Source Code Control System
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/solutionunits/solutionguinavigationpage/SolutionGuiNavigationPagePageController.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    public SolutionGuiNavigationPagePageController() {}
    
    
    /**
     * Nothing to prepare for this page
     * 
     * @param inRequest
     *            The current HttpServletRequest
     */
    public void preparePage(HttpServletRequest inRequest)
    {
    }
    
    /**
     * @param inRequest
     *            The current HttpServletRequest
     * @param inResponse
     *            The current HttpServletResponse
     */
    public String processPage(HttpServletRequest inRequest, HttpServletResponse inResponse)
    {
        // The outcome is always "Success" whatever the request holds, so this page never takes
        // another branch.
        return "Success";
    }
    
    public String getResourceBundleName()
    {
        // Names the bundle that resolves this page's localized texts.
        return "solutiongui.SolutionGuiNavigationPageBundle";
    }
    
    /**
     * Returning false turns off the security check for this page; access to each listed solution
     * unit is checked per user when the tag builds its links.
     */
    protected boolean isCheckSecurity()
    {
        return false;
    }
	
}
