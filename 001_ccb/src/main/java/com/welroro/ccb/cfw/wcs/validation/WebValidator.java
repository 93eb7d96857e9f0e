package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.session.ReadModel;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * WebValidator interface defines the set of methods that "know" how to validate
 * the properties that come back from the web.
 */
public interface WebValidator extends ValidatorI {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/WebValidator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Variant taking the value and null flag as separate untyped arguments.
	 */
	public Object validate(HttpServletRequest request, List inputList,
			ReadModel readModel, String propName, Object value,
			Object nullAllowed);

	/**
	 * Variant without the servlet request, validating a given phrase.
	 */
	public Object validate(List inputList, ReadModel readModel,
			String propName, Object phrase, Object nullAllowed);

}
