/*
 * Holds the shared helpers a solution unit controller relies on: lazy loading of the workflow and
 * workflow tree configurations from classpath resources, creation and per-step caching of page
 * controllers, page ID derivation from the JSP paths in a step's screen definition, and permission
 * checks. The workflow configuration is loaded on first use by getWorkflowConfiguration and loaded
 * again after setWorkflowFileName changes the file name. getPageController reads _wfConfiguration
 * directly, so getWorkflowConfiguration has to have run first. Page controllers come from the
 * optional PageControllerLocator or are created by reflection, then kept in a map keyed by step
 * name.
 */
package com.welroro.ccb.cfw.wcs.solutionunit;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.sgu.webelements.WebElementsServlet;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationError;
import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.cfw.wcs.license.LicenseChecker;
import com.welroro.ccb.cfw.wcs.security.CFWPermissionChecker;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration.ScreenDefinition;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration.TemplateParameter;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration.WorkflowConfiguration;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration.WorkflowConfigurationCache;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration.WorkflowStepConfiguration;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowtreeconfiguration.WorkflowTreeConfiguration;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowtreeconfiguration.WorkflowTreeConfigurationCache;
import com.welroro.ccb.cfwutil.ModelUtilsI;
import com.welroro.ccb.common.security.PermissionChecker;
import com.welroro.ccb.func.ect.ComponentException;

import java.net.URL;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.FrameworkServlet;

abstract class SolutionUnitControllerUtils
{
  public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/SolutionUnitControllerUtils.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  private ModelUtilsI _modelUtils;
  private LicenseChecker _licenseChecker;
  private WorkflowConfiguration _wfConfiguration = null;
  private PageControllerLocator _pageControllerLocator;
  /**
   * Starts true, so the first load is triggered by _wfConfiguration being null;
   * setWorkflowFileName clears it to force a reload even when a configuration is already held.
   */
  private boolean _bwfInitialized = true;
  private String _wfServiceBoxConfigFileName = null;
  private String _wfConfigFileName = null;
  private String _wfTreeConfigFileName = null;
  /**
   * One page controller per step name, created on first request for that step and reused
   * afterwards by this instance.
   */
  private final HashMap<String, AbstractPageController> _pageControllerMap = new HashMap<String, AbstractPageController>();
  private WorkflowTreeConfiguration _wfTreeConfiguration = null;

  /**
   * Takes the text after the last '/' up to the first '.', e.g. "/WEB-INF/jsp/Order.Edit.jsp"
   * gives "Order"; a path without '/' is used whole because lastIndexOf returns -1. An empty file
   * name makes nextToken throw NoSuchElementException.
   */
  private String stripPathFromJSP(String jspPath)
  {
    int startJSPFileName = jspPath.lastIndexOf('/');
    String jspFileName = jspPath.substring(startJSPFileName + 1);

    StringTokenizer tokenizer = new StringTokenizer(jspFileName, ".");
    return tokenizer.nextToken();
  }

  String getWfConfigFileName()
  {
    return _wfConfigFileName;
  }

  void setWfConfigFileName(String pWfConfigFileName)
  {
    _wfConfigFileName = pWfConfigFileName;
  }

  /**
   * Initial Service Box workflow configuration file name. If null then workflow by default
   */
  void setServiceBoxWorkflowFileName(String pServiceBoxConfigFileName)
  {
    // When set, getWorkflowConfiguration resolves it as a classpath resource and hands it to the
    // cache with the main file; setting it alone does not force a reload.
    _wfServiceBoxConfigFileName = pServiceBoxConfigFileName;
  }

  String getWfTreeConfigFileName()
  {
    return _wfTreeConfigFileName;
  }

  void setWfTreeConfigFileName(String pWfTreeConfigFileName)
  {
    _wfTreeConfigFileName = pWfTreeConfigFileName;
  }

