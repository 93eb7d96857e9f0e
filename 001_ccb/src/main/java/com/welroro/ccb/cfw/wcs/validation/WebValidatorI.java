package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * WebValidator interface defines the set of methods that "know" how to validate
 * the properties that come back from the web.
 */
public interface WebValidatorI extends ValidatorI {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/WebValidatorI.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Web-request variant of validation; inputList carries the label, raw value and optional
	 * format mask, and the last argument is passed where a null-allowed flag is expected.
	 */
	public Object validate(HttpServletRequest request, List<Object> inputList,
			String propName, ReadModel readModel, Boolean accessMode)
			throws ValidatorException;
}
