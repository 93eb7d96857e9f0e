package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * This class displays a button on a presentation component.
 * <p/>
 * After the user clicks on this button, a request goes to the Server for further processing.
 */

public class OkButtonTag extends  BaseButtonTag {


	// IMPLEMENTATION -----------------------------------------------------------------------------

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/OkButtonTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * The type, key, resource and name are set before the present check, so they stay set even
	 * when the button is suppressed.
	 */
	public int doStartTag() throws JspException {
		setType("SUBMIT");
		if (getKey() == null)
			setKey("OkButton_Key");
		setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
		setName("SuOkButton");
		// When present names a missing request attribute, the tag releases itself and writes
		// nothing.
		if (getPresent() != null && pageContext.getAttribute(getPresent(),PageContext.REQUEST_SCOPE) == null) {
			release();
			return Tag.SKIP_BODY;
		}
		StringBuffer out = new StringBuffer();
		prepareHTMLStartTag(out);
		HttpResponseUtils.write(pageContext, out.toString());
		return Tag.SKIP_BODY;
	}


	public int doEndTag() throws JspException {
		cleanup(true);
		return Tag.EVAL_PAGE;
	}

	public void release() {
		super.release();
		cleanup(false);
	}


	protected void cleanup(boolean releaseParent) {
		if (releaseParent == true)
			super.cleanup(releaseParent);

	}

	/**
	 * The key is set to "OkButton_Key" only when the page gave none, so a key given by the page
	 * is kept.
	 */
	public void prepareHTMLStartTag(StringBuffer out) throws JspException {
		if (getId() == null)
			setId("OkButtonTag");
		setType("SUBMIT");
		if (getKey() == null)
			setKey("OkButton_Key");
		setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
		setName("SuOkButton");
		super.prepareHTMLStartTag(out);
	}



}
