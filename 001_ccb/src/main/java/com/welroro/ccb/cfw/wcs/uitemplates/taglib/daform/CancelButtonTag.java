package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * A CancelButton is a button that allows the user to exit the Solution Unit
 * interaction and return to the Portal as necessary
 */

public class CancelButtonTag extends BaseButtonTag
{
    /** For ease of correlating diagnostic traces to modified source code */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/CancelButtonTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /*
     * doStartTag
     * 
     * @return Returns SKIP_BODY, the tag body is not evaluated.
     */
    public int doStartTag()
        throws JspException
    {
        // If the "present" attribute names a request attribute that does not exist, the button is
        // skipped entirely and the handler is released.
        if (this.getPresent() != null)
            if (this.pageContext.getAttribute(this.getPresent(), PageContext.REQUEST_SCOPE) == null)
            {
                // If a present is defined, and the tag is not present, then
                // advance to the end of the tag
                // and dont produce any output.
                this.release();
                return Tag.SKIP_BODY;
            }
        // Render the start tag.
        StringBuffer output = new StringBuffer();
        // A fixed id, used as the tag name in localized error messages.
        this.setId("CancelButtonTag");
        this.prepareHTMLStartTag(output);
        /* Write data to the output stream */
        HttpResponseUtils.write(this.pageContext, output.toString());
        return Tag.SKIP_BODY;
    }

    /*
     * doEndTag
     * 
     * @return Returns EVAL_PAGE to force the parser to continue on past the end
     * tag.
     */
    public int doEndTag()
        throws JspException
    {
        /* Call the tag support routine to perform the tag cleanup */
        this.cleanup(true);
        return Tag.EVAL_PAGE;
    }

    /*
     * release
     * 
     * @return void
     */
    public void release()
    {
        super.release();
        this.cleanup(false);
    }

    /* reset instance variables */
    protected void cleanup(boolean bGenerate)
    {
        // Has no fields of its own to reset; it only passes on a render-end cleanup.
        if (bGenerate)
            super.cleanup(bGenerate);
    }

    public void prepareHTMLStartTag(StringBuffer sbuffer)
        throws JspException
    {
        // Always renders as a submit button named "SuCancelButton", so the server side can detect
        // cancel by this name.
        this.setType("SUBMIT");

        // The default label comes from the framework bundle, used only when the page gives no key.
        if (this.getKey() == null)
        {
            this.setKey("CancelButton_Key");
            this.setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        }
        this.setName("SuCancelButton");

        super.prepareHTMLStartTag(sbuffer);
    }
}
