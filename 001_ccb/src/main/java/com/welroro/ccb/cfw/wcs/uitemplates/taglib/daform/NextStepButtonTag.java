package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * This class displays a button on a presentation component.
 * <p/>
 * After the user clicks on this button, the dialog in the current component invokes the next step in the dialog flow with the same name.
 */

public class NextStepButtonTag extends BaseButtonTag {


    // IMPLEMENTATION -----------------------------------------------------------------------------

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/NextStepButtonTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";


    /**
     * Skips the body; the whole button is produced by prepareHTMLStartTag.
     */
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
     * The id and key are set only when missing, but the type, resource and name are always forced.
     * The fixed name "SuNextStepButton" is likely what identifies the pressed button in the
     * request.
     */
    public void prepareHTMLStartTag(StringBuffer out) throws JspException {
        if (getId() == null) setId("NextStepButtonTag");
        setType("SUBMIT");
        if (getKey() == null) setKey("NextStepButton_Key");
        setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        setName("SuNextStepButton");
        super.prepareHTMLStartTag(out);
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


}
