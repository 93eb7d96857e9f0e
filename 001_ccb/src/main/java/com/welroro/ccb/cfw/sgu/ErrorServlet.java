package com.welroro.ccb.cfw.sgu;

import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.utility.GlobalUserProperties;
import com.welroro.ccb.cfw.cda.utility.UserProperties;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationErrorHandler;
import com.welroro.ccb.cfw.wcs.errorhandling.CFWErrorDictionary;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.func.ect.ErrorDictionary;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet is responsible for catching servlet exceptions and displaying an error page.
 * In the case of an IllegalAccessException, the user is redirected to the login page.
 */
public class ErrorServlet extends HttpServlet {

    /**
     * WHAT String.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/ErrorServlet.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Set as key in HttpServletRequest; value is ServletException, obtained
     * in getAttribute().
     */
    public static final String SERVLET_EXCEPTION_ATTRIBUTE = "javax.servlet.error.exception";

    /**
     * Error Dictionary For the client.
     */
    protected CFWErrorDictionary _errorDictionary = (CFWErrorDictionary) ErrorDictionary.getInstance();

    /**
     * Run the service method.
     *
     * @param pHttpServletRequest  Servlet request
     * @param pHttpServletResponse Servlet response
     * @throws IOException      the IO Exception
     * @throws ServletException the Servlet exception
     */
    @Override
    public void service(final HttpServletRequest pHttpServletRequest,
                        final HttpServletResponse pHttpServletResponse)
            throws IOException, ServletException {
        // The session is looked up without being created.
        HttpSession session = pHttpServletRequest.getSession(false);

        Throwable exception = (Throwable) pHttpServletRequest.getAttribute(SERVLET_EXCEPTION_ATTRIBUTE);
        if (exception != null) {
            handleException(pHttpServletRequest, pHttpServletResponse);

            // The exception attribute is removed from the session, while the handler reads it from
            // the request.
            if (session != null) {
                session.removeAttribute(SERVLET_EXCEPTION_ATTRIBUTE);
            }
        }
    }

    /**
     * Method to allow subclasses to handle the exception differently.
     *
     * @param pRequest  HttpServletRequest object
     * @param pResponse HttpServletResponse object
     * @throws IOException the Exception
     */
    protected void handleException(final HttpServletRequest pRequest, final HttpServletResponse pResponse)
            throws IOException {
        // Handles the exception found in the request attribute and either redirects or renders the
        // error page.
        UserProperties userProp = null;

        HttpSession session = pRequest.getSession(false);
        if (session != null) {
            userProp = (UserProperties) session.getAttribute("Fw_UserLocate");
        } else {
            // Without a session the global user properties are used, so the error page still has
            // properties.
            userProp = new GlobalUserProperties();
        }

        // store the user locale for the duration of the request
        UserPropertiesFacade.instance().setProperties(userProp);

        Throwable exception = (Throwable) pRequest.getAttribute(SERVLET_EXCEPTION_ATTRIBUTE);
        // Reset discards any partial output before the redirect or the error page is written.
        pResponse.reset();
        // An IllegalAccessException redirects to the configured LoginURL, or "login" if none is
        // set, under the base URL.
        if (exception instanceof IllegalAccessException) {
            String lLogin = ApplicationSettings.instance().getAttribute("LoginURL", "login");
            String logInUrl = HttpRequestUtils.getBaseURL(pRequest) + lLogin;
            logInUrl = pResponse.encodeRedirectURL(logInUrl);
            pResponse.sendRedirect(logInUrl);
            return;
        } else if (exception instanceof ServiceRuntimeException) {
            ((ServiceRuntimeException) exception).getErrorCode();
            // A ServiceRuntimeException is replaced by a new one that carries the message from the
            // client error bundle.
            String lConvertedMsg = _errorDictionary.getErrorMessage(
                    pRequest,
                    CFWErrorDictionary.CLIENT_ERROR_BUNDLE,
                    exception,
                    ((ServiceRuntimeException) exception).getArguments());
            exception = new ServiceRuntimeException(lConvertedMsg);
        }
        ApplicationErrorHandler.showErrorPage(exception, pRequest, pResponse);
    }
}
