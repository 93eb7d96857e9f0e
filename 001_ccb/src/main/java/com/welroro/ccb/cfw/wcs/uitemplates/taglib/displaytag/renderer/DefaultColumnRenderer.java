package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.utility.NullConversion;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents.Column;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow.TableCell;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Default rendering of the cell by call toString method of an object.
 * 
 *
 */
public class DefaultColumnRenderer implements ColumnRenderer {

	/** 
	 * Object version identifier.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/renderer/DefaultColumnRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/** The parameters which can be in parameter by creating a column rendered. */
	private String _params;

	/** The map of parameters that can be put in a column tag.  */
	private Map<String, String> _paramsMap;
	
    /** 
     * The parent form tag which creates the table and contains the column.
     */
	private Tag _parentTag;
    
	/**
	 * This method allows to set the column renderer parameters. This information will be provided through <code>column</code>  
	 * 
	 * @param pParams The parameters as specified in the renderer attribute
	 */
	public void setParams(String pParams) {
		_params = pParams;
	}
	
	/**
	 * Get the parameters
	 * @return The parameters
	 */
	public String getParams() {
		return _params;
	}

	/**
	 * This method allows to get the column renderer parameters, given as
	 * <code>key=value</code> pairs separated by semicolons.  
	 * 
	 * @return the parameters as specified in the renderer attribute
	 */
	public Map<String, String> getParameters() {
		// Parsed lazily once and cached; a later setParams does not clear the cached map.
		if (_paramsMap == null) {
			_paramsMap = new HashMap<>(); 
			if (_params != null) {
				// Entries are separated by ";" and keys from values by "=", e.g.
				// "style=a;sortEntries=true" gives two entries. A value containing "=" keeps only
				// its part up to the second "=", a key with no "=" maps to null, and a repeated
				// key keeps its last value.
				String[] params = _params.split(";");
				for (String string : params) {
					String[] keyvalue = string.split("=");
					if (keyvalue.length > 0) {
						_paramsMap.put(keyvalue[0], keyvalue.length > 1 ? keyvalue[1] : null);
					}
				}				
			}
		}
		return _paramsMap;	
	}
	
	/**
	 * This method allows to get the value of a parameter.  
	 * 
	 * @param   pName the parameter name
	 * @return the parameter values
	 */
	public String getParameterValue(String pName) {
		return getParameters().get(pName);	
	}
	
	/**
	 * This method allows to set the column renderer parent form tag.
	 * 
	 * @param pParent The form tag containing the table
	 */
	public void setParentTag(Tag pParent) {
		_parentTag = pParent;
	}

	/**
	 * This method allows to get the column renderer parent form tag.
	 * 
	 * @return the form tag containing the table
	 */
	public Tag getParentTag() {
		return _parentTag;
	}
	
	/**
	 * Render a cell and return it as String.  
	 * @param pCurrentRowObject      object containing current row information
	 * @param pColumn                column 
	 * @param pTableContents         table view
	 * @param pPageContext           Contains all the page context informations
	 * @return the table cell rendering 
	 * @throws JspException          occurs when rendering failed
	 */
	public RenderingResult renderCell(Object pCurrentRowObject, Column pColumn, TableContents pTableContents, PageContext pPageContext) throws JspException {
		TableRow currentRow = pTableContents.getEntry(pCurrentRowObject);
		TableCell currentCell = currentRow.getCell(pColumn);
		
		Object valueCell = currentCell.getValue();
		// A null cell value is rendered as the shared null string constant, with a null raw value.
		return valueCell == null ? new RenderingResult(null, NullConversion.STRING_NULL_VALUE) : new RenderingResult(valueCell, valueCell.toString());
	}
}
