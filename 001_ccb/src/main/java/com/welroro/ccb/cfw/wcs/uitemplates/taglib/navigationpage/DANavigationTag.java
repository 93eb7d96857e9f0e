package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigationpage;

import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;

/**
 * DANavigationTag
 * <p>
 * Renders the table that frames a section of a Navigation Page, with an 
 * optional localized header row.
 */
public class DANavigationTag extends BaseLocalizableTag 
{
   public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigationpage/DANavigationTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

   /**
    * doStartTag()
    * Write the start HTML tag to the response output stream
    * This method is called at the time the tag is first encountered during the doing the tag processing
    * this a required method as part of a class that implements Tag
    */
   public int doStartTag() throws JspException 
   {
   		StringBuffer  html = new StringBuffer();
 
        //
        //  Prepare the start HTML tag as a String of HTML that can be output to the Writer
        //
        prepareHTMLStartTag( html );

        //
        //  Output the basic content of this link
        //
        HttpResponseUtils.write( pageContext, html.toString() );

		// continue evaluation of the tag
		return EVAL_BODY_INCLUDE;
	}
	
	
	/**
	 * doEndTag
	 * Write the end HTML tag to the response output stream
	 * This method is called at the time the tag is about to be discard after doing the tag processing
     * this a required method as part of a class that implements Tag
	 */
	public int doEndTag() throws JspException 
	{
   		StringBuffer  html = new StringBuffer();

   		// prepare HTML end tag
		prepareHTMLEndTag( html );

        // output the basic content of this link
        HttpResponseUtils.write( pageContext, html.toString() );
        
        // now, do a clean up so this tag may be reused
        cleanup( true );
		return EVAL_PAGE;
	}
	
	/**
	 * release() release method from super class
	 */
	 public void release()
	 {
         // 
         // Call the superclass clean up since this tag will not be  cleaned up
         //
         super.release();
         
         //
         // Now, do a clean up so this tag may be reused
         //
         cleanup( false );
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
	 * prepareHTMLStartTag()
	 * Prepare HTML encoding of start tag and the header row
	 * @param html
	 * @throws JspException
	 */
    public void prepareHTMLStartTag( StringBuffer  html ) throws JspException
   	{
    	String ID = getId();
        if ( ID == null )
        {
            // Falls back to the class name only when no ID was given, so a page-set ID is kept.
            setId( "DANavigationTag" );
        }
        
   		html.append( "<TABLE BORDER=\"0\" CELLPADDING=\"2\" CELLSPACING=\"0\" " );
   		html.append( "CLASS=\"DABgNavPage\">\n" );

	    // The header row is written only when a key is set; with no key the table has no header.
	    prepareHTMLHeader( html );
	}

    public void prepareHTMLEndTag( StringBuffer  html )
    {
        //  No end tag, so just close the table.
        //
        html.append( "</TABLE>\n" );
    }

    protected void prepareHTMLHeader( StringBuffer  html ) throws JspException
    {
        //
        //  Header base text value.
        //
        if ( getKey() != null )
        {
            // The style class must be set before prepareHTMLText so the header text carries it.
            setStyleClass( "DASubHeaderNavPageTxt" );

            html.append( "<TR>" );
            // COLSPAN 5 lets the header row span the widest row of links this table holds.
            html.append( "<TD COLSPAN=\"5\" CLASS=\"DASubHeaderNavPage\">" );
            html.append( "<STRONG>" );
            prepareHTMLText( html );
            html.append( "</STRONG>" );
            html.append( "</TD>" );
            html.append( "</TR>\n" );
        }
    }
}
