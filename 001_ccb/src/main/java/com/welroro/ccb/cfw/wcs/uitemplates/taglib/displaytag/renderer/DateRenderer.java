/*
 * Renders one table cell as an HTML date field. renderCell finds the row and cell for the row
 * object and configures a TableCellDateTag from the column settings and the renderer parameters.
 * The tag then writes its start and end HTML into a buffer, which is returned with the property
 * value. Parameters come from getParameterValue in DefaultColumnRenderer, which parses key=value
 * pairs separated by semicolons. Predicates named by parameters are looked up as request
 * attributes and evaluated against the row's read model.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents.Column;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow.TableCell;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags.TableCellDateTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.Predicate;
import org.displaytag.util.LookupUtil;

/**
 * This class renders a date cell.
 */
public class DateRenderer extends DefaultColumnRenderer {

	/** 
	 * Object version identifier.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/renderer/DateRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Render a cell thanks to a TableCellDateTag 
	 * 
	 * @param	pCurrentRowObject 		object containing current row information
	 * @param	pColumn					Contains all cell instance informations which can be updated by this method.  
	 * @param	pTableContents			Contain all table informations.  
	 * @param pPageContext              Contains all the page context informations
	 * @return 							The Rendering result contains the real value of the cell and its string rendering
	 * @see com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags.TableCellDateTag
	 * @throws 	JspException 			In the event creating the cell's content is not successful
	 */
	@Override
	public RenderingResult renderCell(Object pCurrentRowObject, Column pColumn, TableContents pTableContents, PageContext pPageContext) throws JspException {
	
		TableRow currentRow = pTableContents.getEntry(pCurrentRowObject);
		TableCell currentCell = currentRow.getCell(pColumn);
		// Get the read model
		DynaDataModel dynaDataModel = (DynaDataModel) currentRow.getModel();
		ReadModel readModel = dynaDataModel.getReadModel();

		TableCellDateTag tag = new TableCellDateTag();

		// The field name takes the form TAB_<tableId>_<rowIndex>_<cellIndex>, using the prefix and
		// separator from ColumnRenderer; for example, table "t1", row 2 and cell 3 give
		// "TAB_t1_2_3".
		StringBuilder fieldName = new StringBuilder();
		fieldName.append(TABLE_FIELD_PREFIX).append(pTableContents.getId());
		fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(currentRow.getIndex()); 
		fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(currentCell.getIndex());
		tag.setName(fieldName.toString());
		tag.setProperty(pColumn.getProperty());
		tag.setModelObject(readModel);
		tag.setPageContext(pPageContext);
		tag.setMandatoryFlag(String.valueOf(pColumn.getMandatory()));
		tag.setFormDisplayMode(pTableContents.getFormDisplayMode());
		tag.setParent(getParentTag());

		if (pColumn.getRenderPath() != null) {
			tag.setRenderPath(pColumn.getRenderPath());
		}

		if (pColumn.getViewName() != null) {
			tag.setViewName(pColumn.getViewName());
		}

		// The handler "processPage" is not passed to the tag; any other non-null handler is.
		if (pColumn.getHandler() != null && ! pColumn.getHandler().equals("processPage")) {
			tag.setHandler(pColumn.getHandler());
		}

		if (pColumn.getWidth() != null) {
			tag.setWidth(pColumn.getWidth());
		}
		if (pColumn.getDisplayMode() != null) {
			tag.setDisplayMode(pColumn.getDisplayMode());
		}

	    // The readOnlyPredicate parameter names a request attribute. If that attribute is a
	    // Predicate and evaluates to true for the read model, the display mode becomes "D,D,D",
	    // replacing any column display mode set above. If the attribute is missing or is not a
	    // Predicate, nothing changes.
	    String readOnlyPredicateStr = getParameterValue("readOnlyPredicate");
	    if (readOnlyPredicateStr != null) {
	    	Object readOnlyPredicate = pPageContext.getRequest().getAttribute(readOnlyPredicateStr);
	    
	    	if (readOnlyPredicate instanceof Predicate) {
	    		if (((Predicate) readOnlyPredicate).evaluate(readModel)) {
	    			tag.setDisplayMode("D,D,D");
	    		}
	    	}
	    }
	    
		// When displayTimeInformationPredicate is given, it takes precedence and the plain
		// displayTimeInformation parameter is ignored. This holds even if the named attribute is
		// not a Predicate, in which case the tag's setting is left untouched.
		String displayTimeInformationPredicateStr = getParameterValue("displayTimeInformationPredicate");
		if (displayTimeInformationPredicateStr != null) {
			Object displayTimeInformationPredicate = pPageContext.getRequest().getAttribute(displayTimeInformationPredicateStr);

			if (displayTimeInformationPredicate instanceof Predicate) {
				if (((Predicate) displayTimeInformationPredicate).evaluate(readModel)) {
					tag.setDisplayTimeInformation("true");
				} else {
					tag.setDisplayTimeInformation("false");
				}
			}
		} else {
			String displayTimeInformation = getParameterValue("displayTimeInformation");

			if (displayTimeInformation != null) {
				tag.setDisplayTimeInformation(displayTimeInformation);
			}
		}
		
		String validators = getParameterValue("validators");
	    if (validators != null) {
	    	tag.setValidators(validators);
	    }
	    
		StringBuffer html = new StringBuffer(); 

		// The start HTML is written before the end HTML into the same buffer, and release comes
		// last, so each tag instance serves a single cell.
		tag.prepareHTMLStartTag(html);
		tag.prepareHTMLEndTag(html);
		tag.release();		

		// The returned value is read from the DynaDataModel through the column property, not taken
		// from the cell.
		Object value = LookupUtil.getBeanProperty(dynaDataModel, pColumn.getProperty());
		return new RenderingResult(value, html.toString()); 
   }
	
}
