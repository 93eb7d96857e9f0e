package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Text area field that can hold button sub tags, which it wraps in a SelectButtons DIV when the
 * display mode is D or E.
 */
public class DATextAreaTag extends BaseFieldTag implements SubTagParentI {

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DATextAreaTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	private boolean				_hasSubTags		= false;

	/**
	 * Gets whenever this element has subtags.
	 * 
	 * @return Whenever this element has subtags.
	 */
	public boolean hasSubTags()
	{
		return _hasSubTags;
	}

	/**
	 * Sets whenever this element has subtags.
	 * 
	 * @param hasSubTags - Whenever this element has subtags.
	 */
	public void setHasSubTags( boolean hasSubTags )
	{
		_hasSubTags = hasSubTags;
	}

	/**
	 * Process the beginning of this tag.
	 * @return EVAL_BODY_BUFFERED
	 * @throws JspException
	 */
	public int doStartTag() throws JspException
	{
		// initialize runs here and again inside prepareHTMLStartTag, so the defaults hold even
		// when prepareHTMLStartTag is called directly.
		StringBuffer html = new StringBuffer();
		initialize();
		prepareHTMLStartTag(html);
		HttpResponseUtils.write(pageContext, html.toString());
		// The body is buffered so doAfterBody can decide whether to wrap it in the SelectButtons
		// DIV.
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * Process the body after the start tag and type tags, if any.
	 * Not called if there is no BodyContent in a tag.
	 * @return SKIP_BODY
	 * @throws JspException
	 */
	public int doAfterBody() throws JspException
	{
		BodyContent bodyContent = getBodyContent();
		String bodyString = bodyContent.getString();
		// The body is cleared after reading so the buffered text is not emitted a second time.
		bodyContent.clearBody();

		try
		{
			// Buttons are wrapped only when a sub tag asked for separators and the field is
			// editable or disabled; otherwise the buffered body is copied through unchanged.
			if (hasSubTags() && ( getCurrentDisplayMode().equals( "D" ) || getCurrentDisplayMode().equals( "E" ) ) )
				getPreviousOut().print( "<DIV CLASS=\"SelectButtons\">\n" + bodyString + "</DIV>\n" );
			else
				getPreviousOut().print( bodyString );
		}
		catch( IOException ioe )
		{
			// The message arguments combine id and name as "id.name" to identify the field.
			String[] args = { getId() + "." + getName(), ioe.getMessage() };
			throw new LocalizedJspException( "Input_Output_Error_Message", args, pageContext );
		}
		return SKIP_BODY;
	}
	
	
	/**
	 * Process the end tag for this instance.
	 * @throws JspException if an error occurs.
	 */
	public int doEndTag() throws JspException
	{
		StringBuffer html = new StringBuffer();
		prepareHTMLEndTag(html);
		HttpResponseUtils.write(pageContext, html.toString());
		// Passing true also resets the superclass state, so a pooled instance starts clean on its
		// next use.
		cleanup(true);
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
		initialize();

		// The label always sits above the text area; the column spans 5 and 2 are the defaults for
		// this field.
		setLabelAlign( "ABOVE" );
		setSingleColSpan( 5 ); // default.
		setDoubleColSpan( 2 ); // default.
		prepareHTMLCellStart( html );
	
		if (getCurrentDisplayMode().equals( "D" ) || getCurrentDisplayMode().equals( "E" ))
		{
			setLabelAlign( "ABOVE" );
			setLabelStyleClass( "InputHeaderTxt" );
			
			// This DIV is opened only in D or E mode, and prepareHTMLEndTag closes it under the
			// same condition, so both checks must stay in step.
			html.append( "<DIV CLASS=\"TextareaDIV\">\n" );
				prepareHTMLLabelAbove( html );
				html.append( "<BR>" );
		}	

		// Some defaults for field tags.
		if (getWidth() == null)
			setWidth( "S" ); // default for fields.

		// Width defaults to "S" before the check, so only an explicitly set invalid width fails
		// here.
		if (!isSizeValid())
		{
			String[] args = 
			{	getId() + "." + getName(),      // *t1
				getWidth(),                     // *s2
				"width"                       // *n3
			};
			throw new LocalizedJspException( "Invalid_Attribute_Value_Message", args, pageContext );
		}
	
		prepareHTMLField(html );
	

	}



	/**
	 * Prints the default html that should be printed the end tag.
	 *
	 * @param html the writer where the html should be output
	 * @throws JspException if an error occurs.
	 */
	public void prepareHTMLEndTag( StringBuffer html ) throws JspException
	{
		// Place any error messages, if any, under the field.
		if( getCurrentDisplayMode().equals( "D" ) || getCurrentDisplayMode().equals( "E" ) ) {
			prepareHTMLScreenElementErrorMessages( html );
			html.append( "</DIV>\n" );
		}			

		prepareHTMLCellEnd( html );

	}

	/**
	 * Initializes the properties of this tag.
	 * This implementation sets the input type to TEXTAREA and the default id and display mode.
	 * @throws JspException if an error occurs.
	 */
	protected void initialize() throws JspException
	{
		// Type, id and display mode are set before super.initialize so the superclass sees these
		// values.
		setType( "TEXTAREA" );
		if (getId() == null) setId( "DATextAreaTag" );
		if (getDisplayMode() == null) setDisplayMode( "E,E,D" );
		super.initialize();
	}

	/**
	 * Returns the separators for a sub tag. Only buttons are accepted as sub tags.
	 *
	 * @return The separators for the sub-buttons.
	 * @param subTag - The sub tag requesting the separators.
	 * @throws JspException if the sub tag is not a button.
	 */
	public String[] requestSeparators( TagSupport subTag ) throws JspException
	{
		if (subTag instanceof BaseButtonTag) 
		{
			// Recording that a button sub tag exists makes doAfterBody wrap the body in the
			// SelectButtons DIV.
			setHasSubTags( true );
			return new String[]
			{	"", 
				"&nbsp;"
			};	
		}
		else
		{
			String[] args = 
			{	getId() + "." + getName(),    // *t1
				subTag.getId()	              // *s2
			};
			// Any sub tag other than a button is rejected with a localized nesting error.
			throw new LocalizedJspException( "Invalid_SubTag_Message", args, pageContext );
		}
	}


	/**
	 * Releases all of the resources allocated for this tag
	 * so that it can be pooled and/or used again.
	 */
	public void release()
	{
		super.release();
		// Passing false resets only this class's flag, because super.release has already run.
		cleanup(false);
	}

	/**
	 * Resets the state of this tag to its default.
	 *
	 * @param callSuper indicates whether to call <code>cleanup</code> on
	 * the super class.
	 */
	protected void cleanup( boolean callSuper  )
	{
		if (callSuper) super.cleanup( callSuper );
		_hasSubTags = false;
	}

	/**
	 * Builds the value of the field that would hold the current state and member variables.
	 * @return A string to be used as this field's current state.
	 * @throws JspException if an error occurs.
	 */
	protected String buildHiddenFieldValue() throws JspException
	{
		StringBuffer instanceState = new StringBuffer();
		instanceState.append( super.buildHiddenFieldValue() );
		// The "#" separator is always appended, even when no maxLength part follows.
		instanceState.append( "#" );
		if (getMaxLength() != null)
		{
			instanceState.append( "maxLength" );
			instanceState.append( getMaxLength() );
		}
		return instanceState.toString();
	}



}
