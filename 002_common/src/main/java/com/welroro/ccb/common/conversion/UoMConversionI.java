/*
 * Describes one conversion toward an internal unit: its target, the numeric conversion value and
 * the code of the source unit. The cache keys conversions by that value, and the strategies divide
 * by it.
 */
package com.welroro.ccb.common.conversion;

public interface UoMConversionI {

	/**
	 * WHAT-String.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/conversion/"
			+ "UoMConversionI.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * @return internal uom
	 */
	UoMI getTargetInternalUoM();
	/**
	 * @return long
	 */
	long getConversionValue();

	/**
	 * @return umcode_from
	 */
	long getUmcodeFrom();
}
