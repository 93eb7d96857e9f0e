package com.welroro.ccb.common.soi;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * Exception which signals that an unknow component/SOI has been used.
 */
public class UnknownComponentException extends ComponentException {

	public static final String ERROR_CODE = "FUNC_FRMWK_CMN.id0221";

	/**
	 * Create an instance of this exception.
	 *
	 * @param	pMsg		the detail message.
	 * @param	pSOIName	the SOI name.
	 * @param	pSOIVersion	the SOI version.
	 * @param	pCause		the exception that in turn caused this one.
	 */
	public UnknownComponentException (String pMsg, String pSOIName, String pSOIVersion, Throwable pCause) {
		// Arguments are ordered as name first and version second; getSOIName and getSOIversion
		// read them back by those positions.
		super(
			pMsg,
			ERROR_CODE,
			new Object[] { pSOIName, pSOIVersion },
			pCause);

	} // Constructor


	/**
	 * Create an instance of this exception.
	 * This is used when it is used without wrapping another exception.
	 * 
	 * @param	pSOIName	the SOI name.
	 * @param	pSOIVersion	the SOI version.
	 */
	public UnknownComponentException (String pSOIName, String pSOIVersion) {
		// Uses the same argument order as the wrapping constructor, so the accessors work for
		// instances built either way.
		super(
			ERROR_CODE,
			new Object[] { pSOIName, pSOIVersion });

	} // Constructor


	/**
	 * Return the SOI Name used to generate this exception.
	 *
	 * @return the SOI Name.
	 */
	public String getSOIName () {
		// The cast holds only because both constructors store the SOI name as a String at index 0.
		return (String)getArguments()[ 0 ];

	} // getSOIName()


	/**
	 * Return the SOI version used to generate this exception.
	 *
	 * @return the SOI version as a string.
	 */
	public String getSOIversion () {
		// Index 1 holds the version, as placed by both constructors.
		return (String)getArguments()[ 1 ];

	} // getSOIversion()

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/UnknownComponentException.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
}
