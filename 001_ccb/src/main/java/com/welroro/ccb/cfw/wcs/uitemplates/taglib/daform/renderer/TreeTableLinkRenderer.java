/*
 * Renders a tree-table cell as a hyperlink that calls loadAndReplaceDivs with a configured
 * handler, or as plain text when a request-scoped predicate disables it. renderCell builds a
 * servlet link for the row's model, checks the disabledPredicate parameter, then writes the
 * escaped cell value inside an anchor or a span. When the contents are empty or no handler
 * parameter is set, the inherited rendering is used instead.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.TreeTableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.TreeTableTag;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 
 * 如果配置了Handler，则显示Link样式，点击时通过loadAndReplaceDivs调用对应的Handler。
 * 
 */
public class TreeTableLinkRenderer extends DefaultTreeTableCellRenderer
{
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/renderer/TreeTableLinkRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    public TreeTableLinkRenderer()
    {
    }

    /**
     * 显示Link.
     */
    @Override
    public void renderCell(int pRow, int pCol, int pOriginalRowNum, StringBuffer pBuffer, PageContext pPageContext,
            TreeTableContents pTreeTableContents) throws JspException
    {
        if (isTableContentsEmpty(pTreeTableContents))
        {
            super.renderCell(pRow, pCol, pOriginalRowNum, pBuffer, pPageContext, pTreeTableContents);
            return;
        }
        // The model is found by pOriginalRowNum, while pRow is used for the displayed value and
        // the alternating style below.
        ReadModel model = pTreeTableContents.getSelectedModel(pOriginalRowNum);
        String handler = getParameterValue("handler");
        if (handler != null && handler.length() > 0)
        {
            String link = null;
            ServletRequest request = pPageContext.getRequest();
            if (request instanceof HttpServletRequest)
            {
                HttpServletRequest httpRequest = (HttpServletRequest) request;
                // Built as in the icon-button renderer: FW_Delegate is added only for an
                // Identifiable model, and link stays null for a non-HTTP request.
                link = httpRequest.getContextPath() + "/SolutionUnitServlet";
                if (model instanceof Identifiable)
                {
                    String identifier = ((Identifiable) model).getIdentifier().toString();
                    link = HttpRequestUtils.appendParameter(link, "FW_Delegate", identifier);
                }
                link = HttpResponseUtils.rewriteURL(pPageContext, link);
            }
            boolean disabled = false;
            String disabledPredicateStr = getParameterValue("disabledPredicate");
            if (disabledPredicateStr != null)
            {
                Object disabledPredicate = pPageContext.getRequest().getAttribute(disabledPredicateStr);
                // Only a Predicate stored as a request attribute under that name can disable the
                // link; anything else leaves it enabled.
                disabled = (disabledPredicate instanceof Predicate) ? ((Predicate) disabledPredicate)
                        .evaluate(model) : false;
            }
            String value = getStringValue(pCol, pRow, pTreeTableContents);
            if (StringUtils.isEmpty(value))
            {
                // An empty or null value shows as two dashes, so the cell is never blank.
                value = "--";
            }
            String toolTipStr = getParameterValue("tooltipProperty");
            pBuffer.append("<td class=\"").append(_rowStyle).append("\">");
            if (!disabled)
            {
                // The href keeps the real URL while onclick returns false, so a normal click runs
                // the script instead of navigating.
                pBuffer.append("<a href=\"").append(link).append('"');
                pBuffer.append(" onclick=\"").append(buildLoadAndReplaceDivs(link, handler)).append('"');
                // Alternates the class by row parity: even rows take index 0, odd rows index 1.
                pBuffer.append(" class=\"").append(rowLinkTextTypes[pRow % 2]);
                if (toolTipStr != null)
                {
                    // tooltipProperty names a property read from the row model, and its value is
                    // HTML-escaped into the title.
                    pBuffer.append("\" title=\"").append(
                            StringEscapeUtils.escapeHtml4(String.valueOf(model.getPropertyValue(toolTipStr))));
                }
                pBuffer.append("\">");
                pBuffer.append(StringEscapeUtils.escapeHtml4(value)).append("</a>");
            }
            else
            {
                // A disabled cell keeps its text but drops the link and its handler.
                pBuffer.append("<span>");
                pBuffer.append(StringEscapeUtils.escapeHtml4(value));
                pBuffer.append("</span>");
            }
            pBuffer.append("</td>");
        }
        else
        {
            super.renderCell(pRow, pCol, pOriginalRowNum, pBuffer, pPageContext, pTreeTableContents);
        }
    }

    /**
     * 载入和替换页面上的内容。<br/>
     * 
     * @param pActionUrl
     * @param pHandler
     * @return
     */
    public String buildLoadAndReplaceDivs(String pActionUrl, String pHandler)
    {
        // Builds the same script call as the icon-button renderer; the fifth argument is the
        // parent's form id, or the text null when there is no parent.
        TreeTableTag parent = (TreeTableTag) getParent();
        StringBuilder s = new StringBuilder("loadAndReplaceDivs('").append(pActionUrl);
        s.append("','").append(pHandler).append("','").append("null").append("','").append("null").append(
                "','").append((parent != null) ? parent.getFormId() : "null").append("','").append("null");
        s.append('\'');
        s.append(");return false;");
        return s.toString();
    }
}
