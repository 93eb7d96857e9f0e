/*
 * Adds a create-only hook that receives the newly built domain object and the input and returns
 * the object to keep.
 */
package com.welroro.ccb.sfw.service.support;

import com.welroro.ccb.sfw.domain.AbstractDomainObject;

public interface SimpleCreateServiceCommandExecutionInterceptor extends SimpleServiceCommandExecutionInterceptor {
    AbstractDomainObject postAdoCreation(AbstractDomainObject pAdo, Object pInput);
}
