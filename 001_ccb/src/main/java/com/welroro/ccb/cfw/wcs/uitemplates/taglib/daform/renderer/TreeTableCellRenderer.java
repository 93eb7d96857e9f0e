/*
 * Defines the contract for tree-table cell renderers: renderCell writes one cell's markup into a
 * caller-supplied StringBuffer, and the setters give each renderer its link target, currency
 * columns, table name, enclosing tag and parameter string.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer;

import com.welroro.ccb.cfw.wcs.uitemplates.TreeTableContents;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.displaytag.model.Column;

/**
 * Interface <B>TreeTable单元格渲染器。</B><br/>
 * 
 * 
 */
public interface TreeTableCellRenderer
{
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/renderer/TreeTableCellRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * 把单元格的内容渲染到pBuffer中。
     * 
     * @param pRow
     * @param pCol
     * @param pOriginalRowNum
     * @param pBuffer
     * @param pPageContext
     * @param pTreeTableContents
     */
    public void renderCell(int pRow, int pCol, int pOriginalRowNum, StringBuffer pBuffer, PageContext pPageContext,
            TreeTableContents pTreeTableContents) throws JspException;

    /**
     * Same as the other renderCell but also receives the displaytag Column being rendered, so an
     * implementation can use the column object besides the row and column indexes.
     */
    public void renderCell(int pRow, int pCol, int pOriginalRowNum, StringBuffer pBuffer, PageContext pPageContext,
            TreeTableContents pTreeTableContents, Column pCurrentColumn) throws JspException;

    public void setLinkTarget(String pLinkTarget);

    public void setCurrencyColumn(List pCurrencyColumns);

    public void setTableName(String pTableName);

    public String getTableName();

    public void setParent(Tag pTag);

    public void setParams(String pParams);
}
