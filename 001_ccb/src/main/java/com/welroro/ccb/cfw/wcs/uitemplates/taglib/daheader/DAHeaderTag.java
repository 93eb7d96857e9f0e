/*
 * Renders a data-area title bar in two steps. doStartTag opens a full-width table, writes one
 * title row with an optional icon and the localized text, and then includes the tag body inside
 * that table. doEndTag writes the closing table tag. The two calls must run as a pair, because the
 * table is left open between them.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daheader;

import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableWithIconTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * 
 * DAHeaderTag
 * <p>
 * <em>Custom tag which renders the page title and the page icon.
 * Only used for a page if the page title and icon are to be displayed in Data Area Mode.</em>
 * </p>
 */
public class DAHeaderTag extends BaseLocalizableWithIconTag
{
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daheader/DAHeaderTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException
	{
		// The id is overwritten every time, so any id given on the tag is replaced.
		setId("DAHeaderTag");
        
        HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
        // The key is chosen in this order: an explicit tag key first, then the request attribute,
        // then the fixed PageTitle key set below.
        if (getKey() == null && (req.getAttribute("CFW_PageTitleResourceKey")) != null)
        {
            setKey(req.getAttribute("CFW_PageTitleResourceKey").toString());
        }
        // When present, the request arguments replace any arguments already on the tag. The
        // attribute must hold a String[], or the cast throws ClassCastException.
        if ((req.getAttribute("CFW_PageTitleResouceArguments")) != null)
        {
            _args = (String[])req.getAttribute("CFW_PageTitleResouceArguments");
        }
        if( getKey() == null)
        {
            setKey("PageTitle");    
        }
        
		StringBuffer buf = new StringBuffer();
		buf.append("<TABLE BORDER=\"0\" CELLPADDING=\"4\" CELLSPACING=\"0\" WIDTH=\"100%\">\n");
		buf.append("<TR>");
        buf.append("<TD CLASS=\"DAHeaderCell\"><H1>");
    	// The icon is emitted only when one was configured. Otherwise the heading holds only the
    	// text.
    	if( _icon != null)
        {
        	setIconStyleClass("DAHeaderIcon");
            buf.append(getHTMLIconTag());
        }
         
        buf.append("<SPAN CLASS=\"DAHeaderTxt\">&nbsp;</SPAN>");
        buf.append("<SPAN CLASS=\"DAHeaderTxt\">"); 
        buf.append(getLocalizedText());   
        buf.append("</SPAN></H1></TD></TR>");

        HttpResponseUtils.write(pageContext, buf.toString());
        // EVAL_BODY_INCLUDE lets the body write rows into the table that is still open here.
        return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException
	{
		StringBuffer buf = new StringBuffer("</TABLE>\n"); 
		HttpResponseUtils.write(pageContext, buf.toString());
        
		// cleanup runs after the closing tag has been written, so the icon is reset before the
		// handler is used again.
		cleanup(true);
		return EVAL_PAGE;
	}


	public void release()
	{
		super.release();
		cleanup(false);
	}

	/**
	* Method cleanup.                             
	*/
	protected void cleanup(boolean withSuper)
	{
		if( withSuper )
			super.cleanup(withSuper);
		
        // Clearing _icon keeps an icon from one use of the handler out of the next title.
        _icon = null;
	}
}
