package com.welroro.ccb.cfw.wcs.uitemplates;

import com.welroro.ccb.cfw.cda.session.ReadModel;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * @@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/TablePageHandler.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10
 */

public interface TablePageHandler
{
  
  /**
   * Build identification string; it has no part in the paging logic.
   */
  public static final String WHAT_ID = 
	"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/TablePageHandler.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";


  
  
  /**
	 * Parameter names used to identify which page button was pressed
	 */
	public static final String FIRST_PAGE_BUTTON_PARAMETER = "FirstTabPageButton";
	public static final String NEXT_PAGE_BUTTON_PARAMETER = "NextTabPageButton";
	public static final String PREVIOUS_PAGE_BUTTON_PARAMETER = "PreviousTabPageButton";
	public static final String LAST_PAGE_BUTTON_PARAMETER = "LastTabPageButton";
  
	/**
	 * The four button names above all end with this suffix, which lets a request search find any
	 * page button.
	 */
	public static final String PAGE_BUTTON_PARAMETER = "TabPageButton";
	
	/**
	 * 
	 * @param propertyName
	 * @return
	 */
	public boolean isButtonEnabled ( String propertyName  ); 
	
  
	/**
	 * @param req
	 * @param formIdentifier
	 */
	public void updateCurrentPage( HttpServletRequest req,  String formIdentifier); 
	
	

	/**
	 * @param pageSize
	 */
	public void setPageSize(int pageSize);
 
	/**
	 * @param selectionMode
	 */
	public void setSelectionMode(String selectionMode);
	

	/**
	 * 
	 * @return
	 */
	public List getModelListForCurrentPage();
	
	
	/**
	 * 
	 * @param array
	 */
	public void initialize( ReadModel[] array);
	
	
   
   /**
	 * 
	 * @return
	 */
	public int getRowCount();

	/**
    * @param rows
    */
   public void setSelected(int[] rows);

	
	/**
	 * 
	 * @return
	 */
	public Object[] getSortingMap();

	/**
	 * @param rowIndex
	 * @param flag
	 */
	public void setSelected ( int rowIndex, boolean flag );
 
	/**
	 * @return
	 */
	public boolean hasSelectedRows();
 
	/**
	 * @param rowIndex
	 * @return
	 */
	public boolean isSelected( int rowIndex );
	 
	
	/**
	 * @return ReadModel[]
	 */
	public ReadModel[] getAllSelectedModels (); 
	
	/**
	 * @param sortingProperty  The sort order to set.
	 */
	public void setSortOrder(String sortingProperty);
	
	
	/**
	 * @return int
	 */
	public int getMinPageIndex();
  
	/**
	 * @return int
	 */
	public int getMaxPageIndex();
	
	
	
}
