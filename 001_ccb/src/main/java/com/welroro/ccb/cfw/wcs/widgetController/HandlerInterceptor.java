/*
 * Runs before each widget request handler and makes the solution unit context named by the
 * request's "SuToken" parameter the current one. When there is no session, or no context matches,
 * the current context is left as it was.
 */
package com.welroro.ccb.cfw.wcs.widgetController;

import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.sgu.SolutionUnitContextManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * Intercepts requests to a widget.
 * Ensures that the solution unit context of the request is current.
 */
public class HandlerInterceptor extends HandlerInterceptorAdapter
{

    /**
     * @see HandlerInterceptorAdapter#preHandle(HttpServletRequest, HttpServletResponse, Object)
     */
    public boolean preHandle(HttpServletRequest pRequest,
                             HttpServletResponse pResponse,
                             Object pHandler)
        throws Exception
    {
        String suToken = pRequest.getParameter("SuToken");
        // Passing false avoids creating a new session just for this lookup; a request without a
        // session skips the context switch.
        HttpSession session = pRequest.getSession(false);
        if(session != null)
        {
        // set correct SolutionUnitContext
        SolutionUnitContext suContext = SolutionUnitContextManager.instance().getSolutionUnitContext(pRequest, suToken);
        if(suContext != null)
            SolutionUnitContext.setCurrent(suContext);
        }
        // Always returns true, so the handler runs whether or not a context was set.
        return true;
    }

}
