/*
 * Creates a domain object from the command input, lets a create-specific interceptor replace it,
 * and returns it converted to the output DTO class, or to the domain object class when no output
 * DTO can be found.
 */
package com.welroro.ccb.sfw.service.support;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;

import java.lang.reflect.Method;

import org.springframework.util.ReflectionUtils;

public class SimpleCreateService extends AbstractSimpleService {

    public Object createObject(Object pInput) {

        Class<? extends AbstractDomainObject> domainObjectClass = getDomainObjectClass(_domainObjectClassKey);
        AbstractDomainObject ado = createObjectFromDTO(domainObjectClass, pInput);
        SimpleServiceCommandExecutionInterceptor commandExecutionInterceptor = getCommandExecutionInterceptor();
        // Only interceptors of the create-specific type get the post-creation hook; the general
        // pre and post hooks still run through the proxy.
        if (commandExecutionInterceptor instanceof SimpleCreateServiceCommandExecutionInterceptor) {
            ado = ((SimpleCreateServiceCommandExecutionInterceptor) commandExecutionInterceptor).postAdoCreation(ado, pInput);
        }

        return createDTOFromADO(getOutputClass(domainObjectClass), ado);
    }

    private Class getOutputClass(Class<? extends AbstractDomainObject> pDomainObjectClass) {
        try {
            return getOutputDTOClass();
        } catch (ComponentException e) {
            // dont have a dto so probably wants to return an ADO
            return pDomainObjectClass;
        }
    }

    @Override
    public Method getServiceMethod(String pCommandVersion) {
        // Returns createObject(Object), whose single Object parameter matches the proxy's
        // first-argument case.
        return ReflectionUtils.findMethod(this.getClass(), "createObject", new Class[]{Object.class});
    }

}
