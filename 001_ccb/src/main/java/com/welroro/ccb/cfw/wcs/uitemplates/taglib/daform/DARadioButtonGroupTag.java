package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;

/**
 * Group of radio buttons rendered in a form cell, with a label above the buttons in edit and
 * display mode.
 */
public class DARadioButtonGroupTag extends BaseDACellPropertyModelTag {
	/**
	 * The WHAT-Identification string.
	 */
	public static final String WHAT_ID =
			"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DARadioButtonGroupTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Constructor.
	 */
	public DARadioButtonGroupTag() {
	}

	/**
	 * Sets default values, opens the cell and, in edit or display mode, writes the group DIV and
	 * the label above. The body is included.
	 */
	public int doStartTag() throws JspException {
		// Set the ID inicialization in case this field has not set
		if (this.getId() == null) {
			// Defaults are set before prepareHTMLCellStart, which reads the display mode and
			// spans.
			this.setId("DARadioButtonGroupTag");
		}

		// Initialize variables and operations
		StringBuffer bodyTag = new StringBuffer();

		// Set column spans
		this.setSingleColSpan(5);
		// Fixed spans; the group always fills the full row width.
		this.setDoubleColSpan(2);

		// Set default values
		if (this.getDisplayMode() == null) {
			this.setDisplayMode("E,E,D");
		}

		// Open the cell
		prepareHTMLCellStart(bodyTag);

		// In edit or display mode add the group DIV and the label above it
		if (getCurrentDisplayMode().equals("E")
				|| getCurrentDisplayMode().equals("D")) {
			// The DIV opened here for "E" and "D" is closed in doEndTag under the same condition;
			// the two must stay in step.
			bodyTag.append("<DIV CLASS=\"RadioDIV\">\n");
			this.setLabelAlign("ABOVE");
			this.setLabelStyleClass("CheckRadioHeaderTxt");
			prepareHTMLLabelAbove(bodyTag);

		}

		// Render the top of the tag.
		HttpResponseUtils.write(pageContext, bodyTag.toString());

		// Return the result.
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * This method adds the HTML code for the end tag.
	 */
	public int doEndTag() throws JspException {
		// Initialize variables and operations.
		StringBuffer endTagBuffer = new StringBuffer();

		// Generate endTag HTML

		if (getCurrentDisplayMode().equals("E")
				|| getCurrentDisplayMode().equals("D")) {
			endTagBuffer.append("  </DIV>\n");

		}

		prepareHTMLCellEnd(endTagBuffer);

		HttpResponseUtils.write(pageContext, endTagBuffer.toString());

		// Cleanup.
		cleanup(true);

		// Return the result.
		return EVAL_PAGE;
	}

	/**
	 * Gets the localized text after the HTML tag that contains the value.
	 * 
	 * @return the text to be placed after the HTML tag.
	 */
	public String getLocalizedText() {
		// Each localized text ends with a line break, so the buttons stack vertically.
		return super.getLocalizedText() + "<BR>";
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
		if (fully) {
			super.cleanup(fully);
		}
	}

}
