package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigation;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.LinkModel;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * This is the implementation of an BreadCrumbsTag.
 * It is used to generate a breadcrumb navigation.
 */

public class BreadCrumbsTag extends BodyTagSupport {

  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigation/BreadCrumbsTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  /**
   * Name of the request scope attribute holding the link models.
   */
  protected String _links = "FW_BreadCrumbNavigation";
  
 /** Array of link models to be displayed. */
  protected LinkModel[] _linkModels = null;

 /*--------------------------------------------------------------------------*/
  // Methods related to JspTag-Listener - JspTag-Handling
 /*--------------------------------------------------------------------------*/
  public BreadCrumbsTag() {
    super();
    setId("BreadCrumbsTag");
  }

  /*--------------------------------------------------------------------------*/
  /**
   * Get the name of the request scope attribute, which
   * indicates the array of descriptive and link
   * information for this breadcrumb navigation.
   * 
   * @return attribute name
   */
  public String getLinks() {
    return _links;
  }

 /*--------------------------------------------------------------------------*/
  /**
   * Set the name of the request scope attribute, which
   * indicates the array of descriptive and link
   * information for this breadcrumb navigation.
   * 
   * @param {@link String} attrib the attribute name
   */
  public void setLinks(String attrib) {
    _links = attrib;
  }

 /*--------------------------------------------------------------------------*/
  /**
   * Retrive the array of descriptive and link information.
   * 
   * @return {@link LinkModel}[] the array of LinkModels
   */
  public LinkModel[] getLinkModels() {

    // The lookup is cached after the first success, so the request attribute is read only once per
    // tag use until cleanup() or setLinkModels() resets it.
    if (_linkModels == null && getLinks() != null) {
        Object obj = pageContext.getAttribute(getLinks(), PageContext.REQUEST_SCOPE);
        // A missing or wrongly typed attribute is only logged, and the result stays null, which
        // renders an empty breadcrumb and does not fail the page.
        if (obj == null) {
          Log.CFWLogger.severe("Tag Error in " + getId() + ": Request Scope Attribute " + getLinks()
                          + " not defined or has a null Value");
          return _linkModels;
        }
        else if (!(obj instanceof LinkModel[])) {
          Log.CFWLogger.severe("Tag Error in " + getId() + ": Request Scope Attribute " + getLinks()
                          + " references not an array of LinkModels");
          return _linkModels;
        }
        else {
          _linkModels = (LinkModel[])obj;
        }
    }
    return _linkModels;
  }

 /*--------------------------------------------------------------------------*/
  /**
   * Set the array of descriptive and link information.
   * <p>
   * This method is used to reset the LinkModels
   * extracted from the request scope if necessary.
   * 
   * @param {@link LinkModel}[] models array of link model
   */
  public void setLinkModels(LinkModel[] models) {
    _linkModels = models;
  }

 /*--------------------------------------------------------------------------*/
  /**
  * This method is called when the JSP engine encounters the start tag, after
  * the attributes are processed.  Scripting variables (if any) have their
  * values set here as well.
  * <p>
  * It writes the opening markup and the breadcrumb links.
  *
  */
  public int doStartTag() throws JspException {

    StringBuffer buffer = new StringBuffer();    
    prepareHTMLStartTag(buffer);
    HttpResponseUtils.write(pageContext, buffer.toString());
    // The body is included, so nested breadcrumb link tags are output between the generated links
    // and the closing markup.
    return EVAL_BODY_INCLUDE;
  }

 /*--------------------------------------------------------------------------*/
  /**
   * This method is called when the JSP engine encounters the end tag, after
   * the attributes are processed.  Scripting variables (if any) have their
   * values set here as well.
   * <p>
   * It writes the closing markup and calls cleanup().
  *
  */
  public int doEndTag() throws JspException {

     StringBuffer buffer = new StringBuffer();
     prepareHTMLEndTag(buffer);
     HttpResponseUtils.write(pageContext, buffer.toString());
     // The cached models and attribute name are reset only after the end markup has been written.
     cleanup();
     return EVAL_PAGE;

  }

 /*--------------------------------------------------------------------------*/
  /**
  * This method is called when the JSP servlet container determines that an
  * instance of a Tag is no longer needed, and that the Tag instance is going
  * to be released.  It is a callback from the framework.
  * <p>
  * It calls the cleanup of the BreadCrumbsTag.
  *
  */
  public void release() {
       super.release();
       cleanup();
  }

  /*--------------------------------------------------------------------------*/
  //  Protected methods
  /*--------------------------------------------------------------------------*/
  /**
   * Resets all members to default value.
   */
  protected void cleanup() {
    _links = "FW_BreadCrumbNavigation";
    _linkModels = null;
   }

  /*--------------------------------------------------------------------------*/
  //  Page output method related to JspTag-Display Markup Generation
  /*--------------------------------------------------------------------------*/
  /**
  * Creates HTML start tag.
  *
  * @param {@link StringBuffer} buffer The HTML code generated by the tag.
  * @throws JspException
  */
  public void prepareHTMLStartTag(StringBuffer buffer) throws JspException {

     buffer.append("<TABLE BORDER=\"0\" CELLPADDING=\"4\" CELLSPACING=\"0\" WIDTH=\"100%\">\n");
     buffer.append("<TR>");
     buffer.append("<TD CLASS=\"DABreadcrumbCell\" ><P>\n");
     // build the breadcrumb navigation links
     prepareHTMLLinksFromLinkModels(buffer);
  }

 /*--------------------------------------------------------------------------*/
  /**
   * Creates HTML links over the whole breadcrumb.
   *
   * @param StringBuffer buffer The HTML code generated by the tag.
   * @throws JspException
   * @see #_linkModels
   */
   protected void prepareHTMLLinksFromLinkModels(StringBuffer buffer) throws JspException {

     if (getLinkModels() != null) {

       // getLinkModels() is called on each pass, but it returns the cached array, so this is
       // cheap.
       for (int i=0; i < getLinkModels().length; i++) {

          // create link
          BreadCrumbsLinkTag linkTag = new BreadCrumbsLinkTag();
          linkTag.setPageContext(pageContext);
          // Setting the parent lets the link tag find this breadcrumb tag as its enclosing tag.
          linkTag.setParent(this);
          linkTag.setLinkModel(getLinkModels()[i]);
          linkTag.prepareHTMLTag(buffer);
          linkTag.release();
       }
     }
  }

 /*--------------------------------------------------------------------------*/
  /**
   * Creates HTML end tag.
   *
   * @param {@link StringBuffer} buffer The HTML code generated by the tag.
   * @throws JspException
   */
  public void prepareHTMLEndTag(StringBuffer buffer) throws JspException {
   
     buffer.append("</P></TD>\n");
     buffer.append("</TR>\n</TABLE>\n");
  }
}
