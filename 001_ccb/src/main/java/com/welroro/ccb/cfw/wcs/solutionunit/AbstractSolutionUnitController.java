package com.welroro.ccb.cfw.wcs.solutionunit;

import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.servicelayer.connectionpool.ConnectionPoolInitializer;
import com.welroro.ccb.cfw.cda.servicelayer.connectionpool.ConnectionPoolUser;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.session.ModelContainer;
import com.welroro.ccb.cfw.cda.utility.LocalizedException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationError;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration.ScreenDefinition;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration.TemplateParameter;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration.WorkflowConfiguration;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration.WorkflowConfigurationCache;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration.WorkflowStepConfiguration;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowtreeconfiguration.WorkflowTreeConfiguration;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowtreeconfiguration.WorkflowTreeConfigurationCache;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.LinkModel;
import com.welroro.ccb.cfw.wcs.uitemplates.WorkflowStepModel;
import com.welroro.ccb.common.security.PermissionChecker;
import com.welroro.ccb.common.security.PermissionCheckerI;
import com.welroro.ccb.func.ect.ComponentException;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is the overall controller for the page controller framework.
 *
 * <p>
 * The application specific controller class must extend this class.  It provides the overall
 * navigation logic by defining the results that are evaluated in relationship to the workflow
 * description steps.
 * </p>
 *
 */

public abstract class AbstractSolutionUnitController
{
	public static final String  WHAT_ID   = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/AbstractSolutionUnitController.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    // maps the page controller class name to its shared page controller instance
    private static HashMap _globalPageControllerCache = new HashMap();
    /**
     * Per-controller lookup from step name to page controller. The values are the shared instances
     * from _globalPageControllerCache.
     */
    private HashMap _pageControllerMap  = new HashMap();
    private WorkflowConfiguration 		_wfConfiguration 	 = null;
    private WorkflowTreeConfiguration	_wfTreeConfiguration = null;
    private String 				  		_wfConfigFileName 	 = null;
    private String 				  		_wfTreeConfigFileName = null;
    private SolutionUnitContext   		_suContext           = null;
    /**
     * Maps each step name to the step it was reached from. A null value marks a step with no
     * recorded predecessor. evaluateStartStep publishes this map in the solution unit context.
     */
    private Map							_wfTreeSteps		= new HashMap();


    // request attribute which stores left navigation links
    public static final String VERTICAL_NAVIGATION_LINKS_ATTRIBUTE  = "FW_VerticalNavigationLinks";
    public static final String VERTICAL_NAVIGATION_WORKFLOW_ATTRIBUTE = "FW_VerticalNavigationWorkflow";

    // request attribute which stores breadcrumb links
    public static final String BREADCRUMB_LINKS_ATTRIBUTE = "FW_BreadCrumbNavigation";


    // Solution unit context attribute which stores the sensitive form token of the current step.
    public static final String SOLUTIONUNIT_STEP_TOKEN_ATTRIBUTE = "FW_SuStepToken";

    // name of parameters/session attributes which identify generic workflow requests
    public static final String SOLUTIONUNIT_TOKEN_PARAMETER      = "SuToken";
    public static final String SOLUTIONUNIT_STEP_TOKEN_PARAMETER = "SuStepToken";


    // Indicates the request as a sensitive form request entry.  The generic controller will generate the appropriate
    // token for the form and book it with the solution unit context for later comparison
    public static final String SENSITIVE_FORM_REQUEST_ATTRIBUTE = "FW_IsSensitiveForm";

    public static final String PAGE_TITLE_RESOURCE_KEY="PageTitle";

	// request attribute which stores the workflow tree configuration
    public static final String WORKFLOW_TREE_CONFIGURATION_ATTRIBUTE ="FW_WorkflowTreeConfig";

	// request attribute which stores the workflow step history
    public static final String WORKFLOW_TREE_STEPS_MAP_ATTRIBUTE ="FW_WorkflowStepMap";

    /**
     * This attribute is uses by the DDE function call to allow non-DDE parameters
     * to be specified at DDE call time based on information in the request.
     */
    public static final String DDE_PARAMETER_MAP_ATTRIBUTE ="FW_DDE_ParameterMap";


    /******************************************************************************/
    /*                                                                            */
    /*   Constructors                                                             */
    /*                                                                            */
    /******************************************************************************/

    public AbstractSolutionUnitController()
    {
        // With no file name, getWorkflowConfiguration throws ApplicationError until
        // setWorkflowFileName is called.
        _wfConfigFileName = null;
    }

    public AbstractSolutionUnitController(String workflowFileName)
    {
        _wfConfigFileName = workflowFileName;
    }

    /**
     * Has no effect once the configuration has been loaded, because _wfConfiguration is not reset
     * here.
     */
    public void setWorkflowFileName(String workflowFileName)
    {
        _wfConfigFileName = workflowFileName;
    }

    /**
     * Handle a request for any existing nested Solution Unit.  Implementation is
     * specific to the framework of the web application.
     *
     * @param request 	the servlet request object
     * @param response 	the servlet response object
     *
     */

