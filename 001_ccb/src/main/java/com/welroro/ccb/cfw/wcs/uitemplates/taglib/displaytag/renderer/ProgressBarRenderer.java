/*
 * Renders a table cell as the start-tag HTML of a progress bar. A new ProgressBarTag is created
 * for each cell and configured with a per-cell field name, the column's property, the table's form
 * display mode and the enclosing parent tag.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.ProgressBarTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class ProgressBarRenderer extends DefaultColumnRenderer
{

	@Override
	public RenderingResult renderCell(Object model, TableContents.Column column, TableContents tableContents, PageContext pageContext) throws JspException 
	{
		TableRow row = tableContents.getEntry(model);
		TableRow.TableCell cell = row.getCell(column);
		// The field name is "TAB_" plus the table id, row index and cell index, joined by
		// TABLE_FIELD_NAME_SEPARATOR. For example, table orders, row 2, cell 5 yields TAB_orders,
		// 2 and 5 joined that way.
		StringBuilder fieldName = new StringBuilder();
		fieldName.append("TAB").append('_').append(tableContents.getId());
		fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(row.getIndex());
		fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(cell.getIndex());
		
		ProgressBarTag progressBarTag = new ProgressBarTag();
		progressBarTag.setParent(getParentTag());
		progressBarTag.setFormDisplayMode(tableContents.getFormDisplayMode());
		progressBarTag.setName(fieldName.toString());
		progressBarTag.setProperty(column.getProperty());
		progressBarTag.setPageContext(pageContext);
	
		StringBuffer buffer = new StringBuffer();
		progressBarTag.prepareHTMLStartTag(buffer);
		// The tag is released only after its HTML is in the buffer, and it is not reused.
		progressBarTag.release();
	
		return new RenderingResult(cell.getValue(), buffer.toString());
	}

}
