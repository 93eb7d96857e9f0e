package com.welroro.ccb.sfw.service.support;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.springframework.util.ReflectionUtils;

/**
 * Write (create, update) Template service implementation
 *
 */
public class SimpleWriteService extends AbstractSimpleService {

  /**
   * Procedure method which fetches the entity for update by its primary key, fills it from the input
   * and validates it
   * 
   * @param pInput input DTO holding the primary key and the values
   */
  public void updateObject(Object pInput) {
    // Relies on _domainObjectClassKey and _entityNotFoundErrorKey set in AbstractSimpleService.
    Class<? extends AbstractDomainObject> domainObjectClass = getDomainObjectClass(_domainObjectClassKey);
    Serializable[] keyValues = getPrimaryKeyValuesArray(pInput, domainObjectClass);
    // Get the entity with update lock settings
    AbstractDomainObject ado = getByIdForUpdateAndFillFromDTO(pInput, domainObjectClass, _entityNotFoundErrorKey, keyValues);
    validateExpression(ado);
  }

  /**
   * @see ServiceTemplate#getServiceMethod(String)
   */
  @Override
  public Method getServiceMethod(String pCommandVersion) {
    // the type of the DTO argument is not known here
    return ReflectionUtils.findMethod(getClass(), "updateObject", new Class[] { Object.class });
  }
  
}