    public void handleRequest(HttpServletRequest  request,
                              HttpServletResponse response)
                     throws WebValidationException, ServletException, IOException
    {
        // Requests are handled in a fixed order: Cancel All first, then a breadcrumb return, then
        // a normal submit of the current step. Either of the first two may end the request early,
        // and the finally block releases the connection in every case.
        AbstractPageController thisPageController = null;
        String prevStep = null;
        WorkflowStepConfiguration currentStep = null;
        try
        {
            // --------------------------------------------------------------------
            // If this is a Cancel All, we need to handle it first since we may be exiting.
            if (request.getParameter("SuCancelAllButton") != null)
            {
                handleCancelAllRequest(request, response);
                // Only a nested return button continues into the normal step handling below. Any
                // other Cancel All ends here with a forward.
                if (! "NestedButtonReturn".equals(request.getParameter("FW_SolutionUnitMode")))
                {
                    // this is not a nested return button so return to previous nested solution unit
                    sendRedirect(request, response);
                    return;
                }
            }

            // --------------------------------------------------------------------
            // If this request is coming from the breadcrumb navigation panel we
            // must return back to the designated step.
            if (request.getParameter("SuReturnStepName")!= null)
            {
                // process forward without executing callbacks
                String stepName = request.getParameter("SuReturnStepName");
                // A breadcrumb return skips getResult and processStepResult, so none of the page
                // controller's result callbacks run and no sensitive token is validated.
                thisPageController = getPageController(stepName);
                WorkflowStepConfiguration currentConfig =
                    getWorkflowConfiguration().getStepConfiguration(stepName);

                if (currentConfig != null)
                {
                	prepareStep(request, null, stepName);

                    if (thisPageController.isSensitiveForm())
                    {
                        setSensitiveFormAttributes(request);
                    }

					String pageID = getPageID(currentConfig, thisPageController);
					UserPropertiesFacade.instance().getUserName ();
					if (!hasPermission(thisPageController, pageID))
					{
			        	throw new ApplicationError(
		                	"GenericSecErrorPageTitle",
		                    null,			// resource bundle name
		                    "PageNoPermission",		// resource bundle key
		                    new String[]{
		                    	UserPropertiesFacade.instance().getUserName (),
		                    	pageID
		                    },
		                    null
		                );
			        }

                    handleDeletion(request, thisPageController);
                    thisPageController.preparePage(request);
                    setGlobalResourceBundleName(thisPageController, request);
                    setLocalizedPageTitle(thisPageController, currentConfig, request);
                    // A null previous step makes this step a root of the step history.
                    storeStepMapping(stepName, null);
                    currentConfig.forwardRequest(request, response);
                    return;
                }
                else
                {
                    throw new WebValidationException("NoWorkflowStepConfig_Message");
                }
            }

            // --------------------------------------------------------------------
			prevStep = request.getParameter("SuStepName");
            thisPageController = getPageController(prevStep);

            // handle a sensitive form request for idempotency.  Validate the token
            // and redisplay the current form if the sensitive form contains a stale token.
            if (thisPageController.isSensitiveForm())
            {
                // The token is checked before getResult so a stale resubmission never reaches the
                // page controller's callbacks.
                if (!isSensitiveFormValid (request))
                {
                    // invalid sensitive form, display form again with error message
                    WebValidationException wExcp = new WebValidationException("SensitiveFormResubmission_Message");
                    // This is a warning, not an error condition.
                    wExcp.setSeverity(2);
                    request.setAttribute("FW_PageValidationError", wExcp);
                    goToPreviousPage(request, response);
                    return;
                }
            }

            // the page controller may request an early exit from the processing.
            String retVal = thisPageController.getResult(request, response);

            if (retVal == "FW_StopProcessing")
            {
                return;
            }
            else if ("FW_SendRedirectResult".equals(retVal))
            {
                sendRedirect(request, response);
                return;
            }
            else
            {
                // support for wizard processing
                retVal = processStepResult (request, response, retVal);

                // if processStepResult returned the magic processing EXIT String then
                // we need to exit out based on the return type.
                if (retVal == "FW_StopProcessing")
				{
                    return;
                }
            	currentStep = evaluateNextStep(request, retVal);
            }

            if (currentStep != null)
            {
                // From here on the controller is the one for the next step, not the one that
                // produced the result.
                thisPageController = getPageController(currentStep.getStepName());

            	// Allow the previous step to prepare the processing of the next step
            	prepareStep(request, prevStep, currentStep.getStepName());

                // as an extra protection, we add the sensitive form
                // indicator to store a validated one-time-only token with the fw session
                if (thisPageController.isSensitiveForm())
                {
                    setSensitiveFormAttributes(request);
                }


    			String pageID = getPageID(currentStep, thisPageController);
    			if (! hasPermission(thisPageController, pageID))
    			{
                	throw new ApplicationError(
                    	"GenericSecErrorPageTitle",
                        null,				// resource bundle name
                        "PageNoPermission",			// resource bundle key
                        new String[]{
                        	UserPropertiesFacade.instance().getUserName (),
                        	pageID
                        },
                        null
                    );
                }
                // delete an entity on this page before forwarding
                handleDeletion(request, thisPageController);

                // the "preparePage" method allows the page controller to modify
                // the response object right before the forwarding takes place.
                thisPageController.preparePage(request);

                setGlobalResourceBundleName(thisPageController, request);
                setLocalizedPageTitle(thisPageController, currentStep, request);
                // For results that stay on the same step, current and previous names are equal and
                // the history is left unchanged.
                storeStepMapping(currentStep.getStepName(), prevStep);

                // forward to the next step
                currentStep.forwardRequest(request, response);
            }
            else
            {
                throw new WebValidationException("NoWorkflowStepConfig_Message");
            }
        }
        finally
        {
            // Runs on every exit, including the early returns and any exception, so the model
            // container's connection is handed back once per request.
            releaseConnection(request);
        }
    }

