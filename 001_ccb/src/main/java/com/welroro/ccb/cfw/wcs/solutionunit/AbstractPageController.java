package com.welroro.ccb.cfw.wcs.solutionunit;

import com.welroro.ccb.cfw.cda.servicelayer.SecurityRuntimeException;
import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.servicelayer.connectionpool.ConnectionPoolInitializer;
import com.welroro.ccb.cfw.cda.servicelayer.connectionpool.ConnectionPoolUser;
import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.session.ModelContainer;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationError;
import com.welroro.ccb.cfw.wcs.errorhandling.CFWErrorDictionary;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.func.ect.ErrorDictionary;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is the abstract controller for a solution unit page.
 * <p>
 * All JSPs inherit this class and should call the getResult() method.
 * This method calls the processPage() method (if the JSP is not
 * restricted by the runtime system) that should be implemented by the
 * Java class.
 */

public abstract class AbstractPageController 

{
  /**
   * This data field identifies the version of the source file containing
   * this Java class.
   */
  public static final String WHAT_ID
   = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/AbstractPageController.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/f7/y97/0, 2011/02/10";

  /**
   * Parameter list, redefining the constructor.
   */
  private static final Class[] FORM_CACHE_SIGNATURE =
              new Class[] { AbstractPageController.class,
                            HttpServletRequest.class
                          };

// -----------------------------------------------------------------------------
// - COMMON: Start
// -----------------------------------------------------------------------------

  //
  // Controller results
  //

  /**
   * Controller result to Redisplay the current JSP
   */
  public static final String REDISPLAY_RESULT = "Redisplay_Result";

  /**
   * Attribute to set a page validation exception
   */
  public static final String PAGE_VALIDATION_FAILED_ATTRIBUTE = "FW_PageValidationError";

  /**
   * Attribute to set a page form cache
   */
  public static final String PAGE_FORM_CACHE_ATTRIBUTE = "FW_PageFormCache";

  /**
   * Controller result to stop processing the JSP
   */
  public static final String STOP_PROCESSING_RESULT = "FW_StopProcessing";

// -----------------------------------------------------------------------------
// - COMMON: End
// -----------------------------------------------------------------------------

  // -----------------------------------------------------------------------------
  // - SEVERAL STEPS: Start
  // -----------------------------------------------------------------------------

  /**
   * Controller result to sendRedirect to a page
   */
  public static final String SENDREDIRECT_PAGE_RESULT = "FW_SendRedirectResult";

  /**
   * Parameter name holding the url to redirect to.
   */
  public static final String SENDREDIRECT_LINK_PARAMETER = "FW_SendRedirectUrl";

// -----------------------------------------------------------------------------
// - SEVERAL STEPS: End
// -----------------------------------------------------------------------------


  /**
   * Controller result if there is a validation failed
   */
  public static final String PAGE_VALIDATION_FAILED_RESULT = "FW_ValidationFailed";

// -----------------------------------------------------------------------------
// - BUTTONS: Start
// -----------------------------------------------------------------------------

  /**
   * Request parameter name for the reset button.
   */
  public static final String RESET_BUTTON_PRESSED_PARAMETER = "SuResetButton";

  /**
   * Controller result when the reset button has been pressed.
   */
  public static final String RESET_BUTTON_PRESSED_RESULT = "ResetButtonPressed";

// -----------------------------------------------------------------------------
// - BUTTONS: End
// -----------------------------------------------------------------------------

// -----------------------------------------------------------------------------
// - Others: Start
// -----------------------------------------------------------------------------

  /**
   * If on a Jsp exists 2 or more forms, can be used this attribute
   * in order to know what form is managed at that time
   */
  public static final String FORM_NAME_PARAMETER = "SuFormName";

  /**
   * The prefix of a table checkbox parameter name.
   */
  public static final String TABLE_PARAMETER_PREFIX = "TCB_";

  /**
   * The prefix of a selection list parameter name.
   */
  public static final String SELECTIONLIST_PARAMETER_PREFIX = "LCB_";

