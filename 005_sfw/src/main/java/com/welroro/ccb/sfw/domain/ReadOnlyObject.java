package com.welroro.ccb.sfw.domain;

/**
 * This marker interface should be used on business objects, which can not be changed.
 */
public interface ReadOnlyObject {
    /**
     * Version marker string; not used in logic.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/ReadOnlyObject.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
}
