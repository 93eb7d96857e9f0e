package com.welroro.ccb.cfw.wcs.uitemplates;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.servicelayer.model.SimpleDataModel;
import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.PageContext;

/**
 * Simple implementation of <code>TableContents</code> containing an
 * array of <code>ReadModel</code> objects. nSelected columns are isWrapped
 * up in an array whose column names correspond to the property names
 * of the model beans it contains.
 */
public class DefaultTableContents extends DefaultTablePageHandler implements DynamicTableContents {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/DefaultTableContents.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$
	
	private String[] _propertyNameArray;
	private String[] _resourceKeyArray;
	private String _resourceBundle = null;
	private int _nSortColumn = 0;
	private String[] _baseLink = null;
	private int _nColumns = 0;
	
	/**
	 * Default constructor.
	 * @param modelArray a list of data models where nSelected column
	 * data is to be obtained from. If null, the table is empty.
	 * @param propertyNames the model's property names.
	 * @param resourceKeys the resource key names for the column headers.
	 * @param resourceBundle the resource bundle name, without the locale suffix.
	 * like 'abc_gui_Resource'
	 * @param nSortColumn the colum to sort by. This property can be any Object, however
	 * if it is not of type comparable, the sorting mechanism won't work unless
	 * the implementor overrides {@link DefaultTablePageHandler#sortEntries(Object[])}.
	 */
	public DefaultTableContents(List modelArray, String[] propertyNames, String[] resourceKeys,
								String resourceBundle, int nSortColumn) {
		initialize(modelArray, propertyNames, resourceKeys, resourceBundle, nSortColumn);
	}
	
    /**
     * Another useful constructor which takes in an array of ReadModel's instead of a
     * list.
     * @param modelArray an array of data models where nSelected column
     * data is to be obtained from.
     * @param propertyNames the model's property names.
     * @param resourceKeys the resource key names for the column headers.
     * @param resourceBundle the resource bundle name, without the locale suffix.
     * like 'abc_gui_Resource'
     * @param nSortColumn the colum to sort by.
     */	
    public DefaultTableContents(ReadModel[] modelArray, String[] propertyNames, String[] resourceKeys,
                                String resourceBundle, int nSortColumn   ) {
        initialize(modelArray, propertyNames, resourceKeys, resourceBundle, nSortColumn);
    }
	
	/**
	 * Default constructor.
	 * @param modelArray a list of data models where nSelected column
	 * data is to be obtained from. If null, the table is empty.
	 * @param propertyNames the model's property names.
	 * @param resourceKeys the resource key names for the column headers.
	 * @param resourceBundle the resource bundle name, without the locale suffix.
	 * like 'abc_gui_Resource'
	 * @param nSortColumn the colum to sort by. This property can be any Object, however
	 * if it is not of type comparable, the sorting mechanism won't work unless
	 * the implementor overrides {@link DefaultTablePageHandler#sortEntries(Object[])}.
	 */
	public DefaultTableContents(List modelArray, String[] propertyNames, String[] resourceKeys,
	String resourceBundle, int nSortColumn, String baseLink, String targetProperty) {
		initialize(modelArray, propertyNames, resourceKeys, resourceBundle, nSortColumn);
		_baseLink = new String[propertyNames.length];
		for (int i=0; i<propertyNames.length; i++) {
			if (propertyNames[i].equals(targetProperty)) {
				_baseLink[i] = baseLink;
			} else {
				_baseLink[i] = null;
			}
		}
	}
	
	/**
	 * Default constructor.
	 * @param modelArray an array of data models where nSelected column
	 * data is to be obtained from.
	 * @param propertyNames the model's property names.
	 * @param resourceKeys the resource key names for the column headers.
	 * @param resourceBundle the resource bundle name, without the locale suffix.
	 * like 'abc_gui_Resource'
	 * @param nSortColumn the colum to sort by. This property can be any Object, however
	 * if it is not of type comparable, the sorting mechanism won't work unless
	 * the implementor overrides {@link DefaultTablePageHandler#sortEntries(Object[])}.
	 */
	public DefaultTableContents(ReadModel[] modelArray, String[] propertyNames, String[] resourceKeys,
	String resourceBundle, int nSortColumn, String baseLink, String targetProperty) {
		initialize(modelArray, propertyNames, resourceKeys, resourceBundle, nSortColumn);
		_baseLink = new String[propertyNames.length];
		for (int i=0; i<propertyNames.length; i++) {
			if (propertyNames[i].equals(targetProperty)) {
				_baseLink[i] = baseLink;
			} else {
				_baseLink[i] = null;
			}
		}
	}
	
