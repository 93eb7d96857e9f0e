/*
 * Writes one sub-header table cell that spans five columns and shows the localized text in bold.
 * Any tag body is skipped.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daheader;

import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;

/**
 * This tag used for Data Area header.
 */
public class DASubHeaderTag extends BaseLocalizableTag
{
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daheader/DASubHeaderTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
   
    /**
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag() throws JspException
    {

        StringBuffer buf = new StringBuffer();
        
        // The localized text is inserted as returned, with no escaping here.
        String headerText = getLocalizedText();
        
        buf.append("<TD COLSPAN=\"5\" CLASS=\"DASubHeaderCell\" >\n");
        buf.append("<DIV CLASS=\"DASubHeaderDIV\">");
        buf.append("<STRONG><SPAN CLASS=\"DASubHeaderTxt\">");
        buf.append(headerText);
        buf.append("</SPAN></STRONG></TD>\n");
        
        
        HttpResponseUtils.write(pageContext, buf.toString());
        
        // SKIP_BODY means body content is ignored, and only the localized text appears.
        return SKIP_BODY;       
    }

    public int doEndTag() throws JspException 
    {

        cleanup(true);
        return EVAL_PAGE;
    }


    protected void cleanup(boolean withSuper)
    {
        // Only the end-tag path reaches this method, passing true. release calls the superclass
        // directly instead.
        if (withSuper)
            super.cleanup();
    }

    public void release()
    {
        super.release();
    }
}
