/*
 * Keeps a table's full model list, splits a sorted index of it into fixed-size pages, moves the
 * current page in response to paging buttons, and records selected rows by their index in the full
 * list. sortEntries builds the sorting map through the TableTagComparator, and calculatePages cuts
 * it into per-page arrays stored by page number. getRowCount, getSortingMap,
 * getModelListForCurrentPage and the min/max index methods all look up the current page in that
 * map. Selection state is a set of Integer row indexes that survives page changes; the selection
 * setters and getSelectedRows synchronize on that set.
 */
package com.welroro.ccb.cfw.wcs.uitemplates;

import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.TableTagComparator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class DefaultTablePageHandler
implements TablePageHandler {

	public static final String WHAT_ID = 
		"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/DefaultTablePageHandler.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
  
	private int _noOfPages=1;
	/**
	 * A value of -1 means paging is off; any positive value is the number of rows per page.
	 */
	private int _pageSize = -1;
	private String _selectionMode = null;
	/**
	 * Zero-based number of the page being shown, used as the key into _pageContentsSortMap.
	 */
	private Integer _currentPage = new Integer(0);
	public static final String REQ_PAGE_BUTTON = "PagingButton";
	public static final String TABLE_PAGE_BUTTON = "TabPageButton";
	
	/**
	 * Each entry is an Object[] whose element 1 is an Integer index into _fullModelList, as
	 * getModelListForCurrentPage reads it.
	 */
	private Object[] _sortingMap = null;
	private String _sortingProperty = null;
	/**
	 * Maps an Integer page number to the Object[] of sorting-map entries on that page; with paging
	 * off, page 0 holds the whole map.
	 */
	private HashMap _pageContentsSortMap = new HashMap();
	private ReadModel[] _fullModelList;
	/**
	 * Holds Integer indexes into _fullModelList rather than positions on a page, so selections on
	 * other pages are kept.
	 */
	private Set _selectedRows = new HashSet();
	private TableTagComparator _tableSorter = new TableTagComparator();
	// the models of _dynaDataModelsSource wrapped for the displaytag table
	private List<DynaDataModel> _dynaDataModels = null;
	private ReadModel[] _dynaDataModelsSource = null;
	
	
	public DefaultTablePageHandler() {
		super();
	}
	
	
	/**
	 * @param propertyName the property used for sorting
	 * @param models
	 */
	public DefaultTablePageHandler(String propertyName, ReadModel[] models) {
		super();
		
		_sortingProperty = propertyName;
		// Stores the models but does not sort them; the sorting map and the pages are filled only
		// when sortEntries runs, as it does from setSortOrder.
		initialize ( models );
	}
	
	
	
	/**
	 * Calculates the sorting map for the given models and splits it into pages.
	 */
	protected void sortEntries(ReadModel[] models) {
		Object[] sortMap = _tableSorter.calculateSortingMap(models, _sortingProperty);
		// A null result from the comparator becomes an empty array, so calculatePages can always
		// read its length.
		if ( sortMap != null )
			_sortingMap = sortMap;
		else
			_sortingMap = new Object[0];
		calculatePages();
	}
	

	
	/**
	 * 
	 * @param models 
	 */
	public void initialize( ReadModel[] models) {
		// A null list becomes an empty array, so index lookups and getModels never receive null.
		if ( models != null )
			_fullModelList = models;
		else
			_fullModelList = new ReadModel[0];
	}
	
	
	/**
	 * 
	 * @param models 
	 * @param propertyName 
	 */
	public void initialize( ReadModel[] models, String propertyName) {
		_sortingProperty = propertyName;
		initialize ( models );
	}
	
	
	
	/**
	 * 
	 * @param pageSize
	 */
	public void setPageSize(int pageSize) {
		int oldPageSize = _pageSize;
		// Zero and negative sizes all collapse to -1, which turns paging off.
		if (pageSize <= 0) {
			_pageSize = -1;
		} else {
			_pageSize = pageSize;
		}
		// Pages are rebuilt only when a positive size actually changes; switching to -1 leaves the
		// existing page split as it is. Example: on page 4 with 23 entries and a new size of 10
		// there are 3 pages, so the current page is clamped to 2.
		if ( _pageSize != oldPageSize && _pageSize > 0) {
			calculatePages();
			if ( _currentPage.intValue() >= _noOfPages )
				_currentPage = new Integer( _noOfPages - 1 );
		}
	}
	
	
	/**
	 * Splits the sorting map into the contents of the single pages.
	 */
	private void calculatePages() {
		int lastIndex = 0;
		_pageContentsSortMap.clear();
		// With paging off, the whole sorting map becomes page 0 without being split.
		if (!isPagingEnabled()) {
			_noOfPages = 1;
			_pageContentsSortMap.put( new Integer(0), _sortingMap );
			return;
		}

		int size = _sortingMap.length;
		// Rounds up: 23 entries at 10 per page give 23/10 = 2, plus one for the remainder of 3, so
		// 3 pages. An empty map still yields one page, which holds an empty array.
		_noOfPages = ( size / _pageSize);
		if ( (size % _pageSize) != 0)
			_noOfPages ++;
		if ( _noOfPages == 0 )
			_noOfPages ++;
		
		int nextIndex = _pageSize;
		List splitList = null;
		// lastIndex carries over from page to page while nextIndex rises by one page size each
		// round, so page 0 takes entries 0-9, page 1 takes 10-19 and page 2 takes 20-22; the
		// length check ends the last page early.
		for ( int ii=0; ii<_noOfPages; ii++) {
			splitList = new ArrayList();
			for ( ; lastIndex<nextIndex && lastIndex<_sortingMap.length; lastIndex++  )
				splitList.add ( _sortingMap[lastIndex] );
			
			_pageContentsSortMap.put( new Integer(ii), splitList.toArray());
			
			nextIndex += _pageSize;
		}
	}
	
	
	/**
	 * @return int
	 */
	public int getMinPageIndex() {
		// Gives the one-based number of the first row on the page, or 0 for an empty first page:
		// page 1 with size 10 gives 1*10+1 = 11.
		if ( _currentPage == 0 & ((Object[]) _pageContentsSortMap.get(_currentPage)).length == 0 )
			return 0;
		return _currentPage * _pageSize + 1;
	}
  
	/**
	 * @return int
	 */
	public int getMaxPageIndex() {
		// Adds the page's row count to the first index: a full second page of ten gives 11 + 10 -
		// 1 = 20.
		Object[] objList = (Object[])_pageContentsSortMap.get(_currentPage);
		if ( _currentPage == 0 & objList.length ==0 )
			return 0;
		return getMinPageIndex() + objList.length -1;
	}
  
	
	public boolean isPagingEnabled() {
		if( _pageSize <= 0 ) {
			return false;
		} else {
			return true;
		}
	}
	
	
	public int getRowCount() {
		Object[] objList = (Object[])_pageContentsSortMap.get(_currentPage);
		// A page number that has no entry in the map yields zero rows.
		if ( null == objList)
			return 0;
		return objList.length;
	}
	
	
	public List getModelListForCurrentPage() {
		Object[] objList = (Object[])_pageContentsSortMap.get(_currentPage);
		Object[] obj = null;
		List selectedModels = new ArrayList();
		int entryIndex = 0;
		// Turns each entry's element 1 into the model at that index, so the list follows the
		// sorted order of the page.
		for ( int ii=0; ii<objList.length; ii ++) {
			obj = (Object[])objList[ii];
			entryIndex = ((Integer)obj[1]).intValue();
			selectedModels.add( _fullModelList[entryIndex] );
		}
		return  selectedModels;
	}
	
	
	/**
	 * Gets the sorting map entries of the current page.
	 * @return Returns an Object[]
	 */
	public Object[] getSortingMap() {
		return (Object[])_pageContentsSortMap.get(_currentPage);
	}
	
	

	/**
	 * @param propertyName
	 * @param req
	 * @param formIdentifier
	 * @return
	 */
	private boolean isPageButtonPressed ( String propertyName, HttpServletRequest req, String formIdentifier) {
		if ( null == propertyName)
			return false;
	
		// The pressed button's name is read from a request attribute, not from the parameters. It
		// must equal the form identifier followed by the button name, either bare or with the .x
		// suffix that an image submit button adds.
		String reqAttr = (String) req.getAttribute( REQ_PAGE_BUTTON);
		StringBuffer sb = new StringBuffer();
		
		// Without a form identifier, no button can match.
		if ( null != formIdentifier ) {
		sb.append( formIdentifier);
		sb.append( propertyName );
			if (null!=reqAttr && reqAttr.equals(sb.toString())) {
				return true;
			} else {
				sb.append(".x");
				if (null!=reqAttr && reqAttr.equals(sb.toString())) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * @param req
	 * @return
	 */
	public static String getPressedPageButtonName ( HttpServletRequest req ) {
		Enumeration names = req.getParameterNames();
		String name = null;
		while ( names.hasMoreElements() ) {
			name = (String) names.nextElement();
			// Returns the first parameter, in enumeration order, whose name ends with the
			// page-button suffix, with or without .x; returns null when none does.
			if ( name.endsWith(TABLE_PAGE_BUTTON) || name.endsWith(TABLE_PAGE_BUTTON + ".x") )
				return name;
		}
		return null;
	}
	
	
	/**
	 * @param propertyName
	 * @return
	 */
	public boolean isButtonEnabled ( String propertyName  ) {
		// With a single page every paging button is off. First and previous are off on page 0,
		// last and next are off on the final page, and any other name is off.
		if ( _noOfPages == 1 )
			return false;
		
		if (TablePageHandler.FIRST_PAGE_BUTTON_PARAMETER.equals(propertyName) || 
			TablePageHandler.PREVIOUS_PAGE_BUTTON_PARAMETER.equals(propertyName)) {
			if ( _currentPage.intValue() == 0 )
				return false;
			else
				return true;
		} else if (TablePageHandler.LAST_PAGE_BUTTON_PARAMETER.equals(propertyName) || 
				TablePageHandler.NEXT_PAGE_BUTTON_PARAMETER.equals(propertyName)) {
			if ( _currentPage.intValue() == _noOfPages-1 )
				return false;
			else
				return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * @param req
	 * @param formIdentifier
	 */
	public void updateCurrentPage( HttpServletRequest req,  String formIdentifier) {
		// Only the first matching button is applied, checked in the order first, previous, next,
		// last, and requests are ignored while paging is off. Previous and next stop at the ends
		// instead of wrapping around.
		if ( isPagingEnabled() ) {
			if (isPageButtonPressed ( TablePageHandler.FIRST_PAGE_BUTTON_PARAMETER, req, formIdentifier )) {
				_currentPage = new Integer(0);
			} else if ( isPageButtonPressed ( TablePageHandler.PREVIOUS_PAGE_BUTTON_PARAMETER, req, formIdentifier) ) {
				int index = _currentPage.intValue();
				if ( index > 0 ){
					index --;
					_currentPage = new Integer ( index ); 
				}
			} else if ( isPageButtonPressed ( TablePageHandler.NEXT_PAGE_BUTTON_PARAMETER, req, formIdentifier) ) {
				int index = _currentPage.intValue();
				if ( index < _noOfPages-1 ){
					index ++;
					_currentPage = new Integer ( index ); 
				}
			} else if ( isPageButtonPressed ( TablePageHandler.LAST_PAGE_BUTTON_PARAMETER, req, formIdentifier) ) {
				int index = _noOfPages-1;
				_currentPage = new Integer ( index ); 
			}
		}
	}
	
	
	/**
	 * 
	 * @param selectionMode
	 */
	public void setSelectionMode ( String selectionMode ) {
		this._selectionMode = selectionMode;
	}
	
	
	/**
	 * 
	 * @param selectedIndexes
	 */
	public void setSelected( int[] selectedIndexes ) {
		if ( null == selectedIndexes )
			selectedIndexes = new int[0];
		
		synchronized ( _selectedRows) {
		
			// In single mode every selection is cleared. In multi mode only the rows on the
			// current page are cleared, so the posted indexes replace that page's selection while
			// other pages keep theirs. Any other mode only adds. A null array therefore clears the
			// current page in multi mode and clears everything in single mode.
			if("single".equals(_selectionMode)) {
				_selectedRows.clear();
			} else if ("multi".equals(_selectionMode)) {
				Object[] list = (Object[])_pageContentsSortMap.get(_currentPage);
				for ( int ii=0; ii<list.length; ii++) {
					Object[] obj = (Object[])list[ii];
					Integer rowIndex = (Integer)obj[1];
					_selectedRows.remove(rowIndex);
				}
				
			}
			Integer rowIndex = null;
			for ( int ii=0; ii<selectedIndexes.length; ii++) {
				rowIndex = new Integer(selectedIndexes[ii]);
				_selectedRows.add(rowIndex);
			}
			
		}
	}
	
	
	/**
	 * @param rowIndex
	 * @param flag
	 */
	public void setSelected ( int rowIndex, boolean flag ) {
		// Selecting goes through the array form, so single mode drops any other selected row.
		// Deselecting in single mode clears the whole set whatever rowIndex is; multi mode removes
		// just that row.
		if (flag) {
			setSelected(new int[]{rowIndex});
		} else {
			synchronized ( _selectedRows) {
				if("single".equals(_selectionMode)) {
					_selectedRows.clear();
				} else if ("multi".equals(_selectionMode)) {
					_selectedRows.remove( new Integer(rowIndex));
				}	
			}
		}
	}
	
	
	/**
	 * 
	 * @param selectionIndex
	 * @return
	 */
	public boolean isSelected(  int selectionIndex ) {
		if( _selectedRows.contains(new Integer(selectionIndex))) {
			return true;
		} else {
			return false;
		}
	}
	
	
	
	/**
	 * @return boolean
	 */
	public boolean hasSelectedRows() {
		if( _selectedRows != null && ! _selectedRows.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	
	
	/**
	 * @return ReadModel[]
	 */
	public ReadModel[] getAllSelectedModels () {
		if ( !_selectedRows.isEmpty()) {
			// Models come back in the set's iteration order, not in table order; each Integer
			// indexes _fullModelList directly.
			Integer[] rows = (Integer[])_selectedRows.toArray(new Integer[0]);
			ReadModel[] models = new ReadModel[rows.length];
			for ( int ii=0; ii<models.length; ii++) {
				models[ii] = _fullModelList[rows[ii].intValue()];
			}
			return models;
		} else {
			return new ReadModel[0];
		}
	}
	
	
	
	
	
	/**
	 * @param sortingProperty  The sort order to set.
	 */
	public void setSortOrder(String sortingProperty) {
		// The sorter's current order is compared without regard to case, and only a different
		// order re-sorts. initialize receives the current list itself, so the model list is
		// unchanged and sortEntries rebuilds the sorting map and pages from it.
		if ( !_tableSorter.getSortOrder().equalsIgnoreCase(sortingProperty)){
			_tableSorter.setSortOrder(sortingProperty);
			
			initialize ( _fullModelList );
			sortEntries(_fullModelList);
		}
	}
	
	
	
	/**
	 * @return
	 */
	public ReadModel[] getModels() {
		return _fullModelList;
	}

	/**
	 * @return all models of the table, each wrapped in a DynaDataModel, in the order of the full
	 *         model list. The same wrappers are returned while the model list is the same, since
	 *         the displaytag table finds its rows by these wrappers.
	 */
	public List<DynaDataModel> getModelsAsDynaDataModelList() {
		// The cache is checked by reference: a new array rebuilds the wrappers, but changes made
		// inside the same array do not. A null model list gives an empty list.
		if (_dynaDataModels == null || _dynaDataModelsSource != _fullModelList) {
			_dynaDataModels = new ArrayList<DynaDataModel>();
			for (int ii = 0; _fullModelList != null && ii < _fullModelList.length; ii++) {
				_dynaDataModels.add(new DynaDataModel(_fullModelList[ii]));
			}
			_dynaDataModelsSource = _fullModelList;
		}
		return _dynaDataModels;
	}

	/**
	 * @return the indexes of the selected rows in the full model list
	 */
	public int[] getSelectedRows() {
		// The indexes are copied while holding the set's lock, and their order is the set's
		// iteration order.
		synchronized ( _selectedRows) {
			Integer[] rows = (Integer[])_selectedRows.toArray(new Integer[0]);
			int[] indexes = new int[rows.length];
			for ( int ii=0; ii<rows.length; ii++) {
				indexes[ii] = rows[ii].intValue();
			}
			return indexes;
		}
	}
}
