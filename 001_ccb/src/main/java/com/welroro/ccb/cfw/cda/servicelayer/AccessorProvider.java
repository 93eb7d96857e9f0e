package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.UnknownComponentException;

/**
 * Public interface that must be implemented by all ServiceAccessor providers.
 */
public interface AccessorProvider {

    /**
     * Implicitly public static final; implementors inherit it, so a class that also declares
     * WHAT_ID hides this one rather than clashing.
     */
    static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/AccessorProvider.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    /**
     * Retrieve a ServiceAccessor for the given implementation name and release.
     * @param implementationName the name of the implementation for which the ServiceAccessor is required.
     * @param release the release of the implementation for which the ServiceAccessor is required.
     * @return a ServiceAccessor for the given implementation and release.
     * @throws UnknownComponentException if an unknown implementation name or release is supplied.
     * @throws com.welroro.ccb.common.soi.SecurityException on a security failure.
     */
    public ServiceAccessor fetchServiceAccessor(final String implementationName, final String release) throws
                                                                                                      UnknownComponentException,
                                                                                                      com.welroro.ccb.common.soi.SecurityException;

    /**
     * Drop a previously obtained ServiceAccessor. 
     * @param concreteAccessor the ServiceAccessor to be dropped. 
     */
    public void dropServiceAccessor(final ServiceAccessor concreteAccessor);
}