	/**
	 * Default constructor.
	 * @param modelArray a list of data models where nSelected column
	 * data is to be obtained from. If null, the table is empty.
	 * @param propertyNames the model's property names.
	 * @param resourceKeys the resource key names for the column headers.
	 * @param resourceBundle the resource bundle name, without the locale suffix.
	 * like 'abc_gui_Resource'
	 * @param nSortColumn the colum to sort by. This property can be any Object, however
	 * if it is not of type comparable, the sorting mechanism won't work unless
	 * the implementor overrides {@link DefaultTablePageHandler#sortEntries(Object[])}.
	 */
	public DefaultTableContents(List modelArray, String[] propertyNames, String[] resourceKeys, String resourceBundle, int nSortColumn, String[] baseLinks) {
		initialize(modelArray, propertyNames, resourceKeys, resourceBundle, nSortColumn);
		_baseLink = baseLinks;
	}

    /**
     * Default constructor.
     * @param modelArray an array of data models where nSelected column
     * data is to be obtained from.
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
    public DefaultTableContents(ReadModel[] modelArray, String[] propertyNames, String[] resourceKeys, String resourceBundle, int nSortColumn, String[] baseLinks) {
        initialize(modelArray, propertyNames, resourceKeys, resourceBundle, nSortColumn);
        _baseLink = baseLinks;
    }
	
    /**
     * Default constructor which takes in data as an array
     * of objects. This does away with the requirement that a
     * model has to be built when the data comes in the form of
     * array objects.
     * @param rowObjectArray an array of objects where nSelected data is to be displayed
     * as a set of one or more columns.
     * @param colNames the resource key names for the column headers.
     * @param resourceBundle the resource bundle name, without the locale suffix.
     * like 'abc_gui_Resource'
     * @param nSortColumn the colum to sort by. This property can be any Object, however
     * if it is not of type comparable, the sorting mechanism won't work unless
     * the implementor overrides {@link DefaultTablePageHandler#sortEntries(Object[])}.
     */    
	public DefaultTableContents(Object[][] rowObjectArray, String[] colNames, String resourceBundle, int nSortColumn) {
		initialize(rowObjectArray, colNames, resourceBundle, nSortColumn);
	}
    
    /**
     * Default constructor.
     * @param rowObjectArray an array of objects where nSelected data is to be displayed
     * as a set of one or more columns.
     * @param colNames the resource key names for the column headers.
     * @param resourceBundle the resource bundle name, without the locale suffix.
     * like 'abc_gui_Resource'
     * @param nSortColumn the colum to sort by. This property can be any Object, however
     * if it is not of type comparable, the sorting mechanism won't work unless
     * the implementor overrides {@link DefaultTablePageHandler#sortEntries(Object[])}.
     * @param baseLink the base link of the link column.
     * @param targetColumn the index of the column that gets the link.
     */
    public DefaultTableContents(Object[][] rowObjectArray, String[] colNames, String resourceBundle, int nSortColumn, String baseLink, int targetColumn) {
        initialize(rowObjectArray, colNames, resourceBundle, nSortColumn);
        _baseLink = new String[_propertyNameArray.length];
        for (int i=0; i<_propertyNameArray.length; i++) {
            if (i==targetColumn) {
                _baseLink[i] = baseLink;
            } else {
                _baseLink[i] = null;
            }
        }
    }
    
	/**
	 * @return nSelected column data for the specified column. Return type is typically
	 * <code>String</code>. Subclasses choose to cast this as they required.
	 */	
	public Object getValue(final int column, final int row) {
		// Both indexes are range checked against the column count and the current rows, so a bad
		// index fails with IllegalArgumentException instead of an array error.
		if (column<0 || column>=_nColumns || row<0 || row>=super.getModels().length) {
			throw new IllegalArgumentException("Call to DefaultTableContents.getValue out of bounds");
		}
		
		String propertyName = _propertyNameArray[column];
		try {
			// A property the model does not support yields a marker text in the cell instead of an
			// exception, so one bad column does not break the whole table.
			return super.getModels()[row].getPropertyValue(propertyName);
		} catch (ClassCastException ex) {
			Log.CFWLogger.warning("DefaultTableContents.getValue(): Type cast to ReadModel failed '");
			return "## ClassCastException  ##";
		} catch (UnsupportedPropertyException ex2) {
			Log.CFWLogger.warning("DefaultTableContents.getValue(): Unsupported Property '"+propertyName+"' in model "+getModels()[row].getModelName());
			return "## Unsupported Property '"+propertyName+"' ##";
		}
	}

