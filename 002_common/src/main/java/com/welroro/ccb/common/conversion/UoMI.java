package com.welroro.ccb.common.conversion;

import java.util.List;

/**
 * Interface to be contracted by UoM classes running the process of converting a usage measurement between units of measurement.
 */
public interface UoMI {

    /**
     * Identification string only; nothing here reads it.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/conversion/UoMI.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * 
     * @return UMCode
     */
    public long getUMCode();

    /**
     * 
     * @return the conversion from this unit of measurement to its internal unit of measurement
     */
    public UoMConversionI getConversionTo();

    /**
     * 
     * @return Logical Quantity Code
     */
    public long getLogicalQuantityCode();

    /**
     * 
     * @return a list of conversions targeting to this unit of measurement.
     * 
     */
    public List<UoMConversionI> getConversionListFrom();

    /**
     * Indicates if the UoM is the internal UoM of a pool of convertable UoMs.
     * 
     */
    public boolean isInternalUoM();

    /**
     * 
     * @return human readable description
     * 
     */
    public String getDescription();

}
