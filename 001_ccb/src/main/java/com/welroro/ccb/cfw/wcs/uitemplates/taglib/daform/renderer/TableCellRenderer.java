package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer;

import com.welroro.ccb.cfw.wcs.uitemplates.TableContents;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * TableCellRenderer defines interface for the renderer. It allows custom
 * renderering of table cells
 *  
 */
public interface TableCellRenderer {

    /**
     * All the implementations shown write into the shared buffer and do not close it.
     */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/renderer/TableCellRenderer.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    
    /**
     * Renders the contents of the table cell in the <td></td> elements in
     * html.
     * 
     * @param rowIndex,
     *            index of the row of the table
     * @param columnIndex,
     *            index of the column of the table
     * @param dataRowIndex,
     *            index of the data within the table
     * @param htmlTable,
     *            buffer table which renders the data
     * @param pageContext,
     *            JSP page context
     * @param contents,
     *            The table contents object
     * @throws JspException
     */
    public void renderCell(int rowIndex, int columnIndex, int dataRowIndex,
            StringBuffer htmlTable, PageContext pageContext,
            TableContents contents) throws JspException;

    /**
     * Sets the target for the rendered link
     * 
     * param target,String representation of target
     */
    public void setLinkTarget(String target);

    /**
     * Sets the currency columns
     * 
     * param columns, List of the currency columns
     */
    public void setCurrencyColumn(List columns);

    /**
     * Sets the name of the table
     * 
     * @param tableName
     */
    public void setTableName(String tableName);

    /**
     * Returns the name of the Table
     * 
     * @return String
     */
    public String getTableName();
    
}