  /**
   * Parameter name to set a custom page title resource key instead of the default used
   * (which is PageTitle)
   */
  public static final String PAGETITLE_RESOURCE_KEY_PARAMETER = "CFW_PageTitleResourceKey";

  /**
   * Parameter name to set a set of arguments for the page title resource key instead of the 
   * default used (which is none)
   */
  public static final String PAGETITLE_ARGUMENTS_PARAMETER = "CFW_PageTitleResouceArguments";

// -----------------------------------------------------------------------------
// - Others: End
// -----------------------------------------------------------------------------

  /**
   * Object representing a true present.
   */
  public static final Boolean PRESENT_TRUE = Boolean.TRUE;

  /**
   * Default name of the form cache.
   */
  public static final String DEFAULT_FORMCACHE =
                            "com.welroro.ccb.cfw.wcs.solutionunit.FormCache";

  /**
   * The name of the form cache implementation class.
   */
  private static final String _formCacheClass = ApplicationSettings.instance()
                        .getAttribute("FormCacheImpl", DEFAULT_FORMCACHE);

  /**
   * Security page ID of the current page.
   */
  private String _pageID = null;

  /**
   * The ErrorDictionary.
   */
  protected CFWErrorDictionary _errorDictionary
     = (CFWErrorDictionary)ErrorDictionary.getInstance();

