package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.solutionunit.FormCache;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.TabbedLinkGroup;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * <P>Edit mode generates links within tabbed borders</P>
 * <PRE>
 *     &lt;wcs:DATabbedLinkGroup
 *          
 *          displayMode=""
 *          label=""
 *          present=""
 *          model=""
 *          id=""
 *          name=""/&gt;
 *          
 * </PRE>
 * 
 */
  public class DATabbedLinkGroupTag extends BaseDACellElementTag {

  		public final static String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DATabbedLinkGroupTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  		/** Name of the request parameter holding the name of the tab group of a tab link. */
    	public final static String TABEVENT = "Tabevent";
  		
  		/*
  		 * present - name of a request scope attribute. If the attribute is
  		 * present, the set of tabs will be displayed; otherwise, they will not appear.
  		 */
  		private String _present; 

  		/*
  		 * model - scope attribute containing a reference to a TabbedLinkGroup object
  		 * which defines the characteristics of the tabs to be displayed.
  		 */
  		private String _model = null;
  		
  		/*
  		 * modelObj - TabbedLinkGroup object which defines the characteristics of the
  		 * tabs to be displayed.
  		 */
  	    private TabbedLinkGroup _modelObj;

  	    /**
  	     * getPresent
  	     * 
  	     * @return String
  	     */
  	    public String getPresent() {
  	        return _present;
  	    }
  	    
  	    /**
  	     * setPresent
  	     * 
  	     * @param present
  	     */
  	    public void setPresent(String present) {
  	    	_present = present;
  	    }
  	    
  	    /**
  	     * setModel
  	     * 
  	     * @param model
  	     */
  	    public void setModel(String model) {
  	    	_model = model;
  	    }
  	    
  	    /**
  	     * getModel
  	     * 
  	     * @return String
  	     */
  	    public String getModel() {
  	        return _model;
  	    }

  	    /**
  	     * getModelObject
  	     * 
  	     * @return TabbedLinkGroup
  	     */
  	    public TabbedLinkGroup getModelObject() {
  	    	return _modelObj;
  	    }   	    

  	    /**
  	     * setModelObject
  	     * 
  	     * @param modelObj
  	     */
  	    private void setModelObject(
  	    	TabbedLinkGroup modelObj) {
  	    	_modelObj = modelObj;
  	    }
  	    
        /**
         * getSelectedTab
         * 
         * @return int
         */
        public int getSelectedTab () {
        	// Fails with a NullPointerException when no model attribute was named, since _modelObj
        	// stays null.
        	return _modelObj.getSelected();
        }
     
        /**
         * <P> If there are no validation errors, read the selected tab index
         *     from the request and select that tab.
         */

        public void setSelectedTab () {      

         	FormCache cache = getFormCache ();
        	
        	HashMap  validationExceptions = null;
        	// With a cache holding field validation errors the request index is ignored and the
        	// model keeps its current tab.
        	if (cache != null)
        		validationExceptions = cache.getFieldValidationExceptions();
        	
        	if (validationExceptions == null || validationExceptions.isEmpty() ) {

        		String indexStr = 
        			_modelObj.getSelectedTabIndexFromForm((HttpServletRequest) pageContext.getRequest());
    	        if (indexStr != null)
    	        	_modelObj.setSelected(Integer.parseInt(indexStr));
        	}
        }
          
        /**
         * doStartTag
         * 
         * Writes the opening cell and a link for each tab, the selected
         * tab being highlighted.
         * @return int
         * @throws JspException
         */
        public int doStartTag()
    		throws JspException {
            StringBuffer tagHTML = new StringBuffer(160);

     		prepareHTMLStartTag(tagHTML);
     		
     		// The selected tab must be updated from the request before buildLinks chooses each
     		// link's style class.
     		setSelectedTab();

            buildLinks(tagHTML);

     		HttpResponseUtils.write(pageContext, tagHTML.toString());
            // The body is never evaluated; all output is produced in the start and end tags.
            return SKIP_BODY;
        }
        
    	/**
    	 * prepareHTMLStartTag
    	 * 
    	 * @param tagHTML
    	 * @throws JspException
    	 */
    	public void prepareHTMLStartTag(StringBuffer tagHTML)
        	throws JspException {
    		
    		// default the id in case it is needed
    		//-------------------------------------------------------
    		// if the ID is null then set a default
    		//-------------------------------------------------------
    		if (getId() == null) {
    			setId("DATabbedLinkGroupTag");
    		}
    		//-------------------------------------------------------
    		// Tab can only be contained in Single Col cell.
    		//-------------------------------------------------------	    
    		if (!(getParent() instanceof SingleColTag)) {
    			String args[] = {getId(), "SingleColTag" };
    			throw new LocalizedJspException(
    					"Invalid_Nesting_Message", args, pageContext);
    		}
    		//-------------------------------------------------------
    	    // Retrieve the model that describes the links to be added as tabs
    		//-------------------------------------------------------    	
    		if (getModel() != null ) {
    			
    			// The request scope is searched first, then the current solution unit context.
    			Object model = pageContext.getAttribute(_model, PageContext.REQUEST_SCOPE);
    			
    			if (model == null)
    				model = SolutionUnitContext.getCurrent().getAttribute(_model);

    			// One check covers both failures: a missing attribute and an object of the wrong
    			// type raise different messages.
    			if (!(model instanceof TabbedLinkGroup)) { 
    				if (model == null) {
    					String args[] = {getId(), _model, "javax.servlet.jsp.jspRequest"};
    					throw new LocalizedJspException(
    							"Scope_Attribute_Not_Defined_Message", args, pageContext);		            		
    				} else {
    					String args[] = { getId(), _model, "TabbedLinkGroup" };
    					throw new LocalizedJspException(
    							"Invalid_Object_Type_Message", args, pageContext);		            		
    				}    				
    			}

    			setModelObject((TabbedLinkGroup) model);
    		}
    		//-------------------------------------------------------
    	    // Check if the present attribute has been specified and if yes
    		// and it is not set in request scope do not display the TABS.
    		//-------------------------------------------------------
    	    if (getPresent() == null || pageContext.getAttribute(getPresent(), PageContext.REQUEST_SCOPE) != null) {	    	
    	        //-------------------------------------------------------
    	        // Print leading tag
    	        // Start tag for links
    	        //-------------------------------------------------------
    	    	//Cell needs to span the entire width of the table.
    	    	tagHTML.append("<TD VALIGN=\"").append("TOP").append("\"");
    	    	tagHTML.append(" CLASS=\"").append("DATabbedPaneCell").append("\"");
    	    	// Five columns means the tabs take the full row width of the form table.
    	    	tagHTML.append(" COLSPAN=\"").append("5").append("\"");
    	    	tagHTML.append(">");
    	    	//<DIV> around the tabs
    	    	tagHTML.append("<DIV CLASS=\"").append("DATabbedPane").append("\">");
    	    	//Left-Right spacing
    	    	tagHTML.append("<SPAN CLASS=\"").append("DATabbedPaneLeftRight").append("\">");
    	    	tagHTML.append("&nbsp;</SPAN>");
    	    }
    	}

        /**
         * buildLinks
         * 
         * @param tagHTML
         */
        protected void buildLinks(StringBuffer tagHTML) {
    	    //-------------------------------------------------------
            //Check if the present attribute has been specified and if yes
        	// and it is not set in request scope do not display the TABS.
    	    //-------------------------------------------------------
    	    if (getPresent() == null || pageContext.getAttribute(getPresent(), PageContext.REQUEST_SCOPE) != null) {	    	
    	    //-------------------------------------------------------
    	    //Once the model has been determined, set model name to the tag name
	   		//------------------------------------------------------- 
    	    _modelObj.setName(this.getName());		
        	//Determine number of links to be displayed;
			int resourceIndex = 0;
			// One link is written for each resource bundle key, and the key also serves as the
			// fallback text if no translation is found.
			int numLinks = _modelObj.getResourceBundleKeys().length;
			boolean selected = false;		
			HttpServletRequest request = 
				(HttpServletRequest)pageContext.getRequest();
	   		//-------------------------------------------------------
	   	    //Build the URL on which the parameter Tabevent will be added
	   		//-------------------------------------------------------		
			String BaseUrl = HttpRequestUtils.getBaseURL(request) + "SolutionUnitServlet";
			for(int i = 0; i<numLinks;i++) {    		
        		//-------------------------------------------------------
        	   	//GetBaseText(properties file lookup). Start with the name for the tab or link.		
       			//-------------------------------------------------------  		
    			resourceIndex = i;    		    				
                String Text = WebLocalizationManager.getLocalizedText(
                	pageContext, 
                	_modelObj.getResourceBundleKeys()[resourceIndex], 
                	_modelObj.getResourceBundleKeys()[resourceIndex], 
        			null);
           		//-------------------------------------------------------
        	    //Add the Parameter Tabevent  to the Base URL 		
           		//-------------------------------------------------------
    			String newurl = HttpRequestUtils.appendParameter(
    			    BaseUrl, 
    			    TABEVENT, 
    			    this.getName());
        		//-------------------------------------------------------
        	   	//Set Non-Breaking Space instead of White space for links (if any)		
       			//-------------------------------------------------------  
    			String tabText = Text.replaceAll(" ","&nbsp;");
           		//------------------------------------------------------------------
        	   	//Display the selected tab with the DATabbedPaneLinkTxtHighL style class
       			//-------------------------------------------------------  
    			if (getSelectedTab() == i) {
    	    		tagHTML.append("<A  CLASS=\"").append("DATabbedPaneLinkTxtHighL").append("\"  ");
    	    		selected = true;
    	    	
    			} else	{
       			    //------------------------------------------------------------------
        	   		//The last tab and all tabs after the selected one use the
		    		//DATabbedPaneLinkTxtR style class, the others DATabbedPaneLinkTxtL
       			    //------------------------------------------------------------------
    				if (i==(numLinks-1) ||  (selected)) {
        	    		tagHTML.append("<A CLASS=\"").append("DATabbedPaneLinkTxtR").append("\" ");
    				} else {
    	    			tagHTML.append("<A CLASS=\"").append("DATabbedPaneLinkTxtL").append("\" ");	    				    			  				
    				}			
    				
    			}
                //-------------------------------------------------------
                //Append the Tab index the URL     			
     			//-------------------------------------------------------    	    
                newurl = HttpRequestUtils.appendParameter(
                    newurl, 
                    this.getName()+"Tabindex", 
                    Integer.toString(i));
    				       	    		              
                tagHTML.append("href=\"").append(HttpResponseUtils.rewriteURL(pageContext, newurl));
                tagHTML.append("\"");
        		//------------------------------------------------------------------
            	//Start tab link
        	   	//------------------------------------------------------------------
            	//Check if link should be submitted
                prepareLinkSubmit(Integer.toString(i));
                //-------------------------------------------------------
        		//prepareEventHandlers
                //-------------------------------------------------------    		
                prepareEventHandlers(tagHTML);    
                tagHTML.append(">");		
                tagHTML.append(tabText);
                tagHTML.append("</A>");
            }		       		       
    	    }//end check for present
    	}


        /**
         * prepareLinkSubmit
         * 
         * @param index
         */
        protected void prepareLinkSubmit(String index) {
    	    if (_modelObj.isSubmitLink()) {
   	            StringBuffer images = new StringBuffer();
   	            // The script call gets the form name, the hidden field name and the tab index,
   	            // quoted as string literals.
   	            images.append("return "+ "submit_TAB_Selection" +"('");
  	            //---------------------------------------------------------------
  	            //Form Name
     	   	    //---------------------------------------------------------------		
  	            images.append(pageContext.getAttribute("FORM_NAME"));
	            images.append("','");
   	   	        //---------------------------------------------------------------
   	   	        //Parameter name
   	   	        //---------------------------------------------------------------			
	            images.append("TAB_INDEX_").append(getName());		
	            images.append("','");
   	   	        //---------------------------------------------------------------
   	   	        //Parameter Value
   	   	        //---------------------------------------------------------------			
	            images.append(index);
	            images.append("');");
  
	            setOnClick(images.toString());    	    	
    	    }
    	}

        /**
         * prepareHTMLEndTag
         * 
         * @param tagHTML
         * @throws JspException
         */
        public void prepareHTMLEndTag(StringBuffer tagHTML)
            throws JspException {
    	    //Check if the present attribute has been specified and if yes
    		// and it is not set in request scope do not close the TABS (as they
    		// are not present).
    	    if (getPresent() == null || pageContext.getAttribute(getPresent(), PageContext.REQUEST_SCOPE) != null) {	    	
    	        //------------------------------------------------------
    	        //Closing tag
    	        //------------------------------------------------------
    	        tagHTML.append("<SPAN CLASS=\"").append("DATabbedPaneLeftRight").append("\">");
    	        tagHTML.append("&nbsp;</SPAN>");
    	        // The hidden field carries the selected index when submitting, under the same
    	        // TAB_INDEX_ name used in the onclick script.
    	        if (_modelObj.isSubmitLink()) {
    	            prepareHTMLHiddenField(tagHTML);
    	        }
    	        // Close tag </DIV> then close tag </TD>
    	        tagHTML.append("</DIV></TD>");
    	    }
        }

   	/**
   	 * doEndTag
   	 * 
   	 * @return int
   	 * @throws JspException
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
    	 * 
    	 * release
    	 * 
    	 */
	    public void release() {
			super.release();
		    cleanup(false);	
	    }

	    protected void cleanup(boolean cascadeCleanup) {
		    if (cascadeCleanup)
		      super.cleanup(cascadeCleanup);
			_model = null;
			_modelObj = null;
			_present = null;
	    }

		/**
		 * prepareHTMLHiddenField
		 * 
		 * @param tagHTML
		 * @throws JspException
		 */
		protected void prepareHTMLHiddenField(StringBuffer tagHTML) 
			throws JspException {    
      	 // The hidden field is written only in edit mode.
      	 if (getCurrentDisplayMode() != null &&
                getCurrentDisplayMode().equals("E")) {
	     	    //---------------------------------------------------------------
	  	        //Write out an HTML TYPE NAME VALUE for the hidden field
	  	        //---------------------------------------------------------------			
	     	    tagHTML.append("<INPUT TYPE=\"HIDDEN\"");
	     	    tagHTML.append(" NAME=\"").append("TAB_INDEX_").append(getName()).append("\"");
	     	    tagHTML.append(" VALUE=\"");		
	     	    tagHTML.append(_modelObj.getSelected()).append("\"/>");
      	 }
		}

}
