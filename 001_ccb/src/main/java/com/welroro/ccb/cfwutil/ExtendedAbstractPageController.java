package com.welroro.ccb.cfwutil;

import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.sgu.solutionunits.delete.ConfirmationDialogHandler;
import com.welroro.ccb.cfw.wcs.solutionunit.RequestMapping;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.DefaultTablePageHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Page controller base that maps the pressed button to a navigation result string and offers
 * helpers for redirects, validation errors, models, delete confirmation and binary downloads.
 */
public abstract class ExtendedAbstractPageController extends com.welroro.ccb.cfw.wcs.solutionunit.AbstractPageController {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfwutil/ExtendedAbstractPageController.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/f8/y97/0, 2011/02/10";

    public static final String OK_RESULT = "OK_Result";
    public static final String CANCEL_RESULT = "Cancel_Result";
    public static final String FINISH_RESULT = "Finish_Result";
    public static final String CLOSE_RESULT = "Close_Result";
    public static final String SEARCH_RESULT = "Search_Result";
    public static final String PREVIOUS_STEP_RESULT = "PreviousStep_Result";
    public static final String NEXT_STEP_RESULT = "NextStep_Result";
    public static final String SUB_STEP_RESULT = "SubStep_Result";

    public static final String IMPLICIT_FILTER_BUTTON_SUFFIX = "_filterButton";
    public static final String WORKFLOW_PAGE_TITLE = "Workflow_PageTitle";
    public static final String PAGE_TITLE = "PageTitle";
    public static final String WORKFLOW_NAVIGATION = "Workflow_Navigation";
    public static final String SU_EXTENSION = ".su";
    public static final String MODELS_FOR_DELETION = "FW_ModelsForDeletion";

    @Override
    public void preparePage(HttpServletRequest request) {
        // nothing by default
    }

    @Override
    public String processPage(HttpServletRequest request, HttpServletResponse response) {

        // A form posting <form>:REQ_HANDLER (the name its page got in that request attribute) is
        // answered by the @RequestMapping method of that name; no result means a redisplay.
        for (Map.Entry<String, String[]> parameter : request.getParameterMap().entrySet()) {
            if (parameter.getKey().endsWith(":REQ_HANDLER")) {
                try {
                    Method handler = getClass().getMethod(parameter.getValue()[0], HttpServletRequest.class, HttpServletResponse.class);
                    if (handler.isAnnotationPresent(RequestMapping.class)) {
                        Object result = handler.invoke(this, request, response);
                        return result != null ? (String) result : "Redisplay_Result";
                    }
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("No request handler " + parameter.getValue()[0] + " in " + getClass().getName(), e);
                }
            }
        }

        // Button checks run in a fixed order and the first match wins, so if a request carries
        // several button parameters, next step beats previous step, OK, cancel and finish.
        if (isNextStepButtonPressed(request)) {
            return NEXT_STEP_RESULT;
        }

        if (isPreviousStepButtonPressed(request)) {
            return PREVIOUS_STEP_RESULT;
        }

        if (isOkButtonPressed(request)) {
            return OK_RESULT;
        }

        if (isCancelButtonPressed(request)) {
            return CANCEL_RESULT;
        }

        if (isFinishButtonPressed(request)) {
            return FINISH_RESULT;
        }

        // A paging button in a table only redisplays the page; its name is kept as a request
        // attribute so the table handler can tell which page to show.
        String pressedPageButtonName = DefaultTablePageHandler.getPressedPageButtonName(request);
        if (null != pressedPageButtonName) {
            // remember the name of the clicked paging button
            request.setAttribute("PagingButton", pressedPageButtonName);
            return "Redisplay_Result";
        }

        // With no recognised button the page is redisplayed, which is the same result as a paging
        // click but without the "PagingButton" attribute.
        return "Redisplay_Result";
    }

