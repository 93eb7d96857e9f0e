package com.welroro.ccb.cfw.sgu.solutionunits.delete;

import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfwutil.ExtendedAbstractPageController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Page of the nested delete-confirmation solution unit. It copies the message key, up to four
 * arguments and the bundle from the SU context into request attributes, and reports the YES/NO
 * choice back to the calling SU through FW_DELETION_CONFIRMED.
 */
public class DeleteConfirmationPageController extends
        ExtendedAbstractPageController {

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/solutionunits/delete/DeleteConfirmationPageController.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    
    /**
     * Key to place deletion confirmation result into the request.
     */
    public static final String FW_DELETION_CONFIRMED = "FW_isDeletionConfirmed";

	/**
	 * Resource bundle name of the DeleteConfirmation page 
	 */
	public static final String BUNDLE = "com.welroro.ccb.cfw.sgu.solutionunits.resource.DeleteConfirmationBundle";
	
    /**
     * Key of the message text to be used in the "After image" part of the delete confirmation page.
     */
    public static final String REQ_MESSAGE_RESOURCE_KEY = "delete_confirm:REQ_MESSAGE_RESOURCE_KEY";
    
    /**
     * Name of the first substitution parameter for the message text to be used in the "After image" part.
     */
    public static final String REQ_MESSAGE_ARG0 = "delete_confirm:REQ_MESSAGE_ARG0";
    
    /**
     * Name of the second substitution parameter for the message text to be used in the "After image" part.
     */
    public static final String REQ_MESSAGE_ARG1 = "delete_confirm:REQ_MESSAGE_ARG1";
    
    /**
     * Name of the third substitution parameter for the message text to be used in the "After image" part.
     */
    public static final String REQ_MESSAGE_ARG2 = "delete_confirm:REQ_MESSAGE_ARG2";
    
    /**
     * Name of the fourth substitution parameter for the message text to be used in the "After image" part.
     */
    public static final String REQ_MESSAGE_ARG3 = "delete_confirm:REQ_MESSAGE_ARG3";

    /**
     * Name of the resource bundle to be used to resolve the message key
     * that is used by the "After image" part.
     */
    public static final String REQ_MESSAGE_RESOURCE_BUNDLE = "delete_confirm:REQ_MESSAGE_RESOURCE_BUNDLE";
    
    /**
     * Name of the key to invoke YES button.
     */
    public static final String REQ_YES_BUTTON = "delete_confirm:REQ_YES_BUTTON";
    
    /**
     * Name of the key to invoke NO button.
     */
    public static final String REQ_NO_BUTTON = "delete_confirm:REQ_NO_BUTTON";

	/**
	 * @see com.welroro.ccb.cfw.wcs.solutionunit.AbstractPageController#preparePage(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public void preparePage(HttpServletRequest request) {
        SolutionUnitContext context = SolutionUnitContext.getCurrent();

        // Set attributes for the message to be displayed in the "After" image
        // Set the message key
        String messageKey = (String) context.getAttribute(DeleteConfirmationSUController.FW_DELETE_MESSAGE_RESOURCE_KEY);
        // A missing key falls back to "DefaultDelete_Message_Key", so the page always has a
        // message key to resolve.
        if (messageKey != null) {
            // Set the key obtained from the calling controller
            request.setAttribute(REQ_MESSAGE_RESOURCE_KEY, messageKey);
        } else {
            // Calling controller did not specify the key, so set the default key
            request.setAttribute(REQ_MESSAGE_RESOURCE_KEY, "DefaultDelete_Message_Key");
        }

        // Set the message substitution parameters
        Object[] deleteMessageArgs = 
            (Object[]) context.getAttribute(DeleteConfirmationSUController.FW_DELETE_MESSAGE_ARGS);
        // With no argument array, no REQ_MESSAGE_ARGn attribute is set at all. The message is then
        // rendered without substitutions.
        if (deleteMessageArgs != null) {
            
            // A null element becomes an empty string rather than being left unset. For example,
            // {"A", null} yields ARG0="A" and ARG1="".
            String defaultArg = "";
            // Each index is checked against the length, so shorter arrays are accepted. Elements
            // past index 3 are ignored, because only four argument slots exist.
            if (deleteMessageArgs.length > 0) {
                if (deleteMessageArgs[0] != null) {
                    request.setAttribute(REQ_MESSAGE_ARG0, deleteMessageArgs[0]);
                } else {
                    request.setAttribute(REQ_MESSAGE_ARG0, defaultArg);
                }
            }
            if (deleteMessageArgs.length > 1) {
                if (deleteMessageArgs[1] != null) {
                    request.setAttribute(REQ_MESSAGE_ARG1, deleteMessageArgs[1]);
                } else {
                    request.setAttribute(REQ_MESSAGE_ARG1, defaultArg);
                }
            }
            if (deleteMessageArgs.length > 2) {
                if (deleteMessageArgs[2] != null) {
                    request.setAttribute(REQ_MESSAGE_ARG2, deleteMessageArgs[2]);
                } else {
                    request.setAttribute(REQ_MESSAGE_ARG2, defaultArg);
                }
            }
            if (deleteMessageArgs.length > 3) {
                if (deleteMessageArgs[3] != null) {
                    request.setAttribute(REQ_MESSAGE_ARG3, deleteMessageArgs[3]);
                } else {
                    request.setAttribute(REQ_MESSAGE_ARG3, defaultArg);
                }
            }
        }

        // Set the resource bundle
        String messageResourceBundle = (String) context.getAttribute(
                DeleteConfirmationSUController.FW_DELETE_MESSAGE_RESOURCE_BUNDLE);
        // When the caller gives no bundle, the default key must resolve against this page's own
        // BUNDLE, which is where "DefaultDelete_Message_Key" is looked up.
        if (messageResourceBundle != null) {
            request.setAttribute(REQ_MESSAGE_RESOURCE_BUNDLE, messageResourceBundle);
        } else {
            request.setAttribute(REQ_MESSAGE_RESOURCE_BUNDLE, BUNDLE);
        }
	}
	
	/**
	 * When neither button parameter is present, FW_DELETION_CONFIRMED stays unset. The caller
	 * still gets a redirect and sees no decision rather than a refusal.
	 */
	@Override
	public String processPage(HttpServletRequest request,
			HttpServletResponse response) {

	    // Check if YES button was pressed
		if (isButtonPressed(request, REQ_YES_BUTTON)) {
            // Place the flag indicating that the deletion is confimed
            request.setAttribute(FW_DELETION_CONFIRMED, Boolean.TRUE);
        } else if (isButtonPressed(request, REQ_NO_BUTTON)) {
            // Place the flag indicating that the deletion is cancelled
            request.setAttribute(FW_DELETION_CONFIRMED, Boolean.FALSE);
        }

		// Prepare the return address for UI return to calling SU 
		HttpRequestUtils.prepareReturnFromNestedSU(request);
		
		// Redirect to the result page of the calling Controller
		return "FW_SendRedirectResult";
	}

	/**
	 * This method returns the resource bundle name from which the constants will be fetched.
	 * 
	 * @return This method returns the name of the resource bundle
	 */
	public String getResourceBundleName() {
	    return BUNDLE;
	}
	
    /**
     * @see com.welroro.ccb.cfwutil.ExtendedAbstractPageController
     *          #getPageTitleResourceKeyArguments(javax.servlet.http.HttpServletRequest)
     */
    protected String[] getPageTitleResourceKeyArguments(
            HttpServletRequest request) {
        // The request is not needed here. The title depends only on the SU context.
        return getPageTitleResourceKeyArguments();
    }

	/**
	 * Returns a page title for this page
	 * 
	 * @return This method returns the key value for the title of the page
	 */
	protected String[] getPageTitleResourceKeyArguments() {
		   SolutionUnitContext context = SolutionUnitContext.getCurrent();
	        // The default title is resolved first because it also serves as the fallback text for
	        // a caller-supplied title key.
	        String commonTitleText = WebLocalizationManager.getLocalizedText(
                    "DefaultPageTitle", "DefaultPageTitle", new String[0],
		            getResourceBundleName());

	        // See if calling controller set the page title
		    String deleteConfirmPageTitle = (String) context.
		        getAttribute(DeleteConfirmationSUController.FW_DELETE_PAGE_TITLE_RESOURCE_KEY);
		    
		    if (deleteConfirmPageTitle != null) {
                // The title is set via the "FW_DeleteConfirmPageTitleResourceKey" in the context,
		        // resolved with the default title as fallback
		        String resourceBundleName = (String) context.
                        getAttribute(DeleteConfirmationSUController.FW_DELETE_MESSAGE_RESOURCE_BUNDLE);
		        // The title key is resolved in the caller's bundle as stored in the context. This
		        // bundle may be null, because the BUNDLE fallback in preparePage applies only to
		        // the request attribute.
		        String resultTitle = WebLocalizationManager.getLocalizedText(
		                commonTitleText, deleteConfirmPageTitle, new String[0], resourceBundleName);
		        return new String[] { resultTitle };
            } else {
                // Just use the default title
                return new String[] { commonTitleText };
            }
	}
	
	/**
	 * @see com.welroro.ccb.cfw.wcs.solutionunit.AbstractPageController#isCheckSecurity()
	 */
	@Override
	protected boolean isCheckSecurity() {
		// The security check is off, so this page can be shown from any calling SU.
		return false;
	}
}
