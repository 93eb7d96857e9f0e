package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * <strong>ErrorAddOnTag </strong> renders the error messages of a field,
 * or a localized error text, when the page has a validation error.
 * 
 */
public class ErrorAddOnTag extends BaseFormElementTag
{
// Constants
    public static final String		WHAT_ID						    = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/ErrorAddOnTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Process the beginning of this tag.
	 * @return SKIP_BODY.
	 * @throws JspException if an error occurs.
	 */
	public int doStartTag() throws JspException
	{
		StringBuffer html = new StringBuffer();
		prepareHTMLStartTag(html);
		HttpResponseUtils.write(pageContext,html.toString());
		return SKIP_BODY;
	}

	/**
	 * Process the end tag for this instance.
	 * @throws JspException if an error occurs.
	 */
	public int doEndTag() throws JspException
	{
		cleanup( true );
		return EVAL_PAGE;
	}
    
  /**
	 * Prints the default html to display this field.
	 *
	 * @param html the writer where the html should be output
	 * @throws JspException if an error occurs.
	 */
	public void prepareHTMLStartTag( StringBuffer html ) throws JspException
	{

		// Messages appear only in D or E mode and only after a page validation error has been
		// flagged in request scope.
		if ( (getCurrentDisplayMode().equals( "D" ) ||
		      getCurrentDisplayMode().equals( "E" )  ) &&
		     pageContext.getAttribute( "FW_PageValidationError", PageContext.REQUEST_SCOPE ) != null )
		{
			String[] errorMessages = null;
			if( getName() != null ) {
				// A name takes precedence over a key; with a name but no form cache, nothing is
				// rendered.
				if( getFormCache() != null ) {
					errorMessages = getFormCache().getFieldErrorMessages( getName() );
				}
			}
			else if( getKey() != null ) {
				String message = getLocalizedText();
				errorMessages = new String[] { message };
			}

			if ( errorMessages != null ) 
			{ 
				for ( int i=0; i<errorMessages.length; i++ )
				{
					html.append( "<BR><SPAN CLASS=\"ErrTxt\">" ).append( errorMessages[i] ).append( "</SPAN>\n" );
				}

			}

		}
	}



	/**
	 * Get the current display mode of the tag.
	 * 
	 * @return The current display mode.
	 * @throws JspException if an error occurs during Page evaluation.
	 */
	public String getCurrentDisplayMode() throws JspException
	{
		// The mode is cached, and otherwise inherited from the nearest BaseFormElementTag
		// ancestor; a tag with no such ancestor throws a nesting error.
		if ( _currentDisplayMode != null ) return _currentDisplayMode;

		BaseFormElementTag dif = (BaseFormElementTag) findAncestorWithClass( this, BaseFormElementTag.class );
		if ( dif != null )
		{
			_currentDisplayMode = dif.getCurrentDisplayMode();
			return _currentDisplayMode;
		}
		
		String[] args = 
		{	getId(),                 //*t1
			"BaseFormElementTag"   //*s2
		};
		throw new LocalizedJspException( "Invalid_Nesting_Message", args, pageContext );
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
	 * 
	 * @param callSuper Whether to call the same method in the superclass.
	 */
	protected void cleanup( boolean callSuper )
	{
		if ( callSuper ) super.cleanup( callSuper );
	}




}
