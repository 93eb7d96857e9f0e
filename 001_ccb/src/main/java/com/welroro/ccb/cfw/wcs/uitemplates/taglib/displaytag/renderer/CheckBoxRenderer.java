package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents.Column;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow.TableCell;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags.TableCellCheckBoxTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * This class renders a checkbox cell.
 */
public class CheckBoxRenderer extends DefaultColumnRenderer {

	/** 
	 * Object version identifier.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/renderer/CheckBoxRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Render a cell thanks to a TableCellCheckBoxTag 
	 * 
	 * @param	pCurrentRowObject 		object containing current row information
	 * @param	pColumn					Contains all cell instance informations which can be updated by this method.  
	 * @param	pTableContents			Contain all table informations.  
	 * @param pPageContext              Contains all the page context informations
	 * @return 							The Rendering result contains the real value of the cell and its string rendering
	 * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags.TableCellCheckBoxTag
	 * @throws 	JspException 			In the event creating the cell's content is not successful
	 */
	@Override
	public RenderingResult renderCell(Object pCurrentRowObject, Column pColumn, TableContents pTableContents, PageContext pPageContext) throws JspException {
		// Get the current row 
		TableRow currentRow = pTableContents.getEntry(pCurrentRowObject);
		// Get the current cell 
		TableCell currentCell = currentRow.getCell(pColumn);

		// Get the read model
		DynaDataModel dynaDataModel = (DynaDataModel) currentRow.getModel();
		ReadModel readModel = dynaDataModel.getReadModel();

		// Create the tag
		TableCellCheckBoxTag tag = new TableCellCheckBoxTag(null, currentCell.getIndex());

		StringBuilder fieldName = new StringBuilder();
		fieldName.append(TABLE_FIELD_PREFIX).append(pTableContents.getId());
		// Same naming scheme as the other cell renderers: "TAB_" + table id + "_" + row index +
		// "_" + cell index.
		fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(currentRow.getIndex()); 
		fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(currentCell.getIndex());
		tag.setName(fieldName.toString());
		tag.setProperty(pColumn.getProperty());
		tag.setPageContext(pPageContext);
		tag.setModelObject(readModel);
		tag.setMandatoryFlag(String.valueOf(pColumn.getMandatory()));
		tag.setFormDisplayMode(pTableContents.getFormDisplayMode());
		tag.setParent(getParentTag());

		if (pColumn.getRenderPath() != null) {
			tag.setRenderPath(pColumn.getRenderPath());
		}

		if (pColumn.getViewName() != null) {
			tag.setViewName(pColumn.getViewName());
		}

		// A handler of "processPage" is never passed to the tag; only other non-null handlers are
		// set.
		if (pColumn.getHandler() != null && ! "processPage".equals(pColumn.getHandler())) {    
			tag.setHandler(pColumn.getHandler());
		}

		if (pColumn.getWidth() != null) {
			tag.setWidth(pColumn.getWidth());
		}
		if (pColumn.getDisplayMode() != null) {
			tag.setDisplayMode(pColumn.getDisplayMode());
		}
		StringBuffer html = new StringBuffer(); 

		// This tag takes the row index when writing its start markup, unlike the bit rate tag.
		tag.prepareHTMLStartTag(html, currentRow.getIndex()); 
		tag.prepareHTMLEndTag(html); 
		tag.release();


		// The returned value is the raw cell value, while the string is the generated markup.
		return new RenderingResult(currentCell.getValue(), html.toString());
	}	
}
