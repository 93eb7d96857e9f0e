/*
 * Signals an unknown command under one fixed error code, storing the command name as the only
 * exception argument so it can be read back later.
 */
package com.welroro.ccb.common.soi;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * Exception which signals that an unknow command has been used.
 */
public class UnknownCommandException extends ComponentException {

	public static final String ERROR_CODE = "FUNC_FRMWK_CMN.id0220";

	public UnknownCommandException(String pMsg, String pCommandName, Throwable e) {
		super(pMsg, ERROR_CODE, new Object[]{pCommandName}, e);
	}

	public UnknownCommandException(String pCommandName) {
		super(ERROR_CODE, new Object[]{pCommandName});
	}

	public String getCommandName() {
		// Both constructors put the command name at index 0 of the arguments, so this cast and
		// index match them.
		return (String)getArguments()[0];
	}

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/UnknownCommandException.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
}
