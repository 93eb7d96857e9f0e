package com.welroro.ccb.cfw.sgu;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.sgu.solutionunitconfiguration.SolutionUnitConfiguration;
import com.welroro.ccb.cfw.sgu.solutionunitdirectory.SolutionUnitDirectoryManager;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationError;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationErrorHandler;
import com.welroro.ccb.cfw.wcs.errorhandling.CFWErrorDictionary;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.SystemException;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Front servlet for ".su" requests: resolves the requested SolutionUnit to its configuration,
 * creates a context for it and redirects the browser to its startup URI.
 */
public class SolutionGuiServlet extends HttpServlet 
{

    public static final String  WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/SolutionGuiServlet.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    public static final String SERVLET_EXCEPTION_ATTRIBUTE = "javax.servlet.error.exception";
    public static final String SERVLET_ERROR_STATUS_CODE = "javax.servlet.error.status_code";
    
    // SolutionUnit Name for the 'Home' SolutionUnit 
    public static final String FW_HOME_SOLUTIONUNIT_NAME = "Home";
    public static final String FW_SOLUTIONGUI_NAVIGATION_PAGE_SOLUTIONUNIT_NAME = "SolutionGuiNavigationPage";
    public static final String FW_SERVLET_CONTEXT = "fwServletContext";
    
    /*******************************************************************************************
     * Encapsulates all decoded exception messages
     ********************************************************************************************/
    protected CFWErrorDictionary _errorDictionary = null;
    
    {
    	_errorDictionary = (CFWErrorDictionary) ErrorDictionary.getInstance();
    }
    
    public SolutionGuiServlet()
    {
        super();
    }

