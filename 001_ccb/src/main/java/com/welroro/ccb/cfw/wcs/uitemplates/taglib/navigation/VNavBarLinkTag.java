package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigation;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.BaseLinkTag;

import javax.servlet.jsp.JspException;

/**
 * The VNavBarLinkTag is responsible for creating the html code that is
 * necessary to render a link in the vertical navigation bar to the web page. 
 * The link is rendered as a table row with a leaf image cell and a cell
 * holding the link; the current selection is highlighted.
 */

public class VNavBarLinkTag extends BaseLinkTag 
{

/** Used for source code traceability. */
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigation/VNavBarLinkTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	
	
    /**
     * Emits the whole row at start; SKIP_BODY means any body content of this tag is ignored.
     */
    public int doStartTag() throws JspException { 
    
        StringBuffer tmpBuffer = new StringBuffer();
        // Generate HTML for Start Tag
        prepareHTMLTag(tmpBuffer);	
      
        HttpResponseUtils.write(pageContext, tmpBuffer.toString());
    
       return SKIP_BODY;                                             
    }
    

    public int doEndTag() throws JspException {
        // Full cleanup, including the base class attributes, is done only at the end of the tag's
        // own lifecycle.
        cleanup(true);
        return EVAL_PAGE;
    }


   /**
    * Writes the HTML code for the VNavBarLink. Takes into 
    * consideration if the link is the current selection.
    */
    public void prepareHTMLTag(StringBuffer outputBuffer) throws JspException {
      
      StringBuffer tmpBuffer = new StringBuffer();      
      
      if (getId()==null) {
        setId("VNavBarLinkTag");
      }
                                            
      // Resets the style on every call because prepareHTMLCurrentLinkTag switches it to the
      // highlight class.
      setStyleClass("vtLeafLink");
            
      // Generate HTML code for Link
      prepareHTMLLinkTag(tmpBuffer);
        
        
      String tdClass = "vtLeafCell";
        
      // The cell class follows the same current-selection test that the base link tag uses for the
      // anchor.
      if (isCurrentSelection()) {
        tdClass = "vtLeafCellHighL";
      }
        
      outputBuffer.append("<TR><TD CLASS=\"vtIndentCell\">");
      outputBuffer.append("<IMG CLASS=\"vtIndentIMG\" "); 
      outputBuffer.append("SRC=\"webresources/icons/vt_leaf.gif\" ALT=\"\"></TD>");
        
      outputBuffer.append("<TD CLASS=\"" + tdClass+ "\">");
        
      outputBuffer.append(tmpBuffer);
             
      outputBuffer.append("</TD></TR>");                            

   }   





    /**
    * Writes the HTML code for the start of this link as current selection.
    *
    * @param buffer StringBuffer in which the HTML is written.
    */ 
    
    public void prepareHTMLCurrentLinkTag(StringBuffer buffer) throws JspException   {
      
        // Use the dedicated highlight style class
        setStyleClass("vtLeafLinkHighL");

        // The style class must be set before delegating so the base class writes the highlight
        // class into the anchor.
        super.prepareHTMLCurrentLinkTag(buffer);
    }    
    
    

    /* (non-Javadoc)
     * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.BaseLinkTag#cleanup(boolean)
     */
    protected void cleanup(boolean cleanupAll)
    {
      if (cleanupAll) {
          super.cleanup(cleanupAll);
      }
    } 
    
  public void release()
  {
    super.release();
    // Passes false so release does not run the base cleanup a second time after super.release().
    cleanup(false);
  }

	
}
