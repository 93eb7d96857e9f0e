/*
 * Computes the expanded state of the current row of an enclosing TableTag, toggling it when this
 * row is the one recorded as clicked in SolutionUnitContext. It publishes the state and an onclick
 * script as request attributes for the table to read. The tag never renders a body.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib;

import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormElementTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableTag;

import javax.servlet.jsp.JspException;

/*
 * handles expanding and collapsing of a table row
 */
public class ExpandCollapseRowHandlerTag extends BaseFormElementTag
{
    public static final String IS_ROW_EXPANDED = "IS_ROW_EXPANDED";
    public static final String EXPAND_COLLAPSE_ON_CLICK = "EXPAND_COLLAPSE_ON_CLICK";
    protected TableTag _tableTag = null;
    
    public int doStartTag() throws JspException
    {
        _tableTag = (TableTag) findAncestorWithClass(this, TableTag.class);
        
        prepareExpandCollapseItems();
        
        return SKIP_BODY;
    }
    
    protected void prepareExpandCollapseItems() throws JspException
    {
        // Outside a table, the tag publishes nothing.
        if (this._tableTag == null) return;
        
        Boolean expand = Boolean.FALSE;
        String rowKey = _tableTag.getName() + "_rowNum";
            
        Integer row = (Integer) _tableTag.getContext().getAttribute(rowKey);
        
        // For table "orders", the row number is read under "orders_rowNum", and row 3 yields the
        // key "orders_rowNum_3".
        rowKey += "_" + row; 
        
        SolutionUnitContext context = SolutionUnitContext.getCurrent();
        
        String clickedRow = (String) context.getAttribute("EXP_COLL_ROW");
        
        boolean isExpanded = Boolean.TRUE.equals(context.getAttribute(rowKey));
        
        if (rowKey.equals(clickedRow)) //current row is clicked
        {
            // The click marker is removed, so one click toggles the row once and no more.
            context.removeAttribute("EXP_COLL_ROW");
            
            expand = !isExpanded;
            
            // Each row's state is kept in SolutionUnitContext under its row key, so it persists
            // across requests.
            context.setAttribute(rowKey, expand); //the new status of expansin is stored in context
        }
        else expand = isExpanded;
        
        _tableTag.getContext().getRequest().setAttribute(IS_ROW_EXPANDED, expand);
        
        String suToken = pageContext.getRequest().getParameter("SuToken");
        
        // The token is escaped because it is placed inside a single-quoted JavaScript string.
        StringBuilder onclick = new StringBuilder("updateExpandCollapseRow('" + rowKey + "','" + escapeJsString(suToken) + "');");
        
        // The view name and render path are taken from the table before the call below, which is
        // given neither of them as an argument.
        _viewName = _tableTag.getViewName();
        _renderPath = _tableTag.getParentDivRenderPath(this._tableTag);
                
        onclick
        .append(buildLoadAndReplaceDivs(getActionUrl(), null, "processPage", null));
        
        _tableTag.getContext().getRequest().setAttribute(EXPAND_COLLAPSE_ON_CLICK, onclick);
    }
    
    public String getActionUrl() throws JspException
    {
        return HttpRequestUtils.buildActionURL(pageContext, this._tableTag.getId(), null, null);
    }

    private static String escapeJsString(final String pValue)
    {
        if (pValue == null) return null;
        final StringBuilder sb = new StringBuilder(pValue.length());
        for (final char c : pValue.toCharArray())
        {
            if ((c < 128 && Character.isLetterOrDigit(c)) || c == '-' || c == '_' || c == '.')
                sb.append(c);
            else
                sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }
}
