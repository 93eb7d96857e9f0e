package com.welroro.ccb.cfw.sgu.solutionunits.delete;

import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.solutionunit.AbstractSolutionUnitController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Entry controller of the delete-confirmation SU. It moves the caller's settings from the HTTP
 * session into the SU context when the unit starts.
 */
public class DeleteConfirmationSUController extends
        AbstractSolutionUnitController {

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/solutionunits/delete/DeleteConfirmationSUController.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    
    /**
     * The location of the configuration file for the SU working flow.
     */
    private static final String CONFIG_FILE_NAME = "com/welroro/ccb/cfw/sgu/solutionunits/delete/DeleteConfirmationWorkflow.xml";
    
    
    /**
     * Key of the message text to be used in the "After image" part of the delete confirmation page. 
     */
    public static final String FW_DELETE_MESSAGE_RESOURCE_KEY = "FW_DeleteConfirmMessageResourceKey";
    
    /**
     * Array of substitution parameters for the message to be used in the "After image" part. 
     */
    public static final String FW_DELETE_MESSAGE_ARGS = "FW_DeleteConfirmMessageArguments";
    
    /**
     * Name of the resource bundle to be used to resolve the message key
     * that is used by the "After image" part. 
     */
    public static final String FW_DELETE_MESSAGE_RESOURCE_BUNDLE = "FW_DeleteConfirmMessageResourceBundle";
    
    /**
     * Title of the delete confirmation page. 
     */
    public static final String FW_DELETE_PAGE_TITLE_RESOURCE_KEY = "FW_DeleteConfirmPageTitleResourceKey";

    /**
     * Constructor. Sets the controller working flow xml configuration.
     */
	public DeleteConfirmationSUController() {
		// The workflow XML determines which pages and results this SU uses.
		super(CONFIG_FILE_NAME);
	}

    /**
     * @see com.welroro.ccb.cfw.wcs.solutionunit.AbstractSolutionUnitController
     *          #processStartRequest(javax.servlet.http.HttpServletRequest)
     */
    @Override
    protected void processStartRequest(HttpServletRequest request) {
        // Retrieving the attributes from session
        HttpSession session = request.getSession(false);
        // getSession(false) returns null when no session exists, so this unit is expected to be
        // started only from within an existing session.
        String messageResourceKey = (String) session.getAttribute(FW_DELETE_MESSAGE_RESOURCE_KEY);
        String messageResourceBundle = (String) session.getAttribute(FW_DELETE_MESSAGE_RESOURCE_BUNDLE);
        Object[] deleteMessageArgs = (Object[]) session.getAttribute(FW_DELETE_MESSAGE_ARGS);
        String pageTitleResourceKey = (String) session.getAttribute(FW_DELETE_PAGE_TITLE_RESOURCE_KEY);
        
        // Storing the session attributes into the SU context
        SolutionUnitContext context = SolutionUnitContext.getCurrent();
        // Null values are copied as they are. The page controller substitutes defaults for each
        // missing entry.
        context.setAttribute(FW_DELETE_MESSAGE_RESOURCE_KEY, messageResourceKey);
        context.setAttribute(FW_DELETE_MESSAGE_RESOURCE_BUNDLE, messageResourceBundle);
        context.setAttribute(FW_DELETE_MESSAGE_ARGS, deleteMessageArgs);
        context.setAttribute(FW_DELETE_PAGE_TITLE_RESOURCE_KEY, pageTitleResourceKey);
        
        // Removing session the attributes, thus cleaning the session
        session.removeAttribute(FW_DELETE_MESSAGE_RESOURCE_KEY);
        session.removeAttribute(FW_DELETE_MESSAGE_RESOURCE_BUNDLE);
        session.removeAttribute(FW_DELETE_MESSAGE_ARGS);
        session.removeAttribute(FW_DELETE_PAGE_TITLE_RESOURCE_KEY);
    }

	/**
	 * @see com.welroro.ccb.cfw.wcs.solutionunit.AbstractSolutionUnitController#isCheckSecurity()
	 */
	@Override
	protected boolean isCheckSecurity() {
		// The security check is off, like on its page, so any SU can nest this confirmation.
		return false;
	}
}
