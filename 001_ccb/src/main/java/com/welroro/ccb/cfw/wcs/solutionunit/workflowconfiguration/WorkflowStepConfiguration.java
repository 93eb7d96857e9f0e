/*
 * Holds one workflow step's settings (name, page controller name, start-step flag, target page and
 * screen definition) and forwards an HTTP request to that page. forwardRequest uses a
 * ServletContext stored in the session to localize the page path for the user's locale. It then
 * stores the screen definition and a help link in request attributes, records the step name in the
 * current solution unit context if there is one, and logs the session out when the request asks
 * for it, all before forwarding. buildHelpLinkModel derives the help link from the screen
 * definition's DataArea parameter, so a screen definition must be set before forwarding.
 */
package com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.SessionManager;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.LinkModel;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *    Configuration information about a business workflow step
 *
 */
public class WorkflowStepConfiguration
{
   public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/workflowconfiguration/WorkflowStepConfiguration.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

   /**
    * These are request attribute names. The screen definition and the help link are stored under
    * the first and third. Any non-null value under the second makes forwardRequest log the session
    * out before forwarding.
    */
   public static final String  SCREEN_DEFINITION_ATTR      = "FW_ScreenDefinition";
   public static final String  SET_SESSION_INVALID         = "FW_SetSessionInvalid";
   public static final String  HELP_ATTR                   = "FW_Help";

   /**
    * name of the workflow step
    */
   private String              _wfStepName                 = null;
   /**
    * Returned as is by getPageControllerName; nothing else in this class reads it.
    */
   private String              _wfPageController           = null;
   private boolean             _isWfStartStep              = false;

   /**
    * Page path handed to the dispatcher after localization. Both argument constructors replace a
    * null path with the master template path, while the no-argument constructor leaves it null.
    */
   private String              _wfStepUrl                  = null;
   /**
    * forwardRequest uses this both as a request attribute and as the source of the help link, so
    * it must be set before forwarding.
    */
   private ScreenDefinition    _screenDefinition           = null;

   /**
    * Default constructor
    */
   public WorkflowStepConfiguration()
   {

   }

   public WorkflowStepConfiguration(
                                    String stepName,
                                    String pageController,
                                    String stepUrl,
                                    ScreenDefinition screenDefinition,
                                    boolean isStartStep)
   {
      _wfStepName = stepName;
      _wfPageController = pageController;

      // Default Screen Template
      // WEB-INF/jsp/func/wcs/MasterTemplate.jsp
      if (stepUrl == null)
      {
         _wfStepUrl = "WEB-INF/jsp/func/wcs/MasterTemplate.jsp";
      }
      else
      {
         _wfStepUrl = stepUrl;
      }

      _screenDefinition = screenDefinition;
      _isWfStartStep = isStartStep;
   }

   /**
    * This constructor leaves the screen definition null, so setScreenDefinition has to be called
    * before forwardRequest, which dereferences it when building the help link.
    */
   public WorkflowStepConfiguration(String stepName, String pageController, String stepUrl, boolean isStartStep)
   {
      _wfStepName = stepName;
      _wfPageController = pageController;

      // Default Screen Template
      // WEB-INF/jsp/func/wcs/MasterTemplate.jsp
      if (stepUrl == null)
      {
         _wfStepUrl = "WEB-INF/jsp/func/wcs/MasterTemplate.jsp";
      }
      else
      {
         _wfStepUrl = stepUrl;
      }
      _isWfStartStep = isStartStep;
   }