    /**
     * Delete the entity on this page.
     * @param request
     * @param thisPageController
     */
    protected void handleDeletion(HttpServletRequest request, AbstractPageController thisPageController)
    {
    	if (thisPageController == null)
    	{
    		return;
    	}

        // Runs only when the attribute holds Boolean.TRUE. Any other value, including the string
        // "true", skips the delete.
        if (Boolean.TRUE.equals(request.getAttribute("FW_isDeletionConfirmed")))
        {
            try
            {
                thisPageController.confirmDelete(request);
            }
            catch (ServiceRuntimeException ex)
            {
                // A service failure is shown as a validation error on the following page instead
                // of aborting the request.
                request.setAttribute("FW_PageValidationError",
                                        new WebValidationException(ex));
            }
        	// Failing to delete the entity is not fatal
            // and we want the user to proceed to the next page.
        	catch (Exception e)
        	{
        	}
        }
    }

    /**
     * Handle a request to start a Solution Unit.  Implementation is
     * specific to the framework of the web application.
     *
     * @param request 	the servlet request object
     * @param response 	the servlet response object
     *
     */
    public void handleStartRequest(HttpServletRequest request,
         			               HttpServletResponse response)
        throws WebValidationException, ServletException, IOException
    {
        try
        {
        	WorkflowStepConfiguration startConfig = null;
            processStartRequest(request);
			startConfig = evaluateStartStep();
	        if (startConfig != null)
	        {
		        AbstractPageController thisPageController =
		        	getPageController(startConfig.getStepName()); // tells us which controller to forward request to

                if (thisPageController.isSensitiveForm())
                {
	                setSensitiveFormAttributes(request);
                }

                thisPageController.preparePage(request);

                String pageID = getPageID(startConfig, thisPageController);

                if (!hasPermission(thisPageController, pageID))
                {
                	throw new ApplicationError(
                    	"GenericSecErrorPageTitle",
                        null,				// resource bundle name
                        "PageNoPermission",			// resource bundle key
                        new String[]{
                        	UserPropertiesFacade.instance().getUserName (),
                        	pageID
                        },
                        null
                    );
                }
                setGlobalResourceBundleName(thisPageController, request);
	            setLocalizedPageTitle(thisPageController, startConfig, request);
	            storeStepMapping(startConfig.getStepName(), null);
		        startConfig.forwardRequest(request, response);
	        }
	        else
	        {
	            throw new WebValidationException("NoWorkflowStepConfig_Message");
	        }
        }
        finally
        {
        	releaseConnection(request);
        }
    }

    /**
     * Handle a request to resume a Solution Unit.  Implementation is
     * specific to the framework of the web application.
     *
     * @param request 	the servlet request object
     * @param response 	the servlet response object
     *
     */

    public void handleResumeRequest(HttpServletRequest  request,
                                    HttpServletResponse response)
            throws WebValidationException, ServletException, IOException

    {
        try
        {
    	SolutionUnitContext suContext = getSolutionUnitContext(request);

        String stepName = request.getParameter("SuStepName");

        WorkflowStepConfiguration currentStep = null;
        // Reads the field directly, so the workflow configuration must already have been loaded by
        // getWorkflowConfiguration on this controller instance.
        currentStep = _wfConfiguration.getStepConfiguration(stepName);
        if (currentStep != null)
        {
            AbstractPageController thisPageController =
            	getPageController(currentStep.getStepName()); // tells us which controller to forward request to

            if (thisPageController.isSensitiveForm())
            {
                setSensitiveFormAttributes(request);
            }

            // The cached form is copied into the request before preparePage so the page controller
            // can use it when the step is resumed.
            if (suContext.getAttribute("FW_PageFormCache")!=null)
            {
                 request.setAttribute(
                     "FW_PageFormCache",
                     (FormCache)suContext.getAttribute("FW_PageFormCache"));
            }
            thisPageController.preparePage(request);

            String pageID = getPageID(currentStep, thisPageController);

            if (! hasPermission(thisPageController, pageID))
            {
            	throw new ApplicationError(
                	"GenericSecErrorPageTitle",
                    null,				// resource bundle name
                    "PageNoPermission",			// resource bundle key
                    new String[]{
                    	UserPropertiesFacade.instance().getUserName (),
                    	pageID
                    },
                    null
                );
            }
            setGlobalResourceBundleName(thisPageController, request);
            setLocalizedPageTitle(thisPageController, currentStep, request);
            currentStep.forwardRequest(request, response);
        }
        else
        {
            throw new WebValidationException("NoWorkflowStepConfig_Message");
        }
        }
        finally
        {
            releaseConnection(request);
        }
    }


