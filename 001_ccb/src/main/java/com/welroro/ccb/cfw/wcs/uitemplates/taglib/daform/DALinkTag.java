package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Label and link in one table cell; the link markup is produced by a LinkTag built internally.
 */
public class DALinkTag extends BaseDACellElementTag {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DALinkTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	private String _present = null;
	private String _link = null;
	private String _linkResource = null;
	private String _url = null;
	private String _linkArg0 = null;
	private String _linkArg1 = null;
	private String _linkArg2 = null;
	private String _linkArg3 = null;
	private String _linkArg4 = null;
	private String _linkKey = null;
	private boolean _localizeUrl = false;

	/**
	 * Returns the logical link name.
	 */
	public String getLink() {
		return _link;
	} // end getLink

	/**
	 * Sets the logical link name.
	 */
	public void setLink(String link) {
		_link = link;
	} // end setLink

	/**
	 * Returns the resource to use when converting the link key into localized text. 
	 */
	public String getLinkResource() {
		return _linkResource;
	} // end getLinkResource

	/**
	 * Sets the resource to use when converting the link key into localized text. 
	 */
	public void setLinkResource(String linkResource) {
		_linkResource = linkResource;
	} // end setLinkResource

	/**
	 * linkArg0 is used in place-holders in message when linkKey value is set..
	 */
	public String getLinkArg0() {
		return _linkArg0;
	} // end getLinkArg0

	/**
	 * Sets linkArg0. It is used in place-holders in message when linkKey 
	 * value is set.
	 */
	public void setLinkArg0(String linkArg0) {
		_linkArg0 = linkArg0;
	} // end setLinkArg0

	/**
	 * linkArg1 is used in place-holders in message when linkKey is set.
	 */
	public String getLinkArg1() {
		return _linkArg1;
	} // end getLinkArg1

	/**
	 * Sets linkArg1. It is used in place-holders in message when linkKey value is set.
	 */
	public void setLinkArg1(String linkArg1) {
		_linkArg1 = linkArg1;
	} // end setLinkArg1

	/**
	 * linkArg2 is used in place-holders in message when linkKey is set.
	 */
	public String getLinkArg2() {
		return _linkArg2;
	} // end getLinkArg2

	/**
	 * Sets linkArg2. It is used in place-holders in message when linkKey value is set.
	 */
	public void setLinkArg2(String linkArg2) {
		_linkArg2 = linkArg2;
	} // end setLinkArg2

	/**
	 * linkArg3 is used in place-holders in message when linkKey is set.
	 */
	public String getLinkArg3() {
		return _linkArg3;
	} // end getLinkArg3

	/**
	 * Sets linkArg3. It is used in place-holders in message when linkKey value is set.
	 */
	public void setLinkArg3(String linkArg3) {
		_linkArg3 = linkArg3;
	} // end setLinkArg3

	/**
	 * linkArg4 is used in place-holders in message when linkKey key is set.
	 */
	public String getLinkArg4() {
		return _linkArg4;
	} // end getLinkArg4

	/**
	 * Sets linkArg4. It is used in place-holders in message when linkKey value is set.
	 */
	public void setLinkArg4(String linkArg4) {
		_linkArg4 = linkArg4;
	} // end setLinkArg4

	/**
	 * Returns the Name of request scope attribute which is used as runtime 
	 * control to display this link. If this value is set then the link is 
	 * only displayed if the attribute value is non-null.
	 */
	public String getPresent() {
		return _present;
	} // end getPresent

	/**
	 * This variable should contain a Name of request scope attribute which is 
	 * used as runtime control to display a link. If this value is set then 
	 * the link is only displayed if the attribute value is non-null.
	 */
	public void setPresent(String present) {
		_present = present;
	} // end setPresent

	/**
	 * Returns the url that this link points to.
	 */
	public String getUrl() {
		return _url;
	} // end getUrl

	/**
	 * Sets the url that this link points to.
	 */
	public void setUrl(String url) {
		_url = url;
	} // end setUrl

	public String getLinkKey() {
		return _linkKey;
	} // end getLinkKey

	public void setLinkKey(String key) {
		_linkKey = key;
	} // end setLinkKey

	public void setLocalizeUrl(boolean flag) {
		_localizeUrl = flag;
	} // end setLocalizeUrl

	public boolean isLocalizeUrl() {
		return _localizeUrl;
	} // end isLocalizeUrl

	public int doStartTag() throws JspException {
		StringBuffer html = new StringBuffer();
		prepareHTMLStartTag(html);
		HttpResponseUtils.write(pageContext, html.toString());
		return EVAL_BODY_INCLUDE;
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
			setId("DALinkTag");
		}
		// Mode "N" takes the full width without label or link; otherwise a narrower cell follows
		// the label.
		if (getCurrentDisplayMode().equals("N")) {
			setSingleColSpan(5);
			setDoubleColSpan(1);
			prepareHTMLCellStart(html);
		} else {
			setSingleColSpan(4);
			setDoubleColSpan(1);
			prepareHTMLLabelLeft(html);
			prepareHTMLCellStart(html);
			html.append("<DIV>\n");
			prepareHTMLLink(html);
		}
	}

	public void prepareHTMLEndTag(StringBuffer html) throws JspException {
		// Only mode "D" opened a DIV in prepareHTMLStartTag, so only it closes one here.
		if (getCurrentDisplayMode().equals("D")) {
			html.append("</DIV>\n");
		}
		prepareHTMLCellEnd(html);
	}

	/**
	 * Copies every link attribute onto a temporary LinkTag parented to this tag, renders it, ends
	 * and releases it, so nothing of it outlives this call.
	 */
	private void prepareHTMLLink(StringBuffer html) throws JspException {

		LinkTag lt = new LinkTag();
		lt.setPageContext(pageContext);
		lt.setParent(this);

		lt.setArg0(getLinkArg0());
		lt.setArg1(getLinkArg1());
		lt.setArg2(getLinkArg2());
		lt.setArg3(getLinkArg3());
		lt.setArg4(getLinkArg4());
		lt.setLink(getLink());
		lt.setKey(getLinkKey());
		lt.setLocalizeUrl(isLocalizeUrl());
		lt.setResource(getLinkResource());
		lt.setUrl(getUrl());
		lt.prepareHTMLStartTag(html);
		lt.doEndTag();
		lt.release();
	}

	/**
	 * Returns "N" when the present attribute is named but not found in request scope, and "D" in
	 * every other case, whatever the display mode attribute says.
	 */
	public String getCurrentDisplayMode() throws JspException {
		if (getPresent() != null) {
			if (pageContext.getAttribute(getPresent(), PageContext.REQUEST_SCOPE) == null) {
				return "N";
			} 
		} 
		return "D";
	} // end getCurrentDisplayMode

	public void release() {
		super.release();
		cleanup(false);
	}

	/**
	 * Resets every link attribute so that a reused instance starts without values from the last
	 * use; passing true also resets the base state.
	 */
	protected void cleanup(boolean baseToo) {
		if (baseToo) {
			super.cleanup(baseToo);
		}
		_present = null;
		_linkKey = null;
		_linkArg0 = null;
		_linkArg1 = null;
		_linkArg2 = null;
		_linkArg3 = null;
		_linkArg4 = null;
		_linkResource = null;
		_localizeUrl = false;
		_link = null;
		_url = null;
	}

} // end DALinkTag