  WebApplicationContext getApplicationContext(HttpServletRequest pRequest)
  {
    // Get the servlet context
    ServletContext servletContext = pRequest.getSession(false).getServletContext();

    // Find the WebApplicationContext
    WebApplicationContext applicationContext = (WebApplicationContext)servletContext.getAttribute(FrameworkServlet.SERVLET_CONTEXT_PREFIX + "SpringDispatcherServlet");
    // Falls back to the root context when none is registered for the servlet named
    // "SpringDispatcherServlet"; the result can still be null if neither attribute is set.
    if (applicationContext == null)
    {
      // Use the root WebApplicationContext
      applicationContext = (WebApplicationContext)servletContext.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
    }
    return applicationContext;

  }

  protected boolean isCheckSecurity()
  {
    // Web element requests skip this check; hasPermission does its own web element permission
    // check for them.
    if (WebElementsServlet.isWebElement())
    {
      return false;
    }
    return true;
  }

  protected String getPageID(WorkflowStepConfiguration pStepConfiguration, AbstractPageController pCurrentController)
  {
    // A page ID already set on the controller wins; otherwise the ID is derived from the step's
    // "DataArea" JSP.
    String pageID = pCurrentController.getPageID();
    if (pageID == null)
    {
      pageID = getDefaultPageID(pStepConfiguration);
    }
    return pageID;
  }

  protected String getDefaultPageID(WorkflowStepConfiguration pStepConfiguration)
  {
    // Reads the "DataArea" template parameter of the step's screen definition, so every step that
    // reaches here needs that parameter and value.
    ScreenDefinition screenDefinition = pStepConfiguration.getScreenDefinition();
    TemplateParameter template = screenDefinition.getParameter("DataArea");
    String jspPath = template.getValue();
    return stripPathFromJSP(jspPath);
  }

  protected String getWebElementPageID(WorkflowStepConfiguration pStepConfiguration)
  {
    ScreenDefinition screenDefinition = pStepConfiguration.getScreenDefinition();
    TemplateParameter template = screenDefinition.getParameter("WEViewArea");
    // Unlike getDefaultPageID, a missing "WEViewArea" parameter or value yields null instead of an
    // exception.
    if (template == null)
    {
      return null;
    }
    String jspPath = template.getValue();
    if (jspPath == null)
    {
      return null;
    }
    return stripPathFromJSP(jspPath);
  }

  protected AbstractPageController getPageController(final String pStepName)
    throws WebValidationException
  {
    AbstractPageController pageController = null;
    // A cached controller is returned at once; a null or empty step name with no cached entry
    // yields null and nothing is stored.
    if ((pageController = _pageControllerMap.get(pStepName)) == null)
    {
      if (pStepName != null && !pStepName.isEmpty())
      {
        // Uses the field directly, so the workflow configuration must already be loaded by
        // getWorkflowConfiguration.
        WorkflowStepConfiguration wfStepConfiguration = _wfConfiguration.getStepConfiguration(pStepName);
        pageController = initPageController(wfStepConfiguration);
        _pageControllerMap.put(pStepName, pageController);
      }
    }
    return pageController;
  }