  /**
   * Gets the result of the solution unit page, is called from
   * each referenced JSP of a solution unit.
   *
   * @param request Current HttpServletRequest
   * @param response Current HttpServletResponse
   * @return jsp result from the page,
   * can be {@link #PAGE_VALIDATION_FAILED_RESULT} if there is a page validation error.
   */
  public String getResult(HttpServletRequest request,
                          HttpServletResponse response)
  {
    // The flow runs in a fixed order: reset check, form cache creation, processPage, connection
    // release, then cache write or hand-off. Every validation failure path stores the form cache
    // in the request so the JSP can redisplay the entered values.
    String result = null;
    FormCache formCache = null;
    // --------------------------------------------------------------------------
    // - If reset button has been pressed, jump back to next jsps
    // --------------------------------------------------------------------------
    if(isResetButtonPressed(request)) {
      // Reset is checked before any cache is built or read, so a reset request never touches the
      // step's stored form cache or calls processPage.
      return RESET_BUTTON_PRESSED_RESULT;
    }//if(isResetButtonPressed(request)) {

    // retrieve the current formCache
    formCache = getFormCache();

    // --------------------------------------------------------------------------
    // - Create a new Form Cache only if the cancel button is not pressed
    // --------------------------------------------------------------------------
    if(isCancelButtonPressed(request) == false)
    {
      // On cancel the previous cache from the context is kept and no new one is built, so values
      // entered on this request are never stored.
      try
      {
        // --------------------------------------------------------------------------
        // - Create the form cache
        // --------------------------------------------------------------------------
        formCache = (FormCache)createFormCacheInstance(_formCacheClass, request);
        // The new cache is put into the context before initCache runs. If initCache throws, the
        // context already holds the new, partly filled cache.
        setFormCache(formCache);

        // --------------------------------------------------------------------------
        // - Format Cache init
        // --------------------------------------------------------------------------
        formCache.initCache();

      }catch(WebValidationException exc) {
        // --------------------------------------------------------------------------
        // - Prepare exception handling
        // --------------------------------------------------------------------------
        setPageValidationException(request, exc);
        // The catch block sees the freshly created cache because the assignment finished before
        // initCache threw, so the page redisplays with that cache.
        setPageFormCache(request, formCache);
        return PAGE_VALIDATION_FAILED_RESULT;
      }
    }//if(isCancelButtonPressed(request) == false)

    // The finally block below always releases the connection, including when an exception is
    // thrown further up or a validation result is returned.
    try
    {
      // --------------------------------------------------------------------------
      // - PROCESS PAGE ROUTINE (Implement this method in the step page class
      // --------------------------------------------------------------------------
      result = processPage(request, response);

    }catch(ServiceRuntimeException exc) {
      // The problem key selects the handling: the two server-level keys become an
      // ApplicationError, and every other key becomes a page validation error.
      String problemKey = exc.getProblemKey();

      // -------------------------------------------------------------------------
      // - Check for server error or server OutOfService exception
      // -------------------------------------------------------------------------
      if("CEE_CorbaSystemException".equals(problemKey)
        ||
         "CEE_ServiceLayerException".equals(problemKey))
      {

        // Server-level failures use the framework's own error bundle, not the page bundle, because
        // the message describes the backend and not the page.
        String message = _errorDictionary.getErrorMessage(
                       request
                     , "com/welroro/ccb/cfw/wcs/errorhandling/interfacebundle/FUNC_FRMWK_CLT_ErrorDictionary"
                     , exc
                     , exc.getArguments()
        );

        // This is thrown unchecked out of getResult. The finally block still releases the
        // connection, but no form cache is stored in the request.
        throw new ApplicationError(
                    "GenericAppErrorPageTitle" //pTitleKey
                  , "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle.ApplicationErrorBundle" // pTitleResourceBundleBaseName
                  , null // pTitleParams
                  , exc.getProblemKey() // pProblemKey
                  , exc.getExceptionBundleName() // pProblemBundleName
                  , new Object[] { message } // pParameter
                  , null
        );

      }else {
        // -------------------------------------------------------------------------
        // - Alias
        // -------------------------------------------------------------------------
        SolutionUnitContext context = SolutionUnitContext.getCurrent();
        // The alias is registered on the request before the message is looked up, so the lookup
        // below can resolve against the aliased bundle.
        if(context.getAliasShortcut() != null)
        {// if(context.getAliasShortcut() != null)
          // Add an alias resource bundle alias to the request
          WebLocalizationManager.setResourceBundleAlias(request, "_" +
                                     context.getAliasShortcut());
        }//if(context.getAliasShortcut() != null)

        // getErrorArguments never passes a null array, which guards the message formatting against
        // missing arguments.
        String message = _errorDictionary.getErrorMessage(
                       request
                     , getResourceBundleName()
                     , exc
                     , getErrorArguments(request, exc.getErrorCode(), exc.getArguments())
        );

        // Prepare exception handling
        setPageValidationException(request, new WebValidationException(message));
        // The cache stored here is the one built earlier in this call, or on cancel the previous
        // one from the context, which may be null.
        setPageFormCache(request, formCache);

        // -------------------------------------------------------------------------
        // - Check for invalidation exception
        // -------------------------------------------------------------------------
        if("ModelContainerNotValid_Message".equals(problemKey))
        {

          // An invalidated model container is an expected situation, so it is logged at INFO and
          // not SEVERE.
          if(Log.CFWLogger.isLoggable(Level.INFO)) {
            Log.CFWLogger.log(Level.INFO
                             , "Server responded after Solution unit has been invalidated"
                             , exc);
          }
        }else {

          if(Log.CFWLogger.isLoggable(Level.SEVERE)) {
            Log.CFWLogger.log(Level.SEVERE, "Internal error", exc);
          }
        }//if("ModelContainerNotValid_Message".equals(problemKey))

        // The early return skips writeCache, so nothing entered on a request that failed is stored
        // in the context.
        return PAGE_VALIDATION_FAILED_RESULT;
      }
    }catch(SecurityRuntimeException exc) {
      // Prepare exception handling
      setPageValidationException(request, new WebValidationException(exc));
      setPageFormCache(request, formCache);

      // The message is a fixed text and the exception is logged with it. Its details go only into
      // the validation exception for the page.
      if(Log.CFWLogger.isLoggable(Level.SEVERE)) {
        Log.CFWLogger.log(Level.SEVERE, "Access right missing", exc);
      }

      return PAGE_VALIDATION_FAILED_RESULT;
    }finally {
      // ---------------------------------------------------------------------------
      // - Clear connection objects
      // ---------------------------------------------------------------------------
      if(ConnectionPoolInitializer.isInitialized() == true)
      {
        // The model container is cast to ConnectionPoolUser. That only holds when pooling is
        // initialized, which is the condition checked above.
        ModelContainer modContainer = ContainerFactory.getCurrentModelContainer();
        if(modContainer != null)
        {
          ((ConnectionPoolUser)modContainer).releaseConnection();
        }//if(modContainer != null)
      }//if(ConnectionPoolInitializer.isInitialized() == true)
    }//try
    if(result == null) {
      // The null-conversion value is used in place of null so the equals check and the return
      // value below never deal with null.
      result = SVLNullConversion.STRING_NULL_VALUE;
    }//if(result == null)

    // ---------------------------------------------------------------------------
    // - If STOP_PROCESSING_RESULT has been thrown, skip the validation
    // ---------------------------------------------------------------------------
    if(result == STOP_PROCESSING_RESULT) {
      // This compares references, so only the shared STOP_PROCESSING_RESULT constant matches. An
      // equal string built elsewhere falls through to the validation handling.
      return result;
    }//if(result == STOP_PROCESSING_RESULT)

    // ---------------------------------------------------------------------------
    // - If the cancel button is pressed accept PAGE_VALIDATION_FAILED immediately
    // - because data must not be stored into Solution Unit context!
    // ---------------------------------------------------------------------------
    if(isCancelButtonPressed(request) == false)
    {//if(isCancelButtonPressed(request) == false)
      // -------------------------------------------------------------------------
      // - Validation failed
      //   --> Set the just created formCache.
      //       Otherwise the result depends on the request
      // -------------------------------------------------------------------------
      if(result.equals(PAGE_VALIDATION_FAILED_RESULT)) {
        // A failed result from processPage keeps the cache only in the request, so the JSP can
        // redisplay it, and the cache is not written.
        setPageFormCache(request, formCache);
      }else {
        // Write the form cache
        formCache.writeCache();
      }//if(result.equals(PAGE_VALIDATION_FAILED_RESULT))
    }//if(isCancelButtonPressed(request) == false)

    // On cancel neither the write nor the hand-off happens, so a cancelled page leaves the stored
    // data unchanged.
    return result;
  }//getResult(HttpServletRequest request)