    /******************************************************************************/
    /*                                                                            */
    /*   WCS Private Interfaces                                                   */
    /*                                                                            */
    /******************************************************************************/

    /**
     * This method initializes and returns the workflow configuration.
     *
     * @return the workflow configuration, or null if the configuration file cannot be resolved
     */
    public WorkflowConfiguration getWorkflowConfiguration()
    {
        if (_wfConfiguration == null)
        {
        	ClassLoader urlClassLoader = WorkflowConfigurationCache.instance().getClass().getClassLoader();
            if (_wfConfigFileName == null)
            {
                throw new ApplicationError(null, null,
                    "WorkflowFileMissing",
                    new String[] {this.getClass().getName()},
                    null);
            }
			// The file is resolved through the class loader of the configuration cache, not of the
			// subclass, so it must be visible to that loader.
			URL _wfConfigURL = urlClassLoader.getResource(_wfConfigFileName);
            if (_wfConfigURL==null)
            {
                if (Log.CFWLogger.isLoggable(Level.WARNING))
                {
                    Log.CFWLogger.warning("The workflow configuration file name " + _wfConfigFileName + " could not be resolved as a valid URL" );
                }
                // A failed lookup is not cached, so every later call tries to resolve the file
                // again.
                return null;
            }
            _wfConfiguration = WorkflowConfigurationCache.instance().getWorkflowConfiguration(_wfConfigURL);
        }
        return _wfConfiguration;
    }

    protected WorkflowTreeConfiguration getWorkflowTreeConfiguration()
    {
        if (_wfTreeConfiguration == null)
        {
        	ClassLoader urlClassLoader = WorkflowTreeConfigurationCache.instance().getClass().getClassLoader();
			URL _wfTreeConfigURL = urlClassLoader.getResource(_wfTreeConfigFileName);

            if (_wfTreeConfigURL==null)
            {
                if (Log.CFWLogger.isLoggable(Level.WARNING))
                {
                    Log.CFWLogger.warning("The workflow tree configuration file name " + _wfTreeConfigFileName + " could not be resolved as a valid URL" );
                }
                return null;
            }
            _wfTreeConfiguration =
            	WorkflowTreeConfigurationCache.instance().getWorkflowTreeConfiguration(_wfTreeConfigURL);
        }
        return _wfTreeConfiguration;
    }

    /***********************************************************************************/
    /*                                                                                 */
    /*   WCS APPLICATION APIs                                                          */
    /*                                                                                 */
    /* methods in the APPLICATION private section space can be overwritten by the      */
    /* application to modify the workflow navigation.                                  */
    /*                                                                                 */
    /***********************************************************************************/

   /**
    * Allow for customizing the logic execute before a pages is going to be forwarded
    * when initiating a new workflow.
    *
    * </p>
    * An application specific solutionUnitController overrides this method to perform
    * improvements to the WorkflowConfiguration or similar.
    * </p>
    *
    * @param request 	the servlet request object
    */
    protected void processStartRequest(HttpServletRequest request)
    {
    	;
    }

   /**
    * Allow for customizing the logic executed before the page of a step is going to be forwarded.
    *
    * </p>
    * An application specific solutionUnitController overrides this method to perform
    * improvements to the WorkflowConfiguration or similar.
    * </p>
    *
    * @param request
    * @param from
    * @param toStep
    *
    */
    protected void prepareStep(HttpServletRequest request, String from, String toStep)
    {
    }

    /**
    * Allow for customizing the result to be forwarded for further processing.
    *
    * @param request the servlet request object
    */

    protected String processStepResult(HttpServletRequest request,
                                          HttpServletResponse response,
                                          String result)
    {
        // returns the result without modification.
        return result;
    }

    /**
    * Pass the vertical navigation in the current request.  These links are printed in vertical left
    * navigation of the table.jsp
    *
    * @param request the servlet request object
    */

    protected void setVerticalNavigation(HttpServletRequest request,
                                                LinkModel[] linksArray)
    {
        // A null request is ignored and no attribute is set.
        if (request != null)
        {
           request.setAttribute(VERTICAL_NAVIGATION_LINKS_ATTRIBUTE, linksArray);
        }
    }

    /**
    * Pass the vertical workflow navigation in the current request.  The workflow steps are
    * printed in vertical left navigation of the table.jsp
    *
    * @param request the servlet request object
    */

