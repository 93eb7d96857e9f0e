package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer;

import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.TableTag;

import java.util.Collections;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * DefaultTableCellRenderer
 * Encapsulates the rendering of a table cell for given row and column index.
 * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.TableTag
 */
public class DefaultTableCellRenderer implements TableCellRenderer {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/renderer/DefaultTableCellRenderer.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    /**
     * These alternate by the row parity, in the same way as the row types used for the cell.
     */
    String rowLinkTextTypes[] = { "DATblTDALinkTxt", "DATblTDBLinkTxt" };
    public static final String EMPTY_CELL_VALUE = "--";
    protected static final String EMPTY_CELL = "<SPAN CLASS=\"DATblRowATxt\">"
            + EMPTY_CELL_VALUE + "</SPAN>";
    public static final String FW_TABLE_ROW_ID = "FW_ROW_ID";
    public static final String FW_TABLE_COLUMN_ID = "FW_COL_ID";
    public String _linkTarget;
    private List _amountColumnsList;
    private String _tableName;

    public DefaultTableCellRenderer() {
    }

    public void renderCell(int rowIndex, int columnIndex, int dataRowIndex,
            StringBuffer htmlTable, PageContext pageContext,
            TableContents contents) throws JspException {
        // Even rows take the first style and odd rows the second, so the rows alternate in colour.
        String cellType = TableTag.ROW_TYPES[rowIndex % 2];
        //Build the first TD section
        htmlTable.append("<TD CLASS=\"");
        htmlTable.append(cellType);
        htmlTable.append("\">");
        //Render a placeholder if the table has no rows
        if (isTableContentsEmpty(contents)) {
            htmlTable.append(EMPTY_CELL);
            return;
        }
        String rowType = TableTag.ROW_TEXT_TYPES[rowIndex % 2];
        // A cell becomes a link only when a URL exists and displayAsLink agrees. Subclasses can
        // turn links off per cell.
        if (contents.getLink(columnIndex, dataRowIndex) != null
                && displayAsLink(columnIndex, dataRowIndex, pageContext, contents)) {
            // supporting Link
            String linkStyle = rowLinkTextTypes[rowIndex % 2];
            String stringValue;
            String url = contents.getLink(columnIndex, dataRowIndex);
            // These are required so that the actions can work out which cell
            // Was actually clicked.
            stringValue = getStringValue(columnIndex, dataRowIndex, contents);
            // The data row index is added as a parameter so the action can tell which row was
            // clicked.
            url = HttpRequestUtils.appendParameter(url, FW_TABLE_ROW_ID, Integer
                    .toString(dataRowIndex));
            //cell value must at least have static Text as "--"
            if (stringValue == null || stringValue.length() == 0)
                stringValue = EMPTY_CELL_VALUE;
            // Escaping happens after the empty check, so "--" passes through unchanged and is
            // still matched below.
            stringValue = escapeHtml(stringValue);
            // The URL is rewritten after the row parameter is added, so any session encoding
            // covers the full URL.
            url = HttpResponseUtils.rewriteURL(pageContext, url);
              
            // A cell that is empty, or whose own value is "--" in any case, is shown as plain text
            // instead of a dead link.
            if(stringValue.equalsIgnoreCase(EMPTY_CELL_VALUE)) {
                htmlTable.append("<SPAN CLASS=\"");
                htmlTable.append(rowType);
                htmlTable.append("\">");
                htmlTable.append(stringValue);
                htmlTable.append("</SPAN>");
            } else {
                // The Target attribute is written only when a link target has been set.
                if (this.getLinkTarget() != null) {
                    htmlTable.append("<A HREF=\"");
                    htmlTable.append(url);
                    htmlTable.append("\" CLASS=\"");
                    htmlTable.append(linkStyle);
                    htmlTable.append("\"");
                    htmlTable.append(" Target =\"");
                    htmlTable.append(this.getLinkTarget());
                    htmlTable.append("\">");
                    htmlTable.append(stringValue);
                    htmlTable.append("</A>");
                } else {
                    htmlTable.append("<A HREF=\"");
                    htmlTable.append(url);
                    htmlTable.append("\" CLASS=\"");
                    htmlTable.append(linkStyle);
                    htmlTable.append("\">");
                    htmlTable.append(stringValue);
                    htmlTable.append("</A>");
                }
            }
        } else {
            String stringValue = getStringValue(columnIndex, dataRowIndex,
                    contents);
            if (stringValue == null || stringValue.length() == 0)
                stringValue = EMPTY_CELL_VALUE;
            stringValue = escapeHtml(stringValue);
            htmlTable.append("<SPAN CLASS=\"");
            htmlTable.append(rowType);
            htmlTable.append("\">");
            htmlTable.append(stringValue);
            htmlTable.append("</SPAN>");
        }

        htmlTable.append("</TD>\n");
    }

