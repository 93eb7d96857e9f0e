/*
 * Renders the cell that holds a group of check boxes, with a label above the group and the nested
 * tags placed inside a CheckboxDIV. The start tag opens the cell and, in modes "E" and "D", opens
 * the DIV and writes the label. The end tag closes that DIV under the same mode test, so both
 * halves must resolve the same current display mode for the markup to stay balanced.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

public class DACheckBoxGroupTag extends BaseDACellElementTag
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DACheckBoxGroupTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/f5/y97/0, 2011/02/10";
	

	public DACheckBoxGroupTag()
    {
        super();
    }

	
	@Override
	public int doStartTag()
		throws JspException
    {
		setId("DACheckBoxGroupTag");
		StringBuffer strBufHTMLToRender = new StringBuffer();
		// The group uses the same spans as the other full-width cells in this package: 5 for a
		// single-column layout and 2 for a double-column layout.
		setSingleColSpan(5);
		setDoubleColSpan(2);
		
		// "E,E,D" is applied only when the page gave no displayMode, and it must be set before
		// prepareHTMLCellStart and getCurrentDisplayMode read it.
		if(getDisplayMode() == null)
		{
			setDisplayMode("E,E,D");
		}
		
		prepareHTMLCellStart(strBufHTMLToRender);
		if (getCurrentDisplayMode().equals("E")
				|| getCurrentDisplayMode().equals("D"))
		{
			// The label style is switched to the check/radio header class before the label is
			// rendered above the boxes.
			setLabelStyleClass("CheckRadioHeaderTxt");
			strBufHTMLToRender.append("<DIV CLASS=\"CheckboxDIV\">");
			prepareHTMLLabelAbove(strBufHTMLToRender);
			strBufHTMLToRender.append("<BR>");
		}
		
	   	HttpResponseUtils.write(pageContext, strBufHTMLToRender.toString());
	   	
    	// The body is included so that the nested check box tags render inside the open DIV.
    	return BodyTag.EVAL_BODY_INCLUDE;
    }
	

	@Override
	public int doEndTag()
		throws JspException
    {
		StringBuffer strBufHTMLToRender = new StringBuffer();
		
		// This test must match the one in doStartTag; otherwise a closing DIV would be written
		// without an opening one, or the opening DIV would never be closed.
		if (getCurrentDisplayMode().equals("E")
				|| getCurrentDisplayMode().equals("D"))
		{
			strBufHTMLToRender.append("</DIV>\n");
		}
		
		// The cell is closed in every mode, while the DIV is closed only in "E" and "D".
		prepareHTMLCellEnd(strBufHTMLToRender);
		
		HttpResponseUtils.write(pageContext, strBufHTMLToRender.toString());
		// Cleanup runs here, after the mode has been read for the last time.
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
