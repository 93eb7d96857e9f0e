package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents.Column;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow.TableCell;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags.TableCellBitRateTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;

/**
 * This class renders a bit rate cell.
 */
public class BitRateRenderer extends DefaultColumnRenderer {

	/** 
	 * Object version identifier.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/renderer/BitRateRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Render a cell thanks to a TableCellBitRateTag, wrapped in a div.
	 * 
	 * @param	pCurrentRowObject		object containing current row information
	 * @param	pColumn					Contains all cell instance informations which can be updated by this method.  
	 * @param	pTableContents			Contain all table informations.  
	 * @param pPageContext              Contains all the page context informations
	 * @return 							The Rendering result contains the real value of the cell and its string rendering
	 * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags.TableCellBitRateTag
	 * @throws 	JspException 			In the event creating the cell's content is not successful
	 */
	@Override
	public RenderingResult renderCell(Object pCurrentRowObject, Column pColumn, TableContents pTableContents, PageContext pPageContext) throws JspException { 
		TableRow currentRow = pTableContents.getEntry(pCurrentRowObject);
		TableCell currentCell = currentRow.getCell(pColumn);
		// Get the read model
		DynaDataModel dynaDataModel = (DynaDataModel) currentRow.getModel();
		ReadModel readModel = dynaDataModel.getReadModel();

		TableCellBitRateTag tag = new TableCellBitRateTag();
		
		StringBuilder fieldName = new StringBuilder();
		// The field name is "TAB_" + table id + "_" + row index + "_" + cell index, e.g. table
		// "t1", row 3, cell 2 gives "TAB_t1_3_2", so each cell input gets a distinct name within
		// the table.
		fieldName.append(TABLE_FIELD_PREFIX).append(pTableContents.getId());
		fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(currentRow.getIndex()); 
		fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(currentCell.getIndex());
		tag.setName(fieldName.toString());
		tag.setProperty(pColumn.getProperty());
		tag.setPageContext(pPageContext);
		tag.setModelObject(readModel);
		// The mandatory flag is passed as its string form, "true" or "false".
		tag.setMandatoryFlag(String.valueOf(pColumn.getMandatory()));
		tag.setFormDisplayMode(pTableContents.getFormDisplayMode());
		tag.setParent(getParentTag());
		// A column display mode is applied only when set, so a null keeps the tag's own default.
		if (pColumn.getDisplayMode() != null) {
			tag.setDisplayMode(pColumn.getDisplayMode());
		}

	    // The read-only predicate is looked up by name among request attributes; a missing
	    // parameter, a missing attribute or an attribute that is not a Predicate leaves the
	    // display mode unchanged.
	    String readOnlyPredicateStr = getParameterValue("readOnlyPredicate");
	    if (readOnlyPredicateStr != null) {
	    	Object readOnlyPredicate = pPageContext.getRequest().getAttribute(readOnlyPredicateStr);
	    
	    	if (readOnlyPredicate instanceof Predicate) {
	    		if (((Predicate) readOnlyPredicate).evaluate(readModel)) {
	    			// Overrides any display mode set from the column above, so this step must stay
	    			// after it.
	    			tag.setDisplayMode("D,D,D");
	    		}
	    	}
	    }

		StringBuffer html = new StringBuffer(); 
		// The tag is initialized before building its markup and released afterwards, with start
		// markup appended before end markup into the same buffer.
		tag.initialize();
		tag.prepareHTMLStartTag(html);
		tag.prepareHTMLEndTag(html);
		tag.release();		

		String style = getParameterValue("style");
		// An empty or missing style parameter gives a bare div; the style value is inserted into
		// the attribute as given.
		String span = StringUtils.isEmpty(style) ? "<div>" : "<div style=\"" + style + "\">";
		// The wrapper is added after the tag has written its markup, so the opening div goes in at
		// position 0.
		html.insert(0, span).append("</div>");
		return new RenderingResult(currentCell.getValue(), html.toString()); 
   }
		
}