  /**
   * Creates the page controller of the given step, through the page controller locator if one is set,
   * otherwise by reflection, and sets its default page ID if it has none.
   */
  protected AbstractPageController initPageController(WorkflowStepConfiguration pStepConfiguration)
    throws WebValidationException
  {
    String pageControllerName = pStepConfiguration.getPageControllerName();
    AbstractPageController pageController = null;
    try
    {
      try
      {
        // An exception from the locator is swallowed, like a null result, and either case leads to
        // reflective creation from the class name.
        if (_pageControllerLocator != null)
        {
          pageController = _pageControllerLocator.getPageController(pageControllerName);
        }
      }
      catch (Exception e)
      {
        // Ignored: falls back to reflective instantiation below.
      }

      if (pageController == null)
      {
        Class<?> clazz = Class.forName(pageControllerName);
        // Needs an accessible no-argument constructor; otherwise IllegalAccessException or
        // InstantiationException is raised and turned into a WebValidationException below.
        pageController = (AbstractPageController) clazz.newInstance();
      }
      // A controller that comes back without a page ID gets one from the step's "DataArea" JSP, so
      // later getPageID calls find it set.
      if (pageController.getPageID() == null)
      {
        pageController.setPageID(getDefaultPageID(pStepConfiguration));
      }
      return pageController;
    }
    catch (ClassNotFoundException ex)
    {
      // Each reflection failure becomes a WebValidationException with its own message key and the
      // controller class name as the only argument.
      throw new WebValidationException("PageControllerClassNotFound_Message", new String[] { pageControllerName });
    }
    catch (IllegalAccessException ex)
    {
      throw new WebValidationException("PageControllerIllegalAccess_Message", new String[] { pageControllerName });
    }
    catch (InstantiationException ex)
    {
      throw new WebValidationException("PageControllerInstantiationFailed_Message", new String[] { pageControllerName });
    }
  }

  protected WorkflowTreeConfiguration getWorkflowTreeConfiguration()
  {
    // Loaded once and then kept; when the resource cannot be resolved, null is returned without
    // caching, so the next call tries again.
    if (_wfTreeConfiguration == null)
    {
      // The resource is looked up through the class loader of the cache class.
      ClassLoader cl = WorkflowTreeConfigurationCache.instance().getClass().getClassLoader();
      URL wfcUrl = cl.getResource(_wfTreeConfigFileName);
      if (wfcUrl == null)
      {
        if (Log.CFWLogger.isLoggable(Level.WARNING))
        {
          Log.CFWLogger.warning("The workflow tree configuration file name " + getWfTreeConfigFileName()
                                + " could not be resolved as a valid URL");
        }
        return null;
      }
      else
      {
        _wfTreeConfiguration = WorkflowTreeConfigurationCache.instance().getWorkflowTreeConfiguration(wfcUrl);
      }
    }

    return _wfTreeConfiguration;
  }

  /**
   * An image button submits its click position as "name.x" and "name.y" instead of the plain name,
   * so both forms are checked.
   */
  protected boolean isCancelAllPressed(HttpServletRequest pRequest)
  {
    // check for CancelAll
    if (pRequest.getParameter("SuCancelAllButton.x") != null)
    {
      return true;
    }
    if (pRequest.getParameter("SuCancelAllButton") != null)
    {
      return true;
    }
    return false;
  }

  /**
   * @param pRequest the current request, not used
   * @return the current solution unit context
   */
  @Deprecated
  protected SolutionUnitContext getSolutionUnitContext(HttpServletRequest pRequest)
  {
    return SolutionUnitContext.getCurrent();
  }

  /**
   * This method checks for webelement permission if part
   * of a webelement otherwise it uses the standard permission
   * checker.
   * @param pPageController
   * @param pPermission
   * @return true if user has permission
   */
  protected boolean hasPermission(AbstractPageController pPageController, String pPermission)
  {
    try
    {
      // A controller that opts out of security checks is allowed everything, before any user
      // lookup.
      if (!pPageController.isCheckSecurity())
      {
        return true;
      }
      String userName = UserPropertiesFacade.instance().getUserName();
      // For web element requests the user must also hold permission for the web element named by
      // the "CurrentWebElementName" context attribute; lacking it throws ApplicationError instead
      // of returning false.
      if (WebElementsServlet.isWebElement())
      {
        String weName = (String) SolutionUnitContext.getCurrent().getAttribute("CurrentWebElementName");
        if (!CFWPermissionChecker.instance().hasPermission(userName, weName))
        {
          throw new ApplicationError("GenericSecErrorPageTitle", null, "WebElementNoPermission", new String[] {
            UserPropertiesFacade.instance().getUserName(),
            weName }, null);
        }
      }

      return PermissionChecker.getInstance().hasPermission(userName, pPermission);
    }
    catch (ComponentException e)
    {
      // A ComponentException from any of the checks is logged and treated as no permission.
      Log.CFWLogger.log(Level.WARNING, "Permission check failed", e);
      return false;
    }
  }

