package com.welroro.ccb.cfw.wcs.uitemplates;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;

import java.util.List;

import javax.servlet.jsp.PageContext;

/**
 * Table data that adds cell values, links, headers and selection lookups to the paging rules of
 * TablePageHandler.
 */
public interface TableContents extends TablePageHandler{

	public static final String WHAT_ID = 
		"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/TableContents.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	
	/**
	 * @param column
	 * @param row
	 * @return
	 */
	public Object getValue(int column, int row);
	
	
	
	/**
	 * @param column
	 * @return
	 */
	public Class getClass(int column);
	
	
	
	/**
	 * @return
	 */
	public int getColumnCount();
	
	
	
	/**
	 * @param column
	 * @param row
	 * @return
	 */
	public String getLink(int column, int row);
	
	
	
	/**
	 * @param ctx
	 * @return
	 */
	public String[] getHeaders(PageContext ctx);
	
	
	/**
	 * 
	 * @return
	 */
	public ReadModel[] getSelectedModels( int[] rows );
	
	
	
	/**
	 * 
	 * @return
	 */
	public ReadModel getSelectedModel( int row );
	
	
	
	/**
	 * @return Identifier[]
	 */
	public Identifier[] getSelectedIdentifiers( int[] rows );
	
	
	
	/**
	 * 
	 * @return
	 */
	public Identifier getSelectedIdentifier( int row );
	
	
	/**
	 * 
	 * @return
	 */
	public Object getSortingValue(  int row );
	
	/**
	 * @return Returns the tableModels.
	 */
	public ReadModel[] getModels();
	
	/**
     * The column properties are the same for all rows of the table.
     * @return property fields
     */
	public String[] getPropertyNames();

	/**
	 * @return all models of the table, each wrapped in a DynaDataModel
	 */
	public List<DynaDataModel> getModelsAsDynaDataModelList();

	/**
	 * @return the indexes of the selected rows
	 */
	public int[] getSelectedRows();
}
