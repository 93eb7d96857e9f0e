package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.uitemplates.TableContents;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * IconCellRenderer is an extension of the {@link DefaultTableCellRenderer}
 * which renders an icon instead of the textual representation
 * of the value.
 * The icon name is derived by calling getIcon. 
 */
public abstract class IconCellRenderer extends DefaultTableCellRenderer {

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/renderer/IconCellRenderer.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Constant for the row Type
     */
    public static final String ROW_TYPES[] = { "DATblRowAIc", "DATblRowBIc" };
    
    /**
     * The style class for a row containing an Icon
     */
    public static final String ICON_CLASS = "DATblTDIcon";

    /**
     * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer.DefaultTableCellRenderer#renderCell(int, int, int, java.lang.StringBuffer, javax.servlet.jsp.PageContext, com.welroro.ccb.cfw.wcs.uitemplates.TableContents)
     */
    public void renderCell(int rowIndex, int columnIndex, int dataRowIndex,
            StringBuffer htmlTable, PageContext pageContext,
            TableContents contents) throws JspException {
        // Uses the icon row styles, not the text row styles of the base class, with the same even
        // and odd alternation.
        String rowType = ROW_TYPES[rowIndex % 2];
        // the CSS for the icon
        String iconClass = ICON_CLASS;

        //Build the first TD section
        htmlTable.append("<TD CLASS=\"").append(rowType);
        htmlTable.append("\">");

        //Render a placeholder if the table has no rows
        if (isTableContentsEmpty(contents)) {
            // Like the base class, this returns without closing the TD when the table is empty.
            htmlTable.append("<SPAN CLASS=\"DATblRowATxt\">").append(EMPTY_CELL_VALUE).append(
                    "</SPAN>");

            return;
        }

        // Change the CSS if getWidth returns not null
        String width = getWidth(rowIndex, columnIndex, dataRowIndex,
                pageContext, contents);
        // A width means a graph-style icon, so the CSS class changes and the alt text is also
        // shown as visible text.
        if (width != null) {
            iconClass = "DATblTDGraph";
        }

        htmlTable.append(getHTMLIconText(iconClass, pageContext, getIcon(
                rowIndex, columnIndex, dataRowIndex, pageContext, contents),
                getAltText(columnIndex, dataRowIndex, pageContext, contents),
                width));
        // This closes a SPAN that the icon markup never opens.
        htmlTable.append("</SPAN>");
        htmlTable.append("</TD>\n");
    }

    /**
     * Gets the icon which needs to be rendered. The returned name is
     * localized for the user's locale before it is used as image source.
     * 
     * @param rowIndex
     *            index of the row
     * @param columnIndex
     *            index of the column
     * @param dataRowIndex
     *            index of the data within the table
     * @param pageContext
     *            the PageContext for this request
     * @param contents
     *            the TableContents for this table
     * @return the name of the icon
     */
    public abstract String getIcon(int rowIndex, int columnIndex, int dataRowIndex,
            PageContext pageContext, TableContents contents);

    /**
     * Width attribute if any.
     * 
     * @param rowIndex
     * @param columnIndex
     * @param dataRowIndex
     * @param pageContext
     * @param contents
     * @return string - null, as the default implementation uses no value for
     *              width
     */
    public String getWidth(int rowIndex, int columnIndex, int dataRowIndex,
            PageContext pageContext, TableContents contents) {
        return null;
    }

    /**
     * The icon is composed of an HTML IMG and an optional nbsp followed by a
     * text.
     * 
     * @param cssClass
     *            the class attribute if any
     * @param pageContext
     *            the PageContext for this request
     * @param iconName
     *            name of the icon
     * @param altText
     *            the altText - may be null if used without text
     * @param width
     *            the width attribute; if set, the altText is also shown as text
     * @return the image string
     */
    private String getHTMLIconText(String cssClass, PageContext pageContext,
            String iconName, String altText, String width) {
        StringBuffer title = new StringBuffer();
        // Alt text is escaped once here, and both the ALT attribute and the visible text use the
        // escaped value.
        if (altText != null) {
            altText = escapeHtml(altText);
        }

        title.append("<IMG ");
        // The icon name is localized for the user's locale. A null name gives an IMG with no SRC.
        if (iconName != null) {
            title.append(" SRC=\"");
            title.append(WebLocalizationManager.getLocalizedName(iconName,
                    UserPropertiesFacade.instance().getUserLocale(),
                    pageContext.getServletContext()));
            title.append('\"');
        }
        if (altText != null) {
            title.append(" ALT=\"").append(altText).append('\"');
        }
        // The width is written without escaping, so it must already be safe markup.
        if (width != null) {
            title.append(" WIDTH=\"").append(width).append('\"');
        }
        if (cssClass != null) {
            title.append(" CLASS = \"").append(cssClass).append('\"');
        }
        title.append('>');
        // Visible text follows the image only when both the alt text and a width are present.
        if (altText != null && width != null) {
            title.append("&nbsp;").append(altText);
        }
        return title.toString();
    }

    /**
     * Alternate text used for accessibility.
     * 
     * @param columnIndex
     * @param dataRowIndex
     * @param pageContext
     * @param contents
     * @return The alternative text - this default implementations returns the
     *            text representation of the value
     */
    protected String getAltText(int columnIndex, int dataRowIndex,
            PageContext pageContext, TableContents contents) {
        return getStringValue(columnIndex, dataRowIndex, contents);
    }

    /**
     * Same escaping as the base class, where it is private and cannot be shared. Throws on null.
     */
    private static String escapeHtml(String text) {
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '<': escaped.append("&lt;"); break;
            case '>': escaped.append("&gt;"); break;
            case '&': escaped.append("&amp;"); break;
            case '"': escaped.append("&quot;"); break;
            case '\'': escaped.append("&#39;"); break;
            default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

}
