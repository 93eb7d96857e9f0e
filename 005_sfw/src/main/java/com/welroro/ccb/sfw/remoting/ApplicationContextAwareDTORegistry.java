/*
 * Resolves DTO names to classes and instances, and keeps validation metadata for each DTO. While
 * the bean factory is post-processed, each bean annotated with @DTO is inspected, and its @NotNull
 * and @Value fields are recorded under the bean's class name. registerNewDTO adds further entries
 * under any name. Lookups ask the application context first and fall back to the recorded metadata
 * only when the context has no bean of that name, so setApplicationContext must have run before
 * getDTOClass or getDTO.
 */
package com.welroro.ccb.sfw.remoting;

import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.util.ReflectionUtils;
import com.welroro.ccb.func.validation.constraints.NotNull;
import com.welroro.ccb.sfw.remoting.annotations.DTO;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ApplicationContextAwareDTORegistry
    implements DTORegistry, ApplicationContextAware, BeanFactoryPostProcessor
{
    private ApplicationContext _applicationContext;

    /**
     * Keyed by DTO name: the class name for scanned beans and the caller's name for
     * registerNewDTO. A later put with the same key replaces the earlier entry.
     */
    private Map<String, DTOMetaData> _metaData = new LinkedHashMap<String, DTOMetaData>();

    public Class<?> getDTOClass(String pDtoName)
    {
        try
        {
            Class<?> dtoClass = _applicationContext.getType(pDtoName);

            // This exception is thrown inside the try but is not caught below, so a known bean
            // name whose type cannot be resolved never reaches the metadata fallback.
            if (dtoClass == null)
            {
                throw new SystemException("No DTO class mapping exists for DTO '" + pDtoName + "'");
            }

            return dtoClass;
        }
        catch (NoSuchBeanDefinitionException e)
        {
            // Reached only for names the context does not know, for example entries added through
            // registerNewDTO.
            DTOMetaData dtoMetaData = _metaData.get(pDtoName);
            if (dtoMetaData != null)
            {
                return dtoMetaData.getDtoClass();
            }
        }

        throw new SystemException("No DTO class exists for DTO name '" + pDtoName
            + "'. Please check systen setup and ensure DTOs are registered properly.");
    }

    public Object getDTO(String pDtoName)
    {
        Class<?> dtoClass = getDTOClass(pDtoName);
        return ReflectionUtils.createObject(dtoClass);
    }

    public DTOMetaData getMetaData(String pDtoName)
    {
        return _metaData.get(pDtoName);
    }

    public void setApplicationContext(ApplicationContext pApplicationContext)
        throws BeansException
    {
        this._applicationContext = pApplicationContext;
    }

    public void postProcessBeanFactory(ConfigurableListableBeanFactory pBeanFactory)
        throws BeansException
    {
        // getBeansWithAnnotation returns the bean instances, so the metadata is keyed by each
        // instance's runtime class name and not by the bean name.
        Map<String, Object> beans = pBeanFactory.getBeansWithAnnotation(DTO.class);

        for (Iterator<Object> dtos = beans.values().iterator(); dtos.hasNext();)
        {
            Object object = dtos.next();
            Class<? extends Object> clazz = object.getClass();

            DTOMetaData dtoMetaData = checkDTOClassForValidationAnnotations(clazz);

            // register this DTO by its class name
            _metaData.put(clazz.getName(), dtoMetaData);
        }
    }

    public DTOMetaData checkDTOClassForValidationAnnotations(Class<? extends Object> clazz)
    {
        final DTOMetaData dtoMetaData = new DTOMetaData();

        // Spring's doWithFields visits the declared fields of the class and of its superclasses. A
        // field that carries both annotations lands in both lists.
        org.springframework.util.ReflectionUtils.doWithFields(clazz, new org.springframework.util.ReflectionUtils.FieldCallback()
        {
            public void doWith(Field pField) throws IllegalArgumentException, IllegalAccessException
            {
                if (pField.isAnnotationPresent(NotNull.class))
                {
                    dtoMetaData.addMandatoryField(pField);
                    pField.setAccessible(true);
                }

                if (pField.isAnnotationPresent(Value.class))
                {
                    dtoMetaData.addFieldWithValidationExpression(pField);
                    pField.setAccessible(true);
                }
            }
        });

        return dtoMetaData;
    }

    public void registerNewDTO(String pName, DTOMetaData pMetaData)
    {
        _metaData.put(pName, pMetaData);
    }
}