    protected void setVerticalNavigationWorkflow(HttpServletRequest request,
                                                WorkflowStepModel[] workflowStepsArray)
    {
        if (request != null)
        {
           request.setAttribute(VERTICAL_NAVIGATION_WORKFLOW_ATTRIBUTE, workflowStepsArray);
        }
    }


    /**
    * Link Model array passed in the request.  These Links are printed in the breadcrumbs on the framework page.
    */
    protected void setBreadCrumbNavigation(HttpServletRequest request,
                                                LinkModel[] linksArray)
    {
        if (request != null)
        {
           request.setAttribute(BREADCRUMB_LINKS_ATTRIBUTE, linksArray);
        }
    }


    /**
     * Returns the current Solution Unit Context and keeps it in this controller
     * for later calls.
     *
     * @param request a servlet request
    */
    protected SolutionUnitContext getSolutionUnitContext(HttpServletRequest request)
    {
        if (_suContext != null)
        {
            return _suContext;
        }

        // Cached for the lifetime of this controller instance, and the request argument is not
        // used.
        _suContext = SolutionUnitContext.getCurrent();
        return _suContext;
    }


    /**
     * Get the page controller which is responsible for the processing of the given
     * workflow step.
     *
     * @param thisStep 	the workflow step name
     */
    protected AbstractPageController getPageController(String thisStep)
                throws WebValidationException
    {
        AbstractPageController pageController = null;
        // A null or empty step name is neither looked up nor cached, and null is returned.
        if ((pageController = (AbstractPageController)_pageControllerMap.get(thisStep)) == null)
        {
            if (thisStep != null && !thisStep.equals(""))
            {
                // Same precondition as elsewhere: _wfConfiguration must already be loaded before a
                // new step name is looked up here.
                pageController = initPageController(_wfConfiguration.getStepConfiguration(thisStep));
                _pageControllerMap.put(thisStep, pageController);
            }
        }
        return pageController;
    }

    /**
     * Navigate back to the current page.
     *
     * In case of a validation exception which requires cancellation of any navigation
     * logic, we call the current page again.
     *
     * @param request 	the servlet request object
     * @param response 	the servlet response object
     */
    protected final void goToPreviousPage(HttpServletRequest request,
                                  HttpServletResponse response)
        throws WebValidationException
    {
        String stepName = request.getParameter("SuStepName");

        WorkflowStepConfiguration step = _wfConfiguration.getStepConfiguration(stepName);

        AbstractPageController pageController = getPageController(stepName);
        if (pageController.isSensitiveForm())
        {
            // A fresh token is stored because isSensitiveFormValid has already consumed the
            // previous one. Without it the redisplayed form could never pass validation.
            setSensitiveFormAttributes(request);
        }

        // let the page controller to do any additional preparation for the re-displayed page.
        pageController.preparePage(request);

        try
        {
            step.forwardRequest(request, response);
        }
        catch (Exception ex)
        {
            // Any failure to forward, checked or unchecked, is reported as this validation
            // exception.
            throw new WebValidationException("ForwardToPreviousPageFailed_Message");
        }

    } // goToPreviousPage method


    /**
     * Handles Cancel All requests.
     * Performs all necessary functions handle the cancel button label on the framework page.
     *
     * @param request 	the servlet request object
     * @param response 	the servlet response object
     */
    protected void handleCancelAllRequest(HttpServletRequest  request,
                                               HttpServletResponse response)
        throws WebValidationException
    {
        // Only a nested solution unit needs preparation here. A top-level Cancel All leaves the
        // request unchanged.
        if ( (getSolutionUnitContext(request)).isCalledAsNestedSU())
        {
            // for nested SU button label name is different (Return)
            HttpRequestUtils.prepareReturnFromNestedSU(request);
        }
    }

   /**
    * This method evaluates and retrieves the first (start) step.
    */
    protected WorkflowStepConfiguration evaluateStartStep()
        throws WebValidationException
    {
        WorkflowStepConfiguration stepConfig =  null;
        WorkflowConfiguration wfConfiguration = getWorkflowConfiguration();
        if (wfConfiguration == null)
        {
            throw new WebValidationException("InvalidConfigFileName_Message",
            								 new String[] {_wfConfigFileName});
        }
        stepConfig = wfConfiguration.getStartStep();

        /**
         * Try and get the WF Tree Configuration for this service.
         */
        _wfTreeConfigFileName =
        	wfConfiguration.getWorkflowTreeConfigFile();

        // Without a tree configuration file, no tree attributes are stored and only the start step
        // is returned.
        if (_wfTreeConfigFileName == null )
        {
        	return stepConfig;
        }

        WorkflowTreeConfiguration wfTreeConfiguration =
        	getWorkflowTreeConfiguration();

        // Stored even when the tree configuration could not be resolved, in which case the
        // attribute is null. The start step is returned either way.
        SolutionUnitContext.getCurrent().setAttribute(
        	WORKFLOW_TREE_CONFIGURATION_ATTRIBUTE,
        	wfTreeConfiguration);

        SolutionUnitContext.getCurrent().setAttribute(
        	WORKFLOW_TREE_STEPS_MAP_ATTRIBUTE,
			_wfTreeSteps);

        return stepConfig;
    }

