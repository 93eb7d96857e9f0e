package com.welroro.ccb.common.conversion;

import java.util.List;

/**
 * Interface to be contracted by classes providing access to unit of measurements.
 */

public interface UoMProviderI {

    /**
     * Identification string only; nothing here reads it.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/conversion/UoMProviderI.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * 
     * @return a list of unit of measurements
     */
    public List<UoMI> getUnitOfMeasurements();
}
