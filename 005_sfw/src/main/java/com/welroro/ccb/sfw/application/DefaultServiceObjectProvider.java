/*
 * Provides service objects to callers: each call instantiates the configured service object class
 * by reflection, then passes it the interceptors, converter, execution context, license utilities,
 * exporter and access decision manager held in this provider's fields. Spring fills those fields
 * through the required setters. It then calls afterPropertiesSet, which may replace the default
 * class with one whose name is given by a String bean "serviceObjectClass", loaded through the
 * thread context class loader.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.util.ReflectionUtils;
import com.welroro.ccb.sfw.license.LicenseUtils;
import com.welroro.ccb.sfw.remoting.soi.BeanCreatingServiceObjectImpl;
import com.welroro.ccb.sfw.remoting.soi.CommandExecutionInterceptor;
import com.welroro.ccb.sfw.remoting.soi.NvElementConverter;
import com.welroro.ccb.sfw.remoting.soi.SOIServiceExporter;

import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.security.access.AccessDecisionManager;

/**
 Provides instances of {@link BeanCreatingServiceObjectImpl}. The service object class defined by the
 bean <code>serviceObjectClass</code> is used if present, otherwise the default class implementation is used.
 @see ServiceObjectProvider
 @see BeanCreatingServiceObjectImpl
*/
public class DefaultServiceObjectProvider implements ServiceObjectProvider<BeanCreatingServiceObjectImpl>, ApplicationContextAware, InitializingBean
{

    /**
     * Starts as an empty list, but the required setter replaces it with the list reference it is
     * given.
     */
    private List<CommandExecutionInterceptor> _commandExecutionInterceptors = new LinkedList<>();
    private NvElementConverter _nvElementConverter;
    private MutableServiceExecutionContext _serviceExecutionContext;
    private LicenseUtils _licenseUtils;
    private SOIServiceExporter _soiServiceExporter;
    /**
     * Kept as the default when no "serviceObjectClass" bean exists.
     */
    private Class<? extends BeanCreatingServiceObjectImpl> _serviceObjectClass = BeanCreatingServiceObjectImpl.class;
    private AccessDecisionManager _accessDecisionManager;
    private ApplicationContext _applicationContext;

    /**
     * {@inheritDoc}
     * @return the new instance of {@link BeanCreatingServiceObjectImpl}
     * @see #populateServiceObject(com.welroro.ccb.sfw.remoting.soi.BeanCreatingServiceObjectImpl) 
     * @see #createServiceObject() 
     */
    @Override
    public BeanCreatingServiceObjectImpl getServiceObject()
    {
        // Creation and population are separate protected steps so a subclass can override either
        // one. Population always runs after the object exists.
        BeanCreatingServiceObjectImpl serviceObject = createServiceObject();
        populateServiceObject(serviceObject);
        return serviceObject;
    }

    /**
     * Populate created service object with dependencies
     * @param pServiceObject the new created SOI
     */
    protected void populateServiceObject(BeanCreatingServiceObjectImpl pServiceObject)
    {
        pServiceObject.setCommandExecutionInterceptors(_commandExecutionInterceptors);
        pServiceObject.setNvElementConverter(_nvElementConverter);
        pServiceObject.setServiceExecutionContext(_serviceExecutionContext);
        pServiceObject.setLicenseUtils(_licenseUtils);
        pServiceObject.setSoiServiceExporter(_soiServiceExporter);
        pServiceObject.setAccessDecisionManager(_accessDecisionManager);
    }

    /**
     * Create new SOI
     * @return new instance of {@link BeanCreatingServiceObjectImpl}
     */
    protected BeanCreatingServiceObjectImpl createServiceObject()
    {
        // The cast holds because afterPropertiesSet only ever stores BeanCreatingServiceObjectImpl
        // or a subclass in this field.
        return (BeanCreatingServiceObjectImpl) ReflectionUtils.createObject(_serviceObjectClass);
    }

    @Override
    public void afterPropertiesSet() throws Exception
    {
        // The variable is initialised here because Java requires definite assignment before the
        // catch block uses it in the error message.
        String serviceObjectClassName = "";

        Class<?> serviceObjectClass;
        try
        {
            // A bean of a type other than String would raise ClassCastException here, which
            // neither catch handles.
            serviceObjectClassName = (String) _applicationContext.getBean("serviceObjectClass");
            serviceObjectClass = Thread.currentThread().getContextClassLoader().loadClass(serviceObjectClassName);
        }
        catch (NoSuchBeanDefinitionException e)
        {
            // bean not set, use default implementation
            return;
        }
        catch (ClassNotFoundException e)
        {
            // A named class that cannot be loaded aborts bean initialization, with the
            // ClassNotFoundException kept as the cause.
            throw new IllegalArgumentException("Can't find service object class '"
                    + serviceObjectClassName + "'", e);
        }

        // Rejects a loadable class outside the expected hierarchy, for example java.lang.String,
        // so the later cast and creation cannot produce a wrong type.
        if (!BeanCreatingServiceObjectImpl.class.isAssignableFrom(serviceObjectClass))
            throw new IllegalArgumentException("Service object class must be subclass of "
                                               + BeanCreatingServiceObjectImpl.class.getName());

        // This unchecked cast is backed by the isAssignableFrom check above.
        _serviceObjectClass = (Class<? extends BeanCreatingServiceObjectImpl>) serviceObjectClass;
    }

    @Required
    public void setCommandExecutionInterceptors(List<CommandExecutionInterceptor> pCommandExecutionInterceptors)
    {
        _commandExecutionInterceptors = pCommandExecutionInterceptors;
    }

    @Required
    public void setNvElementConverter(NvElementConverter pNvElementConverter)
    {
        _nvElementConverter = pNvElementConverter;
    }

    @Required
    public void setServiceExecutionContext(MutableServiceExecutionContext pServiceExecutionContext)
    {
        _serviceExecutionContext = pServiceExecutionContext;
    }

    @Required
    public void setLicenseUtils(LicenseUtils pLicenseUtils)
    {
        _licenseUtils = pLicenseUtils;
    }

    @Required
    public void setSoiServiceExporter(SOIServiceExporter pSoiServiceExporter)
    {
        _soiServiceExporter = pSoiServiceExporter;
    }

    @Required
    public void setAccessDecisionManager(AccessDecisionManager pAccessDecisionManager)
    {
        _accessDecisionManager = pAccessDecisionManager;
    }

    /**
     * Spring calls this before afterPropertiesSet, so the context is available for the
     * "serviceObjectClass" lookup there.
     */
    @Override
    public void setApplicationContext(ApplicationContext pApplicationContext) throws BeansException
    {
        _applicationContext = pApplicationContext;
    }

}
