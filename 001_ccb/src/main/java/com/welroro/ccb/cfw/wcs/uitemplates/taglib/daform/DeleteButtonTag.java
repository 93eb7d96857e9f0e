package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class DeleteButtonTag extends BaseButtonTag
{
// Constants
    public static final String		WHAT_ID						    = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DeleteButtonTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";	

	public int doStartTag() throws JspException
	{
		// When a present attribute is named and missing from request scope, the button is skipped
		// and the tag released.
		if( getPresent() != null ) {
			if( pageContext.getAttribute( getPresent(), PageContext.REQUEST_SCOPE ) == null ) {
				release();
				return SKIP_BODY;
			}
		}

		StringBuffer html = new StringBuffer();

		// Set the default id for the tag.
		setId( "DeleteButtonTag"); 

		prepareHTMLStartTag(html);
		HttpResponseUtils.write(pageContext,html.toString());

		return SKIP_BODY;

	}

	/**
	 * Process the end tag for this instance.
	 * @throws JspException if an error occurs.
	 */
    
	public int doEndTag( ) throws JspException
	{
		cleanup( true );
		return EVAL_PAGE;
	}





	/**
	 * Releases all of the resources allocated for this tag
	 * so that it can be pooled and/or used again.
	 */
	public void release()
	{
		super.release();
	}

	/**
	 * Resets the state of this tag to its default.
	 * @param callSuper indicates whether to call <code>cleanup</code> on
	 * the super class.
	 */
	protected void cleanup( boolean callSuper )
	{
		if (callSuper) super.cleanup( callSuper );
	}



	public void prepareHTMLStartTag(StringBuffer html) throws JspException
	{
		setType("SUBMIT");
		// The default key and its bundle apply only when no key was given; a caller-supplied key
		// keeps its own resource.
		if (getKey() == null)
		{
			setKey("DeleteButton_Key");
			setResource( "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle" );
		}
		// The submit name is fixed as FW_DeleteButton and cannot be overridden.
		setName( "FW_DeleteButton");
		super.prepareHTMLStartTag( html );
	}

}