   public void forwardRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
                                                                                       IOException
   {
      Locale locale = UserPropertiesFacade.instance().getUserLocale();
      RequestDispatcher rd;

      // Get the session associated with the request, get the context and build
      // the localized name of the step page, then forward the request to it.
      HttpSession session = request.getSession(false);
      if (session != null)
      {
         ServletContext context = (ServletContext)session.getAttribute("fwServletContext");
         if (context != null)
         {

            // The step path is mapped to a locale-specific name through the servlet context, so
            // each locale can have its own page.
            String localizedUrl = WebLocalizationManager.getLocalizedName(_wfStepUrl, locale, context);
            rd = request.getRequestDispatcher(localizedUrl);
         }
         else
         {
            throw new ServletException("Session Attribute, fwServletContext not set.");
         }
      }
      else
      {
         throw new IllegalStateException("WorkflowStepConfiguration expects valid session!");
      }

      // Add the Screen Definition as a Request Attribute
      request.setAttribute(SCREEN_DEFINITION_ATTR, getScreenDefinition());

      // Setup Help Link
      buildHelpLinkModel(request, response);

      // make the step name available to the JSPs
      SolutionUnitContext suc = SolutionUnitContext.getCurrent();

      // there may be no current solution unit context
      if (suc != null)
      {
         suc.setAttribute("FW_SuStepName", getStepName());
      }

      /*
       * Is the SET_SESSION_INVALID Request attribute set? If Yes, then logout the
       * session.
       */
      if (null != request.getAttribute(SET_SESSION_INVALID))
      {
         // The logout comes after every attribute is set and right before the forward. The
         // dispatcher was already obtained before this point.
         SessionManager.logout(request);
      }

      rd.forward(request, response);
   }

   public String getPageControllerName()
   {
      return _wfPageController;
   }

   public String getStepName()
   {
      return _wfStepName;
   }

   public ScreenDefinition getScreenDefinition()
   {
      return _screenDefinition;
   }

   public boolean isStartStep()
   {
      return _isWfStartStep;
   }

   public void setScreenDefinition(ScreenDefinition screenDefinition)
   {
      this._screenDefinition = screenDefinition;
   }

   /**
    * Strips the path from the data area value, e.g. "a/b/page.jsp" gives "page", and "page.jsp"
    * gives "page".
    */
   private String getDefaultHelpID(String dataAreaValue)
   {
      String id = HttpRequestUtils.getFileName(dataAreaValue);
      int idx = id.lastIndexOf('/');
      return dataAreaValue.substring(idx + 1, id.length());
   }

   private void buildHelpLinkModel(HttpServletRequest request, HttpServletResponse response)
   {
      String contextRoot = null;
      String tmpHelpID = null;
      StringBuffer sb = new StringBuffer();

      // A DataArea parameter is required. Its help ID, or a default derived from its value,
      // becomes the file name of the help page.
      TemplateParameter dataAreaParameter = _screenDefinition.getParameter("DataArea");
      String helpID = dataAreaParameter.getHelpID();

      if (helpID == null)
      {
         tmpHelpID = getDefaultHelpID(dataAreaParameter.getValue());
         helpID = tmpHelpID;
      }

      String helpModule = dataAreaParameter.getHelpPath();

      try
      {
         // A missing HelpRootPath setting is swallowed below and leaves contextRoot null, which
         // only changes the shape of the URL.
         contextRoot = ApplicationSettings.instance().getAttribute("HelpRootPath");
      }
      catch (MissingResourceException mre)
      {
      }

      // The parts are joined with single slashes. Root "/help", module "billing" and ID "page"
      // give "/help/billing/page.html". With no root this becomes "/billing/page.html", with no
      // module "/help/page.html", and with neither "/page.html".
      if (contextRoot != null)
      {
         sb.append(contextRoot);
	 sb.append("/");
      }

      if (helpModule != null)
      {
         if (contextRoot != null)
         {
            sb.append(helpModule);
         }
         else
         {
            sb.append("/");
            sb.append(helpModule);
         }
	 sb.append("/");
      }

      if ((contextRoot == null) && (helpModule == null))
      {
	 sb.append("/");
         sb.append(helpID);
      }
      else
      {
         sb.append(helpID);
      }

      sb.append(".html");

      /**
       * Encode the URL so that session information is kept in it.
       */
      String encodedHelp = response.encodeURL(sb.toString());

      LinkModel helpLinkModel = new LinkModel(encodedHelp);

      helpLinkModel.setOpenInNewWindow(true);
      helpLinkModel.setLocalizeUrl(true);
      helpLinkModel.setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
      helpLinkModel.setKey("Help_Key");

      // Make it available as a request attribute
      request.setAttribute(HELP_ATTR, helpLinkModel);
   }
}
