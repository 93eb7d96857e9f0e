package com.welroro.ccb.sfw.security;

/**
 * A Subject is a marker interface.
 * 
 *
 */
public interface SubjectI {

    /**
     * Marker type with no methods beyond the version constant.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/security/SubjectI.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
}