    public void service(HttpServletRequest request, HttpServletResponse response) 
    throws IOException, ServletException     
    {
        if (Log.CFWLogger.isLoggable(Level.FINEST))
        {
            Log.CFWLogger.finest("Entering SolutionGuiServlet.service(...)");
        }
        
        // getSession() creates a session when none exists, so a client without one is also served.
        HttpSession clientSession = request.getSession();
        clientSession.setAttribute(FW_SERVLET_CONTEXT, getServletContext());
                
        // throw back exceptions which occurred outside solution units
        // to the client error handler
        Throwable ex = (Throwable)request.getAttribute(SERVLET_EXCEPTION_ATTRIBUTE);
        if (ex != null)
        {
            handleException(request, response);
            return;
        }
        
        // retrieve any exception stored in the session; it
        // must be removed from the session.
        HttpSession session = request.getSession();
        
        // The exception is removed as soon as it is read, so it is picked up by only one request.
        ex = (Throwable)session.getAttribute(SERVLET_EXCEPTION_ATTRIBUTE);
        session.removeAttribute(SERVLET_EXCEPTION_ATTRIBUTE);

        try
        {
            String suName = parseSolutionUnitName(request);       
            
            SolutionUnitConfiguration suConfig = null;

            Map paramMap = (Map)session.getAttribute("FW_DDE_ParameterMap");     
            // For "Home", a pending DDE parameter map decides the target unit; otherwise the unit
            // comes from the FW_Delegate input type.
            if (suName.equals(FW_HOME_SOLUTIONUNIT_NAME)) 
            {
                if (paramMap != null)  
                {
                    suName = (String) paramMap.get("FW_DDE_SU_Name");
                    suConfig = SolutionUnitDirectoryManager.instance().getSolutionUnitConfiguration(suName);
                }
                else 
                {
                    String identType = getSolutionUnitInputType(request);
                    suConfig = SolutionUnitDirectoryManager.instance().getHomeSolutionUnit(identType);
                
                    // With no Home unit for this input type, the navigation page is used and a
                    // warning is logged.
                    if (suConfig == null) 
                    {
                        // If no Home SolutionUnit is Defined, default to the SolutionUnitNavigationPage
                        suConfig = SolutionUnitDirectoryManager.instance().getSolutionUnitConfiguration(FW_SOLUTIONGUI_NAVIGATION_PAGE_SOLUTIONUNIT_NAME);
                        Log.CFWLogger.warning("No Home SolutionUnit Defined For Input Type '" + identType + "'");
                    }                    
                }
            } 
            else 
            { 
                suConfig = SolutionUnitDirectoryManager.instance().getSolutionUnitConfiguration(suName);
                
                if (suConfig == null)
                {
                	// Second lookup uses the "alias" request parameter when the path name is not a
                	// configured unit.
                	suConfig = SolutionUnitDirectoryManager.instance().getSolutionUnitConfiguration(request.getParameter("alias"));
         	    }
                
                if (suConfig == null)
                {
                	// Handle the indirect alias case: get the alias shortcut so that
                	// we may retrieve the su Config from the 'real' alias name.
                	try
                    {
                        // Third lookup combines the path name with the alias shortcut of the
                        // current thread's context; any failure here becomes a
                        // "SolutionUnitNotAvailable" error.
                        String aliasShortcut = (String)SolutionUnitContext.getCurrent().getAttribute("FW_SolutionUnitAliasShortcut");    
                        suConfig = SolutionUnitDirectoryManager.instance().getSolutionUnitConfiguration(suName, aliasShortcut);
                         // Store the resolved configuration in the request as the alias.
                        request.setAttribute("alias", suConfig);
                	}
                    catch (Exception e)   // $codepro.audit.disable
                    {
                            throw new ApplicationError("GenericAppErrorPageTitle", null, "SolutionUnitNotAvailable",
                                    new String[] {suName}, null);
                    }
                }                
            }

            // Every branch above can leave suConfig null, so this single check covers all of them.
            if (suConfig == null)
            {
                throw new ApplicationError("GenericAppErrorPageTitle", null, "SolutionUnitNotAvailable",
                        new String[] {suName}, null);  
            }
                        
            SolutionUnitContext newContext = SolutionUnitContextManager.instance()
                .createSolutionUnitContext(request, suName);
            
            // The DDE map moves from the session into the new context only when it names this
            // unit, so it is consumed once and by the right unit.
            if (paramMap != null && suName.equalsIgnoreCase((String) paramMap.get("FW_DDE_SU_Name")))
            {
                newContext.setAttribute("FW_DDE_ParameterMap",paramMap);
                session.removeAttribute("FW_DDE_ParameterMap");
            }
                     
            String startupURI = suConfig.getSolutionUnitStartupURI();
                     
            if (startupURI == null)
            {  
                Log.CFWLogger.log(Level.SEVERE, "URI not found for " + suConfig.getName());
                    throw new ApplicationError("GenericAppErrorPageTitle", null, "SolutionUnitNotAvailable",
                                    new String[] {suName}, null);
            }
                
            executeSolutionUnit(request, response, startupURI, newContext);
         }
         catch (Exception e)    // $codepro.audit.disable
         {
             // SystemExceptions are logged by error code and rethrown carrying the message from
             // the dictionary bundle; all other exceptions are wrapped unchanged.
             if (e instanceof SystemException)
             { 
                 String errorCode = ((SystemException)e).getErrorCode();  // take this opportunity to log what error we're
                 Log.CFWLogger.severe(errorCode);                         //    converting into (into ServletException)
                 
                 String errorMessage = _errorDictionary.getErrorMessage(  
                     request, "com/welroro/ccb/cfw/wcs/errorhandling/interfacebundle/FUNC_FRMWK_CLT_ErrorDictionary", e, null); 
                 
                 SystemException ce = new SystemException(errorMessage);
                 throw new ServletException(ce);
             }
             else
             {
                 throw new ServletException(e);
             }
         }
        
        if (Log.CFWLogger.isLoggable(Level.FINEST))
        {
            Log.CFWLogger.finest("Leaving SolutionGuiServlet.service(...)");
        }
    }