    /**
     * Checks whether the named button was pressed. Buttons with the suffix "_filterButton" are also
     * treated as pressed when the matching "_submitted" parameter has the value "submit".
     */
    protected boolean isButtonPressed(HttpServletRequest request, String name) {

        String submittedPageID = request.getParameter(name);

        // A filter button counts as pressed when its own parameter is present, or otherwise when
        // its "_submitted" companion equals "submit". If neither is present, checking falls
        // through to the plain parameter test below and returns false.
        if (name.endsWith(IMPLICIT_FILTER_BUTTON_SUFFIX)) {
            // if it's the button's first submit
            if (submittedPageID != null) {
                // This repeats the check above, so it is always true at this point.
                if (request.getParameter(name) != null)
                    return true;
                else
                    return false;
            }

            // if it's NOT the button's first submit
            String submitIndicatorParamName = name.replaceFirst(IMPLICIT_FILTER_BUTTON_SUFFIX, "_submitted");
            // replaceFirst treats the suffix as a regular expression and replaces its first match,
            // e.g. "x_filterButton" gives "x_submitted"; a name that contains the suffix twice
            // would change at the first place.
            if (request.getParameter(submitIndicatorParamName) != null) {
                // look for the submit indicator parameter
                return request.getParameter(submitIndicatorParamName).equals("submit");
            }
        }

        // for (image) paging button test whether the image coordinates are there
        if (name.endsWith("TabPageButton")) {
            // Image buttons submit "name.x" and "name.y" coordinates instead of "name", so both
            // forms count as a press.
            StringBuffer submitIndicatorParam = new StringBuffer(name);
            if (request.getParameter(submitIndicatorParam.toString()) != null) {
                return true;
            }
            submitIndicatorParam.append(".x");
            return request.getParameter(submitIndicatorParam.toString()) != null;
        }

        return request.getParameter(name) != null;

    }

    protected String setRedirect(HttpServletRequest request, String suReference,
            com.welroro.ccb.cfw.cda.identify.Identifier delegate) {
        // The URL is the base URL plus the solution unit reference plus ".su", e.g. base + "Home"
        // + ".su".
        String redirectURL = HttpRequestUtils.getBaseURL(request) + suReference + SU_EXTENSION;

        if (delegate != null)
            redirectURL = HttpRequestUtils.appendParameter(redirectURL, "FW_Delegate", delegate);

        // The redirect is not sent here; the front controller reads this attribute once it gets
        // "FW_SendRedirectResult".
        request.setAttribute("FW_SendRedirectUrl", redirectURL);
        return "FW_SendRedirectResult";
    }

    /*
     * Set Redirect with current delegate.
     */
    protected String setRedirect(HttpServletRequest request, String suReference) {
        String redirectURL = HttpRequestUtils.getBaseURL(request) + suReference + SU_EXTENSION;

        // Uses the current context's output identifier as the delegate, so the target solution
        // unit gets the current result when there is one.
        com.welroro.ccb.cfw.cda.identify.Identifier delegate = SolutionUnitContext.getCurrent().getOutputIdentifier();
        if (delegate != null)
            redirectURL = HttpRequestUtils.appendParameter(redirectURL, "FW_Delegate", delegate);

        request.setAttribute("FW_SendRedirectUrl", redirectURL);
        return "FW_SendRedirectResult";
    }

    protected String setRedirectHome(HttpServletRequest request) {
        return setRedirect(request, "Home", null);
    }

    @Override
    public boolean isValidationRestricted(HttpServletRequest request) {
        // Cancel and previous step skip validation, so a user can leave a page with invalid input.
        return (isCancelButtonPressed(request) || isPreviousStepButtonPressed(request) || super
                .isValidationRestricted(request));
    }

    /**
     * 
     * Adds a field exception to the form cache and returns a string to pass back to the front
     * controller
     * 
     * @param request the current request
     * @param fieldName the name of the marked field
     * @param exceptionText the text to define the exception
     * @return <CODE>"FW_ValidationFailed"</CODE> to pass back to the front controller
     */
    public String fieldValidationException(HttpServletRequest request, String fieldName, String exceptionText) {
        com.welroro.ccb.cfw.wcs.errorhandling.FieldValidationException exception = new com.welroro.ccb.cfw.wcs.errorhandling.FieldValidationException(
                fieldName, exceptionText, getResourceBundleName(request));
        // The exception is kept in the form cache and reported with the page, instead of being
        // thrown.
        this.getFormCache().addFieldValidationException(exception);
        return "FW_ValidationFailed";
    }

    /**
     * 
     * method to cache a page validation exception and pass back the appropriate result string
     * 
     * @param request
     * @param exceptionText
     * @return <CODE>"FW_ValidationFailed"</CODE>
     */
    public String pageValidationException(HttpServletRequest request, String exceptionText) {
        return pageValidationException(request, exceptionText, getResourceBundleName(request));
    }

