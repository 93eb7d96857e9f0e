package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigationpage;

import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.BaseLinkTag;

import javax.servlet.jsp.JspException;

/**
 * NavPageLinkTag
 * <p>
 * Renders a link on a Navigation Page, optionally followed by a localized 
 * info text.
 */
public class NavPageLinkTag extends BaseLinkTag 
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigationpage/NavPageLinkTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	protected String	_infoKey = null;
	protected String	_infoResource = null;
	
	/**
	 * Bounds the number of info text arguments; the setters and setInfoArgs index up to this
	 * value.
	 */
	private static final int INFO_TEXT_ARG_COUNT = 5;		
	protected Object[] _infoArgs = new Object[ INFO_TEXT_ARG_COUNT ];

    /**
     * getInfoResource()
     * @return info resource for getting localized text
     */
    public String getInfoResource() 
    {
        return _infoResource;
    }
    public void setInfoResource( String infoResource ) 
    {
        this._infoResource = infoResource;
    }

    /**
     * getInfoKey()
     * @return info key for getting localized text
     */
    public String getInfoKey() 
    {
        return _infoKey;
    }
    public void setInfoKey( String infoKey ) 
    {
        this._infoKey = infoKey;
    }

    /**
     * getInfoArg0
     * @return first message value
     */
    public Object getInfoArg0()
    {
        return _infoArgs[ 0 ];
    }

    
    /**
     * setInfoArg0
     */
    public void setInfoArg0( Object arg )
    {
        _infoArgs[ 0 ] = arg;
    }


    /**
     * getInfoArg1
     * @return second message value
     */
    public Object getInfoArg1()
    {
        return _infoArgs[ 1 ];
    }

    
    /**
     * setInfoArg1
     */
    public void setInfoArg1( Object arg )
    {
        _infoArgs[ 1 ] = arg;
    }


    /**
     * getInfoArg2
     * @return third message value
     */
    public Object getInfoArg2()
    {
        return _infoArgs[ 2 ];
    }

    
    /**
     * setInfoArg2
     */
    public void setInfoArg2( Object arg )
    {
        _infoArgs[ 2 ] = arg;
    }


    /**
     * getInfoArg3
     * @return fourth message value
     */
    public Object getInfoArg3()
    {
        return _infoArgs[ 3 ];
    }

    
    /**
     * setInfoArg3
     */
    public void setInfoArg3( Object arg )
    {
        _infoArgs[ 3 ] = arg;
    }
    

    /**
     * getInfoArg4
     * @return fifth arg
     */
    public Object getInfoArg4()
    {
        return _infoArgs[ 4 ];
    }


    /**
     * setInfoArg4
     */
    public void setInfoArg4( Object arg )
    {
        _infoArgs[ 4 ] = arg;
    }
    
    
    /**
     * setting key argument values from an array of objects
     */
    public void setInfoArgs( Object[] args )
    {
        // A null array leaves the existing arguments unchanged.
        if ( args != null )
        {
            for ( int i = 0; i < args.length; i++ )
            {
                // Arguments past the fifth are dropped silently rather than overflowing the array.
                if ( i >= INFO_TEXT_ARG_COUNT )
                {
                    return;
                }
                _infoArgs[ i ] = args[ i ];
            }
        }
    }
	
     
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
	    prepareHTMLTag( html );
	       	
        //
        //  Output the basic content of this link
        //
        HttpResponseUtils.write( pageContext, html.toString() );

		// skip the body
		return SKIP_BODY;
	}
	

    /**
     * prepareHTMLTag()
     * lay out a link
     * used by doStartTag and should be used by subclasses that
     * may have children 
     * @param html
     * @throws JspException
     */
    public void prepareHTMLTag( StringBuffer  html ) throws JspException
    {
	    // Default ID only when none was given by the page.
	    if ( this.getId() == null )
	    {
	        setId( "NavPageLinkTag" );
	    }

        // 
        // add the CSS style class for this link
        //
	    setStyleClass( "DANavPageLinkTxt" );

	    // Display the link information
	    html.append( "<DIV>\n" );

	    // Display the link
	    prepareHTMLLinkTag( html );

	    // Display the info text
	    prepareHTMLInfoText( html );

	    // Put a break after the infoText
	    html.append( "<BR>" );

	    html.append( "</DIV>\n" );
    }
    
    
	/**
	 * prepareHTMLInfoText
	 */
	public void prepareHTMLInfoText( StringBuffer  html ) throws JspException
	{
		// No info key means no info text span, only the link.
		if ( this.getInfoKey() != null )
		{
			BaseLocalizableTag infoTextTag = new BaseLocalizableTag();
					
			infoTextTag.setPageContext( pageContext );
			infoTextTag.setParent( this );
			
			infoTextTag.setKey( this.getInfoKey() );
			infoTextTag.setResource( this.getInfoResource() );
			
			infoTextTag.setArg0( this.getInfoArg0() );
			infoTextTag.setArg1( this.getInfoArg1() );
			infoTextTag.setArg2( this.getInfoArg2() );
			infoTextTag.setArg3( this.getInfoArg3() );
			infoTextTag.setArg4( this.getInfoArg4() );

			String infoText = infoTextTag.getLocalizedText();
			html.append( "<SPAN CLASS=\"DANavPageTxt\">&nbsp;-&nbsp;" );							
			html.append( infoText );
			html.append( "</SPAN>" );
							
			// The helper tag is created per call, so it is released right after its text is taken.
			infoTextTag.release();
		}
	}
			
	/**
	 * release() release method from super class
	 */
	public void release()
	{
		// 
		// Call the superclass clean up since this tag will not be cleaned up
		//
		super.release();
	
	    //
	    // now, do a clean up so this tag may be re-used
	    //
	    cleanup( false );
	}

	/**
	 * cleanup() clean up method so this tag can be re-used
	 */
	protected void cleanup( boolean doFinalCleanup )
	{	
	    if ( doFinalCleanup )
	    {
	        // 
	        // this is a final clean up
	        //
	        super.cleanup( doFinalCleanup );           
	    }
	    
		_infoKey = null;
		_infoResource = null;
	   	// A new array, rather than clearing, so arguments set for one use never appear in the
	   	// next.
	   	_infoArgs = new Object[ INFO_TEXT_ARG_COUNT ];
	}
	
	
}