  /**
   * The method returns the form cache created for the current JSP.
   *
   * @return A new form cache or an empty cache for the current page
   * @param request Current HttpServletRequest
   */
  public FormCache getFormCache(HttpServletRequest request)
  {
    return getFormCache();
  }//getFormCache(HttpServletRequest request)

  /**
   * Returns the form cache stored in the context for the current step.
   */
  public FormCache getFormCache()
  {// getFormCache
    SolutionUnitContext ctx = SolutionUnitContext.getCurrent();
     StringBuffer stringBuff = new StringBuffer("FW_step_formcache:");
     stringBuff.append(getCurrentStepName());
     
    // The key depends on the step, for example "FW_step_formcache:Step1". This returns null if no
    // cache is stored yet, and getCurrentStepName throws if no step is set.
    return (FormCache)ctx.getAttribute(stringBuff.toString());
  }// getFormCache()



  /**
   * Stores the form cache in the context for the current step.
   */
  protected void setFormCache(FormCache pFormCache)
  {
    SolutionUnitContext ctx = SolutionUnitContext.getCurrent();
    StringBuffer stringBuff = new StringBuffer("FW_step_formcache:");
    stringBuff.append(getCurrentStepName());
    // This must build the same key as getFormCache, otherwise the cache that was stored cannot be
    // found again.
    ctx.setAttribute(stringBuff.toString(), pFormCache);
  }


  /**************
   * If an subclass wants to reference a secure step in the case of a removed
   * solution unit this method has to return <code>true</code>.
   * Otherwise the validation check will throw an exception.
   **************
   */
  public boolean isSensitiveForm() {
    return false;
  }



  /**
   * This method will be called before any other processing. For evaluating
   * any parameters you have to use the necessary {@link FormCache}.
   * Call {@link #getFormCache()} method to retrieve the current available
   * formCache.
   * <p>
   * This method will only be called if the validation of the model data in the
   * cache was successful and no validation restriction is set or the next/previous
   * step button was pressed
   *
   * @param request A <code>HttpServletRequest</code> value which can be checked
   * for request method (you should use POST).
   */
  public abstract void preparePage(HttpServletRequest request);

