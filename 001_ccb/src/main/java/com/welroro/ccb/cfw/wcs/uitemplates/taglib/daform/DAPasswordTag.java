package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;

/**
 * Password attribute to enable the creation of a password input field. Tag requires a
 * request-scoped modelObject (any class derived from ReadModel). In order to access the
 * modelObject from this scope, the Bean Naming taglib must be used for this modelObject. Hidden
 * and display modes are not allowed.
 * 
 * The DAPasswordTag inherits all attributes from DAFieldTag.
 * 
 * @see DAFieldTag
 */
public class DAPasswordTag extends DAFieldTag {
	/**
	 * The WHAT-Identification string.
	 */
	public static final String WHAT_ID =
			"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DAPasswordTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Constructor.
	 */
	public DAPasswordTag() {
	}

	/**
	 * Sets default values and rejects display modes containing hidden or display mode.
	 */
	public int doStartTag() throws JspException {
		// Set default values
		if (this.getId() == null) {
			// Defaults must be set before the mode check below, which reads the display mode.
			this.setId("DAPasswordTag");
		}

		if (this.getDisplayMode() == null) {
			this.setDisplayMode("E,E,N");
		}

		// Any "H" or "D" anywhere in the comma list is rejected, since a password must not be
		// hidden or shown as text.
		if (this.getDisplayMode().indexOf("H") > -1
				|| this.getDisplayMode().indexOf("D") > -1) {
			String[] args =
					{getId(), getDisplayMode()};
			throw new LocalizedJspException("Invalid_DisplayMode_Message", args, pageContext);
		}

		return super.doStartTag();
	}

	/**
	 * Writes only the parent's end markup and then does a full cleanup.
	 */
	public int doEndTag() throws JspException {
		// Initialize variables and operations.
		StringBuffer endTagBuffer = new StringBuffer();

		super.prepareHTMLEndTag(endTagBuffer);

		HttpResponseUtils.write(pageContext, endTagBuffer.toString());

		// Cleanup.
		cleanup(true);

		// Return the result.
		return EVAL_PAGE;
	}

	/**
	 * Removes all the values used in the previous tag cycle.
	 */
	public void release() {
		super.release();
	}

	/**
	 * Removes attributes values that are not need in a new tag cycle (tags instance that will be
	 * reused).
	 * 
	 * @param fully
	 *            flag that indicates that all variables in tag hierarchy must be reset.
	 */
	protected void cleanup(boolean fully) {
		// A partial cleanup does nothing because this tag keeps no fields of its own.
		if (fully) {
			super.cleanup(fully);
		}

	}

	/**
	 * Prepares the HTML code to initialize the tag and sets the type in order to make it a password
	 * field.
	 * 
	 * @param bodyTag
	 *            the buffer that contains the body of the tag.
	 * @throws JspException
	 *             an exception if it is thrown.
	 */
	public void prepareHTMLStartTag(StringBuffer bodyTag) throws JspException {
		// The type is forced before the parent renders, so any type attribute is overridden.
		this.setType("PASSWORD");
		super.prepareHTMLStartTag(bodyTag);
	}
}
