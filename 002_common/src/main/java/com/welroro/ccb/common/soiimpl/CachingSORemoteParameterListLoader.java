/*
 * Declares a package-private class whose only member is a public constant holding a version
 * identifier string.
 */
package com.welroro.ccb.common.soiimpl;

/**
 * With no access modifier, only code in this package can name this class.
 */
class CachingSORemoteParameterListLoader {

    /** Version identifier. */
    public static final String WHAT_ID =
            "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/CachingSORemoteParameterListLoader.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
}
