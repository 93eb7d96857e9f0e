package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import java.util.Locale;

import javax.servlet.jsp.JspException;

/**
 * <p>
 * <strong>DAWorkflowTag </strong> is a variation of the <code>BaseForm</code> Tag that provides automatic handling of
 * next and previous buttons.
 * </p>
 * 
 */
public class DAWorkflowTag extends BaseFormTag 
{
// Constants
    public static final String		WHAT_ID						    = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DAWorkflowTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";	
	public static final String		DISPLAY_ALL						    = "ALL";
	public static final String		DISPLAY_PREVIOUS  					= "PREVIOUS";
	public static final String		DISPLAY_NEXT   						= "NEXT";
	public static final String		DISPLAY_NONE  						= "NONE";
	public static final String 		PREVIOUS_ICON						= "webresources/icons/command_previous_step.gif";
	public static final String 		NEXT_ICON							= "webresources/icons/command_next_step.gif";

	// Protected members
	protected String				_displayPreviousNext				= DISPLAY_NONE; 	
	/**
	 * Stored in upper case as "TRUE" or "FALSE"; the setter rejects any other value.
	 */
	protected String				_displayButtomPreviousNext			= "TRUE"; 			
	protected PreviousStepButtonTag _previousButtonTag 					= null;
	protected NextStepButtonTag		_nextButtonTag 						= null;

	/**
	 * Get the current display mode of the tag.
	 * 
	 * @return String
	 */
	public String getDisplayPreviousNext( )
	{
		return _displayPreviousNext;
	}

	/**
	 * Set the current display mode of the tag.
	 * 
	 * @param displayPreviousNext
	 */
	public void setDisplayPreviousNext( String displayPreviousNext )
	{
		// Upper-casing makes "next" and "Next" match DISPLAY_NEXT; a null argument throws
		// NullPointerException.
		_displayPreviousNext = displayPreviousNext.toUpperCase();
	}

	/**
	 * Get buttomPreviousNext.
	 * 
	 * @return String
	 */
	public String getButtomPreviousNext( )
	{
		return _displayButtomPreviousNext;
	}

	/**
	 * Set buttomPreviousNext.
	 * 
	 * @param buttomPreviousNext
	 * @throws LocalizedJspException if an invalid argument is applied.
	 */
	public void setButtomPreviousNext( String buttomPreviousNext ) throws LocalizedJspException
	{
		// Comparison ignores case, so "True" is accepted and stored as "TRUE".
		if( buttomPreviousNext.equalsIgnoreCase( "true" ) || buttomPreviousNext.equalsIgnoreCase( "false" ) ) {
			_displayButtomPreviousNext = buttomPreviousNext.toUpperCase();
		}
		else {
			String[] args = { getId(), // *t1
			buttomPreviousNext, // *s2
			"buttomPreviousNext" // *n3
			};
			throw new LocalizedJspException( "Invalid_Attribute_Value_Message", args, pageContext );
		}

	}