    /**
     * Returns the string value of the cell. If this represents a currency
     * field, it is formatted to be in amount format
     * 
     * @param columnIndex
     * @param dataRowIndex
     * @param contents
     * @return String value of text
     */
    protected String getStringValue(int columnIndex, int dataRowIndex,
            TableContents contents) {
        Object objectValue = contents.getValue(columnIndex, dataRowIndex);
        // Only Double or Float values in currency columns get amount formatting. Other numeric
        // types in those columns fall through to the plain conversion.
        if ((objectValue instanceof Double || objectValue instanceof Float)
                && isCurrencyColumn(columnIndex))
            return PropertyConversionUtils.convertDoubleToAmountString(
                    Double.valueOf(((Number) objectValue).doubleValue()), null);
        else
            return PropertyConversionUtils.getStringValue(objectValue);
    }

    /**
     * Checks whether the given column is rendered as an amount.
     * 
     * @param columnIndex
     * @return true if the column is a currency column
     */
    private boolean isCurrencyColumn(int columnIndex) {
        // Before setCurrencyColumn is called, no column is a currency column.
        if (null == _amountColumnsList)
            return false;

        // The list must hold Integer column indexes. Other number types never match.
        if (_amountColumnsList.contains(new Integer(columnIndex)))
            return true;
        else
            return false;
    }

    /**
     * Sets the currency columns of the table, which need to be rendered as
     * money
     * 
     * param columns The List columns
     */
    public void setCurrencyColumn(List columns) {
        // Null is stored as an empty list, so lookups never see null after this setter has run.
        if (columns == null)
            _amountColumnsList = Collections.EMPTY_LIST;
        else
            _amountColumnsList = columns;
    }

    /**
     * Sets the target for the link
     * 
     * @param target String representation of the target
     */
    public void setLinkTarget(String target) {
        _linkTarget = target;
    }

    /**
     * Gets the target for the link
     * 
     * @return String representation of the link target
     */
    public String getLinkTarget() {
        return _linkTarget;
    }

    /**
     * Checks if the table content is empty or not
     * 
     * @param contents The table contents object
     * @return boolean true or false depending on whether the table content is
     *          empty or not
     */
    protected boolean isTableContentsEmpty(TableContents contents) {
        return contents.getRowCount() == 0;
    }

    /**
     * Method setTableName. Set the name of the table
     * 
     * @param tableName
     */
    public void setTableName(String tableName) {
        _tableName = tableName;
    }

    /**
     * Method getTableName. Returns the tableName
     * 
     * @return String
     */
    public String getTableName() {
        return _tableName;
    }

    /**
     * Checks if the actual value of the table cell should be returned or not
     * 
     * @param columnIndex,
     *            index of the table column
     * @param dataRowIndex,
     *            index of the table row
     * @param pageContext
     * @param contents
     * @return boolean, depending on whether actual value has to be displayed 
     *            or not
     */
    protected boolean displayAsLink(int columnIndex, int dataRowIndex,
            PageContext pageContext, TableContents contents) {
        // The default always allows links. Override this to show the value as plain text even when
        // a URL exists.
        return true;
    }

    /**
     * Escapes the five HTML special characters so cell text cannot break the markup. Throws on
     * null, so callers replace null first.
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