    /**
     * 
     * method to cache a page validation exception and pass back the appropriate result string
     * 
     * @param request
     * @param exceptionText
     * @param resourceBundle
     * @return <CODE>"FW_ValidationFailed"</CODE>
     */
    public String pageValidationException(HttpServletRequest request, String exceptionText, String resourceBundle) {

        com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException exception = new com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException(
                exceptionText, resourceBundle);
        setPageValidationException(request, exception);
        return "FW_ValidationFailed";
    }

    /**
     * 
     * method to cache a page validation exception containing parameters and pass back the
     * appropriate result string
     * 
     * @param request
     * @param exceptionText
     * @param arguments
     * @return <CODE>"FW_ValidationFailed"</CODE>
     */
    public String pageValidationException(HttpServletRequest request, String exceptionText, Object[] arguments) {
        return pageValidationException(request, exceptionText, arguments, getResourceBundleName(request));
    }

    /**
     * 
     * method to cache a page validation exception containing parameters and pass back the
     * appropriate result string
     * 
     * @param request
     * @param exceptionText
     * @param arguments
     * @param resourceBundle
     * @return <CODE>"FW_ValidationFailed"</CODE>
     */
    public String pageValidationException(HttpServletRequest request, String exceptionText, Object[] arguments, String resourceBundle) {
        com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException exception = new com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException(
                exceptionText, arguments, resourceBundle);
        setPageValidationException(request, exception);
        return "FW_ValidationFailed";
    }

    public com.welroro.ccb.cfw.cda.session.ReadModel useModel(HttpServletRequest request, String key, String attribute) {
        com.welroro.ccb.cfw.cda.session.ReadModel model = (com.welroro.ccb.cfw.cda.session.ReadModel) SolutionUnitContext
                .getCurrent().getAttribute(key);
        if (model != null) {
            // The model is only published when the context has one under the key; a missing key
            // returns null and leaves the request untouched.
            useModel(request, model, attribute);
        }
        return model;
    }

    public void useModel(HttpServletRequest request, com.welroro.ccb.cfw.cda.session.ReadModel model, String attribute) {
        request.setAttribute(attribute, model);
        // Besides exposing the model to the page, it is registered as an independent model in the
        // current model container.
        com.welroro.ccb.cfwutil.ModelUtils.addIndependentModel(model);
    }

    /** Retrieves the root object in the current container */
    public com.welroro.ccb.cfw.cda.session.DataModel getRootObject(HttpServletRequest request) {
        return getRootObject();
    }

    /*
     * Retrieves the root object in the current container
     */
    public com.welroro.ccb.cfw.cda.session.DataModel getRootObject() {
        return (com.welroro.ccb.cfw.cda.session.DataModel) com.welroro.ccb.cfw.cda.session.ContainerFactory
                .getCurrentModelContainer().getRootObject();
    }

    /** Sets the root object in the current container */
    public void setRootObject(HttpServletRequest request, com.welroro.ccb.cfw.cda.session.DataModel object) {
        setRootObject(object);
    }

    /*
     * Sets the root object in the current model container
     */
    public void setRootObject(com.welroro.ccb.cfw.cda.session.DataModel object) {
        com.welroro.ccb.cfw.cda.session.ContainerFactory.getCurrentModelContainer().setRootObject(
                (com.welroro.ccb.cfw.cda.session.RootObject) object);
    }

    /**
     * Starts the nested DeleteConfirmationSU. The confirm message key, its arguments, the page
     * title key and the resource bundle are stored in the session; the models to delete are stored
     * in the solution unit context under <code>FW_ModelsForDeletion</code>.
     * 
     * @param request
     * @param confirmMessageFieldID
     * @param pageTitleResorceKey
     * @param confirmMessageArguments
     * @param modelsToDelete
     * @return String FW_SendRedirectResult
     */
    protected String handleDeleteButtonClickEvent(HttpServletRequest request, String confirmMessageFieldID,
            String pageTitleResorceKey, Object[] confirmMessageArguments, Object modelsToDelete) {
        // getSession(false) does not create a session, so this needs an existing session; without
        // one the setAttribute calls below throw a NullPointerException.
        HttpSession session = request.getSession(false);

        if (confirmMessageFieldID != null) {
            session.setAttribute("FW_DeleteConfirmMessageResourceKey", confirmMessageFieldID);
            // Arguments are only stored together with a message key; arguments passed without a
            // key are dropped.
            if (confirmMessageArguments != null)
                session.setAttribute("FW_DeleteConfirmMessageArguments", confirmMessageArguments);
        }

        if (pageTitleResorceKey != null)
            session.setAttribute("FW_DeleteConfirmPageTitleResourceKey", pageTitleResorceKey);

        // The bundle is stored only when at least one key was stored, so the confirmation page
        // resolves those keys against the caller's bundle.
        if (confirmMessageFieldID != null || pageTitleResorceKey != null)
            session.setAttribute("FW_DeleteConfirmMessageResourceBundle", getResourceBundleName(request));

        // The models go into the solution unit context, not the session, under
        // MODELS_FOR_DELETION.
        SolutionUnitContext.getCurrent().setAttribute(MODELS_FOR_DELETION, modelsToDelete);

        HttpRequestUtils.prepareNestedSUStart(request, "DeleteConfirmationSU", null);
        return "FW_SendRedirectResult";
    }

