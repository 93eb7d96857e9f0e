package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer;

import com.welroro.ccb.cfw.wcs.uitemplates.TreeTableContents;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * <p style="text-align: justify;">
 * <b>DESCRIPTION: </b>Render used to render string value of the tree aligned right
 * </p>
 */
public class RightAlignedCellTreeRenderer extends DefaultTreeTableCellRenderer{
   

   /**
    * Prepares the cell html.
    */
   public void renderCell(int pRow, int pCol, int pOriginalRowNum, StringBuffer pBuffer, PageContext pPageContext, TreeTableContents pModel) throws JspException {
    // Uses the same row style as the default renderer, adding only right alignment. On an empty
    // model the td is left unclosed.
    pBuffer.append("<td class=\"").append(this._rowStyle).append("\" style = \"text-align: right\">");
    if (isTableContentsEmpty(pModel)) {
               pBuffer.append(EMPTY_CELL);
               return;
    }

    renderCellContent(pRow, pCol, pOriginalRowNum, pBuffer, pPageContext, pModel);

    pBuffer.append("</td>\n");
   }
}
