package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigation;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.LinkModel;

import java.util.logging.Level;

import javax.servlet.jsp.JspException;

/**
 * Renders a plain list of links in the vertical navigation bar. The links
 * are taken from a LinkModel array and written as rows of a table,
 * optionally preceded by a header.
 */
 
public class VNavBarPlainListTag extends BaseLocalizableTag {

/** Used for source code traceability. */
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigation/VNavBarPlainListTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    
    protected String _links = "FW_VerticalNavigationLinks";

    protected LinkModel[] _linkModels = null;



 /**
  * Returns the key to specify the name of the LinkModel array in the 
  * request scope.
  *
  * @return the key.
  */
  public String getLinks() {
     return _links;
  }

 /**
  * Sets the name of the LinkModel array in the request scope.
  *
  * @param links key for the LinkModel array
  */
  public void setLinks(String links) {
     _links = links;
  }


 /**
  * Returns the reference to LinkModel as specified by the links attribute.
  *
  * @return the reference to the LinkModel array.
  */
  public LinkModel[] getLinkModels() {
    // Resolves the array from request scope only once and caches it until cleanup; a missing value
    // or a value of the wrong type is logged and yields null.
    if (_linkModels == null) {
      if (getLinks() != null) {
	Object tmpObject = pageContext.getAttribute(getLinks(),
                                                    pageContext.REQUEST_SCOPE);
	if (tmpObject == null) {
          if (Log.CFWLogger.isLoggable(Level.SEVERE)) {
   	    Log.CFWLogger.severe("Tag Error in " + getId() + ": "+
                                   "Request Scope Attribute "+ getLinks() + " " +
                                   "not defined or has a null Value");
	  }
	  return null;
	} else if (!(tmpObject instanceof LinkModel[])) {
          if (Log.CFWLogger.isLoggable(Level.SEVERE)) {
   	    Log.CFWLogger.severe("Tag Error in " + getId() + ": "+
                                   "Request Scope Attribute "+ getLinks() + " " +
                                   "references not an array of LinkModels");
	  }
	  return null;
	} else {
          _linkModels = (LinkModel[])tmpObject;	    
        }
      }
    }
    return _linkModels;
  }


 /**
  * Sets the reference to the LinkModel array to be used in the tag. This method
  * stops the tag from considering the links attribute.
  *
  * @param linkModels <CODE>LinkModel</CODE> array to be used in the tag
  */
  public void setLinkModels(LinkModel[] linkModels) {
    // An array set directly overrides the links attribute because the lookup runs only while the
    // cache is null.
    _linkModels = linkModels;        
  }        
 
 
  public int doStartTag() throws JspException { 


    StringBuffer tmpBuffer = new StringBuffer();             
    prepareHTMLStartTag(tmpBuffer);
        
    HttpResponseUtils.write(pageContext, tmpBuffer.toString());
        
    return EVAL_BODY_INCLUDE;                             
  }
    

  public int doEndTag() throws JspException
  {
    StringBuffer tmpBuffer = new StringBuffer();     
    prepareHTMLEndTag(tmpBuffer);

    HttpResponseUtils.write(pageContext, tmpBuffer.toString());    
    cleanup(true);                      
    return EVAL_PAGE;
  }

 public void release()
 {
    super.release();
    // False avoids a second base cleanup after super.release().
    cleanup(false);          
 }    


 /**
  * The cleanup method resets all attributes with default values.
  */    
  protected void cleanup(boolean allCleanup)
  {
      if (allCleanup) {
          // Unlike the other tags, this calls the no-argument cleanup of the base class.
          super.cleanup();
      }
      
      _links       = "FW_VerticalNavigationLinks";
      _linkModels  = null;
  }


  /**
   * Implements the start of the vertical navigation bar by using the
   * <CODE>HTML TABLE</CODE> tag.
   * 
   * @param buffer The buffer to write the output to.
   * @throws JspException if the output cannot be prepared.
   */
   
  public void prepareHTMLStartTag(StringBuffer buffer) throws JspException {
   
    if (getId() == null) {
      setId("VNavBarPlainListTag");
    } 

    // A header is written only when a resource key is set; otherwise the table starts without a
    // title.
    if (getKey()!= null) {
      // Prepare Block Header
      prepareHTMLHeader(buffer);
    } 
               
    buffer.append("<TABLE CELLSPACING=\"0\" CLASS=\"VNavBarContentTable\">\n");
    prepareHTMLLinksFromLinkModels(buffer);
  }  
  
  protected void prepareHTMLLinksFromLinkModels(StringBuffer buffer) throws JspException
  {
        VNavBarLinkTag currentVNavBarLinkTag = null;
            
        if (getLinkModels() != null) {
            LinkModel[] currentLinkModels = getLinkModels();

            // Each model produces one row in array order; an empty array leaves an empty table.
            for (int i = 0; i < currentLinkModels.length; i++) {
                LinkModel currentLinkModel = currentLinkModels[i];

                currentVNavBarLinkTag = new VNavBarLinkTag();
                currentVNavBarLinkTag.setPageContext(pageContext);
                currentVNavBarLinkTag.setParent(this);           
                 
                currentVNavBarLinkTag.setLinkModel(currentLinkModel);                
                
                // Render the link directly instead of running the tag lifecycle
                currentVNavBarLinkTag.prepareHTMLTag(buffer);
                
                // Each row gets its own fresh helper tag, so no selection or style state carries
                // over to the next row.
                currentVNavBarLinkTag.release();
            }           
        }
  }  
    
  
 /**
  * Implements the header of the tag representing the navigation 
  * By using the
  * <CODE>HTML DIV</CODE> tag.
  *
  * @param buffer The buffer to write the output to.
  */
  public void prepareHTMLHeader(StringBuffer buffer) throws JspException
  {
    buffer.append("<DIV CLASS=\"VNavBarHeader\">");
    // The style class has to be set before prepareHTMLText reads it for the header text.
    setStyleClass("VNavBarHeaderTxt");
    prepareHTMLText(buffer);

    buffer.append("</DIV>\n");
  }


  /**
   * Implements the end of the vertical navigation bar by closing the
   * <CODE>HTML TABLE</CODE> tag.
   */
    
  public void prepareHTMLEndTag(StringBuffer buffer) throws JspException {
        
    buffer.append("</TABLE>\n");    
  } 


}
