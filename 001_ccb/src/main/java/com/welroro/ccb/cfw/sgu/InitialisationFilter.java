package com.welroro.ccb.cfw.sgu;

import com.welroro.ccb.cfw.cda.utility.DDEUtils;
import com.welroro.ccb.cfw.cda.utility.GlobalUserProperties;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserProperties;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Sets the user properties on the thread for the duration of the request and stores them
 * back into the session afterwards.
 */
public class InitialisationFilter implements Filter {

    /**
     * The request attribute that marks the filter as applied, so forwards and includes skip it.
     */
    private static final String FILTER_APPLIED = "InitialisationFilter_applied";

    private static final String USER_PROPERTIES_APPLIED = "UserPropertiesApplied";

    @Override
    public void init(final FilterConfig pFilterConfig) throws ServletException {
    }

    /**
     * Execute the doFilter method.
     *
     * @param pRequest  Servlet request
     * @param pResponse Servlet response
     * @param pChain    the filter chain
     * @throws IOException      the IO Exception
     * @throws ServletException the servlet exception
     */
    @Override
    public void doFilter(final ServletRequest pRequest, final ServletResponse pResponse, final FilterChain pChain)
            throws ServletException, IOException {
        // ensure the initialisation is only done once per request
        if (pRequest.getAttribute(FILTER_APPLIED) == null) {
            // The marker is never removed, so the whole dispatch chain of this request runs the
            // filter once.
            pRequest.setAttribute(FILTER_APPLIED, Boolean.TRUE);

            if (pRequest instanceof HttpServletRequest) {
                HttpServletRequest request = (HttpServletRequest) pRequest;
                try {
                    HttpSession session = request.getSession(false);
                    if (session != null) {
                        // Set user settings on thread
                        UserProperties userProp =
                                (UserProperties) session.getAttribute("Fw_UserLocate");
                        // A session without stored properties falls back to global properties.
                        if (userProp != null) {
                            setUserProperties(request, userProp);
                        } else {
                            setUserProperties(request, new GlobalUserProperties());
                        }
                    } else {
                        setUserProperties(request, null);
                    }

                    // Setting the properties before the chain lets downstream code read them
                    // through the facade.
                    pChain.doFilter(pRequest, pResponse);
                } finally {
                    // The finally block always copies the properties back into the session and
                    // clears the thread, so pooled threads start clean.
                    updateSession(request);
                    cleanupUserProperties(request);
                }
            } else {
                // Non-HTTP requests pass straight through with no properties set.
                pChain.doFilter(pRequest, pResponse);
            }
        } else {
            pChain.doFilter(pRequest, pResponse);
        }
    }

    /**
     * Destroy filter.
     */
    @Override
    public void destroy() {
        Log.CFWLogger.info("Removing InitialisationFilter");
    }

    private void setUserProperties(final HttpServletRequest pRequest, final UserProperties pProperties) {
        if (pProperties != null) {
            UserPropertiesFacade.instance().setProperties(pProperties);
            pRequest.setAttribute(USER_PROPERTIES_APPLIED, Boolean.TRUE);
        } else {
            // Without a session, global properties are used and DDE data is loaded once, only when
            // requested and not yet set.
            UserPropertiesFacade.instance().setProperties(new GlobalUserProperties());

            // fetch DDE info if requested and not yet present
            Map<String, String> ddeMap = UserPropertiesFacade.instance().getDDEInformation();
            if ("true".equalsIgnoreCase(pRequest.getParameter(DDEUtils.DDE_PARAMETER)) && ddeMap == null) {
                UserPropertiesFacade.instance().setDDEInformation(DDEUtils.fetchDDEParameters(pRequest));
            }

            pRequest.setAttribute(USER_PROPERTIES_APPLIED, Boolean.TRUE);
        }
    }

    private void updateSession(final HttpServletRequest pRequest) {
        // Check for null session and for the user attribute
        HttpSession session = pRequest.getSession(false);
        if (session != null) {
            // Properties are saved back only once the session holds a user attribute.
            if (null != session.getAttribute("FW_UserAttribute")) {
                UserProperties userProp = UserPropertiesFacade.instance().getUserProperties();
                session.setAttribute("Fw_UserLocate", userProp);
            }
        }
    }

    private void cleanupUserProperties(final HttpServletRequest pRequest) {
        UserPropertiesFacade.instance().setProperties(null);
        // SolutionUnitServlet binds the unit's context to the thread: a pooled thread must not hand it to the next request
        SolutionUnitContext.setCurrent(null);
    }

}
