/*
 * Reads domain objects by the input's primary key and converts the configured output property to
 * the output DTO class, choosing list or single-object handling from the shape of the CDF output.
 */
package com.welroro.ccb.sfw.service.support;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;

import org.springframework.util.ReflectionUtils;

public class SimpleReadService extends AbstractSimpleService {

    public Object readObject(Object pInput)
    {
        Class<? extends AbstractDomainObject> domainObjectClass = getDomainObjectClass(_domainObjectClassKey);

        Serializable[] keyValues = getPrimaryKeyValuesArray(pInput, domainObjectClass);
        Class<?> dtoClass = getOutputDTOClass();
        // A list output node routes the call through the list-capable read, and a single component
        // is read by id, failing with the not-found error key.
        if (isListOutput()) {
            return readSingleOrListService(null, _outputProperty, dtoClass, domainObjectClass, keyValues);
        } else {
            return getByIdAndConvertPropertyValueToDTO(dtoClass, domainObjectClass, _entityNotFoundErrorKey,_outputProperty, keyValues);
        }
    }

    @Override
    protected <T> List<T> processOutputProperty(AbstractDomainObject pAdo, String pOutputProperty, Class<T> dtoClass) {
        validateExpression(pAdo);
        return super.processOutputProperty(pAdo, pOutputProperty, dtoClass);
    }

    @Override
    public Method getServiceMethod(String pCommandVersion) {
        // Returns readObject(Object) as the service method for every command version.
        return ReflectionUtils.findMethod(this.getClass(),"readObject",new Class[]{Object.class});
    }
}
