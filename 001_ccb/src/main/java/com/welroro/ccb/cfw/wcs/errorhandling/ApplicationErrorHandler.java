package com.welroro.ccb.cfw.wcs.errorhandling;

import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.utility.LocalizedException;
import com.welroro.ccb.cfw.cda.utility.LocalizedRuntimeException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration.ScreenDefinition;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration.TemplateParameter;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration.WorkflowStepConfiguration;
import com.welroro.ccb.func.ect.SystemException;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Utility wrapper class which simplifies the process of storing errors in request scope and
 * forwarding to the error page handled by the workflow engine.
 */
public class ApplicationErrorHandler {
  
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/errorhandling/ApplicationErrorHandler.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$

  /**
   * Name of the request variable under which the ApplicationError should be stored. This variable
   * should be retrieved from request scope in the jsp that is displayed when an error occurs
   * which is recoverable.
   */
  public static final String FW_APPLICATION_ERROR = "CFW_ApplicationError";

  /**
   * Not read by the code shown here.
   */
  public final static String FW_LOGIN_LINK = "LOGIN";

  /**
   * Handler workflow template is built here (not on every call to it's workflow)
   */
  private static final WorkflowStepConfiguration _wfStepConfig = createWorkflowStepConfiguration();

  /**
   * The constructor. Used to prevent class instantiation.
   */
  private ApplicationErrorHandler() {
  }

  /**
   * Called by error clauses in jsps when an error occurred which is recoverable.
   * The ApplicationError object is stored in the request scope with the constant
   * FW_APPLICATION_ERROR, then the request is forwarded to the applications error page.
   *
   * @param error    Error which should be displayed.
   * @param request  The current request.
   * @param response The current response, it has probably not been used yet.
   */
  public static void showErrorPage(ApplicationError error, HttpServletRequest request, HttpServletResponse response) {
                                        
    request.setAttribute(FW_APPLICATION_ERROR, error);
    
    // to ensure the Identifier is present in the request 
    request.setAttribute("FW_Delegate", error.getIdentifier());

    try {
      _wfStepConfig.forwardRequest(request, response);
    }
    catch (ServletException e) {
      Log.SystemLogger.log(Level.SEVERE, "Failed to forward to error page");
      Log.SystemLogger.log(Level.SEVERE, "Occured Error: " + error.getLocalizedMessage());
    }
    catch (IOException e) {
      Log.SystemLogger.log(Level.SEVERE, "Failed to forward to error page");
      Log.SystemLogger.log(Level.SEVERE, "Occured Error: " + error.getLocalizedMessage());
    }
    catch (Exception e) {
      // Failures only log; nothing is rethrown, so a failed forward leaves the response as it was.
      Log.SystemLogger.log(Level.SEVERE, "Failed to forward to error page", e);
    }
  }

