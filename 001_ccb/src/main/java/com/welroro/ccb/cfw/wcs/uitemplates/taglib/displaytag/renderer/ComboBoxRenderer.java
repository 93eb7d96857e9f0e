package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.DAComboBoxTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents.Column;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow.TableCell;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags.TableCellComboBoxTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.Predicate;

/**
 * This class renders a combobox cell.
 */
public class ComboBoxRenderer extends DefaultColumnRenderer {

	/** 
	 * Object version identifier.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/renderer/ComboBoxRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Render a cell thanks to a TableCellComboBoxTag 
	 * 
	 * @param	pCurrentRowObject	object containing current row information
	 * @param	pColumn				Contains all cell instance informations which can be updated by this method.  
	 * @param	pTableContents		Contain all table informations.  
	 * @param pPageContext          Contains all the page context informations
	 * @return 						The Rendering result contains the real value of the cell and its string rendering
	 * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags.TableCellComboBoxTag
	 * @throws 	JspException 		In the event creating the cell's content is not successful
	 */
	@Override
	public RenderingResult renderCell(Object pCurrentRowObject, Column pColumn, TableContents pTableContents, PageContext pPageContext) throws JspException {
		
		TableRow currentRow = pTableContents.getEntry(pCurrentRowObject);
		TableCell currentCell = currentRow.getCell(pColumn);
		// Get the read model
		DynaDataModel dynaDataModel = (DynaDataModel) currentRow.getModel();
		ReadModel readModel = dynaDataModel.getReadModel();

		TableCellComboBoxTag tag = new TableCellComboBoxTag(null, currentCell.getIndex());

		StringBuilder fieldName = new StringBuilder();
		fieldName.append(TABLE_FIELD_PREFIX).append(pTableContents.getId());
		// Field name is "TAB_" + table id + "_" + row index + "_" + cell index, e.g. "TAB_t1_0_4".
		fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(currentRow.getIndex()); 
		fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(currentCell.getIndex());
		tag.setName(fieldName.toString());
		tag.setProperty(pColumn.getProperty());
		tag.setPageContext(pPageContext);
		tag.setModelObject(readModel);
		tag.setMandatoryFlag(String.valueOf(pColumn.getMandatory()));
		tag.setFormDisplayMode(pTableContents.getFormDisplayMode());
		tag.setParent(getParentTag());

		String sortEntries = getParameterValue("sortEntries");

		// Sorting is enabled only by the parameter value "true" in any letter case; any other
		// value leaves the tag's default.
		if (sortEntries != null && "true".equalsIgnoreCase(sortEntries)) {
			tag.setSort(DAComboBoxTag.ComboboxSort.ENABLE.name());
		}

		if (pColumn.getRenderPath() != null) {
			tag.setRenderPath(pColumn.getRenderPath());
		}

		if (pColumn.getViewName() != null) {
			tag.setViewName(pColumn.getViewName());
		}
		// Sets the handler and turns on filtering together, unless the handler is null or
		// "processPage".
		setHandler(pColumn, tag);

		if (pColumn.getWidth() != null) {
			tag.setWidth(pColumn.getWidth());
		}
		if (pColumn.getDisplayMode() != null) {
			tag.setDisplayMode(pColumn.getDisplayMode());
		}
		
		// Option models take precedence over option values; when neither is set the cell cannot be
		// rendered and a localized error is thrown.
		if (pColumn.getOptionModels() != null) {
			tag.setOptionModels(pColumn.getOptionModels());
		} else if (pColumn.getOptionValues() != null) {
			tag.setOptionValues(pColumn.getOptionValues());
			tag.setOptionKeys(pColumn.getOptionKeys());
		} else {
			// The second argument is always null here, because this branch is reached only when
			// option values are null.
			String[] args = { tag.getId()  + "." + tag.getName(), pColumn.getOptionValues(), "optionModels/optionValues" };
			throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pPageContext);
			
		}
		if (pColumn.getNoSelectionItemKey() != null) {
			tag.setNoSelectionItemKey(pColumn.getNoSelectionItemKey());
		}
		if (pColumn.getNoSelectionItemValue() != null) {
			tag.setNoSelectionItemValue(pColumn.getNoSelectionItemValue());
		}

	    String readOnlyPredicateStr = getParameterValue("readOnlyPredicate");
	    if (readOnlyPredicateStr != null) {
	    	Object readOnlyPredicate = pPageContext.getRequest().getAttribute(readOnlyPredicateStr);
	    
	    	if (readOnlyPredicate instanceof Predicate) {
	    		if (((Predicate) readOnlyPredicate).evaluate(readModel)) {
	    			// Applied after the column display mode, so a matching predicate forces
	    			// read-only display regardless of the column setting.
	    			tag.setDisplayMode("D,D,D");
	    		}
	    	}
	    }  
		    
		StringBuffer html = new StringBuffer(); 

		tag.prepareHTMLStartTag(html, currentRow.getIndex());
		tag.prepareHTMLEndTag(html);
		tag.release();		

		return new RenderingResult(currentCell.getValue(), html.toString()); 
	}

	/**
	 * Set the handler to apply for filtering
	 * @param pColumn column
	 * @param pTableCellComboBoxTag Table Cell Combo Box tag
	 */
	protected void setHandler(Column pColumn, TableCellComboBoxTag pTableCellComboBoxTag) {
	    // "processPage" is excluded so that it never enables filtering on the combo box.
	    if (pColumn.getHandler() != null &&
	       !"processPage".equals(pColumn.getHandler())) {
	      pTableCellComboBoxTag.setHandler(pColumn.getHandler());
	      pTableCellComboBoxTag.setEnableFiltering(true);
	    }
	}

}
