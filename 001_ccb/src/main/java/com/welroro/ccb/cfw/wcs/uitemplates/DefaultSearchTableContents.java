package com.welroro.ccb.cfw.wcs.uitemplates;

import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.servicelayer.search.SearchResult;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;

import javax.servlet.jsp.PageContext;

/**
 * Simple implementation of <code>TableContents</code> containing an
 * array of <code>ReadModel</code> objects. nSelected columns are isWrapped
 * up in an array whose column names correspond to the property names
 * of the model beans it contains.
 */
public class DefaultSearchTableContents extends DefaultTablePageHandler implements TableContents {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/DefaultSearchTableContents.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$
	
	protected SearchResult _searchResult = null;
	private String[] _propertyNameArray;
	private String[] _resourceKeyArray;
	private String _resourceBundle = null;
	private int _nSortColumn = 0;
	private String[] _baseLink = null;
	
	/**
	 * Default constructor.
	 * @param modelArray an array of data models where nSelected column
	 * data is to be obtained from. Must not be null.
	 * @param propertyNames the model's property names.
	 * @param resourceKeys the resource key names for the column headers.
	 * @param resourceBundle the resource bundle name, without the locale suffix.
	 * like 'abc_gui_Resource'
	 * @param nSortColumn the colum to sort by. This property can be any Object, however
	 * if it is not of type comparable, the sorting mechanism won't work unless
	 * the implementor overrides {@link DefaultTablePageHandler#sortEntries(Object[])}.
	 */
	public DefaultSearchTableContents(SearchResult modelArray, String[] propertyNames, String[] resourceKeys,
								String resourceBundle, int nSortColumn) {
		initialize(modelArray, propertyNames, resourceKeys, resourceBundle, nSortColumn);
	}

	/**
	 * Default constructor.
	 * @param modelArray an array of data models where nSelected column
	 * data is to be obtained from. Must not be null.
	 * @param propertyNames the model's property names.
	 * @param resourceKeys the resource key names for the column headers.
	 * @param resourceBundle the resource bundle name, without the locale suffix.
	 * like 'abc_gui_Resource'
	 * @param nSortColumn the colum to sort by. This property can be any Object, however
	 * if it is not of type comparable, the sorting mechanism won't work unless
	 * the implementor overrides {@link DefaultTablePageHandler#sortEntries(Object[])}.
	 */
	public DefaultSearchTableContents(SearchResult modelArray, String[] propertyNames, String[] resourceKeys,
	String resourceBundle, int nSortColumn, String baseLink, int nLinkColumn) {
		initialize(modelArray, propertyNames, resourceKeys, resourceBundle, nSortColumn);
		// One slot per column; only the slot at nLinkColumn gets the link, so a link column
		// outside the column range leaves every column without a link.
		_baseLink = new String[_propertyNameArray.length];
		for (int i=0; i<_propertyNameArray.length; i++) {
			if (i==nLinkColumn) {
				_baseLink[i] = baseLink;
			} else {
				_baseLink[i] = null;
			}
		}
	}
	
	/**
	 * Default constructor.
	 * @param modelArray an array of data models where nSelected column
	 * data is to be obtained from. Must not be null.
	 * @param propertyNames the model's property names.
	 * @param resourceKeys the resource key names for the column headers.
	 * @param resourceBundle the resource bundle name, without the locale suffix.
	 * like 'abc_gui_Resource'
	 * @param nSortColumn the colum to sort by. This property can be any Object, however
	 * if it is not of type comparable, the sorting mechanism won't work unless
	 * the implementor overrides {@link DefaultTablePageHandler#sortEntries(Object[])}.
	 * @param baseLinks an array of base links that tranlsates to nSelected column link in a 1:1
	 * mapping. If a column does not have a link, put a <code>null</code> value in place.
	 */
	public DefaultSearchTableContents(SearchResult modelArray, String[] propertyNames, String[] resourceKeys,
	String resourceBundle, int nSortColumn, String[] baseLinks) {
		initialize(modelArray, propertyNames, resourceKeys, resourceBundle, nSortColumn);
		// The array is kept as given and indexed by column in getLink, so it must be at least as
		// long as the column count.
		_baseLink = baseLinks;
	}

	private void initialize(SearchResult modelArray, String[] propertyNames, String[] resourceKeys,
								String resourceBundle, int nSortColumn) {
		_searchResult = modelArray;
		_propertyNameArray = propertyNames;
		_resourceKeyArray = resourceKeys;
		_resourceBundle = resourceBundle;							
		_nSortColumn = nSortColumn;
		
		// The sort column indexes propertyNames directly, so it must be within 0..length-1 and
		// modelArray must not be null, or this throws.
		initialize(modelArray.getDatas(), propertyNames[nSortColumn]);
	}

