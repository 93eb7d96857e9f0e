package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class FinishButtonTag extends BaseButtonTag 
{
// Constants
    public static final String		WHAT_ID						    = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/FinishButtonTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";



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

		prepareHTMLStartTag(html);
		HttpResponseUtils.write(pageContext,html.toString());

		return SKIP_BODY;
	}

	public void prepareHTMLStartTag(StringBuffer html) throws JspException
	{
		if( getId() == null )
			setId( "FinishButtonTag" );
		setType( "SUBMIT" ); 
		if( getKey() == null ) {
			setKey( "FinishButton_Key");
		}
		// The resource bundle is always set, even when a custom key is given, so the key must
		// exist in this bundle.
		setResource( "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle" );
		// The submit name is fixed as SuFinishButton.
		setName( "SuFinishButton" );
		super.prepareHTMLStartTag( html );
	}

	/**
	 * Resets the state of this tag to its default.
	 * @param callSuper Indicates whether the cleanup method in the superclass should be called or not.
	 */
	protected void cleanup( boolean callSuper )
	{
		if( callSuper )
			super.cleanup( callSuper );
	}




	/**
	 * Releases all of the resources allocated for this tag
	 * so that it can be pooled and/or used again.
	 */
	public void release()
	{
		super.release();
	}

	public int doEndTag() throws JspException
	{
		cleanup( true );
		return EVAL_PAGE;
	}
	
}
