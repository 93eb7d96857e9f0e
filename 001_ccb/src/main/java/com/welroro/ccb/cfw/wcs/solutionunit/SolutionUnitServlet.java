/*
 * Handles each GET and POST for solution units. It checks that an HTTP session exists and holds a
 * logged-in user, binds the session's user properties, solution unit context and model container
 * to the current thread, and then either starts a solution unit or passes a step to the controller
 * stored in the context. A start request reuses or creates an AbstractSolutionUnitController and
 * checks permission; a newly created controller also gets a fresh model container. Certain
 * service-layer and system failures show an error page with a login link and log the user out,
 * while other failures are rethrown as ServletException. Whenever a session remains, the thread's
 * user properties are written back into it.
 */
package com.welroro.ccb.cfw.wcs.solutionunit;

import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.ConnectionFailedException;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.session.ModelContainer;
import com.welroro.ccb.cfw.cda.session.SessionManager;
import com.welroro.ccb.cfw.cda.utility.GlobalUserProperties;
import com.welroro.ccb.cfw.cda.utility.LocalizedRuntimeException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserProperties;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.sgu.SolutionUnitContextManager;
import com.welroro.ccb.cfw.sgu.solutionunitconfiguration.SolutionUnitConfiguration;
import com.welroro.ccb.cfw.sgu.solutionunitdirectory.SolutionUnitDirectoryManager;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationError;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationErrorHandler;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.cfw.wcs.security.User;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.LinkModel;
import com.welroro.ccb.common.security.PermissionChecker;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;


public class SolutionUnitServlet extends HttpServlet
{
    public final static String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/SolutionUnitServlet.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/f7/y97/0, 2011/02/10";

    /**
     * Only the presence of this parameter matters: any value, even an empty one, sends the request
     * down the start path in doGet.
     */
    public static final String SOLUTIONUNIT_START_PARAMETER            = "StartSu";

    public static final String SOLUTIONUNIT_STEP_PARAMETER             = "SuStepName";

    public static final String SOLUTIONUNIT_RETURN_STEP_PARAMETER      = "SuReturnStepName";

    public static final String SOLUTIONUNIT_STEP_ATTRIBUTE             = "FW_SuStepName";

    /**
     * Fully qualified class name of the controller to instantiate on start; when present it wins
     * over SuName and no configuration lookup happens.
     */
    public static final String SOLUTIONUNIT_CONTROLLER_PARAMETER       = "SuControllerName";

    /**
     * Name looked up in SolutionUnitDirectoryManager when no controller class is given; the
     * configuration found supplies both the controller class and the workflow file name.
     */
    public static final String SOLUTIONUNIT_NAME_PARAMETER             = "SuName";

    /**
     * Key under which the controller is kept in the SolutionUnitContext, so later step requests
     * and repeated start requests use the same instance.
     */
    public static final String SOLUTIONUNIT_CONTROLLER_ATTRIBUTE       = "FW_SuController";

    public static final String SOLUTIONGUI_NAVIGATION_PAGE             = "/WEB-INF/jsp/func/sgu/SolutionGuiNavigationPageOptions.jsp";


    public void init() throws ServletException
    {
    }

