package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigation;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.LinkModel;

import java.util.logging.Level;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

 /**
  * This tag is for defining the leaf link
  * - Currently only one Link line is allowed
  *   for each leaf.
  */
 
public class VNavBarLeafTag extends BodyTagSupport
{

/** Used for source code traceability. */
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigation/VNavBarLeafTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    
	protected String _link = "FW_VerticalNavigationLinks";

    protected LinkModel _linkModel = null;

 /**
  * returns the key to specify the name of the link in the request scope.
  *
  * @return the key.
  */
  public String getLink() {
     return _link;
  }
	
 /**
  * Sets the name of the link in the request scope.
  *
  * @param link Name of Link.
  */
  public void setLink(String link ) {
     _link = link;
  }


 /**
  * Returns the reference to LinkModel as specified by the link attribute.
  *
  * @return the reference to the LinkModel.
  */
  public LinkModel getLinkModel() {
    // Resolves the request attribute only once per use; later calls return the cached model until
    // cleanup clears it.
    if (_linkModel == null) {
      if (getLink() != null) {
	Object tmpObject = pageContext.getAttribute(getLink(),
                                                    pageContext.REQUEST_SCOPE);
	if (tmpObject == null) {
          if (Log.CFWLogger.isLoggable(Level.SEVERE)) {
   	    Log.CFWLogger.severe("Tag Error in " + getId() + ": "+
                                   "Request Scope Attribute " + getLink() + " " +
                                   "not defined or has a null Value");
	  }
	  // A missing attribute is logged and yields null, so the leaf renders an empty table instead
	  // of failing the page.
	  return null;
	} else if (!(tmpObject instanceof LinkModel)) {
          if (Log.CFWLogger.isLoggable(Level.SEVERE)) {
   	    Log.CFWLogger.severe("Tag Error in " + getId() + ": "+
                                   "Request Scope Attribute "+ getLink() + " " +
                                   "references not an array of LinkModels");
	  }
	  // An attribute of the wrong type is treated like a missing one: logged, null returned, and
	  // nothing cached.
	  return null;
	} else {
          _linkModel = (LinkModel)tmpObject;	    
        }
      }
    }
    return _linkModel;
  }


 /**
  * Sets the reference to the LinkModel to be used in the tag. This method
  * stops the tag from considering the link attribute.
  *
  * @param linkModel <CODE>LinkModel</CODE> to be used in the tag
  */
  public void setLinkModel(LinkModel linkModel) {

    // Once a model is set directly, the lookup by link name is skipped because the cache is no
    // longer null.
    _linkModel = linkModel;  
  }        

  public int doStartTag() throws JspException { 
    
    StringBuffer tmpBuffer = new StringBuffer();
    // Generate HTML for Start Tag
    prepareHTMLStartTag(tmpBuffer);	

    HttpResponseUtils.write(pageContext, tmpBuffer.toString());
    
    return EVAL_BODY_INCLUDE;
                         
  }
    

  public int doEndTag() throws JspException
  {
    StringBuffer outputBuffer = new StringBuffer();     
    prepareHTMLEndTag(outputBuffer);
    
    HttpResponseUtils.write(pageContext, outputBuffer.toString());    
    
    cleanup();                         
    return EVAL_PAGE;
   }

  public void release()
  {
    super.release();
    // Restores the default attribute key and drops the model so a pooled handler starts clean.
    cleanup();          
  }


 /**
  * The cleanup method resets all attributes with default values.
  */    
  protected void cleanup()
  {
    _link = "FW_VerticalNavigationLinks";
    _linkModel = null;    
  }


  /**
   * Implements the leaf start of the vertical navigation bar
   */

  public void prepareHTMLStartTag(StringBuffer buffer) throws JspException {

    if (getId() == null) {
      setId("VNavBarLeafTag");
    } 
    
    buffer.append("<TABLE CELLPADDING=\"0\" CELLSPACING=\"0\" CLASS=\"vtLeafTABLE\">\n");    
    // The link row is written right after the table opening, so the body of this tag follows the
    // link inside the table.
    prepareHTMLLinksFromLinkModels(buffer);
  }  
  
  protected void prepareHTMLLinksFromLinkModels(StringBuffer buffer) throws JspException
  {
      VNavBarLinkTag currentVNavBarLinkTag = null;
            
      if (getLinkModel() != null) {
        LinkModel currentLinkModel = getLinkModel();

 	// A throwaway link tag is created only to reuse its HTML generation; it is released right
 	// after the row is written.
 	currentVNavBarLinkTag = new VNavBarLinkTag();
        currentVNavBarLinkTag.setPageContext(pageContext);
        currentVNavBarLinkTag.setParent(this);           

 	currentVNavBarLinkTag.setLinkModel(currentLinkModel);
        
        // Render the link directly instead of running the tag lifecycle
        currentVNavBarLinkTag.prepareHTMLTag(buffer);                
        
        // Releasing the helper resets its state, but the markup is already in the buffer at this
        // point.
        currentVNavBarLinkTag.release();
      }
  }  
  
  

  /**
   * Process the end of a link.
   */
    
  public void prepareHTMLEndTag(StringBuffer buffer) throws JspException {
        
        buffer.append("</TABLE>\n"); 
    
  } 

}
