/*
 * Renders a form cell around a field's body and accepts field, combobox and button tags as
 * subtags. doStartTag creates an empty name list and buffers the body. While the body runs, each
 * subtag calls requestSeparators, which records field and combobox names and folds their validity
 * into this tag's own. doAfterBody writes the label and cell start, then the body, which is hidden
 * in a SPAN when subtags exist in modes D and E. doEndTag adds error markup, closes the cell and
 * resets all state.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.TagSupport;

public class DAFieldTag extends BaseFieldTag implements SubTagParentI {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DAFieldTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	private boolean _hasSubTags = false;
	/**
	 * Combined with AND against each recorded subtag's isValid, so one invalid subtag keeps it
	 * false until cleanup.
	 */
	private boolean _areSubTagsValid = true;
	/**
	 * Created in doStartTag and set to null by cleanup, so requestSeparators only works between
	 * doStartTag and doEndTag.
	 */
	private Vector _subTagNames = null;

	public boolean hasSubTags() {
		return _hasSubTags;
	}

	public void setHasSubTags(boolean b) {
		_hasSubTags = b;
	}

	public int doStartTag() throws JspException {
		_subTagNames = new Vector();
		return EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException {
		StringBuffer html = new StringBuffer();
		prepareHTMLEndTag(html);
		HttpResponseUtils.write(pageContext, html.toString());
		// Passing true also resets base-class state; release passes false because super.release
		// has already run.
		cleanup(true);
		return EVAL_PAGE;
	}

	protected void initialize() throws JspException {
		// Defaults fill only the attributes left unset, and they must be in place before
		// super.initialize runs.
		if (getType() == null) {
			setType("TEXT");
		}
		if (getId() == null) {
			setId("DAFieldTag");
		}
		if (getDisplayMode() == null) {
			setDisplayMode("E,E,D");
		}
		super.initialize();
	}

	public void prepareHTMLStartTag(StringBuffer html) throws JspException {
		initialize();
		// Modes N and H get a cell with no label that spans more columns. Other modes get a left
		// label, narrower spans and an InputDIV, which prepareHTMLEndTag closes for D and E.
		if (getCurrentDisplayMode().equals("N") 
				|| getCurrentDisplayMode().equals("H")) {
			setDoubleColSpan(2);
			setSingleColSpan(5);
			prepareHTMLCellStart(html);
		} else {
			setSingleColSpan(4);
			setDoubleColSpan(1);
			setLabelAlign("LEFT");
			prepareHTMLLabelLeft(html);
			prepareHTMLCellStart(html);
			html.append("<DIV CLASS=\"InputDIV\">\n");
		}

		// Width defaults to S before validation, so only an explicit width can fail isSizeValid.
		if (getWidth() == null) {
			setWidth("S");
		} // end if

		if (!isSizeValid()) {
			String[] args =
				new String[] {
					getId() + "." + getName(),
					getWidth() ,
					"width"
				 };
			throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
		} // end if 
		prepareHTMLField(html);

	} // end prepareHTMLStartTag

	public void prepareHTMLEndTag(StringBuffer html) throws JspException {
		if (getCurrentDisplayMode().equals("D") 
				|| getCurrentDisplayMode().equals("E")) {
			prepareHTMLScreenElementErrorMessages(html);
			prepareSubTagErrorMessages(html);
			html.append("</DIV>\n");
		}
		prepareHTMLCellEnd(html);
	}

	public void release() {
		super.release();
		cleanup(false);
	}

	protected void cleanup(boolean baseToo) {
		if (baseToo) {
			super.cleanup(baseToo);
		}
		_hasSubTags = false;
		_areSubTagsValid = true;
		_subTagNames = null;
	}

	/**
	 * Accepts field, combobox and button tags as subtags of a DAFieldTag.
	 */
	public String[] requestSeparators(TagSupport subTag) throws JspException {
		if (subTag instanceof FieldTag
				|| subTag instanceof ComboBoxTag
				|| subTag instanceof BaseButtonTag) {
			setHasSubTags(true);
			if (subTag instanceof FieldTag
					|| subTag instanceof ComboBoxTag) {
				// Buttons set hasSubTags but are not recorded here, so they get no error add-on
				// and do not affect validity.
				_subTagNames.add(((BaseFormElementTag) subTag).getName());
				_areSubTagsValid = ((BaseFormElementTag) subTag).isValid() && _areSubTagsValid;
				} // end if

		} else {
			throw new LocalizedJspException(
					"Invalid_SubTag_Message",
					new String[] {
							getId() + "." + getName(),
							subTag.getId() 
							}, pageContext);
		} // end if

		String[] separators = new String[] {
				"</SPAN>&nbsp;", 
				"<SPAN STYLE=\"display:none\">"};
		return separators;
	}

	public int doAfterBody() throws JspException {
		StringBuffer html = new StringBuffer();
		prepareHTMLStartTag(html);
		BodyContent body = getBodyContent();
		if (body == null)
			return SKIP_BODY;

		String content = body.getString();
		body.clearBody();

		try {
			// The start markup goes out before the body, so the label and cell enclose the
			// subtags' output.
			getPreviousOut().print(html);
			if (hasSubTags() && (getCurrentDisplayMode().equals("D") 
					|| getCurrentDisplayMode().equals("E"))) {
				getPreviousOut().print(
						"<SPAN STYLE=\"display:none\">\n" + content
								+ "</SPAN>\n");
			} else {
				getPreviousOut().print(content);
			}
		} catch (IOException e) {
			String[] args =
				new String[] {
					getId() + "." + getName(),
						e.getMessage()
				 };
			throw new LocalizedJspException("Input_Output_Error_Message", args, pageContext);
		}
		return SKIP_BODY;
	}

	public boolean isValid() {
		if (_areSubTagsValid)
			return super.isValid();
		return false;
	} // end isValid

	private void prepareSubTagErrorMessages(StringBuffer html) throws JspException {
		String subTagName = null;
		ErrorAddOnTag errorAddOn = null;
		// Runs when the field itself or any subtag is invalid, and then emits an add-on for every
		// recorded name; for example, names a and b with only b invalid still yield two add-ons.
		if (!isValid()) {
			if (_subTagNames.size() > 0) {
				for (int t = 0; t < _subTagNames.size(); t++) {
					subTagName = (String) _subTagNames.elementAt(t);
					errorAddOn = new ErrorAddOnTag();
					errorAddOn.setParent(this);
					errorAddOn.setPageContext(pageContext);
					errorAddOn.setName(subTagName);
					errorAddOn.prepareHTMLStartTag(html);
					errorAddOn.release();
					errorAddOn = null;
				} // end for
			} // end if
		} // end if
	} // end prepareSubTagErrorMessages


	public String getCurrentDisplayMode() throws JspException {
		// Fills the defaults on demand, so callers such as prepareHTMLEndTag get a mode even if
		// prepareHTMLStartTag has not run.
		if (null == getDisplayMode()) { // defaults are not set yet
			initialize();
		}
		return super.getCurrentDisplayMode();
	} // end getCurrentDisplayMode

}
