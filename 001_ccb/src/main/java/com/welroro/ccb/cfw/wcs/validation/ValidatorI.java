/*
 * Defines the type-specific validators that ValidatorRepository creates by reflection and looks up
 * by name: they convert form text to a typed value, with or without a locale, and format it back.
 */
package com.welroro.ccb.cfw.wcs.validation;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.errorhandling.ValidatorException;

import java.util.Locale;

public interface ValidatorI {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/validation/ValidatorI.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	public Object validate(String formAdpDT, Boolean nullAllowed)
			throws ValidatorException;

	public Object validate(String formAdpDt, Locale clientLocale,
			Boolean nullAllowed) throws ValidatorException;

	public String parseToString(Object obj);

	public String parseToString(Object obj, Locale locale);

	public Object getEmptyValue();

	/**
	 * Lets each type decide, per property and value, whether validate needs to run.
	 */
	public boolean isValidationRequired(String propName, ReadModel readModel,
			String label, String value) throws ValidatorException;
}