    /**
     * 
     * @param request
     * @param confirmMessageFieldID
     * @param confirmMessageArguments
     * @param modelsToDelete
     * @return String FW_SendRedirectResult
     */
    protected String handleDeleteButtonClickEvent(HttpServletRequest request, String confirmMessageFieldID,
            Object[] confirmMessageArguments, Object modelsToDelete) {
        return handleDeleteButtonClickEvent(request, confirmMessageFieldID, null, confirmMessageArguments,
                modelsToDelete);
    }

    /**
     * Prepares the confirmation dialog (yes/no) in the request, see ConfirmationDialogHandler; the
     * texts come from the resource bundle of this page controller.
     */
    protected void prepareConfirmationDialog(HttpServletRequest request, String pTitleKey, String pConfirmationMsgResourceKey,
            Object[] pConfirmationMsgArgs, String pHelpUrl, Object pModelsForDeletion, boolean pCloseParent) {
        new ConfirmationDialogHandler().prepareConfirmationDialog(request, pTitleKey, pConfirmationMsgResourceKey,
                pConfirmationMsgArgs, pHelpUrl, false, pModelsForDeletion, getResourceBundleName(),
                ConfirmationDialogHandler.DialogType.action, pCloseParent);
    }

    /**
     * Writes the binary data to the response.
     * 
     * @return "Redisplay_Result" if there is no data, otherwise "FW_StopProcessing"
     */
    public String handleBinaryDataDisplay(HttpServletResponse response, byte[] binaryData, String contentType,
            String fileName, String description) {
        // Null data redisplays the page without touching the headers; an empty array still sends
        // an empty response.
        if (null == binaryData) {
            return "Redisplay_Result"; // No printable data exist
        }

        // Headers and content type must be set before the output stream is written, or they may
        // not reach the client.
        setResponseContentInfo(response, contentType, fileName, description);

        OutputStream outStream;
        try {
            outStream = response.getOutputStream();
            outStream.write(binaryData);
            outStream.flush();
            outStream.close();
        }
        catch (IOException e) {
            // ignored
        }

        return "FW_StopProcessing";
    }

    /**
     * Streams the content of the given file to the response.
     * 
     * @return "FW_StopProcessing"
     */
    public String streamBinaryDataToResponse(HttpServletResponse response, String fullPathAndFileName,
            String contentType, String fileName, String description) {
        int c;

        // Headers are set before the null and existence checks, so a missing file still leaves
        // them on the response when the exception is thrown.
        setResponseContentInfo(response, contentType, fileName, description);

        if (fullPathAndFileName == null) {
            throw new com.welroro.ccb.cfw.cda.utility.CFWRuntimeException("Cannot find required file '"
                    + fullPathAndFileName + "'");
        }

        File file = new File(fullPathAndFileName);
        if (!file.exists()) {
            throw new com.welroro.ccb.cfw.cda.utility.CFWRuntimeException("Cannot find required file '"
                    + fullPathAndFileName + "'");
        }

        try {
            InputStream inStream = new BufferedInputStream(new FileInputStream(fullPathAndFileName));
            OutputStream outStream = response.getOutputStream();

            // Copies byte by byte through the buffered stream. On an IOException the streams are
            // not closed.
            while ((c = inStream.read()) != -1) {
                outStream.write(c);
            }
            outStream.flush();
            outStream.close();
            inStream.close();
        }

        catch (IOException e) {
            throw new com.welroro.ccb.cfw.cda.utility.CFWRuntimeException(
                    "Error reading file '" + fullPathAndFileName + "'");

        }

        return "FW_StopProcessing";
    }

