package com.welroro.ccb.cfw.wcs.widgetController;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.session.ModelContainer;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.sgu.SolutionUnitContextManager;
import com.welroro.ccb.cfw.wcs.uitemplates.TreeTableContents;
import com.welroro.ccb.cfwutil.ParameterValidationUtils;

import java.util.Enumeration;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller which is used to handle all actions for tree tables: row selection
 * and expand state of the tree nodes.
 */
@Controller
@SessionAttributes(types={SolutionUnitContext.class})
public class TreeTableActionController
{

    /** Request Parameter: name of the tree table */
    private static final String TREE_NAME = "treeName";
    /** Request Parameter: model name of the tree table */
    private static final String TREE_MODEL = "treeModel";
    /** Request Parameter: id of the form */
    private static final String FORM_ID = "formId";
    /** Request Parameter: expand collapse all */
    private static final String ENABLE_EXPAND_COLLAPSE_ALL = "enableExpandCollapseAll";
    /** Request Parameter: column renderer */
    private static final String COL_RENDERER = "colRenderer";
    /** Request Parameter: parameter for renderers */
    private static final String RENDERER_PARAMS = "rendererParams";

    /**
     * Updates the selection of the tree table.
     * 
     *  @param pRequest HTTP request object
     *  @return Static content filling empty iFrame.
     */
    @RequestMapping("/updateTreeTableSelection.aj")
    public String updateTreeTableSelection(HttpServletRequest pRequest)
    {
        // The tree model parameter is the context attribute name under which the TreeTableContents
        // is stored.
        String treeModel = pRequest.getParameter(TREE_MODEL);
        int row = Integer.parseInt(pRequest.getParameter("row"));
        String suToken = pRequest.getParameter("SuToken");
        SolutionUnitContext suContext = SolutionUnitContextManager.instance().getSolutionUnitContext(pRequest, suToken);
        TreeTableContents treeTable = (TreeTableContents)suContext.getAttribute(treeModel);
        String selMode = treeTable.getSelectionMode();
        // Single mode always sets the row selected, so clicking it again does not deselect it;
        // other modes toggle.
        if(("single".equals(selMode)))
        {
            treeTable.setSelected(row, true);
        } else{
            treeTable.setSelected(row, !treeTable.isSelected(row));
        }
        // Returns a static content, used to iframe trick for ajax communication
        return "/WEB-INF/jsp/func/wcs/blank.jsp";
    }
    
    /**
     * Change expand state of one tree node.
     * 
     *  @param pRequest Web request
     *  @return The complete tree control
     */
    @RequestMapping("/updateTreeTableNodeExpandState.aj")
    public ModelAndView updateTreeNodeExpandState(HttpServletRequest pRequest)
    {
        return updateTreeExpandState(pRequest, true);
    }
    
    /**
     * Change expand state of all tree nodes.
     * 
     *  @param pRequest Web request which was sent to the server
     *  @return The complete tree control
     */
    @RequestMapping("/updateTreeTableAllNodesExpandState.aj")
    public ModelAndView updateTreeAllNodesExpandState(HttpServletRequest pRequest)
    {
        return updateTreeExpandState(pRequest, false);
    }
    