	/**
	 * Process the beginning tag for this instance within a form.
	 * @return EVAL_BODY_INCLUDE.
	 * @throws JspException if an error occurs.
	 */
	public int doStartTag( ) throws JspException
	{
		// The default id is set before the form start is rendered, so error messages always carry
		// an id.
		if( getId() == null )
			setId( "DAWorkflowTag" );

		StringBuffer html = new StringBuffer();

		// Make sure everything is initialized
		initializeFormProperties();

		// write the start <Form> tag.
		super.prepareHTMLStartTag( html );

		// if displayPreviousNext is set to PREVIOUS,NEXT or ALL, print the widgets for
		// the previous, next or both buttons.
		preparePreviousNextStepSection( html );
		HttpResponseUtils.write( pageContext, html.toString() );
		// The body is included directly, so the buttons are rendered only at start and end, never
		// around the body.
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Process the end tag.
	 * @throws JspException if an error occurs.
	 */
	public int doEndTag( ) throws JspException
	{
		StringBuffer html = new StringBuffer();

		// write the previous/next step button if buttomPreviousNext is set to true
		if( "TRUE".equalsIgnoreCase( getButtomPreviousNext() ) )
			preparePreviousNextStepSection( html );

		// Ends the form
		super.prepareHTMLEndTag( html );
		HttpResponseUtils.write( pageContext, html.toString() );
		cleanup( true );

		return EVAL_PAGE;
	}

	/**
	 * Builds the html to display the 'Previous' and 'Next' buttons if applicable.
	 * 
	 * @param html - The html buffer where to accumulate the output.
	 * @throws JspException if an error occurs
	 */
	protected void preparePreviousNextStepSection( StringBuffer html ) throws JspException
	{
		// Any value other than NONE, ALL, PREVIOUS or NEXT is rejected, each time the section is
		// rendered.
		if( !_displayPreviousNext.equals( DISPLAY_NONE ) && !_displayPreviousNext.equals( DISPLAY_ALL )
				&& !_displayPreviousNext.equals( DISPLAY_PREVIOUS ) && !_displayPreviousNext.equals( DISPLAY_NEXT ) ) {
			String[] args = { getId(), // *t1
			getDisplayPreviousNext(), // *s2
			"displayPreviousNext" // *n3
			};
			throw new LocalizedJspException( "Invalid_Attribute_Value_Message", args, pageContext );
		}

		// If we get here, we need to display at least one of the buttons
		if( !_displayPreviousNext.equals( DISPLAY_NONE ) ) {
			html.append( "<TABLE BORDER=\"0\" CELLPADDING=\"2\" CELLSPACING=\"0\" WIDTH=\"100%\">\n" );
			html.append( "<TR><TD CLASS=\"DAPrevNextCell\" >\n" );
			Locale userLocale =	UserPropertiesFacade.instance().getUserLocale();

			if( _displayPreviousNext.equals( DISPLAY_PREVIOUS ) || _displayPreviousNext.equals( DISPLAY_ALL ) ) {
				// A fresh button tag is created on each call; the earlier one is dropped and not
				// released here.
				_previousButtonTag = new PreviousStepButtonTag();
				_previousButtonTag.setPageContext( pageContext );
				_previousButtonTag.setParent( this );
				_previousButtonTag.setIcon( 
						WebLocalizationManager.getLocalizedName( PREVIOUS_ICON, userLocale,
								pageContext.getServletContext() ) );

				_previousButtonTag.prepareHTMLStartTag( html );

			}
			// With ALL, a newline separates the previous and next buttons.
			if( _displayPreviousNext.equals( DISPLAY_ALL ) )
				html.append( "\n" );

			if( _displayPreviousNext.equals( DISPLAY_NEXT ) || _displayPreviousNext.equals( DISPLAY_ALL ) ) {
				_nextButtonTag = new NextStepButtonTag();
				_nextButtonTag.setPageContext( pageContext );
				_nextButtonTag.setParent( this );
				_nextButtonTag.setIcon( 
						WebLocalizationManager.getLocalizedName( NEXT_ICON, userLocale,
								pageContext.getServletContext() ) );
				_nextButtonTag.prepareHTMLStartTag( html );
			}
			html.append( "</TD>\n" );
			html.append("</TR>\n" );
			html.append( "</TABLE>\n" );
		}
	}

	/**
	 * Releases all of the resources allocated for this tag
	 * so that it can be pooled and/or used again.
	 */
	public void release( )
	{
		super.release();

		if( _nextButtonTag != null ) {
			_nextButtonTag.release();
			_nextButtonTag = null;
		}
		if( _previousButtonTag != null ) {
			_previousButtonTag.release();
			_previousButtonTag = null;
		}
		cleanup( false );
	}

	/**
	 * Resets the state of this tag to its default.
	 * 
	 * @param callSuper indicates whether to call <code>cleanup</code> on
	 *  the super class and the button sub tags.
	 */
	protected void cleanup( boolean callSuper )
	{
		if( callSuper ) {
			// Button tags are cleaned and dropped only when callSuper is true; release handles
			// them separately.
			super.cleanup();
			if( _nextButtonTag != null ) {
				_nextButtonTag.cleanup( true );
				_nextButtonTag = null;
			}
			if( _previousButtonTag != null ) {
				_previousButtonTag.cleanup( true );
				_previousButtonTag = null;
			}
		}
		// Display settings return to their defaults so a pooled tag does not carry over
		// attributes.
		_displayPreviousNext = DISPLAY_NONE;
		_displayButtomPreviousNext = "TRUE";
	}
}
