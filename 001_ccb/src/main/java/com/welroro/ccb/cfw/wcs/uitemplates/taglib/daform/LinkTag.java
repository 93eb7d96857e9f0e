/*
 * Renders a link inside a form element tag, wrapped in separator strings. The start tag takes the
 * display mode from the enclosing BaseFormElementTag and caches it. It writes nothing when that
 * mode is "N" or when the request attribute named by present is missing. Otherwise it asks a
 * SubTagParentI parent for separators, writes the leading one and hands the link markup to
 * prepareHTMLLinkTag. The end tag writes the trailing separator, and cleanup resets every per-use
 * field so a reused instance starts fresh.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.BaseLinkTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class LinkTag extends BaseLinkTag {
	
 		public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/LinkTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Name of a request attribute; when set, the link is written only if that attribute exists in
     * request scope.
     */
    private String _present = null;
    /**
     * Leading and trailing text around the link; stays {"", ""} unless a SubTagParentI parent
     * supplies a pair, so the end tag adds nothing when the start tag returned early.
     */
    protected String[] _separators = { "", "" };
    protected String _currentDisplayMode = null;


    public int doStartTag() throws JspException {
        StringBuffer out = new StringBuffer();
        prepareHTMLStartTag(out);
        HttpResponseUtils.write(pageContext, out.toString());
        return Tag.SKIP_BODY;
    }


    public int doEndTag() throws JspException {
        StringBuffer out = new StringBuffer();
        prepareHTMLEndTag(out);
        HttpResponseUtils.write(pageContext, out.toString());
        cleanup(true);
        return Tag.EVAL_PAGE;
    }


    public void prepareHTMLStartTag(StringBuffer out) throws JspException {
        if (getId() == null) setId("LinkTag");

        if (getStyleClass() == null) setStyleClass("DADataLinkTxt");

        // Resolving the display mode here raises the nesting error even when present would
        // suppress the link.
        if (getCurrentDisplayMode().equals("N")) return;
        if (!(getPresent() == null || pageContext.getAttribute(
                getPresent(), PageContext.REQUEST_SCOPE) != null))
            return;
        Tag pTag = getParent();
        BaseFormElementTag formET = null;
        if (pTag instanceof SubTagParentI) {
            // The parent's array replaces the defaults; index 0 is written now and index 1 in
            // prepareHTMLEndTag.
            _separators = ((SubTagParentI) pTag).requestSeparators(this);
        }
        out.append(_separators[0]);

        prepareHTMLLinkTag(out);
    }

    public void prepareHTMLEndTag(StringBuffer out) throws JspException {

        if (getCurrentDisplayMode().equals("N")) return;

        out.append(_separators[1]);
    }

    public String getCurrentDisplayMode() throws JspException {
        // Cached for the rest of this use, so start and end tags see the same mode; cleanup clears
        // it.
        if (_currentDisplayMode == null) {
            // the display mode is taken from the parent form element tag
            Tag pTag = getParent();
            BaseFormElementTag formET = null;
            if (pTag instanceof BaseFormElementTag) {
                formET = (BaseFormElementTag) pTag;
            } else {
                // Message arguments: this tag's id and the parent type it must be nested in.
                String[] args = {getId(), "BaseFormElementTag"};
                throw new LocalizedJspException("Invalid_Nesting_Message",
                        args, pageContext);
            }
            _currentDisplayMode = formET.getCurrentDisplayMode();
        }
        return _currentDisplayMode;
    }
    
    public void release() {
        super.release();
        cleanup(false);
    }


    protected void cleanup(boolean releaseParent) {
        if (releaseParent == true) super.cleanup(releaseParent);
        // A new array each time, because a parent-supplied array may have been stored in the
        // field.
        _separators = new String[]{"", ""};
        _currentDisplayMode = null;
        _present = null;
    }

    /**
     * Get the present property.
     *
     * @return the present
     */
    public String getPresent() {
        return _present;
    }


    /**
     * Set the present property.
     *
     * @param newPresent
     */
    public void setPresent(String newPresent) {
        _present = newPresent;
    }

}
