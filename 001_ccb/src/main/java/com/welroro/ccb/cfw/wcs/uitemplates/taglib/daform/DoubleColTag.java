package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Renders a table row around its body.
 */
public class DoubleColTag extends BodyTagSupport
{
// Constants
    public static final String		WHAT_ID						    = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DoubleColTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	/**
	 * Counts columns added inside this row; it resets to 0 at end tag and on release.
	 */
	protected int					_colCount		    = 0;


	public int getColCount()
	{
		return _colCount;
	}

	public void increaseColCount()
	{
		_colCount += 1;
	}


	/**
	 * Process the beginning of this tag.
	 * @return EVAL_BODY_INCLUDE.
	 * @throws JspException if an error occurs.
	 */
	public int doStartTag() throws JspException
	{
		// Set the default id for the tag.
		if( getId() == null ) setId( "DoubleColTag" );
		String html = "";
		html += "<TR>\n";
		
		HttpResponseUtils.write(pageContext,html);
		// The body is written between the TR tags without buffering.
		return EVAL_BODY_INCLUDE;
	}


	/**
	 * Process the end tag for this instance.
	 * @throws JspException if an error occurs during Page output.
	 */
	public int doEndTag() throws JspException
	{
		String html = "";
		html += "</TR>\n";
		
		HttpResponseUtils.write(pageContext,html);
		cleanup();
		return EVAL_PAGE;
	}

	/**
	 * Releases all of the resources allocated for this tag
	 * so that it can be pooled and/or used again.
	 */
	public void release()
	{
		super.release();
		cleanup();
	}

	/**
	 * Resets the state of this tag to its default.
	 */
	protected void cleanup()
	{
		_colCount = 0;
	}
}