    /**
     * Sets the content headers and the content type derived from the given file type.
     */
    private void setResponseContentInfo(HttpServletResponse response, String contentType, String fileName,
            String description) {
        if (null != fileName) {
            response.setHeader("Content-Disposition", "inline; filename=" + fileName);
        }
        if (null != description) {
            response.setHeader("Content-Description", description);
        }

        // Matching ignores case, so the upper-case "HTML" and "HTM" branches are never reached;
        // unknown or null types fall back to application/x-download.
        if ("ps".equalsIgnoreCase(contentType)) {
            response.setContentType("application/postscript");
        }
        else if ("pdf".equalsIgnoreCase(contentType)) {
            response.setContentType("application/pdf");
        }
        else if ("zip".equalsIgnoreCase(contentType)) {
            response.setContentType("application/zip");
        }
        else if ("rtf".equalsIgnoreCase(contentType)) {
            response.setContentType("application/rtf");
        }
        else if ("html".equalsIgnoreCase(contentType)) {
            response.setContentType("text/html");
        }
        else if ("HTML".equalsIgnoreCase(contentType)) {
            response.setContentType("text/html");
        }
        else if ("htm".equalsIgnoreCase(contentType)) {
            response.setContentType("text/html");
        }
        else if ("HTM".equalsIgnoreCase(contentType)) {
            response.setContentType("text/html");
        }
        else {
            response.setContentType("application/x-download");
        }
    }

    public static class Option extends com.welroro.ccb.cfw.wcs.solutionunit.ValueLabelWrapper {
        public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfwutil/ExtendedAbstractPageController.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/f8/y97/0, 2011/02/10";

        public Option(Object theValue, String theLabel) {
            super(theValue, theLabel);
        }

        /**
         * Create an array of label/value wrappers for use in combochoices
         * 
         * @param objects - examines the attributes of these objects
         * @param valueAttributeName - the attribute in the objects that represents the value
         * @return - an array of label/value wrappers
         */
        public static Option[] init(com.welroro.ccb.cfw.cda.session.ReadModel[] objects, String valueAttributeName) {
            return init(objects, valueAttributeName, null);
        }

        /**
         * Create an array of label/value wrappers for use in combochoices
         * 
         * @param objects - examines the attributes of these objects
         * @param valueAttributeName - the attribute in the objects that represents the value
         * @param labelAttributeName - the attribute in the object that represents the label.
         *            Specify null to use the default toString() method
         * @return - an array of label/value wrappers
         */
        public static Option[] init(com.welroro.ccb.cfw.cda.session.ReadModel[] objects, String valueAttributeName,
                String labelAttributeName) {
            // Null input gives a null array, not an empty one.
            if (objects == null || valueAttributeName == null)
                return null;

            Option[] elements = new Option[objects.length];
            for (int i = 0; i < elements.length; i++) {

                // A non-null label attribute whose value is null throws a NullPointerException at
                // toString().
                elements[i] = new Option(objects[i].getPropertyValue(valueAttributeName), labelAttributeName != null
                        ? objects[i].getPropertyValue(labelAttributeName).toString() : objects[i].toString());
            }

            return elements;
        }

        /**
         * Create an array of label/value wrappers for use in combochoices
         * 
         * @param labels - internationalized labels
         * @param values - the value for each label
         * @return an array of label/value wrappers
         */
        public static Option[] init(String[] labels, Object[] values) {
            // Sized by labels; if values is shorter an ArrayIndexOutOfBoundsException is thrown,
            // and a null value throws at toString(). Values are stored as their string form.
            if (labels == null || values == null)
                return null;

            Option[] elements = new Option[labels.length];
            for (int i = 0; i < elements.length; i++)
                elements[i] = new Option(values[i].toString(), labels[i]);

            return elements;
        }

        /**
         * Create an array of label/value wrappers for use in combochoices
         * 
         * @param labelKeys - keys for the internationalized labels
         * @param values - the value for each label
         * @param resourceBundleAlias - the bundle to retreive the label text from
         * @return an array of label/value wrappers
         */
        public static Option[] init(String[] labelKeys, Object[] values, String resourceBundleAlias) {
            // A null key array leads to the two-array overload, which returns null.
            if (labelKeys == null)
                return init((String[]) null, values);

            String[] labels = new String[labelKeys.length];

            for (int i = 0; i < labelKeys.length; i++) {
                // The key itself is passed as the fallback text, so a missing bundle entry shows
                // the key.
                labels[i] = com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager.getLocalizedText(labelKeys[i],
                        labelKeys[i], null, resourceBundleAlias);
            }

            return init(labels, values);
        }
    }

}
