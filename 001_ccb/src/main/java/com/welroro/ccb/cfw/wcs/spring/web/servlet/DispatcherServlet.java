package com.welroro.ccb.cfw.wcs.spring.web.servlet;

import org.springframework.beans.BeansException;
import org.springframework.web.context.WebApplicationContext;

/**
 * This class extends the org.springframework.web.servlet.DispatcherServlet. This class
 * overrides the method createWebApplicationContext. Aim of this designed behavior is to avoid
 * creating a new spring Context in case a Context is already defined
 */
public class DispatcherServlet extends org.springframework.web.servlet.DispatcherServlet
{

    /**
     * With no contextConfigLocation set for this servlet, the root context is reused as the
     * servlet context, so no second context is built.
     */
    @Override
    protected WebApplicationContext createWebApplicationContext(WebApplicationContext pParent) throws BeansException
    {
        String contextConfigLocation = getContextConfigLocation();
        if (contextConfigLocation != null)
        {
            return super.createWebApplicationContext(pParent);
        }
        else
        {
            return pParent;
        }
    }
}