  /**
   * Called by error clauses in jsps when an exception is not recoverable (broken connection to backend,
   * bug).
   *
   * When receiving an ApplicationError object it is forwarded to showErrorPage(ApplicationError).
   * When receiving different exception classes, an ApplicationError object is constructed and then
   * forwarded to applications error page.
   *
   * @param exception Exception or error which should be displayed.
   * @param request  Current request.
   * @param response Current response without any data in, it is filled when forwarding to the
   *                 applications error page.
   */
  public static void showErrorPage(Throwable exception, HttpServletRequest request, HttpServletResponse response) {

    // ChickenEgg Problem:
    // In some cases e.g. an exception is created (Exception is instance of ComponentException) and the ServletException 
    // is created from it because no error page was defined. Then this exception handler is called and receives a 
    // ServletException that holds a ComponentException as the root cause. Therefore it is necessary to get the ComponentException 
    // from the ServletException with ServletException#getRootCause() and forward this root cause to showErrorPage(Throwable, HttpServletRequest, HttpServletResponse).
    
    if (exception instanceof ApplicationError) {
      showErrorPage((ApplicationError)exception, request, response);
      return;
    }
    
    if (exception instanceof ServletException) {
      ServletException se = (ServletException) exception;
      try {
        // The root cause may be null, and the recursive call may fail; any Throwable here drops
        // through to the generic handling of the ServletException itself.
        Throwable e = se.getRootCause();
        if (e instanceof ApplicationError) {
          showErrorPage((ApplicationError)e, request, response);
          return;
        }
        else {
          // Recursion unwraps nested ServletExceptions until a non-servlet cause is reached.
          showErrorPage(e, request, response);
          return;
        }
      }
      catch (Throwable even) {
        //continue..
      }
    }

    Log.SystemLogger.severe("Program Error: " + 
                            "ApplicationErrorHandler.showErrorPage receives exception that is not converted to ApplicationError");

    String exceptionBundleName = ApplicationError.CFW_ERROR_BUNDLE;
    String problemKey          = ApplicationError.GENERIC_ERROR_TEXT;
    Object[] args              = null;
    String headerBundle        = ApplicationError.CFW_ERROR_BUNDLE;
    String headerResourceKey   = "GenericAppErrorPageTitle";

    // ServiceRuntimeException is checked first because it may also match the broader types below.
    if (exception instanceof ServiceRuntimeException) {
      ServiceRuntimeException sre = (ServiceRuntimeException)exception;
      problemKey           = sre.getProblemKey();
      args                 = sre.getArguments();
      exceptionBundleName  = sre.getExceptionBundleName();
    } else if (exception instanceof LocalizedException) {
      LocalizedException le = (LocalizedException)exception;
      exceptionBundleName   = le.getExceptionBundleName();
      problemKey            = le.getProblemKey();
      args                  = le.getArguments();
    } else if (exception instanceof LocalizedRuntimeException) {
      LocalizedRuntimeException lre = (LocalizedRuntimeException)exception;
      exceptionBundleName   = lre.getExceptionBundleName();
      problemKey            = lre.getProblemKey();
      args                  = lre.getArguments();
    } else if (exception instanceof SystemException) {
      SystemException se = (SystemException)exception;
      // SystemException keeps the framework bundle; only its error code and arguments are taken.
      problemKey = se.getErrorCode();
      args = se.getArguments();
    } else { // exception is unhandled...
      // Unknown types show the generic text and are logged with their stack trace.
      Log.SystemLogger.log(Level.SEVERE, "Unhandled Exception", exception);
    }

    // No icon and no identifier, so the error page must cope with both being null.
    ApplicationError error = new ApplicationError(headerResourceKey, headerBundle, null,
                                                  problemKey, exceptionBundleName, args, null);

    showErrorPage(error, request, response);
  }

  /**
   * Helper method. Builds the workflow template that displays the error page when no errorhandler is
   * configured for a workflow component.
   *
   * @return A workflow step config that looks like the workflow templates for normal workflows.
   */
  private static WorkflowStepConfiguration createWorkflowStepConfiguration() {

    // create template parameters for the error page
    TemplateParameter dataArea = new TemplateParameter("DataArea",
                                                       "../wcs/ApplicationError.jsp", false);

    TemplateParameter vertNav = new TemplateParameter("VerticalNavigation",
                                                      "../sgu/SmartNavigationPane.jsp", false);

    TemplateParameter title = new TemplateParameter("Title", 
                                                    "GenericAppErrorPageTitle", true);

    ScreenDefinition parameterMap = new ScreenDefinition();

    parameterMap.addParameter(dataArea);
    parameterMap.addParameter(vertNav);
    parameterMap.addParameter(title);

    // Mirrors a normal workflow step so the error page renders inside the usual master template.
    return new WorkflowStepConfiguration("ApplicationErrorHandlerPage",
                                         null,
                                         "WEB-INF/jsp/func/wcs/MasterTemplate.jsp",
                                         parameterMap,
                                         true);
  }
}
