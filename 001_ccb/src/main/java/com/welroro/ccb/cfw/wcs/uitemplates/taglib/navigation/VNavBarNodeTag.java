/*
 * Renders one expandable node of the vertical navigation tree as an HTML table, with child levels
 * nested inside it. doStartTag writes a header row whose plus image and localized text both call
 * vtExpCol with the cookie name and node ID, a plain row showing the text, and an open sub-level
 * row filled with the tree element's children. doEndTag then closes that row and the table.
 * setTreeElement must run before rendering because it supplies the node ID, and
 * createTreeNodeTagForElement renders a child node with a fresh instance of this class.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigation;

import com.welroro.ccb.cfw.cda.utility.UserNavigationPane;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.sgu.solutionunitdirectory.NavigationTreeNode;
import com.welroro.ccb.cfw.sgu.solutionunitdirectory.NavigationTreeElement;
import com.welroro.ccb.cfw.sgu.taglib.SmartNavigationPaneTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.jsp.JspException;

/**
 * The VNavBarNodeTag is responsible to render a HTML Tree.
 */
 
public class VNavBarNodeTag extends SmartNavigationPaneTag {

/** Used for source code traceability. */
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigation/VNavBarNodeTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Appended to the node ID to form the sub-level row ID; for example, node "n1" gives the row
     * ID "n1_sl".
     */
    public static final String SUB_LEVEL_POSTFIX = "_sl";

    /**
     * Taken from the tree element in setTreeElement. Until then it is null, and the row IDs and
     * vtExpCol arguments would contain the text "null".
     */
    private String           _nodeID;  
  

    /**
     * Passed to vtExpCol as its second argument. Child nodes get the provider's cookie name.
     */
    protected String _cookieName;

    protected NavigationTreeNode _treeElement;

    protected String _treeNode;

    


 
    public int doStartTag() throws JspException { 


        StringBuffer tmpBuffer = new StringBuffer();             
        prepareHTMLStartTag(tmpBuffer);
        
	HttpResponseUtils.write(pageContext, tmpBuffer.toString());

        // The tag body is written inside the still open sub-level cell, after the child levels.
        return EVAL_BODY_INCLUDE;        
    }
    

    public int doEndTag() throws JspException
    {
        StringBuffer tmpBuffer = new StringBuffer();     
        prepareHTMLEndTag(tmpBuffer);

        HttpResponseUtils.write(pageContext, tmpBuffer.toString());
        // Passing true also resets the inherited attributes. release passes false because
        // super.release has already run.
        cleanup(true);                          
        return EVAL_PAGE;
        
    
   }

  public void release()
  {
      super.release();
      cleanup(false);
  }    


 /**
  * The cleanup method resets all attributes with default values.
  */    
  protected void cleanup(boolean superCleanup)
  {
      if (superCleanup) {
          super.cleanup(superCleanup);
      }
      
      _nodeID          = null;
      _cookieName      = null;  
      _treeElement     = null;
      _treeNode        = null;           
  }


  /**
   * Implements the start of a node of the Vertical Navigation Bar by using the
   * <CODE>HTML TABLE</CODE> tag.
   */

  public void prepareHTMLStartTag(StringBuffer buffer) throws JspException {
    
    if (getId() == null) {
      setId("VNavBarNodeTag");
    } 
    // Prepare Node Header

    buffer.append("<TABLE BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\" CLASS=\"vtNodeTABLE\">\n"); 
    
    buffer.append("<TR CLASS=\"vtNodeTRHidden\" ID=\"" + _nodeID + "\">\n");
    
    buffer.append("<TD CLASS=\"vtIndentCell\">" + 
                      "<A CLASS=\"vtAPlus\" HREF=\"javascript:vtExpCol('vt','" + 
                      _cookieName + "','" + _nodeID + "')\">"); 
    buffer.append("<IMG CLASS=\"vtIndentIMG\" SRC=\"webresources/icons/vt_plus.gif\" ALT=\"\"></A></TD>\n");

    
    buffer.append("<TD CLASS=\"vtNodeCell\">");
    buffer.append("<A CLASS=\"vtNodeLink\" HREF=\"javascript:vtExpCol('vt','" + _cookieName + "','" + _nodeID + "')\">" + getLocalizedText() + "</A>");
    buffer.append("</TD></TR>\n");
    
    // Fill Node with nodeName
    buffer.append("<TR CLASS=\"vtNodeDefaultTR\">\n");                    
    buffer.append("<TD CLASS=\"vtIndentCell\"><IMG ");
    buffer.append("CLASS=\"vtIndentIMG\" SRC=\"webresources/icons/vt_empty.gif\" ALT=\"\"></TD>");

    buffer.append("<TD CLASS=\"vtNodeCell\">");
    buffer.append("<SPAN CLASS=\"vtNodeTxt\">" + getLocalizedText() + "</SPAN>");
    buffer.append("</TD>");    
    buffer.append("</TR>");

    // Leaves the sub-level TD and TR open. prepareHTMLEndTag closes them, so both methods must be
    // called as a pair.
    prepareHTMLSubLevel( buffer );  
   
  }


