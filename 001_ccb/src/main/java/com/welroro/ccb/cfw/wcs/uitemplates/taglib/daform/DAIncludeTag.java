/*
 * Looks up the display mode of the form named by parentForm through DisplayModeUtils and stores it
 * as this tag's form display mode. The tag writes no markup of its own and includes its body
 * directly.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.utility.NullConversion;
import com.welroro.ccb.cfw.wcs.tagutils.DisplayModeUtils;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;

public final class DAIncludeTag extends BaseFormTag {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DAIncludeTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	private String parentForm  = NullConversion.STRING_NULL_VALUE;
	
	public int doStartTag() throws JspException {
		StringBuffer buffer = new StringBuffer();
		setId("DAIncludeTag");

		// With a null parentForm, the display mode is left as it was.
		if(getParentForm() != null)
			setFormDisplayMode(DisplayModeUtils.getFormDisplayMode( pageContext, parentForm ));
		
		HttpResponseUtils.write( pageContext, buffer.toString() );
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		StringBuffer buffer = new StringBuffer();

		HttpResponseUtils.write( pageContext, buffer.toString() );
		return EVAL_PAGE;
	}

	public void release() {
		super.release();
	}

	/**
	 * @return Returns the parentForm .
	 */
	public String getParentForm() {
		return parentForm;
	}
	/**
	 * @param parentForm The parentForm to set.
	 */
	public void setParentForm(String parentForm) {
		this.parentForm = parentForm;
	}
}