  /**
   * @param pModelUtils
   */
  public void setModelUtils(ModelUtilsI pModelUtils)
  {
    _modelUtils = pModelUtils;
  }

  /**
   * @return The model utils object
   */
  public ModelUtilsI getModelUtils()
  {
    return _modelUtils;
  }

  public LicenseChecker getLicenseChecker()
  {
    return _licenseChecker;
  }

  /**
   * @param pLicenseCheck the _licenseCheck to set
   */
  public void setLicenseChecker(LicenseChecker pLicenseCheck)
  {
    _licenseChecker = pLicenseCheck;
  }

  /**
   * @return The workflow configuration
   */
  public WorkflowConfiguration getWorkflowConfiguration()
  {
    // Loads when setWorkflowFileName has changed the name or nothing is loaded yet; otherwise the
    // configuration already held is returned.
    if (!_bwfInitialized || _wfConfiguration == null)
    {
      ClassLoader cl = WorkflowConfigurationCache.instance().getClass().getClassLoader();
      if (_wfConfigFileName == null)
      {
        // A null file name, an unresolvable resource and a null result from the cache all end in
        // the same "WorkflowFileMissing" error carrying this class name.
        throw new ApplicationError(null, null, "WorkflowFileMissing", new String[] { getClass().getName() }, null);
      }
      URL wfcUrl = cl.getResource(_wfConfigFileName);
      if (wfcUrl == null)
      {
        if (Log.CFWLogger.isLoggable(Level.SEVERE))
        {
          Log.CFWLogger.warning("The workflow configuration file name " + _wfConfigFileName
                                + " could not be resolved as a valid URL");
        }
        throw new ApplicationError(null, null, "WorkflowFileMissing", new String[] { getClass().getName() }, null);
      }
      URL serviceBoxWorkflowUrl = null;
      // A service box file that cannot be resolved only logs a warning, and loading continues with
      // a null URL.
      if (_wfServiceBoxConfigFileName != null)
      {
        serviceBoxWorkflowUrl = cl.getResource(_wfServiceBoxConfigFileName);
        if (serviceBoxWorkflowUrl == null)
        {
          Log.CFWLogger.warning("Invalid service box configuration file name: " + _wfServiceBoxConfigFileName);
        }
      }

      _wfConfiguration = WorkflowConfigurationCache.instance().getWorkflowConfiguration(wfcUrl, serviceBoxWorkflowUrl);
      if (_wfConfiguration == null)
      {
        if (Log.CFWLogger.isLoggable(Level.SEVERE))
        {
          Log.CFWLogger.warning("The workflow configuration file name " + _wfConfigFileName
                                + " could not be resolved as a valid URL");
        }
        throw new ApplicationError(null, null, "WorkflowFileMissing", new String[] { getClass().getName() }, null);
      }

      // Set only after a successful load, so a failed attempt is retried on the next call.
      _bwfInitialized = true;
    }

    return _wfConfiguration;
  }

  /**
   * Allows plugging in a subclass of AbstractPageController at run time.
   * The implementation is free to locate the requested controller as it like: through JNDI, through Spring, from a global map, or just instantiate a new
   * instance by itself.<br>
   * @param pPageControllerLocator the PageControllerLocator to use
   */
  public void setPageControllerLocator(PageControllerLocator pPageControllerLocator)
  {
    _pageControllerLocator = pPageControllerLocator;
  }

  /**
   * @param pConfigFileName the workflow configuration file name to set
   */
  public void setWorkflowFileName(final String pConfigFileName)
  {
    // Setting the same name again keeps the loaded configuration; pConfigFileName must not be
    // null, since equals is called on it.
    if (!pConfigFileName.equals(_wfConfigFileName))
    {
      _wfConfigFileName = pConfigFileName;
      _bwfInitialized = false;
    }
  }
}
