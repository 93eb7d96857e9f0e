/*
 * Error type for the tool clients; each constructor only forwards the error code, arguments,
 * optional message and cause to ComponentException, so formatting and lookup follow that class.
 */
package com.welroro.ccb.common.clients;

import com.welroro.ccb.func.ect.ComponentException;

public class SoiToolException extends ComponentException {

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/SoiToolException.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";
    private static final long serialVersionUID = 1L;

    public SoiToolException(String pMessage, String pErrorCode, Object[] pArguments, Throwable pCause) {
        super(pMessage, pErrorCode, pArguments, pCause);
    }

    /**
     * Argument order differs from the parent call: the cause is passed before the arguments.
     */
    public SoiToolException(String pErrorCode, Object[] pArguments, Throwable pCause) {
        super(pErrorCode, pCause, pArguments);
    }

    public SoiToolException(String pErrorCode, Object... pArguments) {
        super(pErrorCode, pArguments);
    }

    public SoiToolException(String pErrorCode, Throwable pCause, Object... pArguments) {
        super(pErrorCode, pCause, pArguments);
    }
}
