package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Custom tag to write out the HTML Table row holding the "standard buttons".
 */
public class StandardButtonsTag extends TagSupport implements SubTagParentI {

public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/StandardButtonsTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  /**
   * Constructor for the tag
   */
  public StandardButtonsTag() {
    super();
  }

  /**
   * Event method called at the start of the tag
   */
  public int doStartTag()
    throws JspException {

    StringBuffer htmlBuffer = new StringBuffer();

    // Falls back to a fixed id when none is set, so the id passed into the nesting error from
    // requestSeparators is not null.
    prepareHTMLStartTag( htmlBuffer );
    HttpResponseUtils.write( pageContext, htmlBuffer.toString() );
    // The body is evaluated so that nested button tags write their own markup inside the cell
    // opened here.
    return EVAL_BODY_INCLUDE;
  }

  /**
   * Event method called at the end of the tag
   */
  public int doEndTag()
    throws JspException {

    StringBuffer htmlBuffer = new StringBuffer();

    prepareHTMLEndTag( htmlBuffer );
    // Closes the cell and row opened in doStartTag; the two halves have to stay paired or the
    // table markup is left unbalanced.
    HttpResponseUtils.write( pageContext, htmlBuffer.toString() );

    // Do subclasses clean-up
    cleanup();
    return EVAL_PAGE;
  }

  public void prepareHTMLStartTag( StringBuffer buffer ) throws JspException {
    if ( getId() == null )
      setId( "StandardButtonsTag" );

    buffer.append( "<TR><TD COLSPAN=\"5\" CLASS=\"DAStandardButtons\">\n" );
  }

  public String[] requestSeparators( TagSupport subTagInstance ) throws JspException {
    // Only BaseButtonTag children may nest here; any other sub tag stops rendering with a
    // localized nesting error that names both ids.
    if ( subTagInstance instanceof BaseButtonTag == false )
      throw new LocalizedJspException( "Invalid_SubTag_Message", new String[] { this.getId(), subTagInstance.getId() }, pageContext );

    String[] newSeparators = new String[2];

    // Nothing goes before a button, and a non-breaking space goes after each one to keep buttons
    // apart inside the single cell.
    newSeparators[0] = "";
    newSeparators[1] = "&nbsp;";

    return newSeparators;
    }

  public void prepareHTMLEndTag( StringBuffer buffer )  throws JspException {

    buffer.append( "\n</TD></TR>\n" );

  }

  public void release() {

    super.release();

    // Do subclasses clean-up
    cleanup();
  }

  /**
   * Method to be implemented by subclasses.
   */
  protected void cleanup() {
  }

}
