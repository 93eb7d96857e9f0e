package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.LinkModel;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
  This {@link javax.servlet.jsp.tagext.Tag#EVAL_BODY_INCLUDE EVAL_BODY_INCLUDE} 
  {@link javax.servlet.jsp.tagext.Tag tag} 
  implementation
  with attribute {@link #getLinks() links},
  generates a label and a set of hypertext links
  within a cell.
 * <p>
 * The tag must be nested in a {@link SingleColTag SingleColTag};
 * the cell width is 5 columns in the HTML table.
 * Nested {@link com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.LinkTag LinkTag}
 * sub-tags are separated by non-breaking spaces.
    <p>
      The links model is simply an array of link models held in a
      request scope attribute.
      The hidden display mode is not supported.
 *
 * <PRE>
     &lt;wcs:tableContainer
         displayMode="[(D)|(N)]|([E,E]"

         label="$USERS"
         links=""
         name="RATE SCHEDULE"
         id="anyavailable"
         /&gt;
 * </PRE>
 * 
 * @see com.welroro.ccb.cfw.wcs.uitemplates.LinkModel
 * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.LinkTag
 */
public class DATableContainerTag extends BaseDACellElementTag 
	implements SubTagParentI {

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DATableContainerTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Name of a request scope attribute holding a LinkModel array.
	 */
	String _links = null;
	
  /**
   doStartTag 

   This method writes out the cell start, the label and the links to the JSP writer.

   @return int
   @throws JspException
   */
    public int doStartTag()
        throws JspException {
        StringBuffer tagHTML = new StringBuffer();
        prepareHTMLStartTag(tagHTML);
        HttpResponseUtils.write(pageContext, tagHTML.toString());
        // The body is included directly, so nested LinkTags write their own output between the
        // start and end markup.
        return EVAL_BODY_INCLUDE;
    }

    /**
     doEndTag
     
     This method writes out the spacer, any error messages and the cell end
     to the JSP writer.
     
     @return int
     @throws JspException
     */
    public int doEndTag()
        throws JspException {
        StringBuffer tagHTML = new StringBuffer();
        prepareHTMLEndTag(tagHTML);
        HttpResponseUtils.write(pageContext, tagHTML.toString());

        cleanup(true);

        // continue processing the JSP page
        return EVAL_PAGE;
    }
    
    /**
     prepareHTMLStartTag
        
        @param tagHTML
        @throws JspException
    */
    public void prepareHTMLStartTag(StringBuffer tagHTML)
        throws JspException {
        // default the id in case it is needed
        if (getId() == null) {
            setId("DATableContainer");
        }
        // Here the display mode default is set before prepareHTMLCellStart, which reads it.
        if (getDisplayMode() == null) {
            setDisplayMode("E,E,D");
        }

        // validate nesting

        if (!(getParent() instanceof SingleColTag)) {
            String args[] = { getId(), "SingleColTag" };
            throw new LocalizedJspException(
                "Invalid_Nesting_Message",
                args,
                pageContext);
        }

        // Must be set before prepareHTMLCellStart, which writes the cell span.
        setSingleColSpan(5);
        prepareHTMLCellStart(tagHTML);
        //-------------------------------------------------------
        // we do not support the Hidden display mode
        //-------------------------------------------------------
        if (getCurrentDisplayMode().equals("H")) {
            String args[] = {
               getId(),
               "H",
               "displayMode"
            };
            throw new LocalizedJspException(
               "Invalid_Attribute_Value_Message",
               args,
               pageContext);
        }
        
        // if not shown then simply return
        if (getCurrentDisplayMode().equals(
            "N")) {
            return;
        }
 
        //-------------------------------------------------------
        //Set the label properties
        //-------------------------------------------------------
        setLabelAlign("ABOVE");	
        setLabelStyleClass("DATableNameTxt");
        //Default display is that the label spans the length of the container
        //(SINGLE_COL) and is in a span with a DATableNameTxt to make it look o.k.
        tagHTML.append("<DIV CLASS=\"").append("DATableNameDIV").append("\"").append("><STRONG>");
        prepareHTMLLabelAbove(tagHTML);     
        tagHTML.append("</STRONG></DIV>\n");
        prepareHTMLLinks(tagHTML);
    }

    /**
         prepareHTMLLinks
         
            @throws JspException
         */
        protected void prepareHTMLLinks(
            StringBuffer tagHTML)
            throws JspException
        {
            if (getLinks() != null)
            {
                //-------------------------------------------------------
                //the models must have been built
                //-------------------------------------------------------
                Object linksOb =
                    pageContext.getAttribute(
                        getLinks(),
                        2);
                //-------------------------------------------------------
                //Check validity
                //-------------------------------------------------------
                if (linksOb == null)
                {
                    // The message names "linkModels" as a fixed string rather than the configured
                    // attribute name.
                    String args[] =
                        {
                            getId(),
                            "linkModels",
                            "Request" };
                    throw new LocalizedJspException(
                        "Scope_Attribute_Not_Defined_Message",
                        args,
                        pageContext);
                }
                else
                {
                    if (!(linksOb instanceof LinkModel[]))
                    {
                        String args[] =
                            {
                                getId(),
                                linksOb.toString(),
                                "LinkModel[]" };
                        throw new LocalizedJspException(
                            "Invalid_Type_Message",
                            args,
                            pageContext);
                    }
                }
                LinkModel linkModels[] = (LinkModel[]) linksOb;
                if (linkModels.length > 0)
                {
                    LinkModel linkModel = null;
                    LinkTag link = null;
                    for (int i = 0; i < linkModels.length; i++)
                    {
                        linkModel = linkModels[i];
                        link = new LinkTag();
                         //-------------------------------------------------------
                        //pass the LinkModel to the subtag through a request attribute
                        //-------------------------------------------------------
                        pageContext.setAttribute("FW_TempLinkModel",linkModel, PageContext.REQUEST_SCOPE);
                        // set the parent
                        link.setPageContext(pageContext);
                        link.setParent(this);
                        link.setStyleClass("DATableFuncLink");
                        link.setLink("FW_TempLinkModel");
                        // The link is rendered straight into this buffer, without running as a
                        // nested tag in the page.
                        link.prepareHTMLStartTag(tagHTML);
                        link.prepareHTMLEndTag(tagHTML);
                        // release the tag, and the associated parent
                        link.release();
                        link = null;
                        //reset the model
                        linkModel = null;
                    }
                    linkModels = null;
                }
                //Add extra br tags to get the canned spacing
                tagHTML.append("</BR></BR>");
            }
        }

	
    /**
         prepareHTMLEndTag
         
         @param tagHTML
         @throws JspException
         */
        public void prepareHTMLEndTag(StringBuffer tagHTML)
            throws JspException {
            // The spacer is skipped in N mode, but error messages and the cell end are still
            // written.
            if (!getCurrentDisplayMode().equals(
                "N")) {
                //Append horizontal spacer DIV with the class DADistY
                tagHTML
                    .append("<DIV>")
                    .append("<SPAN CLASS=\"")
                    .append("DADistY")
                    .append("\"")
                    .append(">")
                    .append("&nbsp;</SPAN></DIV>\n");
            }
            //-------------------------------------------------------   
            //Write out any error messages
            //-------------------------------------------------------   
            
            prepareHTMLScreenElementErrorMessages(tagHTML);
    
            //=========================================================
            //Finally, check to see if the current cell should be finished, or if
            //accomodation should be made for another sub-element
            //to appear in the same cell.
            //=========================================================
            prepareHTMLCellEnd(tagHTML); 
        }


    /**
    requestSeparators

    @param child

    @return String[]
    @throws JspException
    */
    public String[] requestSeparators(TagSupport child)
        throws JspException {
        if (child instanceof LinkTag) {
            // Nested links are preceded by two non-breaking spaces; any other child gets no
            // separator.
            return new String[] { "&nbsp;&nbsp;", "" };
        }
        else {
            return new String[] { "", "" };
        }
    }

	public String getLinks() {
		return _links;
	}

	public void setLinks(String links) {
		_links = links;
	}    

    	/**
    	 * 
    	 * release
    	 * 
    	 */
	    public void release() {
			super.release();
		    cleanup(false);	
	    }

	    /**
	     * When called from release the superclass cleanup is skipped, since super.release has
	     * already run.
	     */
	    protected void cleanup(boolean cascadeCleanup) {
		    if (cascadeCleanup)
		      super.cleanup(cascadeCleanup);	
			_links = null;
	    }
}
