/*
 * Deletes the domain object identified by the input's primary key: it loads the object for update,
 * raising the configured not-found error key if it is missing, runs the validation expression, and
 * deletes it only if validation passes.
 */
package com.welroro.ccb.sfw.service.support;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.springframework.util.ReflectionUtils;

public class SimpleDeleteService extends AbstractSimpleService {
    public void deleteObject(Object pInput) {
        Class<? extends AbstractDomainObject> domainObjectClass = getDomainObjectClass(_domainObjectClassKey);
        Serializable[] keyValues = getPrimaryKeyValuesArray(pInput, domainObjectClass);
        AbstractDomainObject ado = getByIdForUpdate(domainObjectClass,_entityNotFoundErrorKey , keyValues);
        validateExpression(ado);
        ado.delete();
    }

    @Override
    public Method getServiceMethod(String pCommandVersion) {
        // Returns deleteObject(Object) as the service method for every command version.
        return ReflectionUtils.findMethod(this.getClass(), "deleteObject", new Class[]{Object.class});
    }

}