	/**
	 * Returns the type object of the property of the first object of the model.
	 * It is used to determine whether or not to right justify the text data
	 * or left justify it.
	 * @see TableContents#getClass(int)
	 */	
	public Class getClass(final int column) {
		if (column<0 || column>=_nColumns || getModels().length==0) {
			return null;
		}
		// Reads the type from row 0, so with no rows there is no type and null is returned.
		PropertyData pd = getModels()[0].getPropertyData(_propertyNameArray[column]);
		if (null != pd) {
			return pd.getPropertyType();
		}
		return null;
	}

	/**
	 * @return the number of columns NOT the column count represented
	 * by the model.
	 */
	public int getColumnCount() {
		return _nColumns;
	}

	/**
	 * @return the hyper link for the specified column and row. The row is only
	 * needed if the model of that row is of type
	 * {@link Identifiable}, which is used to gather detailed information on
	 * the entry specified by the row.
	 */	
	public String getLink(final int column, final int row) {
		if (column<0 || column>=_nColumns || row<0 || row>=super.getModels().length) {
			throw new IllegalArgumentException("Call to DefaultTableContents.getValue out of bounds");
		}
		
		// If no base link then do nothing.
		if (_baseLink==null || _baseLink[column]==null) {
			return null;
		} else {
			ReadModel dataObject = super.getModels()[row];
		
			// Here, we check if the dataBean is instance of Identifiable. If
			// it is then we build the URL string using the identifier, otherwise
			// we build it using the base link.
			if (dataObject instanceof Identifiable) {
				return buildURL(dataObject,null,null,column);
			} else {
				return _baseLink[column];
			}
		}
	}
	
	private String buildURL(Object originalObject, final String propertyName,
							final Object propertyValue,final int column) {
		String newUrl = _baseLink[column];
		Object dataObject = originalObject;
					
		// Implements the Identifiable Interface.
		if (dataObject instanceof Identifiable) {
			String identifierString = ((Identifiable)dataObject).getIdentifier().toString();
			newUrl = HttpRequestUtils.appendParameter(_baseLink[column],
								"FW_Delegate",identifierString);
		} else {
			// We add the property name and value as a parameter.
			newUrl = HttpRequestUtils.appendParameter(_baseLink[column],propertyName,propertyValue);
		}
		return newUrl;
	}

