/*
 * Renders a cell that holds a group of LinkTag subtags, optionally under a label shown above them.
 * Visibility comes only from the request attribute named by present: if present is set and that
 * attribute is missing, the mode is N; otherwise it is D. doStartTag writes the cell start and
 * label. During the buffered body, each LinkTag asks requestSeparators for its delimiters.
 * doAfterBody copies the body to the enclosing writer, and doEndTag closes the cell and resets
 * state.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.TagSupport;

public class DALinkGroupTag extends BaseDACellElementTag implements SubTagParentI {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DALinkGroupTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	private String _present = null;
	private boolean _hasSubTags = false;

	public String getPresent() {
		return _present;
	}

	public void setPresent(String present) {
		_present = present;
	}

	public boolean hasSubTags() {
		return _hasSubTags;
	}

	public void setHasSubTags(boolean b) {
		_hasSubTags = b;
	}

	public int doStartTag() throws JspException {
		StringBuffer html = new StringBuffer();
		prepareHTMLStartTag(html);
		HttpResponseUtils.write(pageContext, html.toString());
		// The body is buffered so doAfterBody can append the closing DIV after the links.
		return EVAL_BODY_BUFFERED;
	}

	public int doAfterBody() throws JspException {
		BodyContent body = getBodyContent();
		String content = body.getString();
		body.clearBody();
		try {
			if (hasSubTags() && getCurrentDisplayMode().equals("D")) {
				getPreviousOut().print(content + "</DIV>\n");
			} else {
				getPreviousOut().print(content);
			}
		} catch (IOException e) {
			String[] args = new String[] {
							getId(), 
							e.getMessage()};
			throw new LocalizedJspException("Input_Output_Error_Message", args, pageContext);
		}
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		StringBuffer html = new StringBuffer();
		prepareHTMLEndTag(html);
		HttpResponseUtils.write(pageContext, html.toString());
		cleanup(true);
		return EVAL_PAGE;
	}

	public void prepareHTMLStartTag(StringBuffer html) throws JspException {
		if (getId() == null) {
			setId("DALinkGroupTag");
		}
		initialize();
		prepareHTMLCellStart(html);
		// In mode N only the cell is opened, with no label or DIV.
		if (getCurrentDisplayMode().equals("N")) {
			return;
		} else {
			if (getKey() != null) {
				html.append("<DIV CLASS=\"DADataReadOnlyDIVLA\">");
				prepareHTMLLabelAbove(html);
				html.append("<BR>");
			}
		}
	}

	public void prepareHTMLEndTag(StringBuffer html) throws JspException {
		prepareHTMLCellEnd(html);
	}

	public void release() {
		super.release();
		cleanup(false);
	}

	protected void cleanup(boolean baseToo) {
		// release calls cleanup(false), which skips base cleanup because super.release has already
		// run.
		if (baseToo) {
			super.cleanup(baseToo);
		}
		_hasSubTags = false;
		_present = null;
	}

	protected void initialize() {
		// These spans and label settings are fixed and overwrite any values set on the tag at
		// every start.
		setSingleColSpan(5);
		setDoubleColSpan(2);
		setLabelStyleClass("InputHeaderTxt");
		setLabelAlign("ABOVE");
	} // end initialize

	public String[] requestSeparators(TagSupport subTag) throws JspException {
		// Any subtag other than a LinkTag throws a localized error naming both ids.
		if (!(subTag instanceof LinkTag)) {
			String[] args = new String[] {
							getId(), 
							subTag.getId()};
			throw new LocalizedJspException("Invalid_SubTag_Message", args, pageContext);
		} 
		// The first link gets empty separators and each later link a leading BR; for example,
		// three links render as link, BR, link, BR, link.
		String[] separators = null;
		if (hasSubTags()) {
			separators = new String[] {
							"<BR>", 
							""};
		} else {
			separators = new String[] {
							"", 
							""};
		} 
		// Set after the separators are chosen, so the check above reflects whether an earlier link
		// was registered.
		setHasSubTags(true);
		return separators;
	} // end requestSeparators

	public String getCurrentDisplayMode() throws JspException {
		// The base display mode is never consulted; the result is only N or D.
		if (getPresent() != null) {
			if (pageContext.getAttribute(getPresent(), PageContext.REQUEST_SCOPE) == null) {
				return "N";
			} // end if
		} // end if
		return "D";
	} // end getCurrentDisplayMode

} // end DALinkGroupTag