    /**
     * This method evaluates and retrieves the next step based on the value and the current
     * request.
     *
     * @param request 	the servlet request object
     * @param retVal    the result navigation value
     */
    protected WorkflowStepConfiguration
    		  evaluateNextStep(HttpServletRequest request, String retVal)
                  throws WebValidationException
    {
        WorkflowStepConfiguration nextConfig =  null;
        String currentStep = request.getParameter("SuStepName");
        WorkflowStepConfiguration curStepConfig = _wfConfiguration.getStepConfiguration(currentStep);
        // These results keep the user on the step named in the request, e.g. to show validation
        // errors, without consulting the configured transitions.
        if (retVal.equals("FW_ValidationFailed") ||
                retVal.equals("ResetButtonPressed") ||
                retVal.equals("Redisplay_Result"))
        {
            // stay on the current step, e.g. to display callback validation errors.
            nextConfig = curStepConfig;
        }
        else
        {
            WorkflowConfiguration wfConfiguration = getWorkflowConfiguration();
            if (wfConfiguration == null)
            {
                throw new WebValidationException("InvalidConfigFileName_Message",
                                                 new String[] {_wfConfigFileName});
            }
            nextConfig = wfConfiguration.getNextStepConfiguration(currentStep, retVal);
            // Every other result needs a configured transition from the current step. Otherwise
            // the request fails with both the step name and the result in the message.
            if (nextConfig == null)
            {
                throw new WebValidationException("NoWorkflowStepConfiguration_Message",
                                                 new String[] {currentStep, retVal});
            }
        }
        return nextConfig;
    }

   /**
    * Initializes an abstract page controller.
    *
    * @param config   the workflow configuration (Screen Definition, page controller class name
    * @return         the initialized page controller
    */
    protected AbstractPageController initPageController(WorkflowStepConfiguration config)
        throws WebValidationException
    {
        // check the framework registry
        String controllerClassName = config.getPageControllerName();
        AbstractPageController pageController = null;
        // The cache is static and shared by every solution unit and thread, so the check, creation
        // and put happen under one lock. This gives a single instance per class name, which means
        // page controllers must not keep per-request state in fields.
        synchronized (_globalPageControllerCache)
        {
        if (_globalPageControllerCache.get(controllerClassName) == null)
        {
            try
            {
                pageController = (AbstractPageController)Class.forName(controllerClassName).newInstance();

                // preset the page id from the screen definition of bex file.
                if (pageController.getPageID() == null)
                {
                	/*
                	 * If no page id is present we default to the bex name.
                	 */
                	String defaultId = getDefaultPageID(config);
                    // The default ID is set once, from the step that first creates this class.
                    // Later steps using the same controller class keep the ID derived from that
                    // first step's screen definition.
                    pageController.setPageID(defaultId);
                }

                _globalPageControllerCache.put(controllerClassName, pageController);
            }
            catch (ClassNotFoundException ex)
            {
                throw new WebValidationException("PageControllerClassNotFound_Message",
                                    new String[] {controllerClassName});
            }
            catch(IllegalAccessException ex2)
            {
                throw new WebValidationException("PageControllerIllegalAccess_Message",
                                     new String[] {controllerClassName});
            }
            catch (InstantiationException ex3)
            {
                throw new WebValidationException("PageControllerInstantiationFailed_Message",
                                                 new String[] {controllerClassName});
            }
        }

        // Returns the cached instance, whether it was created just now or earlier.
        return (AbstractPageController)_globalPageControllerCache.get(controllerClassName);
        }
    }

   /**
    * Checks the validity of a token for any "sensitive form" request.  This prevents
    * multiple form submission of forms which update data via the browser back button or the
    * reload button.
    *
    * @param request   the servlet request object
    * @return true  if the sensitive form in the request is valid and false if not
    */
    protected boolean isSensitiveFormValid (HttpServletRequest  request)
    	throws WebValidationException
    {
        SolutionUnitContext suContext = getSolutionUnitContext(request);

        String scopeToken = (String) suContext.getAttribute(SOLUTIONUNIT_STEP_TOKEN_ATTRIBUTE);
        String formToken = request.getParameter(SOLUTIONUNIT_STEP_TOKEN_PARAMETER);

        // The token is removed before the comparison so each token can be used only once. A reload
        // or back-button resubmit then finds no stored token and fails, and a mismatching attempt
        // also consumes it.
        suContext.removeAttribute(SOLUTIONUNIT_STEP_TOKEN_ATTRIBUTE);

        if ( (scopeToken == null) || (formToken == null) )
        {
            return false;
        }

        return (scopeToken.equals(formToken));
    }

