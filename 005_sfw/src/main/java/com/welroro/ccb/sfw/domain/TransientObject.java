package com.welroro.ccb.sfw.domain;

/**
 * Indicates that the implementing class is not persistent.
 */
public abstract interface TransientObject
{
    /**
     * Marker interface: it declares no methods, only this identification string.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/TransientObject.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
}