  /**
   * This method is called to get the result of the controller.
   *
   * @param request A <code>ServletRequest</code> value
   * @param response A <code>HttpServletResponse</code> value
   * @return A <code>String</code> representing the result
   * or one of {@link #PAGE_VALIDATION_FAILED_RESULT} or
   * {@link #RESET_BUTTON_PRESSED_RESULT}
   */
  public abstract String processPage(HttpServletRequest request, HttpServletResponse response);


  /**
   * Get the resource bundle name for the JSP.
   *
   * @return the bundle name.
   */
  public abstract String getResourceBundleName();

  /**
   * Get the resource bundle name for the JSP.
   *
   * @param request Current HttpServletRequest
   * @return the bundle name.
   */
  public String getResourceBundleName(HttpServletRequest request)
  {// getResourceBundleName(HttpServletRequest request)
    return getResourceBundleName();
  }
  
  /**
   * Gets the selected rows in an list.
   *
   * @param listName The name of the list
   * @param request A HttpServletRequest
   * @return An int[] containing the rows which have been selected (first
   *  row is 0). If -1 is returned on the first position the no row is selected.
   *  If null is returned an non selection table is concerned
   */
  public static int[] getSelectedRows(String listName, HttpServletRequest request) {
    if(request.getParameter(listName) != null) {
      // A plain parameter named after the list means no row is selected, and it takes priority
      // over any checkbox values that were also sent.
      return new int[] { -1 };
    }//if

    String[] parameters = request.getParameterValues(TABLE_PARAMETER_PREFIX + listName);
    if(parameters == null || parameters.length <= 0) {
      // Null means the request has no checkbox values for this table. It does not mean an empty
      // selection.
      return null;
    }//if

    int[] val = new int[parameters.length];

    for(int i = 0; i < parameters.length; i++) {
      try {
        val[i] = Integer.parseInt(parameters[i]);
      } catch (NumberFormatException e) {
          // A value that is not a number is only logged, and its slot stays 0. For example, the
          // inputs "2" and "x" give {2, 0}, which reads as row 0 being selected.
          Log.CFWLogger.warning("Unexpected Exception in " +
                          "AbstractPageController.getSelectedRows: "
                  + e.getMessage());
      }//try
    }//for

    return val;
  }//getSelectedRows

  /**
   * Get the selected item(s) from a selection list.
   *
   * @param listName name of the selection list on the webpage
   * @param request the request instance
   * @return array of selected items as indexes
   */
  public static int[] getSelectedListIndexes(String listName, HttpServletRequest request)
  {
    String[] parameters = request.getParameterValues(SELECTIONLIST_PARAMETER_PREFIX + listName);
    if(parameters != null && parameters.length > 0) {
      int[] val = new int[parameters.length];

      for(int i = 0; i < parameters.length; i++) {
        try {
          // A value that cannot be parsed leaves 0 in its slot, as in getSelectedRows. The warning
          // text names getSelectedRows and not this method.
          val[i] = Integer.parseInt(parameters[i]);
        } catch (NumberFormatException e) {
            if(Log.CFWLogger.isLoggable(Level.WARNING)) {
              Log.CFWLogger.warning("Unexpected Exception in " +
                              "AbstractPageController.getSelectedRows: "
                      + e.getMessage());
            }//if
        }//try
      }//for
      return val;
    }
    // Null is returned both when the parameter is absent and when it has no values.
    return null;
  }// getSelectedListIndexes