    /**
     * Runs the whole request pipeline, and doPost delegates here. Order matters: user properties,
     * context and model container must be bound to the thread first, because both handlers read
     * them through SolutionUnitContext.getCurrent() and UserPropertiesFacade.
     */
    @SuppressWarnings("unchecked")
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        try
        {
            // Set before any getParameter call; once the servlet container has parsed the
            // parameters, a later encoding change no longer affects them.
            request.setCharacterEncoding("UTF-8");

            // getSession(false) does not create a session, so a request without one is redirected
            // instead of processed; the finally block then finds no session and writes nothing
            // back.
            HttpSession session = request.getSession(false);
            if (session == null)
            {
                response.sendRedirect(response.encodeRedirectURL(HttpRequestUtils.getBaseURL(request) + "/xxx.su"));
                return;
            }
            User user = (User) session.getAttribute("FW_UserAttribute");
            if (null == user || !user.isLogInSuccessful())
            {
                // This exception matches none of the special cases in the catch block, so it ends
                // up wrapped in a ServletException.
                throw new IllegalAccessException("Illegal Access to client");
            }

            UserProperties userProperties = (UserProperties) session.getAttribute("Fw_UserLocate");
            UserPropertiesFacade.instance().setProperties(userProperties);

            // The lines below call methods on suContext directly, so the session is expected to
            // hold a context under this key for every request that gets this far.
            SolutionUnitContext suContext = (SolutionUnitContext) session.getAttribute("SOLUTIONGUI_UNIT_CONTEXT_KEY");
            SolutionUnitContext.setCurrent(suContext);
            if (Log.CFWLogger.isLoggable(Level.FINEST))
            {
                Log.CFWLogger.log(Level.FINEST, "Set reference to current SU context to ThreadLocal. Context: " + suContext.toString() + "  Current thread: "
                        + java.lang.Thread.currentThread().toString());
            }
            ModelContainer modelContainer = suContext.getModelContainer();
            // The container is bound to the thread even when it is null; the null check below only
            // guards the log message.
            ContainerFactory.setCurrentModelContainer(modelContainer);
            if (modelContainer != null)
            {
                if (Log.CFWLogger.isLoggable(Level.FINEST))
                {
                    Log.CFWLogger.log(Level.FINEST, "Set reference to current model container to ThreadLocal. Model container: " + modelContainer.toString()
                            + "  Current thread: " + java.lang.Thread.currentThread().toString());
                }
            }

            if (request.getParameter(SOLUTIONUNIT_START_PARAMETER) != null)
            {
                handleStartWorkflowRequest(request, response);
            }
            else
            {
                String parameter = request.getParameter("FW_SolutionUnitMode");
                if (parameter != null)
                {
                    // On a return from a nested unit, the nested context is destroyed before the
                    // step is passed on, so handleWorkflowRequest checks its token against
                    // whichever context is current after that.
                    if (parameter.equalsIgnoreCase("NestedReturn") || parameter.equalsIgnoreCase("NestedButtonReturn"))
                    {
                        SolutionUnitContextManager.instance().destroyCurrentSolutionUnitContext(request, false);
                    }
                }
                handleWorkflowRequest(request, response);
            }
        }
        catch (Exception e)
        {
            // An invalidated model container ends the request quietly, with only an INFO log and
            // no error page or exception.
            if ((e instanceof ServiceRuntimeException) && ("ModelContainerNotValid_Message".equals(((ServiceRuntimeException) e).getProblemKey())))
            {
                if (Log.CFWLogger.isLoggable(Level.INFO))
                {
                    Log.CFWLogger.log(Level.INFO, "Server responded after Solution unit has been invalidated", e);
                }
                return;
            }
            if (Log.CFWLogger.isLoggable(Level.SEVERE))
            {
                Log.CFWLogger.log(Level.SEVERE, "Get request process failed", e);
            }
            // When the session has gone during processing, for example through invalidation, an
            // IllegalStateException is rethrown as is rather than wrapped.
            if ((request.getSession(false) == null) && (e instanceof IllegalStateException))
            {
                throw (IllegalStateException) e;
            }
            if (e instanceof ApplicationError)
            {
                String problemKey = ((ApplicationError) e).getProblemKey();
                // These problem keys, and the error codes checked below, lead to the relogin error
                // page instead of a ServletException; showErrorPageWithRelogin also logs the user
                // out.
                if (problemKey.equals("CEE_ServiceLayerException") || problemKey.equals("CEE_CorbaSystemException"))
                {
                    showErrorPageWithRelogin(e, request, response);
                    return;
                }
            }
            if (e instanceof ServiceRuntimeException)
            {
                String problemKey = ((ServiceRuntimeException) e).getProblemKey();
                String errorCode = ((ServiceRuntimeException) e).getErrorCode();
                if (problemKey.equals("CEE_CorbaSystemException") || errorCode.equals("FUNC_FRMWK_CMN.id0120") || errorCode.equals("FUNC_FRMWK_CMN.id0221")
                        || errorCode.equals("FUNC_FRMWK_CMN.id0223"))
                {
                    showErrorPageWithRelogin(e, request, response);
                    return;
                }
            }
            if (e instanceof com.welroro.ccb.func.ect.SystemException)
            {
                if (((SystemException) e).getErrorCode().equals("FUNC_FRMWK_CMN.id0120"))
                {
                    // The SystemException is not shown itself; a LocalizedRuntimeException
                    // carrying its localized message is passed to the error page instead.
                    showErrorPageWithRelogin(new LocalizedRuntimeException(e.getLocalizedMessage()), request, response);
                    return;
                }
            }
            throw new ServletException(e);
           
        }
        finally
        {
            // Runs after normal completion and after exceptions alike; after a relogin logout the
            // session may be gone, and then this write-back is skipped.
            if (request.getSession(false) != null)
            {
                GlobalUserProperties userProperties = UserPropertiesFacade.instance().getUserProperties();
                if (userProperties != null)
                {
                    request.getSession(false).setAttribute("Fw_UserLocate", userProperties);
                }
            }
        }

    }


    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        doGet(request, response);
    }


    /**
     * If a controller is already stored in the context, it is reused after a permission check.
     * Otherwise a controller is created from SuControllerName, or from the configuration for
     * SuName. Example: SuName=X with no controller name makes the configuration for X supply both
     * the controller class and the workflow name, which is set on the new controller; with
     * SuControllerName given, workflowName stays null and setWorkflowFileName is not called.
     */
    @SuppressWarnings("unchecked")
    private void handleStartWorkflowRequest(HttpServletRequest request, HttpServletResponse response) throws WebValidationException, ServletException, IOException
    {
        String workflowName = null;

        SolutionUnitContext suContext = SolutionUnitContext.getCurrent();
        if (suContext.getAttribute(SOLUTIONUNIT_CONTROLLER_ATTRIBUTE) != null)
        {
            AbstractSolutionUnitController existingController = (AbstractSolutionUnitController) suContext.getAttribute(SOLUTIONUNIT_CONTROLLER_ATTRIBUTE);
            if (hasPermission(existingController, suContext.getNameForPermissionCheck()))
            {
                existingController.handleStartRequest(request, response);
            }
            else
            {
                throw new ApplicationError("GenericSecErrorPageTitle", null, "SolutionUnitNoPermission", new String[] {
                        com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade.instance().getUserName(), suContext.getNameForPermissionCheck() }, null);
            }
        }
        else
        {
            String controllerName = request.getParameter(SOLUTIONUNIT_CONTROLLER_PARAMETER);
            if (controllerName == null)
            {
                String suName = request.getParameter(SOLUTIONUNIT_NAME_PARAMETER);
                if (null == suName)
                {
                    throw new WebValidationException("NoSuControllerNameOrSuName_Message", new String[] { SOLUTIONUNIT_CONTROLLER_PARAMETER, SOLUTIONUNIT_NAME_PARAMETER });
                }
                SolutionUnitConfiguration solutionUnitConfiguration = null;
                try
                {
                    solutionUnitConfiguration = SolutionUnitDirectoryManager.instance().getSolutionUnitConfiguration(suName);
                }
                catch (Exception e)
                {
                    throw new WebValidationException("SuDirMgrInitFailed_Message");
                }
                if (null == solutionUnitConfiguration)
                {
                    throw new WebValidationException("NoSuchSU_Message", new String[] { suName });
                }
                controllerName = solutionUnitConfiguration.getSolutionUnitControllerName();
                workflowName = solutionUnitConfiguration.getSolutionUnitWorkflowName();
            }
            AbstractSolutionUnitController controller;
            try
            {
                // The class needs a public no-argument constructor, and asSubclass rejects classes
                // that are not controllers; each such failure becomes
                // SuControllerInitializationFailed_Message naming the class.
                controller = Class.forName(controllerName, false, SolutionUnitServlet.class.getClassLoader())
                        .asSubclass(AbstractSolutionUnitController.class).newInstance();
                if (null != workflowName)
                {
                    controller.setWorkflowFileName(workflowName);
                }
            }
            catch (Exception e)
            {
                Log.CFWLogger.log(Level.SEVERE, "Solution unit controller initialization failed", e);
                throw new WebValidationException("SuControllerInitializationFailed_Message", new String[] { controllerName });
            }

            // Permission is checked before the controller is stored, so a denied user leaves no
            // controller in the context.
            if (!hasPermission(controller, suContext.getNameForPermissionCheck()))
            {
                throw new ApplicationError("GenericSecErrorPageTitle", null, "SolutionUnitNoPermission", new String[] {
                        com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade.instance().getUserName(), suContext.getNameForPermissionCheck() }, null);
            }
            // The controller is stored before the container is created, so if container creation
            // fails below, the next start request takes the reuse branch above.
            suContext.setAttribute(SOLUTIONUNIT_CONTROLLER_ATTRIBUTE, controller);

            ModelContainer container = null;
            try
            {
                ContainerFactory containerFactory = UserPropertiesFacade.instance().getContainerFactory();
                // A missing factory is only logged; the controller still starts with whatever
                // container doGet bound to the thread.
                if (containerFactory != null)
                {
                    container = containerFactory.createModelContainer();
                    // The new container is bound both to the thread and to the context, so doGet
                    // binds it again on later step requests.
                    ContainerFactory.setCurrentModelContainer(container);
                    SolutionUnitContext.getCurrent().setModelcontainer(container);
                }
                else
                {
                    if (Log.CFWLogger.isLoggable(Level.SEVERE))
                    {
                        Log.CFWLogger.severe("Missing container factory!");
                    }
                }
            }

            catch (ClassCastException e)
            {
                throw new WebValidationException("WebModelContainerInitFailed_Message");
            }
            catch (ConnectionFailedException e)
            {
                throw new WebValidationException("ServerConnectionFailed_Message");
            }
            controller.handleStartRequest(request, response);
        }
    }


    /**
     * Passes a step to the stored controller only when the request's SuToken equals the context's
     * token; a missing parameter or a context without a token counts as a mismatch and raises
     * InvalidSuToken_Message.
     */
    private void handleWorkflowRequest(HttpServletRequest request, HttpServletResponse response) throws WebValidationException, ServletException, IOException
    {
        // The current context is updated from the request before it is read, so the context used
        // here may differ from the one doGet bound.
        SolutionUnitContextManager.instance().updateCurrentSolutionUnit(request);
        String suToken = request.getParameter("SuToken");
        SolutionUnitContext suContext = SolutionUnitContext.getCurrent();
        String token = suContext.getToken();
        if ((suToken != null) && (token != null) && suToken.equals(token))
        {
            AbstractSolutionUnitController controller = (AbstractSolutionUnitController) suContext.getAttribute(SOLUTIONUNIT_CONTROLLER_ATTRIBUTE);
            if (controller == null)
            {
                throw new WebValidationException("SuControllerMissing_Message");
            }
            controller.handleRequest(request, response);
        }
        else
        {
            throw new WebValidationException("InvalidSuToken_Message");
        }
    }

    public static void goToHomeSolutionUnit(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // A server-side forward within the same request; the relative path is resolved against the
        // current request path.
        request.getRequestDispatcher("Home.su").forward(request, response);
    }

    /**
     * Controllers that do not ask for security checks always pass; otherwise PermissionChecker
     * decides for the current user name. A ComponentException during the check is logged and
     * counts as denied.
     */
    private boolean hasPermission(AbstractSolutionUnitController controller, String permissionName)
    {
        try
        {
            if (!controller.isCheckSecurity())
            {
                return true;
            }
            String userName = UserPropertiesFacade.instance().getUserName();
            return PermissionChecker.getInstance().hasPermission(userName, permissionName);
        }
        catch (ComponentException e)
        {
            Log.CFWLogger.log(Level.WARNING, "Permission check failed", e);
            return false;
        }
    }

    private void showErrorPageWithRelogin(Exception e, HttpServletRequest request, HttpServletResponse response)
    {
        Log.CFWLogger.log(Level.SEVERE, "Application error , relogin needed");
        // The login path comes from the LoginURL setting, with webresources/Login.jsp as the
        // default, and is appended to the request's base URL.
        String loginPath = ApplicationSettings.instance().getAttribute("LoginURL", "webresources/Login.jsp");

        String loginUrl = HttpRequestUtils.getBaseURL(request) + loginPath;
        LinkModel model = new LinkModel(loginUrl);
        model.setKey("LOGIN");
        // The link is placed on the request before the error page is shown, and the user is logged
        // out only after the page has been rendered.
        request.setAttribute("Login_link", model);
        ApplicationErrorHandler.showErrorPage(e, request, response);
        SessionManager.logout(request);
    }
}
