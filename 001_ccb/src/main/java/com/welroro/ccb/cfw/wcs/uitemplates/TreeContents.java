package com.welroro.ccb.cfw.wcs.uitemplates;

import com.welroro.ccb.cfw.cda.session.ReadModel;

import javax.servlet.ServletContext;
import javax.servlet.jsp.PageContext;

/**
 * @@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/TreeContents.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10
 */
public interface TreeContents {

	public static final String WHAT_ID = 
		"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/TreeContents.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * @param row
	 * @param context
	 * @return
	 */
	public String getIconTag(int row, ServletContext context);
	
	
	/**
	 * @param row
	 * @return
	 */
	public String getURL(int row);

		
	/**
	 * @param row
	 * @return
	 */
	public boolean isRoot(int row);
	
	
	/**
	 * 
	 * @param row
	 * @return
	 */
	public boolean displaySelection( int row );
	
	
	/**
	 * @param row
	 * @return
	 */
	public boolean displayTreeLink( int row );
	
	/**
	 * 
	 * @return
	 */
	public String getSelectionMode(); 
	
	
	/**
	 * @return ReadModel[]
	 */
	public ReadModel[] getSelectedModels ();  
	

	
	/**
	 * @param row
	 * @return
	 */
	public ReadModel getSelectedModel ( int row ); 
	
	
	/**
	 * @param modeSelection
	 */
	public void setSelectionMode(String modeSelection);
	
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
	 * @return
	 */
	public int getRowCount();
	
	
	
	
	/**
	 * 
	 * @return
	 */
	public Object getSortingValue(  int colIndex );
	
	
	
  /**
	 * @return
	 */
	public boolean hasSelectedRows();
	
	
	
  /**
	 * @param rowIndex
	 * @param flag
	 */
	public void setSelected ( int rowIndex, boolean flag );
	
	 
  /**
	 * @param row
	 * @return
	 */
	public boolean isSelected( int row );
	
	
	/**
    * @param rows
    */
   public void setSelected(int[] rows);
	
	
	/**
	 * @param name
	 */
	public void setTreeName(String name);
	
	/**
	 * @return
	 */
	public String getTreeName(); 
	
	
	
	/**
	 * Reloads the tree contents when called.
	 */
	public void refresh();
	
	
}
