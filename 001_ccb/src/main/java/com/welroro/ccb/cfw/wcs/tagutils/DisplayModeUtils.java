/*
 * Stores and reads a display mode for each form as a request attribute named
 * DISPLAY_MODE_ATTRIBUTE, an underscore and the form name, e.g. "FW_DisplayMode_order" for form
 * "order". The setter writes through the request and the getter reads the page context's request
 * scope, so both must run within the same request.
 */
package com.welroro.ccb.cfw.wcs.tagutils;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;


public class DisplayModeUtils {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/tagutils/DisplayModeUtils.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	public static final String WRITE = "WRITE";

	public static final String CREATE = "CREATE";

	public static final String READ = "READ";

	public static final String DISPLAY_MODE_ATTRIBUTE = "FW_DisplayMode";

	public static final String EDIT = "E";

	public static final String DISPLAY = "D";

	public static final String HIDDEN = "H";

	public static final String NODISPLAY = "N";

	public static void setFormDisplayMode(HttpServletRequest request, String formName, String displayMode) {
		// Any null argument only logs a warning; the attribute is left untouched and no exception
		// is raised.
		if (request == null || formName == null || displayMode == null) {
			Log.CFWLogger.warning("Couldn't set form display mode because of null arguments");
			return;
		}
		request.setAttribute(DISPLAY_MODE_ATTRIBUTE + '_' + formName, displayMode);
	}

	public static String getFormDisplayMode(PageContext pageContext, String formName) throws JspException {
		if (formName == null) {
			return WRITE;
		}
		String attributeValue = (String) pageContext.getAttribute(DISPLAY_MODE_ATTRIBUTE + '_' + formName,
				PageContext.REQUEST_SCOPE);

		if (attributeValue == null) {
			return WRITE;
		}

		// Only CREATE, WRITE and READ are accepted, a missing form name or attribute having
		// already returned WRITE; any other value fails the tag with a localized error naming the
		// form, the value and "formDisplayMode".
		if ((!attributeValue.equals(DisplayModeUtils.CREATE)) && (!attributeValue.equals(DisplayModeUtils.WRITE))
				&& (!attributeValue.equals(DisplayModeUtils.READ))) {
			String[] messageArgs = { formName, attributeValue, "formDisplayMode" };
			throw new LocalizedJspException("Invalid_Attribute_Value_Message", messageArgs, pageContext);
		}
		return attributeValue;
	}

}
