package com.welroro.ccb.cfw.wcs.widgetController;

import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.sgu.SolutionUnitContextManager;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttributes;

/**
 * Controller which is used to handle all actions for table content: checkbox selection
 * and expand / collapse of rows.
 */
@Controller
@SessionAttributes(types={SolutionUnitContext.class, HttpServletRequest.class})
public class TableActionController
{
	
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/widgetController/TableActionController.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Updates the selection state of a row in a standard table (checkbox support).
     * In case of the select all checkbox row parameter will be equals to -1.
     * 
     *  @param pRequest Web request which was sent to the server
     *  @return Static content placed into the _blank_ frame.
     */  
    @RequestMapping("/updateTableSelection.aj")
    public String updateTableCheckboxSelection(HttpServletRequest pRequest)
    {
        String tableModelName = pRequest.getParameter("tableModelName");
        // row must be an integer; -1 stands for the select-all checkbox.
        int row = Integer.parseInt(pRequest.getParameter("row"));
        String suToken = pRequest.getParameter("SuToken");
        SolutionUnitContext suContext = SolutionUnitContextManager.instance().getSolutionUnitContext(pRequest, suToken);
        boolean selectAll = Boolean.parseBoolean(pRequest.getParameter("selectAll"));
        // New-style tables are stored under the model name plus "_FW_TABLE_CONTENTS"; old-style
        // tables are stored under the plain model name.
        TableContents tableContents = (TableContents)suContext.getAttribute(tableModelName + "_FW_TABLE_CONTENTS");
        if (tableContents != null)
        {
            // The selectAll parameter is used only for row -1.
            if (row == -1)
            {
                tableContents.setSelectedAll(selectAll);
            }
            else
            {
                boolean isSelected = tableContents.isSelected(row);
                // In single selection, clicking a row that is already selected changes nothing, so
                // that row cannot be deselected here.
                if (!tableContents.isSingleSelection() || !isSelected)
                {
                    // Captured before the toggle so a change of the overall select-all state can
                    // be detected.
                    boolean allSelected = false;
                    if (!tableContents.isSingleSelection())
                    {
                        allSelected = tableContents.isAllSelected();
                    }
                    tableContents.setSelected(row, !isSelected);
                    // Selecting the last unselected row turns the state from false to true, and
                    // the response carries true.
                    if (!tableContents.isSingleSelection() && allSelected != tableContents.isAllSelected())
                    {
                        // in the client the allSelected state will be different now - so return the new state
                        return "/WEB-INF/jsp/func/wcs/genericAjaxResponse.jsp?returnValue=" + !allSelected;
                    }
                }
            }
        }
        else
        {
            // Old tables have no select-all, so row -1 is ignored for them.
            if (row != -1)
            {
                // old table - toggle the selection in the table model
                com.welroro.ccb.cfw.wcs.uitemplates.TableContents oldTableContents = (com.welroro.ccb.cfw.wcs.uitemplates.TableContents)suContext.getAttribute(tableModelName);
                if (oldTableContents != null)
                {
                    oldTableContents.setSelected(row, !oldTableContents.isSelected(row));
                }
            }
        }
        // Returns a static content, used to iframe trick to enable this feature
        return "/WEB-INF/jsp/func/wcs/blank.jsp";
    }
    
    /**
     * Updates the expand / collapse status of a row
     * 
     *  @param pRequest Web request which was sent to the server
     *  @return Static content placed into the _blank_ frame.
     */  
    @RequestMapping("/updateExpandCollapseRow.aj")
    public String handleExpandCollapseAction(HttpServletRequest pRequest)
    {
        String row = pRequest.getParameter("row");
        String suToken = pRequest.getParameter("SuToken");
        SolutionUnitContext suContext = SolutionUnitContextManager.instance().getSolutionUnitContext(pRequest, suToken);
        // Only the latest row is kept, as the raw parameter string; each request overwrites the
        // one before.
        suContext.setAttribute("EXP_COLL_ROW", row);
        // Returns a static content, used to iframe trick to enable this feature
        return "/WEB-INF/jsp/func/wcs/blank.jsp";
    }
    
}