  /**
   * Returns true, if validation restricted. This is the case, if the Cancel button or
   * the Previous step button is pressed.
   * <p>
   * A subclass can override this method to add its own restriction rules,
   * call super to keep the above rules.
   *
   * @param request The <code>HttpServletRequest</code> of the current page
   * @return true, if validation is restricted
   */
  public boolean isValidationRestricted(HttpServletRequest request)
  {
    boolean result;
    // Cancel and the previous step button always restrict validation, whatever flag is stored for
    // the step.
    if (isCancelButtonPressed(request) || isPreviousStepButtonPressed(request)) {
      result = true;
    }else {
      SolutionUnitContext ctx = SolutionUnitContext.getCurrent();
      StringBuffer stringBuff = new StringBuffer("FW_step_FlagRestrVal:");
      stringBuff.append(getCurrentStepName());
      // The flag is stored per step under a key such as "FW_step_FlagRestrVal:Step1", written by
      // setValidationRestricted.
      Boolean b = (Boolean)ctx.getAttribute(stringBuff.toString());

      // No flag stored means no restriction
      if(b == null) {
        b = Boolean.FALSE;
      }//if(b == null)
      result = b.booleanValue();

    }//if
    return result;
  }// isValidationRestricted

  /**
   * Sets the validation restricted flag for this Controller for the current step.
   * If you want to restrict the validation set flag to true, otherwise to false
   * to allow validation errors
   *
   * @param restrictValidation true, don't validate any data, false validate this
   * page.
   */
  public void setValidationRestricted(boolean restrictValidation)
  {
    SolutionUnitContext ctx = SolutionUnitContext.getCurrent();
     StringBuffer stringBuff = new StringBuffer("FW_step_FlagRestrVal:");
     stringBuff.append(getCurrentStepName());
     // This must build the same key as isValidationRestricted. The flag persists in the context
     // until it is set again.
     ctx.setAttribute(stringBuff.toString(), Boolean.valueOf(restrictValidation));
  }// setValidationRestricted

  /**
   * The method returns the form name request parameter.
   * This parameter is typically present when more forms exist
   * on the same Jsp.
   *
   * @return The name of the form
   * @param request Current HttpServletRequest
   */
  protected String getFormName(HttpServletRequest request){

    return request.getParameter(FORM_NAME_PARAMETER);
  }//getFormName(HttpServletRequest request)


  /**
   * The method can be used to set a page validation exception.
   * It is important, that the exception is created if the user
   * is not authorized or the error ocurred during the validation.
   *
   * @param request Current HttpServletRequest
   * @param exception A validation exception an applied transaction.
   * @see WebValidationException
   */
  protected void setPageValidationException(HttpServletRequest request,
      WebValidationException exception) {

    request.setAttribute(PAGE_VALIDATION_FAILED_ATTRIBUTE, exception);
  }



  /**
   * The method can be used to set a page form cache. This is
   * necessary if a try.. catch.. section should execute
   * an exception if a critical error occurs.
   *
   * @param request Current HttpServletRequest
   * @param formCache A form cache of an applied transaction.
   */
  protected void setPageFormCache(HttpServletRequest request,
      FormCache formCache) {

    request.setAttribute(PAGE_FORM_CACHE_ATTRIBUTE, formCache);
  }

  /**
   * Check whether the cancel button was pressed.
   *
   * @param request A HttpServletRequest
   * @return True if pressed, else false
   */
  protected boolean isCancelButtonPressed(HttpServletRequest request)
  {
    if(request.getParameter("SuCancelButton") != null) {
      return true;
    }//if
    // Image buttons
    if(request.getParameter("SuCancelButton" + ".x") != null) {
      // Image submit buttons send the click coordinates as "<name>.x" and "<name>.y" and no plain
      // "<name>" parameter, so both forms are checked.
      return true;
    } //if

    return false;
  }// isCancelButtonPressed(HttpServletRequest request)


  /**
   * Check whether the finish button was pressed.
   *
   * @param request A HttpServletRequest
   * @return True if pressed, else false
   */
  protected boolean isFinishButtonPressed(HttpServletRequest request)
  {
    if(request.getParameter("SuFinishButton") != null) {
      return true;
    }//if
    // Image buttons
    if(request.getParameter("SuFinishButton" + ".x") != null) {
      return true;
    }//if
    return false;
  }// isFinishButtonPressed(HttpServletRequest request)