   /**
    * Performs all necessary functions to generate and set the sensitive form attributes.
    *
    * @param request   the servlet request object
    */
    protected void setSensitiveFormAttributes (HttpServletRequest  request)
        throws WebValidationException
    {
        String sensitiveFormToken = null;
        try
        {
            // If token creation fails, nothing is stored and no request attribute is set. The next
            // submit of this form then fails isSensitiveFormValid and is redisplayed with the
            // resubmission warning.
            sensitiveFormToken =
                TokenFactory.instance().createToken(request);
        }
        catch (LocalizedException ex)
        {
            // a system error occurred, return to the origin page
            return;
        }

        SolutionUnitContext suContext = getSolutionUnitContext(request);
        suContext.setAttribute(SOLUTIONUNIT_STEP_TOKEN_ATTRIBUTE,
                               sensitiveFormToken);
        // The same token goes into the request so the form can carry it. It comes back as the
        // SuStepToken parameter and is compared with the copy kept in the solution unit context.
        request.setAttribute(SENSITIVE_FORM_REQUEST_ATTRIBUTE,
                             sensitiveFormToken);
    }

    /**
     * Sets the workflow configurations page title.
     * <p>
     * "PageTitle" should probably be externalized as a constant.  Unfortunately there is no interface to
     * return a constants class for an application specific BEX.
     * </p>
     * @param currentPageController The page controller associated with the workflow step configuration.
     * @param stepConfig            The workflow step configuration to associate the localized title to.
     * @param request               The servlet request.
     */
    protected void setLocalizedPageTitle( AbstractPageController currentPageController,
    									  WorkflowStepConfiguration stepConfig,
                                          HttpServletRequest request )
    {
        String pageTitleResourceBundleName = currentPageController.getResourceBundleName( request );
        String localizedPageTitle = WebLocalizationManager.getLocalizedText( request,
                                                                             "PageTitle",
                                                                             currentPageController.getPageTitleResourceKey( request ),
                                                                             pageTitleResourceBundleName,
                                                                             currentPageController.getPageTitleResourceKeyArguments( request ));
        // Key and arguments are published before the null check, so the page has them even when no
        // localized title was found.
        request.setAttribute("CFW_PageTitleResourceKey",
        		currentPageController.getPageTitleResourceKey( request ));
        request.setAttribute
        	("CFW_PageTitleResouceArguments",
        	 currentPageController.getPageTitleResourceKeyArguments( request ));
        if ( localizedPageTitle == null )
        {
            return;
        }

        ScreenDefinition screenDef = stepConfig.getScreenDefinition();

        if (screenDef != null)
        {
            // The title is added only when a localized text was found and the step has a screen
            // definition.
            screenDef.addParameter( new TemplateParameter("Title", localizedPageTitle, true));
        }
    }

    /**
     * Sets the global resource bundle name accessible from the Resource tag and to this page and
     * all future forwarded pages.
     *
     * <p>
     * multithreading consideration
     * this will work as long as you only have one active solution unit in the session.
     * todo:  if you want to support multiple or nested solution units you would need to make the
     * fw_solutionunitalias unique ie _AG_3 and put a separate resourcebundle name attribute into suContext.
     * this would detect a change and allow you to change
     * </p>
     * @param currentPageController
     * @param request
     */
    protected void setGlobalResourceBundleName( AbstractPageController currentPageController,
                                                HttpServletRequest request )
    {
        SolutionUnitContext suContext = SolutionUnitContext.getCurrent();
        String alias = (String) suContext.getAttribute("FW_SolutionUnitAliasShortcut");
        String rbname = currentPageController.getResourceBundleName(request);
        if (rbname != null)
        {
        	// The alias is prefixed with an underscore, so "AG" becomes "_AG". Neither alias nor
        	// bundle name is set when the page controller has no bundle name.
        	if (null != alias) WebLocalizationManager.setResourceBundleAlias(request,"_" + alias);
            WebLocalizationManager.setResourceBundleName(request,rbname);
        }
    }

    /**
     * Stores the current step and associated previous step in the workflow.
     * <p>
     * The mapping is not stored if it would create a cycle in the step history.
     * </p>
     * @param currentStepName  The current step name.
     * @param previousStepName The previous step name
     */
	protected void storeStepMapping(String currentStepName, String previousStepName)
	{
		// Keeps _wfTreeSteps free of cycles, which is what lets the walk below end. Example: with
		// B->A and C->B stored, storing A from C walks B, then A, finds A and stores nothing.
		// Storing D from C walks B, A, then null, and stores D->C.
		if (currentStepName.equals(previousStepName))
		{
			return;
		}

		String previousStepPreviousStep = (String)_wfTreeSteps.get(previousStepName);
		// Step names are never stored as null keys, so a null previous step always lands here. The
		// current step then becomes a root of the history, which the start and breadcrumb paths
		// rely on.
		if (previousStepPreviousStep == null)
		{
			_wfTreeSteps.put(currentStepName, previousStepName);
			return;
		}
		else
		{
			while (previousStepPreviousStep != null )
			{
				if (previousStepPreviousStep.equals(currentStepName))
				{
					// could be a 2 step cycle
					return;
				}

				previousStepPreviousStep =
					(String)_wfTreeSteps.get(previousStepPreviousStep);

			}
			_wfTreeSteps.put(currentStepName, previousStepName);
		}
	}

