package com.welroro.ccb.sfw.domain;

/**
 * Marker interface for Reference Data objects.
 */
public interface ReferenceDataObject {
    /**
     * Version marker string; not used in logic.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/ReferenceDataObject.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
}
