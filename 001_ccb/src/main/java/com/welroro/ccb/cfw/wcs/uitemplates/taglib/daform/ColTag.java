/*
 * Renders one column of a two-column block and must be nested inside a DoubleColTag, whose column
 * counter it reads and then increments. The counter decides the output: the first column writes
 * nothing before its body, the second writes a separator cell first, and a third column raises an
 * error. If the present attribute names a request-scope attribute that is missing, the column is
 * skipped entirely.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ColTag extends BodyTagSupport
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/ColTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	
	private String _present = null;
	protected int _cols = 0;
	
	
	@Override
	public int doStartTag()
		throws JspException
    {
		setId("ColTag");
		String strHTMLToRender = "";
		// Nesting is checked before the present test, so a misplaced tag fails even when its
		// column would have been skipped.
		DoubleColTag objDoubleColTagAncestor = (DoubleColTag)findAncestorWithClass(this, DoubleColTag.class);
		if(objDoubleColTagAncestor == null)
		{
			String arAttributes[] = {getId(),"DoubleColTag"};
			throw new LocalizedJspException("Invalid_Nesting_Message", arAttributes, pageContext);
		}
		// A skipped column returns before the counter is read or incremented, so it does not use
		// up one of the two slots.
		if((getPresent() != null) && (pageContext.getAttribute(getPresent(), PageContext.REQUEST_SCOPE) == null))
		{
			return SKIP_BODY;
		}
		_cols = objDoubleColTagAncestor.getColCount();
		// Counter trace: the first ColTag reads 0 and passes, the second reads 1 and passes, and a
		// third reads 2 and throws.
		if(_cols >= 2)
		{
			String arAttributes[] = {getId(),"2","DoubleColTag"};
			throw new LocalizedJspException("Invalid_SubTag_Number_Message", arAttributes, pageContext);
		}
		if(_cols == 0)
		{
		}
		if(_cols == 1)
		{
			strHTMLToRender += "<TD CLASS=\"DAColSeparator\"><DIV>&nbsp;</DIV></TD>\n";
		}
		// The increment happens only after every check has passed, so the next sibling sees the
		// updated position.
		objDoubleColTagAncestor.increaseColCount();
		HttpResponseUtils.write(pageContext, strHTMLToRender);
    	return EVAL_BODY_INCLUDE;
    }
	
	
	@Override
	public int doEndTag()
		throws JspException
    {
		String strHTMLToRender = "";
		HttpResponseUtils.write(pageContext, strHTMLToRender);
		cleanup();
    	return BodyTag.EVAL_PAGE;
    }
	
	
	public void release()
	{
		super.release();
		cleanup();
	}
	
	
	/**
	 * The fields are reset so that a pooled tag instance starts clean; this runs after each use in
	 * doEndTag and again in release.
	 */
	protected void cleanup()
	{
		_cols = 0;
		_present = null;
	}
	
	
	public String getPresent()
	{
		return _present;
	}
	
	
	public void setPresent(String p_present)
	{
		_present = p_present;
	}
}
