package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders the button used to select a date.
 */
public class DateButtonTag extends SubmitButtonTag 

{
// Constants
    public static final String		WHAT_ID						    = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DateButtonTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";	


	/**
	 * Prints the default html to display this button.
	 *
	 * @param html the writer where the html should be output
	 * @throws JspException if an error occurs.
	 */
	public void prepareHTMLStartTag( StringBuffer html ) throws JspException
	{
		// The id falls back to the name, and the ID attribute written by prepareID uses it.
		if (getId() == null) setId( getName() );

		// Mode N renders nothing at all.
		if ( getCurrentDisplayMode().equals( "N" ) )
		{
			return;
		}

		String buttonType = getType();
		String valueText = renderValue(  getLocalizedText() );
		String icon = getIcon();
		if ( icon != null )
		{
			// This injects the SRC attribute into the TYPE value, so the output is TYPE="IMAGE"
			// SRC="icon".
			buttonType = "IMAGE\" SRC=\""+ icon;
		}
		else
		{
			if ( buttonType == null )
			{
				buttonType = "SUBMIT";
			}
			
		}



		// D mode forces the button to be disabled.
		if ( getCurrentDisplayMode().equals( "D" ) ) setDisabled( true );

		// If this is a sub tag inside some other element (like a button bar), request the separators.
		Tag parent = getParent();
		String[] separators = DEFAULT_SEPARATORS;
		if (parent instanceof SubTagParentI)
		{
			// A SubTagParentI parent supplies the wrapper strings; DATextAreaTag, for example,
			// returns "" and "&nbsp;".
			separators = ((SubTagParentI) parent).requestSeparators(this);
		}

		html.append( separators[0] );
		// The noscript wrappers place the button in a DIV with the DADateFieldButtonHidden class
		// when scripting is off.
		html.append ("<noscript><DIV CLASS=\"DADateFieldButtonHidden\"></noscript>\n");
		html.append ("<INPUT TYPE=\"").append( buttonType ).append ("\" VALUE=\"");
		html.append (valueText).append('"');
		prepareName( html );
		prepareID( html );
		prepareEventHandlers( html );

		if ( isDisabled() )	html.append ( " DISABLED" );
		html.append(" CLASS=\"ButtonStandard\">");
		html.append ("<noscript></DIV></noscript>\n");
		html.append( separators[1] );
		html.append( "</SPAN>" );
	}

	/**
	 * Prints the id of the generated html for this button.
	 *
	 * @param html the writer where the html should be output
	 */
	protected void prepareID( StringBuffer html )
	{
		html.append( " ID=\"" ).append(getId()).append( "\"" );
	}


}
