package com.welroro.ccb.common.soi;

import com.welroro.ccb.func.ect.ComponentException;

/**
 *
 * Thrown if a invalid access method has been used or the supplied parameter is null and a native data type is requested.
 *
 */
public class InvalidParameterTypeException extends ComponentException {
   /**
    * Fixed identification string.
    */
   public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/InvalidParameterTypeException.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
	/**
	 * <code>InvalidParameterTypeException</code> constructor comment.
	 */
    public InvalidParameterTypeException(String pParameterName, String pAccessMethod, Object pValue, String pClassName) {
        // Argument order is access method, parameter name, value, class name. getAccessMethodName
        // depends on the access method staying at index 0.
        super("FUNC_FRMWK_CMN.id0201", new Object[] { pAccessMethod, pParameterName, pValue, pClassName });
	}
    
	/**
	 * <code>InvalidParameterTypeException</code> constructor comment.
     * @param pCode the error code
     * @param pArguments the parameters
	 */
	public InvalidParameterTypeException(String pCode, Object ... pArguments) {
        super(pCode, pArguments);
	}

	/**
	 * <code>InvalidParameterTypeException</code> constructor comment.
     * @param pCode the error code
     * @param pCause the cause of the error
     * @param pArguments the parameters
	 */
	public InvalidParameterTypeException(String pCode, Throwable pCause, Object ... pArguments) {
        super(pCode, pCause, pArguments);
	}

    public String getAccessMethodName() {
        // This is valid only for the four-argument constructor. With the varargs constructors,
        // index 0 is whatever the caller passed and may be missing or not a String.
        return (String) getArguments()[0];
    }
    
    public String getParameterName() {
        // This is valid only for the four-argument constructor, which stores the parameter name at index 1.
        return (String) getArguments()[1];
    }
}
