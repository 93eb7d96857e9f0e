/*
 * Drives a yes/no confirmation page through attributes kept in the current SolutionUnitContext. A
 * caller places the model and message under the public keys, preparePage reads them into the
 * dialog and sets OPERATION_CONFIRMED to FALSE. If the user confirms, handleConfirmOperation
 * clears the inputs and sets OPERATION_CONFIRMED to TRUE, which the caller can read afterwards.
 */
package com.welroro.ccb.cfwutil;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.solutionunit.RequestMapping;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;

/**
 * The Class ConfirmOperationPageController.
 */
@Controller
public class ConfirmOperationPageController extends ExtendedAbstractPageController {

    // what id ===============================================================
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfwutil/ConfirmOperationPageController.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /** The named 'SELECTED_MODEL'. */
    public static final String SELECTED_MODEL = "SELECTED_MODEL";

    /** The key of the operation title. */
    public static final String OPERATION_TITLE_KEY = "DefaultPageTitle";

    /** The named 'OPERATION_MESSAGE'. */
    public static final String OPERATION_MESSAGE_DESC = "OPERATION_MESSAGE";

    /** The key of confirmation message */
    public static final String OPERATION_MESSAGE_KEY = "Message_Confirmation_Key";

    /** The key of operation result */
    public static final String OPERATION_CONFIRMED = "OPERATION_CONFIRMED";

    /** Close parent page option. */
    public static final String OPERATION_CLOSE_PARENT = "OPERATION_CLOSE_PARENT";

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.welroro.ccb.cfwutil.ExtendedAbstractPageController#preparePage(javax.
     * servlet.http.HttpServletRequest)
     */
    @Override
    public void preparePage(final HttpServletRequest pRequest) {
        // Model and message come from the solution-unit context, so they can be set before the
        // page is shown; a value of another type under either key fails the cast.
        SolutionUnitContext suContext = SolutionUnitContext.getCurrent();
        ReadModel selectedModel = (ReadModel) suContext
                .getAttribute(ConfirmOperationPageController.SELECTED_MODEL);
        String message = (String) suContext
                .getAttribute(ConfirmOperationPageController.OPERATION_MESSAGE_DESC);
        // The close flag is read from the request, not the context, so it applies to this request
        // only.
        Boolean closeDialog = (Boolean) pRequest
                .getAttribute(ConfirmOperationPageController.OPERATION_CLOSE_PARENT);

        // A missing close flag counts as true; only an explicit Boolean.FALSE keeps the parent
        // open. The message becomes the single argument of the confirmation text, or a null entry
        // if no message was stored.
        prepareConfirmationDialog(pRequest,
                ConfirmOperationPageController.OPERATION_TITLE_KEY,
                ConfirmOperationPageController.OPERATION_MESSAGE_KEY, new String[] { message },
                null, selectedModel, closeDialog == null || closeDialog.booleanValue());
        // Names the method below, which handles the confirm action.
        pRequest.setAttribute("confirm:REQ_HANDLER", "handleConfirmOperation");
        // Resets the result on each preparation, so a TRUE left by an earlier confirmation is not
        // read as an answer to this one.
        suContext.setAttribute(ConfirmOperationPageController.OPERATION_CONFIRMED, Boolean.FALSE);
    }

    /**
     * Handle confirm operation.
     * 
     * @param pRequest
     *            the request
     * @param pResponse
     *            the response
     * 
     * @return the string
     */
    @RequestMapping
    public String handleConfirmOperation(final HttpServletRequest pRequest,
            final HttpServletResponse pResponse) {
        // Runs only when the user confirms; in that case it is the only code here that sets the
        // result to TRUE.
        SolutionUnitContext suContext = SolutionUnitContext.getCurrent();

        // Clears the inputs so the next confirmation does not reuse this message or model.
        suContext.removeAttribute(ConfirmOperationPageController.OPERATION_MESSAGE_DESC);
        suContext.removeAttribute(ConfirmOperationPageController.SELECTED_MODEL);
        suContext.setAttribute(ConfirmOperationPageController.OPERATION_CONFIRMED, Boolean.TRUE);

        // Outcome name returned to the framework's request handling.
        return "Confirm_Result";
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.welroro.ccb.cfw.wcs.solutionunit.AbstractPageController#getResourceBundleName
     * ()
     */
    @Override
    public String getResourceBundleName() {
        // Bundle used to look up this page's text.
        return "com.welroro.ccb.cfwutil.resource.ConfirmOperationBundle";
    }
}