	private String[] getHeaders() {
		int headerArrayLength = _resourceKeyArray.length;
		String[] headers = new String[_nColumns];
		for (int i=0; i<_nColumns; i++) {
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
		String[] headers = new String[_nColumns];
		for (int i=0; i<_nColumns; i++) {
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
	 * Replaces the models of the table and sorts them. A null list
	 * leaves the table empty.
	 */
	public void setModelList(List modelArray) {
		ReadModel[] dataModelList = null;
		if (modelArray!=null) {
			// Every element must be a ReadModel, or toArray throws ArrayStoreException.
			dataModelList = (ReadModel[])modelArray.toArray(new ReadModel[0]);
			initialize(dataModelList);
		} else {
			dataModelList = new ReadModel[0];
			initialize(dataModelList);
		}
		
		// The new rows are sorted right after being set, so row indexes after set or add follow
		// the sort order, not insertion order.
		sortEntries(dataModelList);
	}
	
	@Override
	public ReadModel[] getModels() {
		return super.getModels();
	}
	
	private void initialize(List modelArray, String[] propertyNames,
	String[] resourceKeys, String resourceBundle, int nSortColumn) {
		ReadModel[] dataModelList = null;
		if (null != modelArray) {
			dataModelList = (ReadModel[])modelArray.toArray(new ReadModel[0]);
		} else {
			// Note the table will be empty.
			dataModelList = new ReadModel[0];
		}
		initialize(dataModelList,propertyNames,resourceKeys,resourceBundle,nSortColumn);
	}
	
    private void initialize(ReadModel[] modelArray, String[] propertyNames, String[] resourceKeys,
                                String resourceBundle, int nSortColumn) {
        _propertyNameArray = propertyNames;
        _resourceKeyArray = resourceKeys;
        _resourceBundle = resourceBundle;
        _nSortColumn = nSortColumn;
        if (propertyNames!=null) {
            _nColumns = propertyNames.length;
            // With column names present, the sort column must index into them; without them the
            // table has rows but no columns.
            initialize(modelArray, propertyNames[nSortColumn]);
        } else {
        	// No column information is known, so no columns are shown.
        	initialize(modelArray);
        }
    }
    
    private void initialize(Object[][] rowObjectArray,
                            					String[] propertyNames, 
                            					String resourceBundle, 
                            					int nSortColumn) {
        
    	ReadModel[] modelArray = null;
        String[] propName = null;
		if (rowObjectArray!=null) {
			int rowCount = rowObjectArray.length;
			modelArray = new ReadModel[rowCount];
			// The column count is taken from the first row, so every row must be at least that
			// long, and an empty outer array throws here.
			_nColumns = rowObjectArray[0].length;
			propName = new String[_nColumns];
			for (int i=0; i<propName.length; i++) {
				// Columns are named by their position, "0", "1", and so on, and these names become
				// the property names of the built models.
				propName[i] = Integer.toString(i);
			}
			
			for (int i=0; i<rowCount; i++) {
				SimpleDataModel instance = new SimpleDataModel();
				for (int nCol=0; nCol<_nColumns; nCol++) {
					instance.setPropertyValue(propName[nCol],rowObjectArray[i][nCol]);
				}
				modelArray[i] = instance;
			}
		} else {
			modelArray = new ReadModel[0];
			// With no rows, one column named by an empty string is set up so the later steps still
			// have a sort property.
			propName = new String[]{""};
		}
		
		// Finally, we pass on to the usual procedure.
		initialize(modelArray,propName,propertyNames,resourceBundle,nSortColumn);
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
				ReadModel dataObject = getModels()[indexes[nIndex]];
				if (dataObject!=null)
					returnArray[nIndex] = dataObject;
			}
			return returnArray;
		}
		return null;
	}
	
	public Object[] getSelectedData(final int[] indexes) {
		if (indexes!=null && indexes.length>0) {
			ReadModel[] returnArray = new ReadModel[indexes.length];
			for (int nIndex=0; nIndex<indexes.length; nIndex++) {
				ReadModel dataObject = getModels()[indexes[nIndex]];
				if (dataObject!=null)
					returnArray[nIndex] = dataObject;
			}
			return returnArray;
		}
		return null;
	}
	
	public ReadModel getSelectedModel(final int index) {
		return getModels()[index];
	}
	
	public Identifier[] getSelectedIdentifiers(final int[] indexes) {
		if (indexes!=null) {
			Identifier[] returnArray = new Identifier[indexes.length];
			for (int nIndex=0; nIndex<indexes.length; nIndex++) {
				// Every selected model must be Identifiable, or this cast throws
				// ClassCastException.
				Identifier identifier = ((Identifiable)getModels()[indexes[nIndex]]).getIdentifier();
				if (identifier!=null) {
					returnArray[nIndex] = identifier;
				}
			}
			return returnArray;
		}
		// A null index array gives an empty array here, unlike getSelectedModels, which gives
		// null.
		return new Identifier[0];
	}
	
	public Identifier getSelectedIdentifier(int index) {
		return ((Identifiable)getModels()[index]).getIdentifier();
	}
	
	public void set(int index, ReadModel dataObject) {
		List listToReplace = new ArrayList();
		int nRows = getRowCount();
		for (int i=0; i<nRows; i++) {
			listToReplace.add(getSelectedModel(i));
		}
		// Replaces the row at the given position in the current order, then the whole list is
		// stored and sorted again, so the new model may end up at another row.
		listToReplace.set(index,dataObject);
		setModelList(listToReplace);
	}
	
	public int add(ReadModel dataObject) {
		List listToAdd = copyModelsToList(new ArrayList());
		listToAdd.add(dataObject);
		setModelList(listToAdd);
		// Gives the last position before sorting, which may not be the row the new model holds
		// after setModelList sorts it.
		return listToAdd.size()-1;
	}
	
	public int add(ReadModel[] dataObjectArray) {
		List listToAdd = copyModelsToList(new ArrayList());
		listToAdd.addAll(Arrays.asList(dataObjectArray));
		setModelList(listToAdd);
		return listToAdd.size()-1;
	}
	
	public int add(List dataObjectArray) {
		List listToAdd = copyModelsToList(new ArrayList());
		listToAdd.addAll(dataObjectArray);
		setModelList(listToAdd);
		return listToAdd.size()-1;
	}
	
	private List copyModelsToList(List listToAdd) {
		int nModels = getModels().length;
		for (int i=0; i<nModels; i++) {
			listToAdd.add(getSelectedModel(i));
		}
		return listToAdd;
	}
	
	/**
	 * Returns an array of selected indexes
	 */
	public int[] getSelectedIndexes() {
		List selectedRowList = new ArrayList();
		int rowCount = getRowCount();
		for (int i=0; i<rowCount; i++) {
			if (isSelected(i)) {
				selectedRowList.add(new Integer(i));
			}
		}
		int nSelectedRows = selectedRowList.size();
		int[] selectedRows = new int[nSelectedRows];
		for (int i=0; i<selectedRows.length; i++) {
			// Unboxes each stored Integer into the int array in ascending row order.
			selectedRows[i] = (Integer)selectedRowList.get(i);
		}
		return selectedRows;
	}

	public String[] getPropertyNames() {
		return _propertyNameArray;
	}
}
