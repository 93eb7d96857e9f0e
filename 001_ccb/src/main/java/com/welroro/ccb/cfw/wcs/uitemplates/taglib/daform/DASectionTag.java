package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Tag to define a form section (use only inside a form tag derived from BaseFormTag). The section
 * is rendered as a TABLE whose style class is "DABgReadOnly" when the section display mode is READ
 * and "DABgForm" otherwise. The display mode is taken from the enclosing form if not set.
 * <p>
 * If the present attribute is set, the section is only rendered when a request attribute with that
 * name exists.
 */

public class DASectionTag extends BodyTagSupport {
	/**
	 * The WHAT-Identification string.
	 */
	public static final String WHAT_ID =
			"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DASectionTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	// Attributes
	private String _present = null;
	/**
	 * "READ" selects the read-only style; null means it is taken from the enclosing form.
	 */
	private String _sectionDisplayMode = null;

	/**
	 * Constructor.
	 */
	public DASectionTag() {
	}

	/**
	 * Set a request flag reference for the current section.
	 */
	public void setPresent(String present) {
		_present = present;
	}

	/**
	 * Returns the current request flag.
	 * 
	 * @return the current request flag.
	 */
	public String getPresent() {
		return _present;
	}

	/**
	 * @param sectionDisplayMode
	 *            the sectionDisplayMode to set
	 */
	public void setSectionDisplayMode(String sectionDisplayMode) {
		_sectionDisplayMode = sectionDisplayMode;
	}

	/**
	 * @return the sectionDisplayMode
	 */
	public String getSectionDisplayMode() {
		return _sectionDisplayMode;
	}

	/**
	 * Draws the start tag of the section as a TABLE. If a present flag is set but not found in the
	 * request, the body of the section is skipped.
	 */
	public int doStartTag() throws JspException {

		// Set a default Id
		this.setId("DASectionTag");
		// The same check is repeated in doEndTag; the request attribute must not change between
		// the two, or the TABLE would be left open or closed unmatched.
		if (this.getPresent() == null
				|| pageContext.getAttribute(this.getPresent(), PageContext.REQUEST_SCOPE) != null) {

			StringBuffer startTagBuffer = new StringBuffer();

			// TABLE TAG
			prepareHTMLStartTag(startTagBuffer);

			// Render the top of the tag.
			HttpResponseUtils.write(pageContext, startTagBuffer.toString());

			// Return the result.
			return EVAL_BODY_INCLUDE;
		} else {
			// Nothing is written for an absent section, so doEndTag must write nothing either.
			return SKIP_BODY;
		}
	}

	/**
	 * Closes the table only if the present flag was null or found, then resets the present flag.
	 */
	public int doEndTag() throws JspException {

		// Initialize variables and operations.
		StringBuffer endTagBuffer = new StringBuffer();

		if (this.getPresent() == null
				|| pageContext.getAttribute(this.getPresent(), PageContext.REQUEST_SCOPE) != null) {
			prepareHTMLEndTag(endTagBuffer);
		}

		// Cleared only after the check above, which still needs it.
		this._present = null;

		HttpResponseUtils.write(pageContext, endTagBuffer.toString());

		// Cleanup.
		cleanup();

		// Return the result.
		return EVAL_PAGE;
	}

	/**
	 * Prepares the opening TABLE tag of the section; its style class depends on the section display
	 * mode.
	 * 
	 * @param bodyTag
	 *            the buffer that contains the body of the tag.
	 */
	public void prepareHTMLStartTag(StringBuffer bodyTag) throws JspException {

		bodyTag.append("<TABLE BORDER=\"0\" CELLPADDING=\"4\" CELLSPACING=\"0\" CLASS=\"");

		String TagClass = "DABgForm";

		if (this.getSectionDisplayMode() == null) {
			// Needs an enclosing BaseFormTag; without one an Invalid_Nesting_Message exception is
			// thrown.
			initializeSectionDisplayMode();
		}

		if (this.getSectionDisplayMode().equals("READ")) {
			TagClass = "DABgReadOnly";
		}

		bodyTag.append(TagClass);

		bodyTag.append("\">\n");

	}

	/**
	 * Pulls the parent display mode in order to pass it later to all the children labels
	 * 
	 */
	protected void initializeSectionDisplayMode() throws JspException {
		BaseFormTag parentForm =
				(BaseFormTag) findAncestorWithClass(this, BaseFormTag.class);

		// Verify a valid parent.
		if (parentForm == null) {
			String[] args =
					{getId(), "DAFormTag, DAWorkflowTag"};
			throw new LocalizedJspException("Invalid_Nesting_Message", args, pageContext);
		}

		this.setSectionDisplayMode(parentForm.getFormDisplayMode());

	}

	/**
	 * Draws the closing TR and TABLE tags of the section.
	 * 
	 * @param bodyTag
	 *            the buffer that contains the body of the tag.
	 */
	public void prepareHTMLEndTag(StringBuffer bodyTag) {
		// Closes a row opened by content inside the section, not by this tag.
		bodyTag.append("</TR>\n");
		bodyTag.append("</TABLE>");
	}

	/**
	 * Removes all the values used in the previous tag cycle.
	 */
	public void release() {
		super.release();
		cleanup();
	}

	/**
	 * Removes attributes values that are not need in a new tag cycle (tags instance that will be
	 * reused).
	 */
	protected void cleanup() {
		this._sectionDisplayMode = null;
		this._present = null;
	}

}
