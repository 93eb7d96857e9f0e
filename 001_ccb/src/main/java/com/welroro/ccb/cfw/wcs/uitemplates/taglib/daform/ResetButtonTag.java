package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * This class displays a button on a presentation component.
 * <p/>
 * After the user clicks on this button, the dialog in the current component resets the current
 * component.
 *
 */

public class ResetButtonTag extends BaseButtonTag {


    // IMPLEMENTATION -----------------------------------------------------------------------------


    /**
     * A string identifying the previous program entry that modified the class.
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/ResetButtonTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Performs a start tag.
     *
     * @return An integer value (SKIP_BODY means tag body should be skipped)
     * @throws JspException The tag execution has terminated unsuccessfully.
     */
    public int doStartTag() throws JspException {
        // When present names a missing request attribute, the tag releases itself and writes
        // nothing.
        if (getPresent() != null && pageContext.getAttribute(getPresent(), PageContext.REQUEST_SCOPE) == null) {
            release();
            return Tag.SKIP_BODY;
        }
        StringBuffer out = new StringBuffer();
        prepareHTMLStartTag(out);
        HttpResponseUtils.write(pageContext, out.toString());
        return Tag.SKIP_BODY;
    }

    /**
     * Performs an end tag.
     *
     * @return An integer value (EVAL_PAGE means the rest of the page should be evaluated)
     * @throws JspException The tag execution has terminated unsuccessfully.
     */
    public int doEndTag() throws JspException {
        cleanup(true);
        return Tag.EVAL_PAGE;
    }

    /**
     * Performs a start tag preparation.
     *
     * @param out The start tag
     * @throws JspException The tag execution has terminated unsuccessfully.
     */
    public void prepareHTMLStartTag(StringBuffer out) throws JspException {
        // Initialize as a Button Tag
        setType("SUBMIT");
        if (getId() == null) setId("ResetButtonTag");
        // A key given by the page is kept; the resource bundle is always forced.
        if (getKey() == null) setKey("ResetButton_Key");
        setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        setName("SuResetButton");
        super.prepareHTMLStartTag(out);
    }

    /**
     * Releases any references that this entity might have.
     */
    public void release() {
        super.release();
        cleanup(false);
    }

    /**
     * Removes any references that this entity might have.
     *
     * @param releaseParent <code>true</code> to also release the parent class references
     *                      <code>false</code> otherwise
     */
    protected void cleanup(boolean releaseParent) {
        // This tag has no state of its own; it resets only the parent and only after a tag use.
        if (releaseParent == true) super.cleanup(releaseParent);

    }
}
