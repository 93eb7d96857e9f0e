package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigationpage;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * NavPageLinkTextTag
 * <p>
 * Renders a localized info text after a link on a Navigation Page.  
 * This tag must be nested in a NavPageLinkTag; using key is mandatory.
 */
public class NavPageLinkTextTag extends BaseLocalizableTag 
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigationpage/NavPageLinkTextTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	
	// ======================================================
	// Class constructor - instance methods
	// ======================================================	
	public NavPageLinkTextTag()
	{
		//
		// Set the tag's ID for this tag on the superclass.
		//
		setId( "NavPageLinkTextTag" );
	}

	/**
	 * doStartTag()
	 * write the start HTML tag to the response output stream
     * this method is called at the time the tag is first encountered during the doing the tag processing
     * this a required method as part of a class that implements Tag
	 * @return number indicating rest of evaluation
	 * @throws JspException
	 */
	public int doStartTag() throws JspException 
	{
	    if ( this.getId() == null )
	    {
	        setId( "NavPageLinkTextTag" );
	    }

	    //
	    //  The parent for the NavPageLinkText must be the NavPageLinkTag
		//
		Tag parentTag = getParent();
		// A missing parent is also rejected, since null is never an instance of NavPageLinkTag.
		if ( ( parentTag instanceof NavPageLinkTag  ) == false )
		{
            String[] arguments = new String[ 2 ];
            arguments[ 0 ] = getId();
            arguments[ 1 ] = "NavPageLinkTag";
            // The message arguments are this tag's ID and the required parent name.
            throw new LocalizedJspException( "Invalid_Nesting_Message", arguments, pageContext );
        }
      
         //
         //  Output the basic content of this link
         //
         HttpResponseUtils.write( pageContext, getHTMLStartTag() );
		
		// continue in evaluation of the tag
		return EVAL_BODY_INCLUDE;
	}
	
	
	/**
	 * doEndTag
     * Write the end HTML tag to the response output stream
     * This method is called at the time the tag is about to be discard after doing the tag processing
     * this a required method as part of a class that implements Tag
	 * @return number indicating what to do next
	 * @throws JspException
	 */
	public int doEndTag() throws JspException 
	{
		// output the basic content of this link
		HttpResponseUtils.write( pageContext, getHTMLEndTag() );

		// now, do a clean up so this tag may be re-used
		cleanup( true );

		return EVAL_PAGE;
	}
	
	
	/**
	 * release() release method from super class
	 */
	 public void release()
	 {
		// call the superclass clean up since this tag will not be cleaned up
		super.release();
	 }
	
	 
	/**
      * cleanup( boolean )
      * clean up method so this tag can be re-used
      * the boolean is true then this is a final clean up and is coming from doEnd()
      */
    protected void cleanup( boolean doFinalCleanup )
	{	
        if ( doFinalCleanup)
        {
            // 
            // this is a final clean up
            //
            super.cleanup();           
        }
	}
 
 	
	/**
	 * getHTMLStartTag()
	 * format the HTML start tag; the enclosing DIV is opened by NavPageLinkTag
	 * @return String that represents the HTML text start tag for this info text
	 */
	public String getHTMLStartTag() throws JspException
	{
		StringBuffer html = null;
	
		html = new StringBuffer();

		// Add the info text
		html.append( "<SPAN CLASS=\"DANavPageTxt\">&nbsp;-&nbsp;" );
	
		html.append( getLocalizedText() );
		html.append( "</SPAN>" );

		return ( html.toString() );
	}
	
	
	/**
	 * getHTMLEndTag
	 * @return String with the HTML end tag
	 */
	public String getHTMLEndTag()
	{
		// Nothing to close, since the span is finished in the start tag and the DIV is closed by
		// the parent link tag.
		return "";
	}
}
