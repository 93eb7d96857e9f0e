package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * This class displays a button on a presentation component.
 * <p/>
 * After the user clicks on this button, the dialog in the current component invokes the previous
 * step in the dialog flow with the same name.
 */

public class PreviousStepButtonTag extends BaseButtonTag {


    // IMPLEMENTATION -----------------------------------------------------------------------------

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/PreviousStepButtonTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";


    public int doStartTag() throws JspException {
        StringBuffer out = new StringBuffer();
        prepareHTMLStartTag(out);
        HttpResponseUtils.write(pageContext, out.toString());
        return Tag.SKIP_BODY;
    }


    public int doEndTag() throws JspException {
        cleanup(true);
        return Tag.EVAL_PAGE;
    }


    /**
     * This tag has no state of its own; it resets only the parent and only after a tag use.
     */
    protected void cleanup(boolean releaseParent) {
        if (releaseParent == true) super.cleanup(releaseParent);

    }


    public void release() {
        super.release();
    }


    /**
     * The type, resource and name are always forced, while the id and key are set only when
     * missing. The name is "SuPreviousStepButton".
     */
    public void prepareHTMLStartTag(StringBuffer out) throws JspException {
        setType("SUBMIT");
        if (getId() == null) setId("PreviousstepButtonTag");
        if (getKey() == null) setKey("PreviousStepButton_Key");
        setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        setName("SuPreviousStepButton");
        super.prepareHTMLStartTag(out);
    }
}
