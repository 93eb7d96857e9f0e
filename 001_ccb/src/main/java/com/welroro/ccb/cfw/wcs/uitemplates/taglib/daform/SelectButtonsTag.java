package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag wraps its body in a DIV for select buttons.
 *
 */

public class SelectButtonsTag extends TagSupport {

    // IMPLEMENTATION --------------------------------------------------------------------------------------

    /**
     * A string identifying the previous program entry that modified the class
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/SelectButtonsTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";


    /**
     * EVAL_BODY_INCLUDE writes the buttons in the body straight into the DIV. doEndTag always
     * closes the DIV, so the markup stays balanced.
     */
    public int doStartTag() throws JspException {
        HttpResponseUtils.write(pageContext, "<DIV CLASS=\"SelectButtons\">\n");
        return Tag.EVAL_BODY_INCLUDE;
    }


    public int doEndTag() throws JspException {
        HttpResponseUtils.write(pageContext, "</DIV>\n");
        return Tag.EVAL_PAGE;
    }


    public void release() {
        super.release();
    }
}