    /**
     * Change expand state of a single or all tree nodes.
     * 
     * @param pRequest Web request
     * @param pUpdateSingleNode true to update just a single tree node.
     * @return The complete tree control
     */
    private ModelAndView updateTreeExpandState(HttpServletRequest pRequest, boolean pUpdateSingleNode)
    {
        String treeName = pRequest.getParameter(TREE_NAME);
        String treeModel = pRequest.getParameter(TREE_MODEL);
        String formId = pRequest.getParameter(FORM_ID);
        String enableExpandCollapseAll = pRequest.getParameter(ENABLE_EXPAND_COLLAPSE_ALL);
        String colRenderer = pRequest.getParameter(COL_RENDERER);
        String rendererParams = pRequest.getParameter(RENDERER_PARAMS);

        String suToken = pRequest.getParameter("SuToken");

        // Every parameter is checked before the context is touched and before any value is echoed
        // into the view.
        ParameterValidationUtils.validateParameterValueOnSpecialChar(TREE_NAME, treeName);
        ParameterValidationUtils.validateParameterValueOnSpecialChar(TREE_MODEL, treeModel);
        ParameterValidationUtils.validateParameterValueOnSpecialChar(FORM_ID, formId);
        ParameterValidationUtils.validateParameterValueOnSpecialChar(ENABLE_EXPAND_COLLAPSE_ALL, enableExpandCollapseAll);
        ParameterValidationUtils.validateParameterValueOnSpecialChar(COL_RENDERER, colRenderer);
        ParameterValidationUtils.validateParameterValueOnSpecialChar(RENDERER_PARAMS, rendererParams);
        ParameterValidationUtils.validateParameterValueOnSpecialChar("SuToken", suToken);

        // set the model container of the solution unit context explicitly as current container
        SolutionUnitContext suContext =  SolutionUnitContextManager.instance().getSolutionUnitContext(pRequest, suToken);
        ModelContainer modelContainer = suContext.getModelContainer();
        ContainerFactory.setCurrentModelContainer(modelContainer);

        // fetch tree table from the solution unit context
        TreeTableContents treeTable = (TreeTableContents)suContext.getAttribute(treeModel);
        
        if (pUpdateSingleNode)
        {
            // The row parameter is needed only for a single-node update.
            treeTable.changeNodeExpandState(Integer.parseInt(pRequest.getParameter("row")));
        }
        else
        {
            // One flag per tree name; for example, tree "orders" uses
            // "orders_TREE_TABLE_EXPAND_COLLAPSE_STATE".
            String ctxExpandCollapseStateAttributeName = treeName + "_TREE_TABLE_EXPAND_COLLAPSE_STATE";
            // The flag must already be set; a null would fail when it is negated below.
            Boolean expandedState = (Boolean)suContext.getAttribute(ctxExpandCollapseStateAttributeName);
            // The flipped value is stored before the loop. Nodes whose state equals the old flag
            // are toggled, so with the flag true, expanded nodes collapse and the flag becomes
            // false.
            suContext.setAttribute(ctxExpandCollapseStateAttributeName, !expandedState);
            for (int i = 0; i < treeTable.getRowCount(); i++)
            {
                if (expandedState.equals(treeTable.isTreeNodeExpanded(i)))
                {
                    treeTable.changeNodeExpandState(i);
                }
            }
        }

        // Copies from SolutionUnitContext.getCurrent(), not from the suContext looked up above,
        // and runs after the state change so the page sees the updated attributes.
        copyContextAttributesToRequest(pRequest);
        ModelAndView mav = new ModelAndView("/WEB-INF/jsp/func/wcs/genericTreeTableContents.jsp");
        mav.addObject("tableName", treeName);
        mav.addObject("tableModel", treeModel);
        mav.addObject("formId", formId);
        mav.addObject("enableExpandCollapseAll", enableExpandCollapseAll);
        mav.addObject("selection", treeTable.getSelectionMode());
        // The tree table is also exposed under its own model name, the same value passed as
        // "tableModel".
        mav.addObject(treeModel, treeTable);
        mav.addObject("colRenderer", colRenderer);
        mav.addObject("rendererParams", rendererParams);
        mav.addObject("displayMode", treeTable.getDisplayMode());
        mav.addObject("propagateSelection", Boolean.valueOf(treeTable.isPropagateSelection()));
        mav.addObject("propagateSelectionExcludedColumn", treeTable.getPropagateSelectionExcludedColumn());
        mav.addObject("propagateSelectionExcludedPattern", treeTable.getPropagateSelectionExcludedPattern());
        mav.addObject("cssClass",treeTable.getCssClass());

        // A shortcut "ab" becomes "_ab"; without a shortcut no alias is added.
        String shortcut = suContext.getAliasShortcut();
        if(null != shortcut){
            mav.addObject("FW_ResourceAlias", "_" + shortcut);
        }

        return mav;
    }

    /**
     * Copies all attributes from the current solution unit context to the given servlet request.
     * @param pRequest target for the copied attributes.
     */
    private void copyContextAttributesToRequest(ServletRequest pRequest)
    {
        // Copying is on by default; any setting other than a case-insensitive "true" turns it off.
        String copy = ApplicationSettings.instance().getAttribute("copyContextAttributesToRequest", "true");
        if(Boolean.parseBoolean(copy))
        {
            SolutionUnitContext context = SolutionUnitContext.getCurrent();
            Enumeration<String> attributeNames = context.getAttributeNames();
            while (attributeNames.hasMoreElements())
            {
                String attributeName = attributeNames.nextElement();
                Object attribute = context.getAttribute(attributeName);
                // A request attribute with the same name is overwritten by the context value.
                pRequest.setAttribute(attributeName, attribute);
            }
        }
    }
    
}
