/*
 * Renders the heading of an information page. doStartTag opens a full-width table and writes a row
 * with an icon cell and a localized heading. The tag body then adds rows, and doEndTag closes the
 * table. When no icon is configured, the tag falls back to the large error icon and its bundle
 * key.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.informationpage;

import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableWithIconTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;

/**
 * 
 * DAInformationTag
 * <p>
 * <em>Custom tag that generates a standard information page in Data Area Mode.</em>
 * </p>
 * <p>
 * This tag will display a page header with an icon and the localized text.
 * </p>
 */
public class DAInformationTag extends BaseLocalizableWithIconTag
{
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/informationpage/DAInformationTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Error icon used for the page header.
     */
    public static final String ERROR_ICON = "webresources/icons/message_error_big.gif";

    /**
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag() throws JspException
    {
        // An id given on the tag is kept, and only a missing id gets the default.
        if( getId() == null )
        {
            setId("DAInformationTag");
        }

        // The fallback sets the icon file, its key and the resource bundle together.
        if (getIcon() == null )
        {
            setIcon(ERROR_ICON);
            setIconKey("Error_Key");
            setIconResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        }
        
        
        StringBuffer buf= new StringBuffer();
        buf.append("<TABLE BORDER=\"0\" CELLPADDING=\"4\" CELLSPACING=\"0\" WIDTH=\"100%\">");
        buf.append("<TR>\n");
        
        // The icon gets its own cell to the left of the heading cell.
        if(_icon != null)
        {
            buf.append("<TD CLASS=\"DAErrInfoIMG\">");
            setIconStyleClass("DAHeaderIcon");
            buf.append(getHTMLIconTag());
            buf.append("</TD>\n");
        }
        
        buf.append("<TD CLASS=\"DAErrInfo\"><H1><SPAN CLASS=\"ErrInfoHeaderTxt\">");
        buf.append(getLocalizedText());
        buf.append("</SPAN></H1>");

        buf.append("</TD>");
        buf.append("</TR>");

        HttpResponseUtils.write(pageContext, buf.toString());
        
        // The table stays open, so rows written by the body land inside it before doEndTag closes
        // it.
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException
    {
        StringBuffer buf= new StringBuffer();
        buf.append("</TABLE>\n");
        HttpResponseUtils.write(pageContext, buf.toString());
        
        cleanup(true);
        return EVAL_PAGE;
    }


    /**
     * release does not call cleanup, so resetting state here is left to the superclass alone.
     */
    public void release()
    {
        super.release();
    }

    /**
     * Method cleanup.
     */
    protected void cleanup(boolean withSuper)
    {
        if( withSuper )
            super.cleanup(withSuper);
    }
}
