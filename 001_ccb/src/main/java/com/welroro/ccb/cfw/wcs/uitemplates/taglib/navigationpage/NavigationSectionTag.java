/*
 * Lays out a navigation section as HTML table rows, holding at most two NavigationGroupTag
 * children side by side. Each child calls registerSubTag from its own doEndTag, which renders the
 * child's header and links HTML into the first free slot of this tag's four string fields. After
 * the body has run, doAfterBody writes a header row and a links row built from those slots.
 * doEndTag then writes a spacer row and clears the slots. The slots are written only during the
 * body, so the output depends on all children finishing before doAfterBody.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigationpage;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <p>Title: NavigationSectionTag</p>
 * The NavigationSectionTag represents a section containing header and links
 * defined within up to two NavigationGroupTag sub tags.
 * 
 */

public class NavigationSectionTag extends BodyTagSupport
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigationpage/NavigationSectionTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * The first and second slots each hold a header string and a links string. A slot counts as
	 * taken once its links field is non-null.
	 */
	private String _firstSubTagHTMLHeader = null;

	private String _secondSubTagHTMLHeader = null;

	private String _firstSubTagHTMLLinks = null;
	
	private String _secondSubTagHTMLLinks = null;


    /**
     * registerSubTag
     */
    public void registerSubTag(TagSupport subTag) throws JspException
    {
    	// Any other tag type passed here is ignored without a log entry.
    	if (subTag instanceof NavigationGroupTag)
    	{
    		NavigationGroupTag naviGroupTag = ((NavigationGroupTag)subTag);
    		// The first registered group fills the first slot and the second group fills the
    		// second. A third group is logged as a nesting error and left out of the output.
    		if (_firstSubTagHTMLLinks == null)
    		{    			
				StringBuffer sb = new StringBuffer();
					naviGroupTag.prepareHTMLGroupHeader(sb);
				_firstSubTagHTMLHeader = sb.toString();

				sb = new StringBuffer();
					naviGroupTag.prepareHTMLGroupLinks(sb);
				_firstSubTagHTMLLinks = sb.toString();   			
    		}
    		else
    			if (_secondSubTagHTMLLinks == null)
    		{    			
				StringBuffer sb = new StringBuffer();
					naviGroupTag.prepareHTMLGroupHeader(sb);
				_secondSubTagHTMLHeader = sb.toString();

				sb = new StringBuffer();
					naviGroupTag.prepareHTMLGroupLinks(sb);
				_secondSubTagHTMLLinks = sb.toString();   			
    		}
    		else
    		{
				Log.CFWLogger.severe("Nesting error in " + getId() + ": " +
					"It's not allowed to define more than 2 NavigationGroupTags as sub tags");    			
    		}
    	}
    }	

    /**
     * Start
     */
    public int doStartTag() throws JspException
    {
        // The body is written straight to the page, so the nested group tags run and register
        // themselves before doAfterBody builds the rows.
        return Tag.EVAL_BODY_INCLUDE;
    }


	/**
	 * Write tag
	 */
	public int doAfterBody() throws JspException
	{
	    // The rows are built here, after the body, because only then are the registered groups'
	    // strings available. Returning SKIP_BODY means the body runs only once.
	    StringBuffer sb = new StringBuffer();
		prepareHTMLStartTag(sb);
		HttpResponseUtils.write(pageContext, sb.toString());
		
		return Tag.SKIP_BODY;
	}	

		/**
	 * Tag end
	 */
	public int doEndTag() throws JspException 
	{
	    StringBuffer sb = new StringBuffer();
	    prepareHTMLEndTag(sb);
		HttpResponseUtils.write(pageContext, sb.toString());

		// Resetting the slots here lets a reused handler start its next use with both slots free,
		// so earlier groups do not fill it.
		cleanup();

		return Tag.EVAL_PAGE;
	}


	/**
	 * The release() method is guaranteed to be invoked before a tag handler is
	 * released.
	 */
	public void release()
	{
		super.release();
		cleanup();
	}

	/**
	 * cleanup
	 */
	protected void cleanup()
	{
		_firstSubTagHTMLHeader = null;
		_firstSubTagHTMLLinks = null;
		
		_secondSubTagHTMLHeader = null;
		_secondSubTagHTMLLinks = null;
	}

	/**
	 * prepareHTMLStartTag
	 */
	public void prepareHTMLStartTag(StringBuffer sb) throws JspException
	{
		if (getId() == null)
		{
			setId("NavigationSectionTag");
		}

		sb.append("<TR>");
		// If no group registered, an empty two-column cell keeps the row at five columns. These
		// are group columns 1 and 2, the separator, and group columns 4 and 5.
		if (_firstSubTagHTMLHeader == null)
		{
			Log.CFWLogger.severe("Nesting error in " + getId() + ": " + 
				"No NavigationGroupTag defined as sub tags");
			sb.append("<TD VALIGN=\"MIDDLE\" CLASS=\"DANavPageCol2\" COLSPAN=\"2\"></TD>\n");
		}
		else
		{
			sb.append(_firstSubTagHTMLHeader);
		}
		
		sb.append("<TD CLASS=\"DAColSeparator\"><DIV>&nbsp;</DIV></TD>\n");

		// The second group is optional, so an empty slot is padded without any log entry.
		if (_secondSubTagHTMLHeader == null)
		{
			sb.append("<TD VALIGN=\"MIDDLE\" CLASS=\"DANavPageCol2\" COLSPAN=\"2\"></TD>\n");
		}
		else
		{
			sb.append(_secondSubTagHTMLHeader);
		}
		sb.append("</TR>");
		// and links
		sb.append("<TR>");
		if (_firstSubTagHTMLLinks == null)
		{
			Log.CFWLogger.severe("Nesting error in " + getId() + ": " + 
				"No NavigationGroupTag defined as sub tags");
			sb.append("<TD VALIGN=\"TOP\" CLASS=\"DANavPageLinkTxt\" COLSPAN=\"2\"></TD>\n");
		}
		else
		{
			sb.append(_firstSubTagHTMLLinks);
		}
		//second cell
		sb.append("<TD CLASS=\"DAColSeparator\"><DIV>&nbsp;</DIV></TD>\n");

		if (_secondSubTagHTMLLinks == null)
		{
			sb.append("<TD VALIGN=\"TOP\" CLASS=\"DANavPageLinkTxt\" COLSPAN=\"2\"></TD>\n");
		}
		else
		{
			sb.append(_secondSubTagHTMLLinks);
		}
		sb.append("</TR>\n");
	}

	/**
	 * prepareHTMLEndTag
	 */
	public void prepareHTMLEndTag(StringBuffer sb)
	{
    	// A spacer row with five cells, one for each column the header and links rows take up.
    	sb.append("<TR CLASS=\"DABgNavPage\"><TD CLASS=\"DANavPageCol1\"><SPAN CLASS=\"DADistYForm\">&nbsp;</SPAN></TD>\n");
		sb.append(" <TD CLASS=\"DANavPageCol2\"><SPAN CLASS=\"DADistYForm\">&nbsp;</SPAN></TD>\n");
		sb.append(" <TD CLASS=\"DAColSeparator\"><SPAN CLASS=\"DADistYForm\">&nbsp;</SPAN></TD>\n");
    	sb.append(" <TD CLASS=\"DANavPageCol1\"><SPAN CLASS=\"DADistYForm\">&nbsp;</SPAN></TD>\n");
		sb.append(" <TD CLASS=\"DANavPageCol2\"><SPAN CLASS=\"DADistYForm\">&nbsp;</SPAN></TD>\n");
		sb.append("</TR>\n");
	}


} // class NavigationSectionTag
