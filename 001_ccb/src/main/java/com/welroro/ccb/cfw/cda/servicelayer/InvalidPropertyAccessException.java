package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.cfw.cda.utility.CFWRuntimeException;

/**
 * InvalidPropertyAccessException class thrown to the application, if the
 * property access doesn't work. This exception will be thrown, if the
 * requested property is in general correct, but some instance specific
 * reason (e.g. the linked object) prohibit access.
 *
 * Typically a InvalidPropertyAccessException instance is created containing
 * a detailed description about the what exactly failed.
 */
public class InvalidPropertyAccessException
    extends CFWRuntimeException {
    /**
     * @@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/InvalidPropertyAccessException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10
     */
    public static final String WHAT_ID =
        "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/InvalidPropertyAccessException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * the problem that occurred involving a property.
     * @param target the object where the property access failed.
     * @param cause the reason for the failed access.
     */
    public InvalidPropertyAccessException(Object target, String cause) {
        // A null target throws NullPointerException here while building the arguments.
        super(
            PROPERTY_ACCESS_FAILED,
            new Object[] {
                target,
                target.getClass().getName(),
                cause });
    }

    /**
     * value of the <emph>String PROPERTY_ACCESS_FAILED</emph>
     */
    public static final String PROPERTY_ACCESS_FAILED =
        "IPAE_PropertyAccessFailed";

}
