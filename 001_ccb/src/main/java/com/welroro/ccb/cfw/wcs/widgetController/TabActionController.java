package com.welroro.ccb.cfw.wcs.widgetController;

import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.sgu.SolutionUnitContextManager;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Controller which is used to handle all actions for tab widgets.
 */
@Controller
public class TabActionController
{

    /*** Request parameter which defines the tab name */
    private static final String TAB_NAME = "tabName";

    /**
     * Updates attribute which is used to persist the tab selection.
     * The tab name parameter has the form "attribute.value"; the value is
     * stored under the attribute name in the solution unit context.
     * 
     *  @param pRequest Web request which was sent to the server
     *  @return Static content placed into the _blank_ frame.
     */    
    @RequestMapping("/updateTabSelection.aj")
    public String updateTabSelection(HttpServletRequest pRequest)
    {
        // tabName must be non-null and contain a dot. For example, "mainTabs.details" stores
        // "details" under "mainTabs"; in "a.b.c" only "b" is stored.
        String tabName = pRequest.getParameter(TAB_NAME);
        String suToken = pRequest.getParameter("SuToken");
        SolutionUnitContext suContext =  SolutionUnitContextManager.instance().getSolutionUnitContext(pRequest, suToken);
        // Without a context nothing is stored, but the blank page is still returned.
        if (suContext != null)
        {
            String[] nameParts = tabName.split("\\.");
            suContext.setAttribute(nameParts[0], nameParts[1]);
        }
        // Returns a static content, used to iframe trick to enable this feature
        return "/WEB-INF/jsp/func/wcs/blank.jsp";
    }
    

}
