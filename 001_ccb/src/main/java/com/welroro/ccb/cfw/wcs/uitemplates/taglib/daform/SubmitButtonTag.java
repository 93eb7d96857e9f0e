package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

 /**
  *
  * Custom tag to write out a standard submit button
  *
  */
  public class SubmitButtonTag extends BaseButtonTag { 

public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/SubmitButtonTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Constructor for the tag
     */
    public SubmitButtonTag() {
      super();
    }

    /**
     * Event method called at the start of the tag
     */
       public int doStartTag()
           throws JspException {

        // With a "present" attribute set, the button renders only if a request-scope attribute of
        // that name exists; otherwise the state is released and nothing is written.
        if ( getPresent() != null ) {
            if ( pageContext.getAttribute( getPresent(), PageContext.REQUEST_SCOPE ) == null ) {
            release();
            return SKIP_BODY;
              }
          }
          StringBuffer htmlBuffer = new StringBuffer();

           prepareHTMLStartTag( htmlBuffer );
           HttpResponseUtils.write( pageContext, htmlBuffer.toString() );
           // A submit button has no body, so the body is skipped even after the markup is written.
           return SKIP_BODY;
      }

    /**
     * Event method called at the end of the tag
     */
       public int doEndTag()
           throws JspException {

           // Do subclasses clean-up
           cleanup( true );
           return EVAL_PAGE;
      }
 
    public void prepareHTMLStartTag( StringBuffer buffer ) throws JspException {

         // The type is forced to SUBMIT on every render, overriding any type set on the tag.
         setType( "SUBMIT" );

         if ( getId() == null )
            setId( "SubmitButtonTag" );
        // The default key and its resource bundle are set together, so a key given by the page is
        // always resolved against the page's own resource setting.
        if ( getKey() == null ) {
            setKey( "SubmitButton_Key" );
            setResource( "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle" );
        }

        if ( getName() == null )
            setName( "SuSubmitButton" );

        super.prepareHTMLStartTag( buffer );

      }

        public void release() {

            super.release();

          // Do subclasses clean-up
          cleanup( false );
    }

  /**
   * Runs the parent clean-up only when requested.
   */
  protected void cleanup( boolean javaScriptInitialized ) {

    if ( javaScriptInitialized )
      super.cleanup( javaScriptInitialized );
  }
  }
