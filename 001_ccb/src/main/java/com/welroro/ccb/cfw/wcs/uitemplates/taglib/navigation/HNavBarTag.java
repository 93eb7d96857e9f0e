package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigation;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * The HNavBarTag is responsible for creating the html code that is
 * necessary to render the Horizontal Navigation Bar on a Web page.
 * The start of the tag writes the following control statement to the HTML page:
 * <PRE>
 * &lt;TD COLSPAN="3" CLASS="HNavBar"&gt;
 * </PRE>
 * The end of the tag closes the <CODE>TD</CODE> element again.
 */ 
 
public class HNavBarTag extends BodyTagSupport implements SubTagParentI {


/** Used for source code traceability. */
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigation/HNavBarTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  /**
   * Writes the opening cell before the body so nested link tags render inside it;
   * EVAL_BODY_INCLUDE passes the body through without buffering.
   */
  public int doStartTag() throws JspException { 


    StringBuffer buf = new StringBuffer();             
    prepareHTMLStartTag(buf);

    HttpResponseUtils.write(pageContext, buf.toString());

    return EVAL_BODY_INCLUDE;                        
  }
    

  public int doEndTag() throws JspException
  {
    StringBuffer outputBuffer = new StringBuffer();     
    prepareHTMLEndTag(outputBuffer);    
    HttpResponseUtils.write(pageContext, outputBuffer.toString());
    
    // Attributes are reset after every use because the container may reuse this handler for
    // another occurrence of the tag.
    cleanup();                      
    return EVAL_PAGE;
   }

  public void release()
  {
    super.release();    
  }


 /**
  * The cleanup method resets all attributes with default values.
  */    
  protected void cleanup()
  {
  }


  /**
   * Implements the start of the Horizontal Navigation Bar by using the
   * <CODE>HTML TD</CODE> tag.
   */

  public void prepareHTMLStartTag(StringBuffer buffer) throws JspException {
    
    // A default id is assigned only when none was given, so log messages and generated markup
    // always have an id to refer to.
    if (getId() == null) {
      setId("HNavBarTag");
    } 
 
    // The navigation bar always spans three columns.
    int noColumnsForLink = 3;
        
    buffer.append("<TD COLSPAN=\"" + noColumnsForLink + "\" " 
                                   + "CLASS=\"HNavBar\">");       
  }   

  /**
   * Implements the end of the Horizontal Navigation Bar by using the
   * <CODE>HTML TD</CODE> tag.
   */
    
  public void prepareHTMLEndTag(StringBuffer buffer) throws JspException {
        
    buffer.append("</TD>");    
  } 

  /**
   * The support for javascript on the client side reflect the 
   * hierarchy structure by means of seperator elements.
   */ 
    
  public String[] requestSeparators(TagSupport child)
      throws JspException {

    // Child tags get two separator strings; index 0 holds two non-breaking spaces and index 1
    // holds one, so the two positions differ in width.
    String[] separator = new String[2];
    separator[0] = "&nbsp;&nbsp;" ;     
    separator[1] = "&nbsp;";
    return separator;
  }

}
