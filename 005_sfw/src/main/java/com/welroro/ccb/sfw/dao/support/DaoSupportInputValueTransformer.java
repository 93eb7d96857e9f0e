package com.welroro.ccb.sfw.dao.support;

import com.welroro.ccb.sfw.domain.PropertyProvider;

/**
 * <p>
 * This interface provides an additional layer for transforming the values used
 * for input values in a query to transformed values, before the default
 * property lookup used by the basic DaoSupport is used. Note that this is a
 * DaoSupport-specific interface.
 * </p>
 * 
 */
public interface DaoSupportInputValueTransformer {

    /**
     * Transforms the argument name (e.g. from "#argumentName" to some value).
     * Null should be returned if no transformation takes place.
     * 
     * @param pArgument
     * @param pPropertyProvider
     * @return
     */
    Object transformInput(String pArgument, PropertyProvider pPropertyProvider);
}
