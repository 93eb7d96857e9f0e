/*
 * Builds the root Spring context's configuration locations from the Registry before the standard
 * listener starts that context. contextInitialized collects the entry keys under two Registry
 * nodes as classpath*: locations, appends any contextConfigLocation init parameter from web.xml,
 * joins them into one string and stores it as a servlet context attribute. The parent listener
 * then calls configureAndRefreshWebApplicationContext, which hands Spring a proxied ServletContext
 * whose contextConfigLocation init parameter reads that attribute. The attribute must therefore
 * exist before super.contextInitialized runs. Afterwards the created root context is published
 * through ApplicationContextHolder.
 */
package com.welroro.ccb.cfw.wcs.spring.web.context;

import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.func.spring.ApplicationContextHolder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.springframework.context.ApplicationContext;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;

/**
 * Initialization of the web application is done via this class.
 * The major job of this class is to fetch configuration data like Spring
 * context configuration files location from the Registry and initialize the web
 * application context using these data.
 */
public class RegistryAwareContextLoaderListener extends ContextLoaderListener
{
    /**
     * Entry keys, not values, under these nodes name the context definition files; a missing node
     * is skipped, and framework files are listed before the WCLT ones.
     */
    private static final String APP_CONTEXT_CONF_NODE = "FUNC_FRMWK_SRV/ApplicationContextConfigs";
    private static final String APP_CTX_CONF_WCLT_NODE = "FUNC_WCLT/ApplicationContextConfigs";

    @Override
    public void contextInitialized(ServletContextEvent pEvent)
    {
        Registry registry = Registry.getInstance();
        RegistryNode configNode = registry.getNode(APP_CONTEXT_CONF_NODE);
        RegistryNode configNodeWCLT = registry.getNode(APP_CTX_CONF_WCLT_NODE);
        RegistryEntry[] configEntries;
        RegistryEntry[] configEntriesWCLT;

        // creating an array list to store context configuration file names
        List<String> configLocations = new ArrayList<String>();

        if (configNode != null)
        {
            configEntries = configNode.listEntries();

            // adding FoundationFunction context configuration files
            for (int i = 0; i < configEntries.length; i++)
            {
                Logger.getLogger("SystemLog")
                        .info("Load " + configEntries[i].getKey() + " as application context definition file.");
                // The classpath*: prefix makes Spring search every classpath root, so one key may
                // resolve to several files.
                configLocations.add("classpath*:" + configEntries[i].getKey());
            }
        }

        if (configNodeWCLT != null)
        {
            configEntriesWCLT = configNodeWCLT.listEntries();

            // adding WCLT context configuration files
            for (int i = 0; i < configEntriesWCLT.length; i++)
            {
                Logger.getLogger("SystemLog")
                        .info("Load " + configEntriesWCLT[i].getKey() + " as application context definition file.");
                configLocations.add("classpath*:" + configEntriesWCLT[i].getKey());

            }
        }

        ServletContext servletContext = pEvent.getServletContext();

        String webXMLParameter = servletContext.getInitParameter("contextConfigLocation");
        if (webXMLParameter != null)
        {
            // The web.xml value goes last and is taken as given, without the classpath*: prefix.
            configLocations.add(webXMLParameter);
        }

        // Arrays.toString gives e.g. "[classpath*:a.xml, classpath*:b.xml]"; dropping the first
        // and last character leaves "classpath*:a.xml, classpath*:b.xml", a comma-separated list
        // that Spring splits into locations. An empty list yields "".
        String locationsString = Arrays.toString(configLocations.toArray(new String[configLocations.size()]));
        locationsString = locationsString.substring(1, locationsString.length() - 1);
        servletContext.setAttribute("contextConfigLocation", locationsString);
        // The parent creates the context and calls the overridden
        // configureAndRefreshWebApplicationContext, whose proxy reads the attribute set just
        // above.
        super.contextInitialized(pEvent);
        // Query the ApplicationContext and add it to the ApplicationContextHolder.
        ApplicationContext applicationContext = (ApplicationContext) servletContext.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
        // The root context attribute is set by the parent listener during the call above.
        ApplicationContextHolder.setApplicationContext(applicationContext);
    }

    /**
     * Swaps in a proxy so Spring reads the Registry-derived locations instead of the raw web.xml
     * parameter, which is already part of that joined string.
     */
    @Override
    protected void configureAndRefreshWebApplicationContext(ConfigurableWebApplicationContext pWac,
            final ServletContext pServletContext)
    {
        // filters any call made on the servletContext, if the context file paths are asked a String with the file paths is returned instead
        ServletContext servletContextProxy =
                (ServletContext) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                        new Class[] {ServletContext.class}, new InvocationHandler()
                        {
                            @Override
                            public Object invoke(Object pProxy, Method pMethod, Object[] pArgs) throws Throwable
                            {
                                // Only getInitParameter with the key contextConfigLocation is
                                // redirected, reading its single argument from pArgs[0].
                                if ("getInitParameter".equals(pMethod.getName()) && "contextConfigLocation"
                                        .equals(pArgs[0]))
                                {
                                    return pServletContext.getAttribute("contextConfigLocation");
                                }
                                else
                                {
                                    // Every other call is forwarded unchanged to the real servlet
                                    // context.
                                    return ReflectionUtils.invokeMethod(pMethod, pServletContext, pArgs);
                                }
                            }
                        });

        super.configureAndRefreshWebApplicationContext(pWac, servletContextProxy);
    }
}
