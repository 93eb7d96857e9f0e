/*
 * Renders a form whose body sits inside a section that the tag builds itself. doStartTag writes
 * the form start and then a DASectionTag start; doEndTag writes the section end before the form
 * end, so the section is nested in the form. The section takes the form's display mode, and the
 * tag throws if it appears inside a DAWorkflowTag. _contextRelated, true by default, chooses
 * between the base form action and one resolved here from _url or a request attribute.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class DAFormTag extends BaseFormTag {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DAFormTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	private DASectionTag _sectionTag = null;
	protected boolean _contextRelated = true;


	public void setContextRelated(boolean b) {
		_contextRelated = b;
	}

	public boolean getContextRelated() {
		return _contextRelated;
	}
	/**
	 * Override the base form tag implementation to add a section tag.
	 */
	public int doStartTag() throws JspException {
		BaseFormTag parent = (BaseFormTag) findAncestorWithClass(this, DAWorkflowTag.class);
		// if we are in a nested structure then we are invalid
		if (parent != null && parent instanceof DAWorkflowTag) {
			String[] tokens = { getId(), "jsp root (Tag : DAFormTag)" };
			throw new LocalizedJspException("Invalid_Nesting_Message", tokens, pageContext);
		}
		// The id is overwritten even if the page set one, after the nesting check has already used
		// the original id in its message.
		setId("DAFormTag");
		StringBuffer buffer = new StringBuffer();
		// Runs before the section copies getFormDisplayMode.
		this.initializeFormProperties();

		// Create and set up a section child tag.
		_sectionTag = new DASectionTag();
		_sectionTag.setPageContext(pageContext);
		_sectionTag.setSectionDisplayMode(getFormDisplayMode());

		super.prepareHTMLStartTag(buffer);
		_sectionTag.prepareHTMLStartTag(buffer);

		HttpResponseUtils.write(pageContext, buffer.toString());
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		StringBuffer buffer = new StringBuffer();

		// Ask the section tag to dump.
		_sectionTag.prepareHTMLEndTag(buffer);

		// Continue with normal form tag behaviour.
		super.prepareHTMLEndTag(buffer);

		HttpResponseUtils.write(pageContext, buffer.toString());

		cleanup(true);

		return EVAL_PAGE;
	}

	protected void prepareFormTable(StringBuffer buffer) {
		buffer.append("<TABLE BORDER=\"0\" CELLPADDING=\"4\" CELLSPACING=\"0\" CLASS=\"");
		String tableClass = "DABgForm";
		// Any mode other than READ gets DABgForm; _formDisplayMode must not be null here.
		if (_formDisplayMode.equals("READ")) {
			tableClass = "DABgReadOnly";
		}
		buffer.append(tableClass);
		buffer.append("\">\n");
	}

	public void release() {
		super.release();
		if (_sectionTag != null) {
			_sectionTag.release();
		} // end if
		// Passing false skips base cleanup because super.release has run; it still drops the
		// section reference and restores _contextRelated to true.
		cleanup(false);
	} // end release

	protected void cleanup(boolean baseToo) {
		if (baseToo) {
			super.cleanup();
			if (_sectionTag != null) {
				_sectionTag.cleanup();
			} // end if
		} // end if
		_sectionTag = null;
		_contextRelated = true;
	} // end cleanup
	
	
	protected void prepareFormAction( StringBuffer html) throws JspException {
		
		if (_contextRelated) {
			super.prepareFormAction(html);
		} else {
			// FORM_NAME is published only in this branch.
			pageContext.setAttribute( "FORM_NAME", getName());
			html.append(" ACTION=\"");
			// URL precedence is the default, then _url, then a String found under the request
			// attribute named by _link. For example, _url a.jsp with _link next, where next holds
			// b.jsp, yields ACTION="b.jsp". A missing attribute throws; a non-String attribute
			// leaves the earlier URL in place.
			String url = DEFAULT_ACTION_URL;

			if (_url != null) {
				url = _url;
			} 
			if (_link != null) {
				Object temp = pageContext.getAttribute(_link, PageContext.REQUEST_SCOPE);
				if(temp == null){
					String[] args = {getId(), _link, "javax.servlet.jsp.jspRequest"};
					throw new LocalizedJspException("Scope_Attribute_Not_Defined_Message", args, pageContext);
				}else if(temp instanceof String){
					url = (String)temp;
				}
			}
			html.append(url);
			html.append("\"");
		}
	}
} // end DAFormTag
