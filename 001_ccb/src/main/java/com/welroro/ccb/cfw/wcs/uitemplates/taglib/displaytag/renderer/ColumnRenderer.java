package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents.Column;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * 
 * interface used to define a renderer to display a cell value.
 * 
 *
 */
public interface ColumnRenderer {
    
    /** 
     * Object version identifier.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/renderer/ColumnRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
	 * This method allows to set the column renderer parameters. This information will be provided through <code>column</code>  
	 * 
	 * @param pParams The parameters as specified in the renderer attribute
	 */
	void setParams(String pParams);

	/**
	 * This method allows to set the column renderer parent form tag.
	 * 
	 * @param pParent The form tag contained in the table
	 */
	void setParentTag(Tag pParent);

	/**
	 * This method renders the columns of body of the table
	 * 
	 * @param	pCurrentRowObject		The current row object
	 * @param	pColumn					The current column
	 * @param	pTableContents			All table informations
	 * @param pPageContext              the page context
	 * @return	rendering result contains the real value of the cell and the string rendering result  
	 * @throws 	JspException 			In the event creating the cell's content is not successful
	 */
	RenderingResult renderCell(Object pCurrentRowObject, Column pColumn, TableContents pTableContents, PageContext pPageContext) throws JspException;
	
    /**
     * The character for separating field widget identifiers into group, entry and cell. 
     */
    public static final char TABLE_FIELD_NAME_SEPARATOR = '_';

    /**
     * The prefix that represents the start of a field widget identifiers.
     *     
     */
    public static final String TABLE_FIELD_PREFIX = "TAB_";
	
}
