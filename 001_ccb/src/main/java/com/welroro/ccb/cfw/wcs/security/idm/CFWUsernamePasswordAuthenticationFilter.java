/*
 * Turns a failed username/password login into a localized error message on the request and
 * forwards back to the login page, instead of showing the generic error page. Unlike the parent,
 * it does not invalidate the session. The failure is classified by its cause chain and the message
 * is resolved through WebLocalizationManager. The field names come from the parent filter, so they
 * match the submitted form.
 */
package com.welroro.ccb.cfw.wcs.security.idm;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.soi.SecurityExceptionI;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CFWUsernamePasswordAuthenticationFilter extends UsernamePasswordAuthenticationFilter 
{
    
    public static final String AUTHENTICATION_FAILED_KEY = "Fw_AuthenticationFailed";
    public static final String SECURITYS0106 = "SECURITY.S0106";

    /**
     * Relative path handed to the request dispatcher; it is not final, so the forward target can
     * be changed.
     */
    protected static String LOGIN_URL = "login";
    public static final String LOGIN_URL_KEY = "LoginURL";

    private static final String LDAP_CONN_ERROR = "Unable to connect to LDAP Server";
    private static final String LDAP_CONN_ERROR_KEY = "CFE_LDAPConnectionFailed";
    
    
    /**
     * Logs the failure, sets the error message and forwards to the login page.
     * @param pRequest
     * @param pResponse
     * @param pEx
     */
    @Override
    public void errorAuthHandling(HttpServletRequest pRequest, HttpServletResponse pResponse, Exception pEx) throws IOException
    {
        // A SecurityExceptionI two levels down the cause chain carries the server reason; a
        // SystemException as the direct cause gets SECURITY.S0106; every other failure gets
        // CFE_LoginFailed.
        if (pEx.getCause() != null &&
            pEx.getCause().getCause() instanceof com.welroro.ccb.soi.SecurityExceptionI)
        {
            SecurityExceptionI serverException = com.welroro.ccb.soi.SecurityExceptionI.class
                .cast(pEx.getCause().getCause());
            
            // Only the exact LDAP reason text is mapped to a localized key; any other reason is
            // stored raw, bypassing setErrorMsg, so it is set even when no username was submitted.
            if (LDAP_CONN_ERROR.equals(serverException.reason))
            {
              Log.CFWLogger.severe(serverException.reason);
              setErrorMsg(pRequest, LDAP_CONN_ERROR_KEY);
            }
            else
            {
              Log.CFWLogger.severe("Server side Exception: " + serverException.reason);
              pRequest.setAttribute(AUTHENTICATION_FAILED_KEY, serverException.reason);
            }

        }
        else if ((pEx.getCause() instanceof com.welroro.ccb.func.ect.SystemException))
        {
            Log.CFWLogger.severe("Server side Exception:" + pEx.getMessage());
            setErrorMsg(pRequest, SECURITYS0106);
        }
        else 
        {
            Log.CFWLogger.severe(pEx.getMessage());
            setErrorMsg(pRequest, "CFE_LoginFailed");
        }
        
        // This override declares only IOException, so a ServletException from the forward is
        // rethrown as an IOException that carries just its message.
        try
        {
            forwardToLogin(pRequest, pResponse, LOGIN_URL);
        }
        catch (ServletException e)
        {
            throw new IOException(e.getMessage());
        }
    }
    
    protected void forwardToLogin(ServletRequest pRequest, ServletResponse pResponse, String pLoginUrl)
    throws IOException, ServletException
    {
        String logInUrl = pLoginUrl;
        logInUrl = ((HttpServletResponse) pResponse).encodeRedirectURL(logInUrl);
        // A forward, unlike a redirect, keeps the request attributes set above, so the login page
        // can show the message.
        RequestDispatcher dispatcher = pRequest.getRequestDispatcher(logInUrl);
        dispatcher.forward(pRequest, pResponse);
    }
    
    /**
     * Set the Error Message to the request
     * @param pRequest
     * @param pProblemKey - Key
     */
    protected void setErrorMsg(HttpServletRequest pRequest, String pProblemKey)
    {
        // Parameter names are read from the parent's configurable fields, so they track any
        // renamed form fields.
        String userNameField = getUserNameFieldName();
        String passwordField = getPasswordFieldName();
        String userName = pRequest.getParameter(userNameField);
        String password = pRequest.getParameter(passwordField);
        
        if (userName == null)
        {
            //means no log attempt happened
            return;
        }
        String errMessage = null;
        // Username '' gives the enter-user-name text; username 'bob' with a password gives the
        // text for pProblemKey; a missing password parameter counts as non-empty here.
        if (!"".equals(userName) && !"".equals(password))
        {
            errMessage = WebLocalizationManager.getLocalizedText(pProblemKey,
                pProblemKey, null, "com/welroro/ccb/cfw/wcs/errorhandling/interfacebundle/FUNC_FRMWK_CLT_ErrorDictionary");
        }
        else
        {
            errMessage = WebLocalizationManager.getLocalizedText("Enter user name",
                "EnterUserName_Message", null, "com/welroro/ccb/cfw/wcs/errorhandling/interfacebundle/FUNC_FRMWK_CLT_ErrorDictionary");
        }
        
     // Place the last error message in the request
        pRequest.setAttribute(AUTHENTICATION_FAILED_KEY, errMessage);
   }
}