	/**
	 * @return nSelected column data for the specified column. Return type is typically
	 * <code>String</code>. Subclasses choose to cast this as they required.
	 */	
	public Object getValue(final int column, final int row) {
		return _searchResult.getData(row).getPropertyValue(_propertyNameArray[column]);
	}

	/**
	 * Returns the type object of the property of the first object of the model.
	 * It is used to determine whether or not to right justify the text data
	 * or left justify it.
	 * @see TableContents#getClass(int)
	 */	
	public Class getClass(final int column) {
		// Reads the type from row 0, so with an empty search result there is no type and null is
		// returned.
		if (_searchResult.size() == 0) {
			return null;
		}
		return _searchResult.getData(0).getPropertyData(_propertyNameArray[column]).getPropertyType();
	}

	/**
	 * @return the number of columns NOT the column count represented
	 * by the model.
	 */
	public int getColumnCount() {
		return _propertyNameArray.length;
	}
	
	/**
	 * @return the hyper link for the specified column and row. The row is
	 * used to look up the identifier of the search result entry, which is
	 * appended to the base link of the column.
	 */	
	public String getLink(final int column, final int row) {
		// If no base link then do nothing.
		if (_baseLink==null || _baseLink[column]==null) {
			return null;
		} else {
			// The row's identifier from the search result is passed as the FW_Delegate parameter
			// of the link.
			String identifierString = _searchResult.getIdentifier(row).toString();
			return HttpRequestUtils.appendParameter(_baseLink[column],
								"FW_Delegate",identifierString);
		}
	}
	
	private String[] getHeaders() {
		// Columns beyond the number of resource keys get an empty header rather than an error.
		int headerArrayLength = _resourceKeyArray.length;
		String[] headers = new String[getColumnCount()];
		for (int i=0; i<getColumnCount(); i++) {
			String text = "";
			if (i<headerArrayLength) {
				text = WebLocalizationManager.getLocalizedText(_resourceKeyArray[i],_resourceKeyArray[i],
																null,_resourceBundle);
			}
			headers[i] = text;
		}
		return headers;
	}
	
	/**
	 * @return the resource string for the specified column
	 */
	public String[] getHeaders(PageContext context) {
		// Without a page context, look the headers up without it.
		if (null==context) {
			return getHeaders();
		}

		int headerArrayLength = _resourceKeyArray.length;
		String[] headers = new String[getColumnCount()];
		for (int i=0; i<getColumnCount(); i++) {
			String text = "";
			if (i<headerArrayLength) {
				text = WebLocalizationManager.getLocalizedText(context,_resourceKeyArray[i],_resourceKeyArray[i],
																_resourceBundle,null);
			}
			headers[i] = text;
		}
		return headers;
	}	
	
	/**
	 * @return the value for the column by which sorting occurs, as specified
	 * by the sort column given at construction time. The index is zero-based.
	 */
	public Object getSortingValue(final int row) {
		return getValue(_nSortColumn,row);
	}
	
	/**
	 * Return Models bean
	 * @param indexes
	 * @return Return Models bean
	 */
	public ReadModel[] getSelectedModels(final int[] indexes) {
		if (indexes!=null && indexes.length>0) {
			ReadModel[] returnArray = new ReadModel[indexes.length];
			for (int nIndex=0; nIndex<indexes.length; nIndex++) {
				// Each index goes through getModels(), so an index outside the rows throws; null
				// models leave a null entry at that position.
				ReadModel dataObject = getModels()[indexes[nIndex]];
				if (dataObject!=null)
					returnArray[nIndex] = dataObject;
			}
			return returnArray;
		}
		// Both a null and an empty index array give null.
		return null;
	}
	
	public ReadModel getSelectedModel(final int index) {
		return getModels()[index];
	}
	
	public Identifier[] getSelectedIdentifiers(final int[] indexes) {
		if (indexes!=null) {
			Identifier[] returnArray = new Identifier[indexes.length];
			for (int nIndex=0; nIndex<indexes.length; nIndex++) {
				Identifier identifier = getSelectedIdentifier(indexes[nIndex]);
				if (identifier!=null) {
					returnArray[nIndex]=identifier;
				}
			}
			return returnArray;
		}
		return null;
	}
	
	public Identifier getSelectedIdentifier(int index) {
		return _searchResult.getIdentifier(index);
	}
	
	@Override
	public ReadModel[] getModels() {
		return _searchResult.getDatas();
	}
	
	public String[] getPropertyNames() {
		return _propertyNameArray;
	}
}
