/*
 * Renders a tree-table cell as a row of clickable image inputs, one per configured handler, each
 * calling loadAndReplaceDivs in the browser. renderCell reads the handler, type, disabledPredicate
 * and tooltip parameters, splits each on a hyphen and pairs the entries by position into
 * IconButton values. It then builds one servlet link for the row's model and emits an input for
 * every button whose predicate does not disable it. When the table contents are empty or no
 * handler is configured, the inherited rendering is used instead.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.TreeTableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.TreeTableTag;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Class <B>如果配置了Handler，则显示多个IconButton，点击时通过loadAndReplaceDivs调用对应的Handler。</B><br/>
 * 
 * 
 */
public class TreeTableIconButtonRenderer extends DefaultTreeTableCellRenderer
{
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/renderer/TreeTableIconButtonRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Holds one button's settings as read from the parameter lists; type, predicate name or
     * tooltip is null when its list is shorter than the handler list.
     */
    static protected class IconButton
    {
        private String _handler;

        private String _type;

        private String _disablePredicate;

        private String _tooltip;

        public IconButton(String pHandler, String pType, String pDisablePredicate, String pTooltip)
        {
            _handler = pHandler;
            _type = pType;
            _disablePredicate = pDisablePredicate;
            _tooltip = pTooltip;
        }

        public String getHandler()
        {
            return _handler;
        }

        public String getType()
        {
            return _type;
        }

        public String getDisablePredicate()
        {
            return _disablePredicate;
        }

        public String getTooltip()
        {
            return _tooltip;
        }
    }

    /**
     * 显示IconButton.
     */
    @Override
    public void renderCell(int pRow, int pCol, int pOriginalRowNum, StringBuffer pBuffer, PageContext pPageContext,
            TreeTableContents pTreeTableContents) throws JspException
    {
        // No model is looked up here; the parent renders the cell as it would for any other empty
        // table.
        if (isTableContentsEmpty(pTreeTableContents))
        {
            super.renderCell(pRow, pCol, pOriginalRowNum, pBuffer, pPageContext, pTreeTableContents);
            return;
        }
        ReadModel model = pTreeTableContents.getSelectedModel(pOriginalRowNum);
        // String.split treats the hyphen as a regex; trailing empty entries are dropped but inner
        // ones stay, so a--b gives a, an empty string, and b.
        String splitChar = "-";
        List<IconButton> buttons = new ArrayList<IconButton>();
        String handlerParameter = getParameterValue("handler");
        String typeParameter = getParameterValue("type");
        String disabledPredicateParameter = getParameterValue("disabledPredicate");
        String tooltipParameter = getParameterValue("tooltip");
        if (handlerParameter != null && handlerParameter.length() > 0)
        {
            String[] handlers = handlerParameter.split(splitChar);
            String[] types = (typeParameter != null) ? typeParameter.split(splitChar) : new String[0];
            String[] disablePredicates = (disabledPredicateParameter != null) ? disabledPredicateParameter
                    .split(splitChar) : new String[0];
            String[] tooltips = (tooltipParameter != null) ? tooltipParameter.split(splitChar) : new String[0];
            String handler, type, disablePredicate, tooltip;
            // The handler list sets the button count and shorter lists leave nulls: handler
            // save-delete with type edit gives buttons (save, edit) and (delete, null).
            for (int i = 0; i < handlers.length; i++)
            {
                handler = handlers[i];
                type = (types.length > i) ? types[i] : null;
                disablePredicate = (disablePredicates.length > i) ? disablePredicates[i] : null;
                tooltip = (tooltips.length > i) ? tooltips[i] : null;
                buttons.add(new IconButton(handler, type, disablePredicate, tooltip));
            }
        }
        String link = null;
        ServletRequest request = pPageContext.getRequest();
        if (request instanceof HttpServletRequest)
        {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            // All buttons in the row share this link; FW_Delegate carries the model's identifier
            // only for an Identifiable model, and the result passes through rewriteURL. For a
            // non-HTTP request link stays null.
            link = httpRequest.getContextPath() + "/SolutionUnitServlet";
            if (model instanceof Identifiable)
            {
                String identifier = ((Identifiable) model).getIdentifier().toString();
                link = HttpRequestUtils.appendParameter(link, "FW_Delegate", identifier);
            }
            link = HttpResponseUtils.rewriteURL(pPageContext, link);
        }
        if (buttons.size() > 0)
        {
            pBuffer.append("<td class=\"").append(_rowStyle).append("\">");
            String type;
            String disabledPredicateStr;
            boolean disabled;
            String tooltip;
            for (IconButton button : buttons)
            {
                // String.valueOf turns a missing type into the text null, which then appears in
                // the id and class.
                type = String.valueOf(button.getType());
                disabled = false;
                disabledPredicateStr = button.getDisablePredicate();
                if (disabledPredicateStr != null)
                {
                    // The predicate is looked up as a request attribute under the configured name;
                    // an absent attribute or one that is not a Predicate leaves the button
                    // enabled.
                    Object disabledPredicate = pPageContext.getRequest().getAttribute(disabledPredicateStr);
                    disabled = (disabledPredicate instanceof Predicate) ? ((Predicate) disabledPredicate)
                            .evaluate(model) : false;
                }

                tooltip = button.getTooltip();
                if (tooltip == null || tooltip.isEmpty())
                {
                    // With no tooltip configured, the cell's own string value becomes the title.
                    tooltip = getStringValue(pCol, pRow, pTreeTableContents);
                }
                // A disabled button is left out entirely, so a cell whose buttons are all disabled
                // holds only an empty td.
                if (!disabled)
                {
                    TreeTableTag parent = (TreeTableTag) getParent();
                    // The id joins table id, type, original row number and column, e.g.
                    // tree1_edit_4_2 for type edit on row 4, column 2.
                    pBuffer.append("<input id=\"").append(parent.getId()).append('_').append(type).append('_')
                            .append(pOriginalRowNum).append('_').append(pCol).append('"');
                    pBuffer.append(" type=\"image\"");
                    pBuffer.append(" onclick=\"").append(buildLoadAndReplaceDivs(link, button.getHandler())).append('"');
                    pBuffer.append(" title=\"").append(StringEscapeUtils.escapeHtml4(String.valueOf(tooltip))).append('"');
                    pBuffer.append(" src=\"webresources/icons/empty.png\"");
                    pBuffer.append(" class=\"").append(type).append("\"/>");
                }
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
    protected String buildLoadAndReplaceDivs(String pActionUrl, String pHandler)
    {
        TreeTableTag parent = (TreeTableTag) getParent();
        StringBuilder s = new StringBuilder("loadAndReplaceDivs('").append(pActionUrl);
        // Produces six quoted arguments, e.g.
        // loadAndReplaceDivs('/ctx/SolutionUnitServlet','save','null','null','form1','null'); the
        // third, fourth and sixth are the literal text null.
        s.append("','").append(pHandler).append("','").append("null").append("','").append("null").append(
                "','").append((parent != null) ? parent.getFormId() : "null").append("','").append("null");
        s.append('\'');
        // Returning false from the onclick stops the browser's default action for the image input.
        s.append(");return false;");
        return s.toString();
    }
}