  /**
   * Check whether the next step button was pressed.
   *
   * @param request A HttpServletRequest
   * @return True if pressed, else false
   */
  protected boolean isNextStepButtonPressed(HttpServletRequest request)
  {
    if(request.getParameter("SuNextStepButton") != null) {
      return true;
    } //if
    if(request.getParameter("SuNextStepButton" + ".x") != null) {
      return true;
    }//if

    return false;
  }// isNextStepButtonPressed(HttpServletRequest request)


  /**
   * Check whether the ok button was pressed.
   *
   * @param request A HttpServletRequest
   * @return True if pressed, else false
   */
  protected boolean isOkButtonPressed(HttpServletRequest request)
  {
    if(request.getParameter("SuOkButton") != null) {
      return true;
    }//if
    // Image buttons
    if(request.getParameter("SuOkButton" + ".x") != null) {
      return true;
    }//if

    return false;
  }// isOkButtonPressed


  /**
   * Check whether the previous step button was pressed.
   *
   * @param request A HttpServletRequest
   * @return True if pressed, otherwise false
   */
  protected boolean isPreviousStepButtonPressed(HttpServletRequest request)
  {
    if(request.getParameter("SuPreviousStepButton") != null) {
      return true;
    }//if
    // Image buttons
    if(request.getParameter("SuPreviousStepButton" + ".x") != null) {
      return true;
    }

    return false;
  }// isPreviousStepButtonPressed

  /**
   * Check whether the reset button was pressed.
   *
   * @param request A HttpServletRequest
   * @return True if pressed, else false
   */
  protected boolean isResetButtonPressed(HttpServletRequest request)
  {
    if (request.getParameter("SuResetButton") != null) {
      return true;
    }//if
    // Image buttons
    if (request.getParameter("SuResetButton" + ".x") != null) {
      return true;
    }

    return false;
  }// isResetButtonPressed(HttpServletRequest request)

  /**
   * Check whether the submit button was pressed.
   *
   * @param request A HttpServletRequest
   * @return True if pressed, else false
   */
  protected boolean isSubmitButtonPressed(HttpServletRequest request)
  {
    if(request.getParameter("SuSubmitButton") != null) {
      return true;
    }//if
    // Image buttons
    if(request.getParameter("SuSubmitButton" + ".x") != null) {
      return true;
    }//if

    return false;
  }// isSubmitButtonPressed(HttpServletRequest request)


  /**
   * Returns the current step name.
   *
   * @return The current step name
   * @throws IllegalStateException If the current step name is missing
   */
  protected String getCurrentStepName()
  {
    SolutionUnitContext ctx = SolutionUnitContext.getCurrent();
    String stepName = (String)ctx.getAttribute("FW_SuStepName");
    if(stepName == null) {
      // Every key for a step-scoped cache or flag depends on the step name, so a missing step name
      // stops processing here.
      throw new IllegalStateException("AbstractPageController.getCurrentStepName(): "
                              + "Current step name is missing!");
    }//if
    return stepName;
  }// getCurrentStepName()

  /**
   * Returns the resource key of the page title.
   * The default resource key is "PageTitle".
   * This method can be overriden to return a different page title for example based on
   * the request.
   *
   * @param request Current HttpServletRequest
   * @return Resource key to use as the page title
   */
  protected String getPageTitleResourceKey(HttpServletRequest request)
  {
    return "PageTitle";
  }// getPageTitleResouceKey(HttpServletRequest request)


  /**
   * Returns the arguments for the page title resource key.
   * The default is no argument for the default page title resource key.
   *
   * @param request Current HttpServletRequest
   * @return Array containing the arguments for the resource key
   */
  protected String[] getPageTitleResourceKeyArguments(HttpServletRequest request)
  {
    return null;
  }// getPageTitleResourceKeyArguments(HttpServletRequest request)


  /**
   * Get the security page ID of the current step, which is used to
   * detect access restrictions.
   *
   * @return the page id
   */
  protected String getPageID() {
    return _pageID;
  }//getPageID()

  /**
   * Set the security page ID of the current step, which is used to
   * detect access restrictions.
   *
   * @param pageID the page id
   */
  protected void setPageID(String pageID) {
    _pageID = pageID;
  }//setPageID(String pageID)


