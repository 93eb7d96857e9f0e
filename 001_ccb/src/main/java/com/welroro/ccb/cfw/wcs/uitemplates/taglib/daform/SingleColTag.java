package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * This class generates a table row for a single column of information on a d/a form.
 *
 */

public class SingleColTag extends BodyTagSupport {


    // IMPLEMENTATION --------------------------------------------------------------------------------------

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/SingleColTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    private String _present = null;

    /**
     * The id is set before the present check, so it is set even when the row is skipped.
     */
    public int doStartTag() throws JspException {
        if (getId() == null) setId("SingleColTag");

        // Skipping the body here stops the row from opening; doEndTag repeats the same check so
        // that no stray closing TR is written.
        if (getPresent() != null && pageContext.getAttribute(getPresent(), PageContext.REQUEST_SCOPE) == null) {
            return Tag.SKIP_BODY;
        }

        StringBuffer out = new StringBuffer();
        out.append("<TR>");
        HttpResponseUtils.write(pageContext, out.toString());
        return Tag.EVAL_BODY_INCLUDE;
    }


    public int doEndTag() throws JspException {
        // The condition must match the check in doStartTag exactly. If the attribute appears or
        // disappears while the body runs, the TR tags will not pair.
        if (getPresent() == null || pageContext.getAttribute(getPresent(), PageContext.REQUEST_SCOPE) != null) {
            StringBuffer out = new StringBuffer();
            out.append("</TR>\n");
            HttpResponseUtils.write(pageContext, out.toString());
        }
        // This line is redundant with cleanup(), which also resets present.
        _present = null;
        cleanup();
        return Tag.EVAL_PAGE;
    }


    public void release() {
        super.release();
        cleanup();
    }

    protected void cleanup() {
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
     * Set the name of a request attribute. If set, the row is only written when that
     * attribute exists.
     *
     * @param newPresent the name of the request attribute
     */
    public void setPresent(String newPresent) {
        _present = newPresent;
    }

}
