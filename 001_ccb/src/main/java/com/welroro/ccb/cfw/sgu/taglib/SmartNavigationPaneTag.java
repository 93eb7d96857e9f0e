package com.welroro.ccb.cfw.sgu.taglib;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserNavigationPane;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.sgu.solutionunitconfiguration.SolutionUnitConfiguration;
import com.welroro.ccb.cfw.sgu.solutionunitdirectory.NavigationTreeElement;
import com.welroro.ccb.cfw.sgu.solutionunitdirectory.NavigationTreeNode;
import com.welroro.ccb.cfw.sgu.solutionunitdirectory.SolutionUnitDirectoryManager;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationErrorHandler;
import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.LinkModel;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigation.VNavBarLeafTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigation.VNavBarNodeTag;
import com.welroro.ccb.common.security.PermissionChecker;

import java.util.ArrayList;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * Tag for creating a smart tree.
 * The hierarchy level which is later on being displayed in the
 * given area is depending on the SU alias shortcut and the output
 * identifier of the current SU.
 *
 *
 * @version @(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/taglib/SmartNavigationPaneTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10 
 */
public class SmartNavigationPaneTag extends BaseLocalizableTag
{
    /**
     * String representation of the version of this file using the automatically
     * substituted keywords of Source Code Control System
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/taglib/SmartNavigationPaneTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	
    /**
     * Used both as the ID of the tree DIV and as the prefix of the hidden field ID, so the two
     * stay paired in the markup.
     */
    public final static String NAV_TREE_NAME = "vt";
    
    /**
     * Writes the opening DIV, the hidden field and the tree, then lets the tag body render inside
     * that DIV.
     */
    public int doStartTag() throws JspException
    {
        StringBuffer html = new StringBuffer();
        prepareHTMLTag(html);

        HttpResponseUtils.write(pageContext, html.toString());
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Closes the DIVs opened in doStartTag; cleanup(true) runs here, while release() passes false
     * so the parent cleanup runs only once.
     */
    public int doEndTag() throws JspException
    {
        StringBuffer html = new StringBuffer();

        html.append("</DIV>\n");
        html.append("</DIV>\n");

        HttpResponseUtils.write(pageContext, html.toString());
        cleanup(true);

        return EVAL_PAGE;
    }

    public void prepareHTMLTag(StringBuffer outHTML) throws JspException
    {
        if (getId() == null)
        {
            setId("SmartNavigationPageTag");
        }

        outHTML.append("<DIV CLASS=\"VTree\" ID=\"" + NAV_TREE_NAME + "\">");
		// Must run before prepareHiddenField and prepareHTMLVNavBar, because both read the visible
		// units, link models and current path it stores on the user's navigation pane.
		initializeUserHierarchyTree();
        prepareHiddenField(outHTML);
        prepareHTMLVNavBar(outHTML);
    }

    
    /**
     * Gets the navigation tree of the user and prepares the HTML code
     * of its visible elements to the output buffer
     *
     * @param html The buffer to append the html code
     * @exception JspException
     */
    public void prepareHTMLVNavBar(StringBuffer html) throws JspException
    {
        // Assumes the "SmartNavigationTree" user attribute is already set; a missing attribute
        // leads to a NullPointerException here.
        UserNavigationPane sbTree = (UserNavigationPane) UserPropertiesFacade.instance()
        											  .getUserAttribute("SmartNavigationTree");
       
        ArrayList roots = sbTree.getRootElements();
		// Every root is filtered against this list, so a unit not added by
		// initializeUserHierarchyTree is never rendered.
		ArrayList solutionUnitAllowed = sbTree.getVisibleSolutionUnits();

		prepareTreeLevels(roots.toArray(), html, solutionUnitAllowed);

	}
    

    /**
	 * Initializing the navigation tree for the user which only contains
	 * the solutionunits the user is allowed to start with.
	 */
	protected void initializeUserHierarchyTree()
	{
		SolutionUnitContext suContext = SolutionUnitContext.getCurrent();

		// there may be no current solution unit context (the error page of a unit that did not
		// start): then no unit is offered
		if (suContext == null)
		{
			((UserNavigationPane) UserPropertiesFacade.instance().getUserAttribute("SmartNavigationTree")).clearVisibleSolutionUnits();
			return;
		}

		// Both the shortcut and the output identifier's type name select which navigation options
		// apply; either may be null.
		String shortcut = (String) suContext.getAttribute("FW_SolutionUnitAliasShortcut");
		String moduleTypeName = null;
		Identifier suInput =  suContext.getOutputIdentifier();

		if (suInput != null)
		{
			moduleTypeName = suInput.getTypename();
		}

		UserNavigationPane sbTree = (UserNavigationPane) UserPropertiesFacade
				.instance().getUserAttribute("SmartNavigationTree");
				
		// clear allowed Solution Units in case PageTag is called twice
		//
		sbTree.clearVisibleSolutionUnits();
			
		try
		{
			// An empty list logs a warning and returns early, leaving the pane's visible list
			// empty, so no tree element is rendered.
			ArrayList solutionUnitOptions = SolutionUnitDirectoryManager.instance().getNavigationOptions(moduleTypeName, shortcut);
			

			if (solutionUnitOptions.size() == 0)
			{

				// The guard tests SEVERE but logs at WARNING; the message only appears when SEVERE
				// is loggable.
				if (Log.CFWLogger.isLoggable(Level.SEVERE))
				{
					Log.CFWLogger.warning("Warning for " + getId() + ": There is no solutionUnit without input parameters. Home solutionUnit is empty.");
				}
				return;
			}

			LinkModel linkModel = null;
			for (int i = 0; i < solutionUnitOptions.size(); i++)
			{
				SolutionUnitConfiguration currentSolutionUnit = (SolutionUnitConfiguration) solutionUnitOptions.get(i);

		    	// The user name is looked up again on each pass, though it is the same for every
		    	// unit.
		    	String username = UserPropertiesFacade.instance().getUserName();
		        
		    	// Units the user lacks permission for get no visible entry and no link model.
		    	if( PermissionChecker.getInstance().hasPermission(username, currentSolutionUnit.getNameForPermissionCheck()) )
		        {
		        	sbTree.addVisibleSolutionUnit(currentSolutionUnit.getID());

					linkModel = createLinkModel(currentSolutionUnit, suContext);
					String currentAlias = (String) suContext.getAttribute("FW_SolutionUnitAlias");

					// A set alias takes precedence: the unit is marked current only when its alias
					// matches, and the name comparison is skipped.
					if (null != currentAlias)
					{
						if (currentAlias.equals(currentSolutionUnit.getAlias()) )
						{
							linkModel.setCurrent(true);
							sbTree.setCurrentSU(currentSolutionUnit.getID());
						}
					}
					else if (suContext.getSolutionUnitName().equals(currentSolutionUnit.getName()))
					{
						linkModel.setCurrent(true);
						sbTree.setCurrentSU(currentSolutionUnit.getID());
					}

					// Only units whose input type equals the current output type receive the
					// current identifier as "FW_Delegate"; the moduleTypeName check also
					// guarantees suInput is not null.
					if (currentSolutionUnit.getInputType() != null  && moduleTypeName != null && moduleTypeName.equals(currentSolutionUnit.getInputType()))
					{
						linkModel.setUrlString(HttpRequestUtils.appendParameter(linkModel.getUrlString(), "FW_Delegate", suInput.toString()));
					}
					
					sbTree.addLinkModel(currentSolutionUnit.getID(), linkModel);
		        }
		        
			}
		}
		catch (Exception e)
		{
			// Any failure, including a permission check error, is routed to the error page rather
			// than thrown, so the tag still renders whatever was added before the failure.
			ApplicationErrorHandler.showErrorPage(e, (HttpServletRequest) this.pageContext.getRequest(), (HttpServletResponse) this.pageContext.getResponse());
		}
	}




    /**
     * Prepare the html code of the hidden field.
     * @param html The buffer to append the html code
     */
    public void prepareHiddenField(StringBuffer html)
    {

        UserNavigationPane sbTree = (UserNavigationPane) UserPropertiesFacade
                .instance().getUserAttribute("SmartNavigationTree");

        html.append("<DIV CLASS=\"");
        html.append(NAV_TREE_NAME);
        html.append("\">\n");

        html.append("<INPUT TYPE=\"HIDDEN\" ID=\"");
        html.append(NAV_TREE_NAME);
        html.append("_hi\" value=\"");
        // Carries the current path to the client; it reflects the unit marked current during
        // initialization.
        html.append(sbTree.getCurrentPathString());
        html.append("\">");

    }
    
    private LinkModel createLinkModel(SolutionUnitConfiguration inSU, SolutionUnitContext inContext)
    {
        String mySolutionUnit = inContext.getSolutionUnitName();
        ArrayList nestedSolutionUnits = inSU.getNestedSolutionUnits();

        LinkModel link = new LinkModel();
        link.setKey(inSU.getName());
        String resource = getResource();
        String plugin = inSU.getPluginName();
        if( null != plugin )
        {
	        // Units from a plugin look up their label under "plugin.<name>.<resource>" instead of
	        // the tag's own resource.
	        resource = "plugin." + plugin + "." + resource;
        }

        link.setResource(resource);
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        
        String contextPath = request.getContextPath();
        String urlString = inSU.getSolutionUnitSetupURI(request.getServerName(), Integer.toString(request.getServerPort()), contextPath);

        if (null != nestedSolutionUnits  && nestedSolutionUnits.size() > 0)
        {

	        // Adds the Nested mode when the running unit, by name or by alias, is listed as nested
	        // in the target unit.
	        if (nestedSolutionUnits.contains(mySolutionUnit))
	            urlString = HttpRequestUtils.appendParameter(urlString, "FW_SolutionUnitMode", "Nested");
	        else if (nestedSolutionUnits.contains(inContext.getAlias()))
	        	urlString = HttpRequestUtils.appendParameter(urlString, "FW_SolutionUnitMode", "Nested");
        }
        

		if (null != inSU.getAlias())
		{
			urlString = HttpRequestUtils.appendParameter(urlString, "alias", inSU.getAlias());
			// When the unit has an alias, the alias replaces the name as the label key and is
			// passed as the "alias" parameter.
			link.setKey(inSU.getAlias());
		}


        link.setUrlString(urlString);

        return link;
    }
    

    /**
     * This method creates and prepares the leaf tag and its html code for the
     * specified NavigationTreeElement.
     * 
     * @param inElement
     * @param outHTML
     * @throws JspException
     */
    protected void createLeafTagForElement(NavigationTreeElement inElement, StringBuffer outHTML) throws JspException
    {
        UserNavigationPane sbTree = (UserNavigationPane) UserPropertiesFacade
                .instance().getUserAttribute("SmartNavigationTree");
        
        VNavBarLeafTag cTag = new VNavBarLeafTag();

        cTag.setPageContext(pageContext);
        cTag.setParent(this);
        // The link model comes from the pane by element ID; it was registered only for permitted
        // units, which are the only leaves that reach this method.
        cTag.setLinkModel(sbTree.getLinkModel(inElement.getID()));

        cTag.prepareHTMLStartTag(outHTML);
        cTag.prepareHTMLEndTag(outHTML);

        cTag.release();
    }


    /**
     * Creates and prepares the TreeNode tag and its html code for the specified
     * NavigationTreeNode tree structure.
     * @param inElement
     * @param outHTML
     * @throws JspException
     */
    protected void createTreeNodeTagForElement(NavigationTreeNode inElement, StringBuffer outHTML) throws JspException
    {
        UserNavigationPane suTree = (UserNavigationPane) UserPropertiesFacade
                .instance().getUserAttribute("SmartNavigationTree");
        
        VNavBarNodeTag cTag = new VNavBarNodeTag();
        cTag.setPageContext(pageContext);
        cTag.setParent(this);
        cTag.setKey(inElement.getName());
        cTag.setResource(getResource());
        cTag.setTreeElement(inElement);
        cTag.setCookieName(suTree.getCookieName());

        cTag.prepareHTMLStartTag(outHTML);
        cTag.prepareHTMLEndTag(outHTML);

        cTag.release();
    }


    /**
     * This method creates and prepares the HTML tags for the specified tree level.
     * The necessary NavigationTreeElement objects are defined by the inElements
     * parameter.
     * 
     * @param inElements
     * @param outHTML
     * @throws JspException
     */
    protected void prepareTreeLevels(Object[] inElements, StringBuffer outHTML, ArrayList inAllowedNodes) throws JspException
    {
        // Elements that fail the visibility test are skipped entirely, together with their whole
        // subtree.
        for (int i = 0; i < inElements.length; i++)
        {
            // lets check if this tree element has to get rendered
            // because of its child
            //
        	if (isVisibleElement((NavigationTreeElement) inElements[i], inAllowedNodes))
        	{
	            if (inElements[i] instanceof NavigationTreeNode)
	            {
	                createTreeNodeTagForElement((NavigationTreeNode) inElements[i], outHTML);
	            }
	            else // leaf reached
	            {
	                createLeafTagForElement((NavigationTreeElement) inElements[i], outHTML);
	            }
        	}
        }

    }


    /**
     * Lets find out if the treeelement or one of its children 
     * is offered to the user.
     * If none of its assigned solutionunits are listed in the given ArrayList, the tree element is not visible.
     * @param treeElement
     * @param allowedNodes
     * @return true if the tree element is visible
     */
	protected boolean isVisibleElement(NavigationTreeElement treeElement, ArrayList allowedNodes)
	{
	    // lets check if this tree element gets rendered
	    // because of an allowed solution unit
	    //
	    
		int i = 0;
		// A node is visible if any of its direct unit IDs is allowed, or else if any child node is
		// visible, checked recursively. Leaf children are not checked one by one here; they are
		// covered by the node's unit-ID list. Both loops stop at the first hit.
		boolean visible = false;
		
	    if (treeElement instanceof NavigationTreeNode)
		{
			NavigationTreeNode node = (NavigationTreeNode) treeElement;
			// A null or empty array is treated as a node with no direct units.
			Object[] solutionUnitsOfNode = node.getSolutionUnitIDsOfChilden();
		
			//	check if one of the nodes leafs is contained in the visibleSU list
			//
			if (null != solutionUnitsOfNode  && solutionUnitsOfNode.length > 0) // has the node leafs?
			{

				while (!visible && i < solutionUnitsOfNode.length)
				{
					if (allowedNodes.contains(solutionUnitsOfNode[i]))
					{
						visible = true;
					}
					else
					{
						visible = false;
					}
					i++;
				}
			}

			if (!visible) // if no leaf is visible, are there visible subnodes?
			{
				i = 0;
				
				// lets check from the bottom up (recursive)
				// because not all children of this node are displayed
				NavigationTreeElement[] childNodes = ((NavigationTreeNode)treeElement).getChildren();

				if (null != childNodes  && childNodes.length > 0) // is the node has children?
				{


					while (!visible && i < childNodes.length)
					{
						if (childNodes[i] instanceof NavigationTreeNode)
						{
							visible = isVisibleElement(childNodes[i], allowedNodes);
						}
						i++;
					}
				}
			}
		}
		// lets check if an leaf element is in the visibleSU
	    else if (allowedNodes.contains(treeElement.getID()))
		{
			visible = true;
		}
		else
		{
			visible = false;
		}

		return visible;
	}



    public void release()
    {
        super.release();

        // Passing false skips the parent cleanup, which doEndTag already ran.
        cleanup(false);
    }

    protected void cleanup(boolean cleanup)
    {
        if (cleanup)
        {
            super.cleanup();
        }
    }

}
