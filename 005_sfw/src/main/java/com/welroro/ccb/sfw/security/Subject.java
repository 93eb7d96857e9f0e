package com.welroro.ccb.sfw.security;

/**
 * Abstract base class for security subjects.
 * 
 *
 */
public abstract class Subject {

    /**
     * Carries only a version marker; no members.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/security/Subject.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
}
