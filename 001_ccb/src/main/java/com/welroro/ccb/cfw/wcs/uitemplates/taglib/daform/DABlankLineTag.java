/*
 * Renders an empty spacer row cell in a DA form layout, with fixed column spans and no body
 * content.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

public class DABlankLineTag extends BaseDACellElementTag
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DABlankLineTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Default constructor.
	 */
	public DABlankLineTag()
	{
		super();
	}

	
	@Override
	public int doStartTag()
		throws JspException
    {
		StringBuffer strBufHTMLToRender = new StringBuffer();
		setId("DABlankLineTag");
		
		// Spans of 5 and 2 are passed to the superclass for single-column and double-column
		// layouts, and prepareHTMLCellStart uses them when it opens the cell.
		setSingleColSpan(5);
		setDoubleColSpan(2);

		prepareHTMLCellStart(strBufHTMLToRender);
		
		// The closing TD is appended here directly instead of through prepareHTMLCellEnd, so the
		// whole cell is written at the start tag.
		strBufHTMLToRender.append("<DIV><SPAN CLASS=\"DADistY\">&nbsp;</SPAN></DIV></TD>\n\n");
		HttpResponseUtils.write(pageContext, strBufHTMLToRender.toString());
		// Any body content is ignored because the cell is already closed.
		return SKIP_BODY;
    }
	
	
	@Override
	public int doEndTag()
		throws JspException
    {
		// All output happens at the start tag; the end tag only resets the inherited state.
		cleanup(true);
    	return BodyTag.EVAL_PAGE;
    }


	public void release()
	{
		super.release();
	}

	
	@Override
	protected void cleanup(boolean p_callSuper)
	{
		if(p_callSuper)
		{
			super.cleanup(p_callSuper);
		}
	}
}