  /**
   * Checkes whether security and bookmark checks should be performaned.
   *
   * @return true if security checks take place
   */
  protected boolean isCheckSecurity() {
    return true;
  }//isCheckSecurity()

    /**
     * Hook to ask the user to confirm a delete action.
     * Does nothing by default.
     *
     * @param request current http-request
     */
    protected void confirmDelete(HttpServletRequest request) {
    }

    /**
     * Returns <code>true</code> if the delete-button has been pressed.
     *
     * @param request current http request
     * @return <code>true</code> if the delete-button has been pressed.
     */
    protected boolean isDeleteButtonPressed(HttpServletRequest request) {
        // Unlike the other button checks, this one has no ".x" variant, so an image delete button
        // is not detected.
        return request.getParameter("FW_DeleteButton") != null;
    }

    /**
    * Creates error argument objects for error messages.  These arguments are passed to the
    * ErrorDictionary to format the error message.  Normally error args are not
    * localized except for the case where another resource bundle is addreesed and
    * the error args are themselves a key for another resource bundle message.
    * <p>Note that the error parameters always needs at least an empty argument array
    * object before the error parameters are passed to ErrorDictionary for processing
    * in order to avoid NullPointerException.</p>
    *
    * @param request Current HttpServletRequest providing access to the browser locale.
    * @param errorCode Resource key for CEE error message
    * @param arguments Parameters array of the number of the arguments present in
    *    the error message
    * @return Array containing all arguments located in the error message to use for
    *    message formatting.
    */
   protected Object[] getErrorArguments(ServletRequest request,
                                        String errorCode, Object[] arguments)
   {
      // The replacement array holds one empty string and is not empty. A message that has a single
      // placeholder gets that placeholder filled with "".
      return (arguments != null) ? arguments : EMPTY_STRING_ARRAY;
   }


  /**
  * Replacement object to use when no error arguments are given.
  * This should avoid NullPointerException in the likely later processing
  * of the error string.
  */
   public static final String[] EMPTY_STRING_ARRAY = new String[] { "" };

   /**
    * Creates a form cache instance with a given class name and the
    * current http-request.
    *
    * @param className name of the form cache class
    * @param request http-request
    * @return a form cache instance
    */
   private Object createFormCacheInstance(String className
                                        , HttpServletRequest request) {
      try {
         Constructor constructor =
                     Class.forName(className).getConstructor(FORM_CACHE_SIGNATURE);
         // The arguments must match FORM_CACHE_SIGNATURE: this controller first, then the request.
         return constructor.newInstance(new Object[] { this, request });
      }catch(ClassNotFoundException e) {

         Log.CFWLogger.severe(e.getMessage());
         // Any failure falls back to the default class. If the default class itself fails (other
         // than by its constructor throwing), each retry calls this method again and the
         // recursion only ends with a StackOverflowError.
         return createFormCacheInstance(DEFAULT_FORMCACHE, request);
      }catch(NoSuchMethodException e) {
         Log.CFWLogger.severe(e.getMessage());
         return createFormCacheInstance(DEFAULT_FORMCACHE, request);
      }catch(InvocationTargetException e) {
          // For InvocationTargetException the message is usually null. The exception thrown by the
          // constructor is in getCause.
          Log.CFWLogger.severe(e.getMessage());
         if(DEFAULT_FORMCACHE.equals(className)) {
            Throwable cause = e.getCause();
            if(cause instanceof RuntimeException) {
               throw (RuntimeException)cause;
            }
            if(cause instanceof Error) {
               throw (Error)cause;
            }
            throw new RuntimeException(cause);
         }
         return createFormCacheInstance(DEFAULT_FORMCACHE, request);
      }catch(IllegalAccessException e) {
         Log.CFWLogger.severe(e.getMessage());
         return createFormCacheInstance(DEFAULT_FORMCACHE, request);
      }catch(InstantiationException e) {
         Log.CFWLogger.severe(e.getMessage());
         return createFormCacheInstance(DEFAULT_FORMCACHE, request);
      }
   }//createFormCacheInstance(String className
   

} // AbstractPageController