    /**
     * Process Web GUI error pages
     * @param request
     * @param response
     * @throws IOException
     */
    protected void handleException(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        Throwable ex = (Throwable)request.getAttribute(SERVLET_EXCEPTION_ATTRIBUTE);
        // Anything already buffered is discarded so the redirect or error page starts from an
        // empty response.
        response.reset();

        // IllegalAccessException means the user must log in; "LoginURL" defaults to
        // "webresources/Login.jsp" relative to the base URL.
        if (ex instanceof IllegalAccessException)
        {
            // redirect to the login URL
            String loginURL = ApplicationSettings.instance().getAttribute("LoginURL", "webresources/Login.jsp");
            response.sendRedirect(response.encodeRedirectURL(HttpRequestUtils.getBaseURL(request) + loginURL));
            return;
        }
        
        // ServiceRuntimeException is replaced by one holding the message decoded from
        // CLIENT_ERROR_BUNDLE before the error page is shown.
        if (ex instanceof ServiceRuntimeException)
        { 
            // internal error - decode using CLIENT_ERROR_BUNDLE
            
            String errorCode = ((ServiceRuntimeException)ex).getErrorCode();
            
            String errorMessage = _errorDictionary.getErrorMessage(  
                request, CFWErrorDictionary.CLIENT_ERROR_BUNDLE, ex, null); 
            
            ex = new ServiceRuntimeException(errorMessage);  // replace with a ServiceRuntimeException carrying the decoded message
        }
        
        // SystemException things are comparatively simple to process. Just fall through to the
        // generic error shower
                
        ApplicationErrorHandler.showErrorPage(ex, request, response);
    }

    /**
     * Determines the URL string used to launch the SolutionUnit and redirects to it
     * 
     * @param   request  the servlet request describes the user interaction
     * @param   response the servlet response is used to redirect
     * @param   startupURI the startup URI of the SolutionUnit
     * @param   context the new SolutionUnit context
     *  
     */
    public void executeSolutionUnit(HttpServletRequest request, HttpServletResponse response, String startupURI,
                                    SolutionUnitContext context) throws Exception
    {    
        response.sendRedirect(response.encodeRedirectURL(buildRedirectUrl(request, response, startupURI, context)));
    }

    /**
     * Determines the URL string used to launch the SolutionUnit
     */
    protected String buildRedirectUrl(HttpServletRequest request, HttpServletResponse response, String startupURI,
                                      SolutionUnitContext context) throws ServletException
    {
        StringBuffer url = new StringBuffer(HttpRequestUtils.getBaseURL(request));

        if (startupURI.charAt(0) == '/')
        {
            url.append(startupURI.substring(1));
        }
        else
        {
            url.append(startupURI);
        }
        return url.toString();
    }

    /**
     * @return the Spring root context of the web application
     */
    protected WebApplicationContext getApplicationContext(HttpServletRequest request)
    {
        return WebApplicationContextUtils.getWebApplicationContext(request.getServletContext());
    }

    /**
    * parses a SolutionUnit name from a request URL
    *
    * @param   request a http servlet request
    * @return    name the name of the SolutionUnit
    *
    */
    public String parseSolutionUnitName(HttpServletRequest request) throws ServletException
    {    
        // The name lies between the last '/' and the last ".su", e.g. "/a/Home.su" gives "Home".
        // If ".su" is missing or comes before the last '/', a ServletException is thrown.
        String path = request.getServletPath();
        int last = path.lastIndexOf("/");
        int end = path.lastIndexOf(".su");
        String name = null;
        
        if (end > last)
        {
            name = path.substring(last + 1, end);
        }
        else
        {
            throw new ServletException("(SolutionGuiServlet Request URL Must End With \".su\")");
        }
        return name;
    }
        
    /**
     * Returns the type name of the FW_Delegate identifier, or null when the parameter is absent.
     */
    private String getSolutionUnitInputType(HttpServletRequest request) {
        String identString = request.getParameter("FW_Delegate");
        
        if (identString != null) {
            Identifier ident = Identifier.createIdentifierFromString(identString);
            return ident.getTypename();
        }
        
        return null;
    }
}
