package com.welroro.ccb.cfw.sgu.taglib;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.sgu.solutionunitconfiguration.SolutionUnitConfiguration;
import com.welroro.ccb.cfw.sgu.solutionunitdirectory.SolutionUnitDirectoryManager;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationErrorHandler;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.uitemplates.LinkModel;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigationpage.DANavigationTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigationpage.NavigationGroupTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigationpage.NavigationSectionTag;
import com.welroro.ccb.common.security.PermissionChecker;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * Tag for the solution GUI navigation page.
 *
 * @version @(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/taglib/SolutionGuiNavigationPageTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10 
 */
public class SolutionGuiNavigationPageTag extends DANavigationTag
{

    /**
     * String representation of the version of this file using the automatically
     * substituted keywords of Source Code Control System
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/taglib/SolutionGuiNavigationPageTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Appended to a unit name to form its info text key, e.g. "Billing" gives "BillingInfo".
     */
    public static final String CFW_INFO_SUFFIX = "Info";
    
    /**
     * Kept index-aligned with _groupLinkModels: the links for _groups.get(i) are at
     * _groupLinkModels.get(i).
     */
    ArrayList _groups = new ArrayList();
    ArrayList _groupLinkModels = new ArrayList();
    
    /**
     * @param inHTML
     *            The buffer to hold the html code
     * @exception JspException
     */
    public void prepareHTMLStartTag(StringBuffer inHTML) throws JspException
    {
        // Both lists are cleared first so a reused tag instance does not duplicate the groups of
        // an earlier rendering.
        _groupLinkModels.clear();
        _groups.clear();
        
        if (getId() == null)
        {
            setId("SolutionGuiNavigationPageTag");
        }

        super.prepareHTMLStartTag(inHTML);

        // Fills the groups that prepareHTMLNavigationSections renders right after it.
        initializeNavigationGroups();
        prepareHTMLNavigationSections(inHTML);
    }


    
    /**
     * Prepares the HTML code of the navigation sections holding the
     * groups of the allowed solution units to the output buffer
     *
     * @param html The buffer to append the html code
     * @exception JspException
     */
    public void prepareHTMLNavigationSections(StringBuffer html) throws JspException
    {
    	NavigationSectionTag sectionTag = null;
        NavigationGroupTag groupTag = null;
        
        for (int i = 0; i < _groups.size(); i++)
        {
        	groupTag = createNavigationGroupTag(i);
        	
        	// A group without an open section is registered with a new section tag but not rendered
        	// yet. The next group is registered and triggers rendering of the section, which is then
        	// closed, so each section holds two groups. The remaining section is rendered after the
        	// loop.
        	if (sectionTag == null)
        	{
                sectionTag = new NavigationSectionTag();
                
                sectionTag.setPageContext(pageContext);
                sectionTag.setParent(this);
                groupTag.setParent(sectionTag);

                sectionTag.registerSubTag(groupTag);
                // The first group is released twice on this path, once here and once again below.
                groupTag.release();
        	}
        	else
        	{
                groupTag.setParent(sectionTag);
        		sectionTag.registerSubTag(groupTag);
        		
        		sectionTag.prepareHTMLStartTag(html);
        		sectionTag.prepareHTMLEndTag(html);

                sectionTag.release();
                sectionTag = null;
        	}

        	groupTag.release();
        }
        
        // render the section holding the registered groups
        if (sectionTag != null)
        {
            sectionTag.prepareHTMLStartTag(html);
            sectionTag.prepareHTMLEndTag(html);

            sectionTag.release();
        }
    }
    
    
    /**
	 * Get configuration for all solution units allowed to start from the home screen.
	 * Sort the SU in different groups
	 */
	protected void initializeNavigationGroups()
	{
			        
	    LinkModel linkModel = null;
		try
		{
			// Passing null requests the options that need no input; an empty result logs a warning
			// and leaves no groups.
			ArrayList solutionUnitOptions = SolutionUnitDirectoryManager.instance().getNavigationOptions(null);

			if (solutionUnitOptions.size() == 0)
			{
				Log.CFWLogger.warning("Warning for " + getId() + ": There is no solutionUnit without input parameters. Home solutionUnit is empty.");
				return;
			}

			for (int i = 0; i < solutionUnitOptions.size(); i++)
			{
				SolutionUnitConfiguration currentSolutionUnit = (SolutionUnitConfiguration) solutionUnitOptions.get(i);
		    	
		    	String username = UserPropertiesFacade.instance().getUserName();
		        
		    	if( PermissionChecker.getInstance().hasPermission(username, currentSolutionUnit.getNameForPermissionCheck()) )
		        {
					linkModel = createLinkModel(currentSolutionUnit);
					
					// add the linkmodel to the corresponding group
					//					   
	
					String group = currentSolutionUnit.getGroup();
	
					// Groups appear in the order their first permitted unit occurs in the options
					// list; a null group is handled like any other value.
					if (_groups.indexOf(group) < 0)
					{
						_groups.add(group);
	
						ArrayList links = new ArrayList();
						links.add(linkModel);
	
						// Since the new group was just appended, this index equals the list's
						// current size, so the insert lands at the end and the two lists stay
						// aligned.
						_groupLinkModels.add(_groups.indexOf(group),links);
					}
					else
					{
						ArrayList links = (ArrayList) _groupLinkModels.get(_groups.indexOf(group));
						links.add(linkModel);
					}
		        }
			}
		}
		catch (Exception e)
		{
			// Errors go to the error page; any groups collected before the failure are still
			// rendered.
			ApplicationErrorHandler.showErrorPage(e, (HttpServletRequest) this.pageContext.getRequest(), (HttpServletResponse) this.pageContext.getResponse());
		}
	}

	private NavigationGroupTag createNavigationGroupTag(int idx)
	{
        NavigationGroupTag groupTag = new NavigationGroupTag();
        
        groupTag.setPageContext(pageContext);
        groupTag.setKey((String)_groups.get(idx));
        groupTag.setResource(getResource());

        // assign all the linkmodels to the groups at the GroupView
		ArrayList linkModels = (ArrayList) _groupLinkModels.get(idx);
		LinkModel[] linkModelsArray = (LinkModel[]) linkModels.toArray(new LinkModel[linkModels.size()]);
		groupTag.setLinkModels(linkModelsArray);
		
		return groupTag;
	}
	
    private LinkModel createLinkModel(SolutionUnitConfiguration inSU)
    {
        LinkModel link = new LinkModel();
        link.setKey(inSU.getName());
        link.setResource(getResource());
        
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        
        String contextPath = request.getContextPath();
        
        link.setUrlString(inSU.getSolutionUnitSetupURI(request.getServerName(), Integer.toString(request.getServerPort()), contextPath));

        String key = inSU.getName()+ CFW_INFO_SUFFIX;
        
        // An info resource is attached only when a localized text exists for the key, so a link
        // gets no info entry where no text is defined.
        String value = WebLocalizationManager.getLocalizedText(pageContext, null, key, getResource(), null);
               
        if (value != null)
        {
            link.setInfoResources(key, getResource(), null);
        }

        return link;
    }


    public void release()
    {
        super.release();

        cleanup(false);
    }

    public int doEndTag() throws JspException
    {
        // No HTML is written here; the section markup is produced entirely in prepareHTMLStartTag.
        cleanup(true);

        return EVAL_PAGE;
    }

    protected void cleanup(boolean inCleanUp)
    {
        if (inCleanUp)
        {
            super.cleanup(inCleanUp);
        }
        // The lists are cleared whether or not the parent cleanup runs, so release() also drops
        // the collected groups.
        _groups.clear();
        _groupLinkModels.clear();
    }

}