   /**
    * Retrieves the page id from the page controller if present.
    *
    * <p>
    * If the page id is <b>not</b>  present in the page controller we attempt to retrieve the page id specified
    * in the .bex file.
    * </p>
    *
    * @param config
    * @param pageController
    * @return The pages unique identifier
    */
    protected String getPageID(WorkflowStepConfiguration config, AbstractPageController pageController)
    {
    	/*
    	 * Look for the page id in the page controller
    	 */
    	String pageID = pageController.getPageID();
    	// An ID set on the controller, including the default set when it was created, wins over
    	// the screen definition.
    	if (pageID != null)
    	{
    		return pageID;
    	}

    	/*
    	 * If the page id is not present, attempt to retrieve the page id
    	 * from the .bex file.
    	 */
    	pageID = getDefaultPageID(config);
    	return pageID;
    }

    /**
     * Gets the default page id which is derived from the bex file name.
     * @param config
     * @return the bex file name without directories and extension
     */
    protected String getDefaultPageID(WorkflowStepConfiguration config)
    {
    	String pageID;

        ScreenDefinition scrDef = config.getScreenDefinition();
        // The screen definition must carry a DataArea parameter, or the next line fails.
        TemplateParameter bex = scrDef.getParameter("DataArea");
        String bexName = bex.getValue();

        /*
         * Strip off any leading directories (and the last '/') in the page id
         */
        int lastSeperator = bexName.lastIndexOf("/");
        // Example: "forms/customer/Edit.bex" becomes "Edit.bex" and then "Edit". With no '/',
        // lastIndexOf gives -1 and the whole name is kept.
        bexName = bexName.substring(lastSeperator + 1);


        /*
         * Tokenize to get the bexname without the .bex extension
         */
        StringTokenizer tokenizer = new StringTokenizer(bexName, ".");
    	// StringTokenizer skips leading delimiters, so ".hidden.bex" yields "hidden" and "a.b.bex"
    	// yields "a". An empty or all-dot name throws NoSuchElementException.
    	pageID = tokenizer.nextToken();
    	return pageID;
    }

     /**
    * Whether to check security. Defaults to true.
    *
    * @return A boolean indicating whether security check is to be done.
    */
    protected boolean isCheckSecurity()
    {
    	return true;
    }

     /**
     * Forwards the request to the redirect URL stored in the request, or to the
     * home Solution Unit if there is none.
     */
    protected void sendRedirect(
    	HttpServletRequest request,
    	HttpServletResponse response)
    	throws ServletException, IOException
    {
        String returnRedirectUrl = (String)request.getAttribute("FW_SendRedirectUrl");
        if (returnRedirectUrl != null)
        {
            // The URL is rewritten through the response before dispatch. The result is checked
            // again because only a non-null value is forwarded, and a null one falls back to the
            // home solution unit.
            returnRedirectUrl = HttpResponseUtils.rewriteURL(response, returnRedirectUrl);
        }

        if (returnRedirectUrl != null)
        {
            // This is a server-side forward, not an HTTP redirect, so the browser address does not
            // change.
            request.getRequestDispatcher(returnRedirectUrl).forward(request, response);
        }
        else
        {
            // if there is no redirectURL, return to the home Solution Unit
            SolutionUnitServlet.goToHomeSolutionUnit(request, response);
        }
    }

    /**
    * Check whether the current user has permission to access the given page.
    *
    * @param pageController	An abstract page controller
    * @param pageID	The page id
    * @return A boolean indicating if the current user has permission.
    */
    protected boolean hasPermission(AbstractPageController pageController, String pageID)
    {
        try
        {
            // The decision is taken from the page controller's own isCheckSecurity, not from this
            // controller's.
            if (!pageController.isCheckSecurity())
            {
                return true;
            }

            /*
             * Get the current user's username
             */
            String currentUser = UserPropertiesFacade.instance().getUserName ();
            PermissionCheckerI permissionChecker = PermissionChecker.getInstance();
            return permissionChecker.hasPermission(currentUser, pageID);
        }
        catch (ComponentException e)
        {
            // A failing permission service denies access rather than allowing it, and the cause is
            // logged.
            Log.CFWLogger.log(Level.WARNING, "Permission check failed", e);
            return false;
        }
    }

	/**
	 * Release the connection assigned to the model container after request has
	 * been processed.
	 * @param request
	 */
	protected void releaseConnection (HttpServletRequest request)
	{
		// Nothing is released until the connection pool has been initialized.
		if (ConnectionPoolInitializer.isInitialized())
		{
        	/*
        	 * Release the connection of the current model container
        	 */
	        ModelContainer modelContainer = ContainerFactory.getCurrentModelContainer();
	        // The current model container is cast to ConnectionPoolUser, so it must implement that
	        // interface.
	        if (modelContainer != null)
	        {
	        	((ConnectionPoolUser)modelContainer).releaseConnection();
	        }
		}
	}
}