    public void prepareHTMLSubLevel(StringBuffer buffer) throws JspException
    {
    buffer.append("<TR CLASS=\"vtSublevelTR\" ID=\"" + _nodeID + SUB_LEVEL_POSTFIX  + "\">");
    buffer.append("<TD CLASS=\"vtIndentCell\">");

    buffer.append("<IMG CLASS=\"vtIndentIMG\" SRC=\"webresources/icons/vt_empty.gif\" ALT=\"\"></TD>");
    buffer.append("<TD>");

    
    NavigationTreeElement[] rootNodes;
    
    UserPropertiesFacade userProperties = UserPropertiesFacade.instance();
    // If the "SmartNavigationTree" user attribute is missing, the call on the next line throws
    // NullPointerException.
    UserNavigationPane navigationTreeProvider = (UserNavigationPane)userProperties.getUserAttribute("SmartNavigationTree");
    
    ArrayList subSolutions = navigationTreeProvider.getVisibleSolutionUnits();  	 
    // Requires _treeElement, which is set through setTreeElement.
    rootNodes = _treeElement.getChildren();
            
    prepareTreeLevels(rootNodes, buffer, subSolutions );
    }

  /**
   * Process the end of the Tree.
   */
    
  public void prepareHTMLEndTag(StringBuffer buffer) throws JspException {
        
      buffer.append("</TD></TR>");   
      buffer.append("</TABLE>\n");  

  } 



    public String getCookieName()
    {
    	return _cookieName;
    }

    public void setCookieName(String pCookieName)
    {
    	_cookieName = pCookieName;
    }


    /**
     * @return Returns the treeElement.
     */
    public NavigationTreeNode getTreeElement() {
        return _treeElement;
    }
    /**
     * @param treeElement The treeElement to set.
     */
    public void setTreeElement(NavigationTreeNode treeElement) {
        _treeElement = treeElement;
        // Derives the node ID immediately, so a null element throws NullPointerException here.
        this._nodeID = _treeElement.getID();  
   }

    protected void createTreeNodeTagForElement(NavigationTreeNode treeElement, StringBuffer buffer, Vector subSolutions) throws JspException {

         UserNavigationPane provider =  (UserNavigationPane) (UserPropertiesFacade.instance().getUserAttribute("SmartNavigationTree"));

         VNavBarNodeTag childNodeTag = new VNavBarNodeTag(); 
         childNodeTag.setPageContext(pageContext);
         childNodeTag.setParent(this);                

         // The child's text key is the element name. Its resource is copied from this tag so that
         // it resolves against the same bundle.
         childNodeTag.setKey(treeElement.getName());
         
         childNodeTag.setResource(getResource()); 

         childNodeTag.setCookieName(provider.getCookieName());

         childNodeTag.setTreeElement(treeElement);                
  
         // Calls the render methods directly instead of running the tag lifecycle, so nothing
         // reaches the page output here. The child's HTML goes into the caller's buffer, nested in
         // this node's open sub-level cell.
         childNodeTag.prepareHTMLStartTag(buffer);   
         childNodeTag.prepareHTMLEndTag(buffer);

         // release ends in cleanup(false), which clears the child's node fields after
         // super.release.
         childNodeTag.release();
    } 

    
    /**
     * @return Returns the treeNode.
     */
    public String getTreeNode() {
        return _treeNode;
    }
    /**
     * @param treeNode The treeNode to set.
     */
    public void setTreeNode(String treeNode) {
        _treeNode = treeNode;
    }
}
