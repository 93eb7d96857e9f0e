package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.ColumnRenderer;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.LinkRenderer;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;
import org.displaytag.model.HeaderCell;
import org.displaytag.properties.SortOrderEnum;

/**
 * Intermediate data structure between the displaytag functionality and the display of tables in the fw
 * tag library.
 */
@SuppressWarnings("unchecked")
public class TableContents
{
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/TableContents.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    private static final int[] EMPTY_INT_ARRAY = new int[0];

    private String _id;

    private List<Object> _models;

    private int _pageSize;

    private int _currentSortColumn = -1;

    private int _currentPage = 1;

    private SortOrderEnum _currentSortOrder;

    private List<?> _preselected;

    private List<Object> _sortedPageModels;

    private boolean _reloadData = false;

    private Object _originalObject;

    private List<TableRow> _entries;

    private List<Column> _columns = new ArrayList<TableContents.Column>();

    private String _oldColumnsIdentifier;

    private Map<Column, Boolean> _columnAccessMap = new HashMap<Column, Boolean>();

    private boolean _sortingInProcess = true;

    private String _selectionType = "no";

    private Predicate _selectionPresentPredicate;

    private boolean _showTotals = false;

    private String _formDisplayMode = "WRITE";

    private com.welroro.ccb.cfw.wcs.uitemplates.TableContents _oldTableContents;

    private String _parameterIdentifier;

    private Map<String, Object> _requestParameters = new HashMap<String, Object>();

    public static final String SUFFIX_FOR_CONTEXT_NAME = "_FW_TABLE_CONTENTS";

    public static final String TABLE_SELECTION = "TABLE_SELECTION";

    /**
     * Creates a new TableContents instance.
     * 
     * @param id The string that identifies the table. This is
     *            rendered in the view
     * @param models The payload that is being displayed
     */
    public TableContents(String id, List<Object> models)
    {
        _id = id;
        _models = models;
    }

    /**
     * Constructor for migration from the original simple tag support in the JSP
     * 
     * @param id The ID of the table
     * @param oldContents The old table contents object
     */
    public TableContents(String id, com.welroro.ccb.cfw.wcs.uitemplates.TableContents oldContents)
    {
        _id = id;
        _oldTableContents = oldContents;

        _models = new ArrayList<Object>();
    }

    /**
     * Initialize the table entries when the table contents is created
     */
    public void initialize()
    {
        // Sorting is reported as in progress from the start of every initialization until a caller
        // clears the flag through setSortingInProcess.
        _sortingInProcess = true;
        if (_oldTableContents != null)
        {
            _entries = new ArrayList<TableRow>();
            List<DynaDataModel> models = _oldTableContents.getModelsAsDynaDataModelList();
            // The old contents report selected rows as row indexes. A null result is treated as no
            // selection.
            int[] selectedRows = _oldTableContents.getSelectedRows();
            if (selectedRows != null)
            {
                // Arrays.binarySearch below only works on a sorted array, so the indexes are
                // sorted in place first.
                Arrays.sort(selectedRows);
            }
            else
            {
                // The shared empty array lets binarySearch run without a null check. It is never
                // written to, so sharing it is harmless.
                selectedRows = EMPTY_INT_ARRAY;
            }
            for (DynaDataModel dynaDataModel : models)
            {
                // indexOf returns the first equal element, so equal models in the list all get the
                // index of the first one.
                int index = models.indexOf(dynaDataModel);
                Map<String, String> links = new HashMap<String, String>();
                for (int i = 0; i < _oldTableContents.getColumnCount(); i++)
                {
                    String link = _oldTableContents.getLink(i, index);
                    if (link != null)
                    {
                        links.put(_oldTableContents.getPropertyNames()[i], link);
                        // Column renderers are set once, while the first row is processed. A
                        // column that has a link only in later rows keeps its existing renderer.
                        if (index == 0)
                        {
                            // When a selection type other than "no" is set, a selection column
                            // sits at position 0. Data column i therefore maps to column i + 1.
                            Column column = getColumn("no".equals(_selectionType) ? i : i + 1);
                            if (column != null)
                            {
                                column.setRenderer(new LinkRenderer());
                            }
                        }
                    }
                }
                TableRow row = new TableRow(dynaDataModel, _columns, links, index,
                                            Arrays.binarySearch(selectedRows, index) >= 0);
                _entries.add(row);
            }
        }
        else
        {
            // Check if columns have changed the identifier based on the columns and compares that a potential
            // identifier has been generated, if true columns have changed
            boolean columnsChanged = false;
            String currentColumnsIdentifier = getColumnsIdentifier();
            // On the first call _oldColumnsIdentifier is still null, so the columns always count
            // as changed and the rows are built fresh.
            if (!currentColumnsIdentifier.equals(_oldColumnsIdentifier))
            {
                columnsChanged = true;
                _oldColumnsIdentifier = currentColumnsIdentifier;
            }

            // The existing rows are kept and refreshed against the column list only while the
            // column layout stays the same. Otherwise every row is rebuilt from _models.
            if (_entries != null && !columnsChanged)
            {
                for (TableRow entry : _entries)
                {
                    entry.update(_columns);
                }
            }
            else if (_models != null)
            {
                _entries = new ArrayList<TableRow>(_models.size());
                for (Object model : _models)
                {
                    TableRow row = new TableRow(model, _columns, new HashMap<String, String>(),
                                                _models.indexOf(model), false);
                    _entries.add(row);
                }
            }
            else
            {
                // With no models the table ends up with an empty row list rather than null, so the
                // row loops elsewhere still run.
                _entries = new ArrayList<TableRow>(1);
            }
        }
        // This runs after the rows exist because it looks rows up by model. A null list changes
        // nothing. An empty list clears every selection.
        setSelected(_preselected, true);
    }

    /**
     * Set the page size
     * 
     * @param pPageSize Page size
     */
    public void setPageSize(int pPageSize)
    {
        _pageSize = pPageSize;
    }

    /**
     * Get the page size
     * @return _pageSize
     */
    public int getPageSize()
    {
        return _pageSize;
    }

    /**
     * Set the reload data boolean
     * 
     * @param pReloadData true if data needs to be reloaded, false if not
     */
    public void setReloadData(boolean pReloadData)
    {
        _reloadData = pReloadData;
    }

    /**
     * Get the reload data boolean
     * 
     * @return true if data needs to be reloaded, false otherwise
     */
    public boolean isReloadData()
    {
        return _reloadData;
    }

    /**
     * Get the current page the table contents is on
     * 
     * @return _currentPage
     */
    public int getCurrentPage()
    {
        return _currentPage;
    }

    /**
     * Set the current page the table contents is on
     * 
     * @param pCurrentPage Current page of the table contents
     */
    public void setCurrentPage(int pCurrentPage)
    {
        _currentPage = pCurrentPage;
    }

    /**
     * Set the list of preselected modele
     * 
     * @param pPreselected List of preselected models
     */
    public void setPreselected(List<?> pPreselected)
    {
        _preselected = pPreselected;
    }

    /**
     * Sets the selection type for single of multi-selection.
     */
    public void setSelectionType(String selectionType)
    {
        _selectionType = selectionType;
        if (_oldTableContents != null)
        {
            _oldTableContents.setSelectionMode(selectionType);
        }
    }

    /**
     * Sets the predicate to test whether a model may be selected.
     */
    public void setSelectionPresentPredicate(Predicate predicate)
    {
        _selectionPresentPredicate = predicate;
    }
    
    /**
     * Sets the original object of the table contents
     * 
     * @param value The original object to set the table contents to
     *        (a List or an array)
     */
    public void setOriginalObject(Object value)
    {
        _originalObject = value;
    }

    /**
     * Gets the original object of the table contents
     * 
     * @return The original object of the table contents
     *         (a List or an array)
     */
    public Object getOriginalObject()
    {
        return _originalObject;
    }

    /**
     * Set the sorted page models list
     * 
     * @param value List to set _sortedPageModels to
     */
    public void setSortedPageModels(List<Object> value)
    {
        _sortedPageModels = value;
    }

    /**
     * Get sorted page models list
     * 
     * @return List of sorted page models
     */
    public List<Object> getSortedPageModels()
    {
        // This call fails if setSortedPageModels was never called. DynaDataModel wrappers are
        // unwrapped to their read models, and all other objects are returned as they are.
        List<Object> list = new ArrayList<Object>(_sortedPageModels.size());
        for (Object model : _sortedPageModels)
        {
            list.add(model instanceof DynaDataModel? ((DynaDataModel)model).getReadModel() : model);
        }
        return list;
    }
    
    /**
     * Get sorted models list
     * 
     * @return List of sorted models
     */
    public List<Object> getSortedModels()
    {
        // This builds the same list from the same source as getSortedPageModels.
        List<Object> list = new ArrayList<Object>(_sortedPageModels.size());
        for (Object model : _sortedPageModels)
        {
            list.add(model instanceof DynaDataModel? ((DynaDataModel)model).getReadModel() : model);
        }
        return list;
    }    

    /**
     * Set the form display mode
     * 
     * @param value Value to set the form display mode to
     */
    public void setFormDisplayMode(String value)
    {
        _formDisplayMode = value;
    }

    /**
     * Get the form display mode
     * 
     * @return The current formal display mode of the table contents
     */
    public String getFormDisplayMode()
    {
        return _formDisplayMode;
    }

    /**
     * Set whether or not totals are shown in the table contents
     * 
     * @param value true if the totals are to be rendered, false otherwise
     */
    public void setShowTotals(boolean value)
    {
        _showTotals = value;
    }

    /**
     * Get whether or not the table contents shows totals
     * 
     * @return true if the totals are rendered, false otherwise
     */
    public boolean getShowTotals()
    {
        return _showTotals;
    }

    /**
     * Sets whether this table is currently in the process of sorting
     * 
     * @param value
     */
    public void setSortingInProcess(boolean value)
    {
        _sortingInProcess = value;
    }

    /**
     * Checks whether this table is sorting
     * 
     * @return true if the table is sorting, false otherwise
     */
    public boolean isSortingInProcess()
    {
        return _sortingInProcess;
    }

    /**
     * Set the parameter identifier
     * 
     * @param value The identifier to set the identifier to
     */
    public void setParameterIdentifier(String value)
    {
        _parameterIdentifier = value;
    }

    /**
     * Get the parameter identifier
     * 
     * @return The current identifier for the table contents request parameter
     */
    public String getParameterIdentifier()
    {
        return _parameterIdentifier;
    }

    /**
     * Set the map of request parameters
     * 
     * @param value Map to set the parameters to
     */
    public void setRequestParamaters(Map<String, Object> value)
    {
        _requestParameters = value;
    }

    /**
     * Get the request parameters
     * 
     * @return Map of request parameters
     */
    public Map<String, Object> getRequestParamaters()
    {
        return _requestParameters;
    }

    /**
     * Adds one column's meta-data to the list of columns
     * 
     * @param column The column to add
     */
    public void addColumn(Column column)
    {
        if (column != null)
        {
            _columns.add(column);
            // Columns without a property start out as already accessed, so getColumn(String) never
            // hands them out.
            _columnAccessMap.put(column, column.getProperty() == null);
        }
    }

    /**
     * Returns the list of columns.
     * 
     * @return List The list of columns
     */
    public List<Column> getColumns()
    {
        return _columns;
    }

    /**
     * Returns the next not yet accessed column with the given property
     * 
     * @param property The property string describing the column
     */
    public Column getColumn(String property)
    {
        // Columns that share a property are handed out one after another, in list order, each time
        // the same property is asked for. A column is returned only once until the access map is
        // reset.
        if (property != null)
        {
            for (Column column : _columns)
            {
                Boolean accessed = _columnAccessMap.get(column);
                if (accessed == null)
                {
                    accessed = Boolean.FALSE;
                }
                if (property.equals(column.getProperty()) && !accessed)
                {
                    _columnAccessMap.put(column, Boolean.TRUE);
                    // When no unaccessed column is left, every column becomes available again.
                    // This lets the next render pass start over from the first column.
                    if (!_columnAccessMap.containsValue(Boolean.FALSE))
                    {
                        resetColumnAccessMap();
                    }
                    return column;
                }
            }
        }
        return null;
    }

    /**
     * Returns the column at the given position in the list of columns
     * 
     * @param index The index of the column
     */
    public Column getColumn(int index)
    {
        Column column = null;

        // Only the upper bound is checked. A negative index makes List.get throw.
        if (index < _columns.size())
        {
            column = _columns.get(index);
        }

        return column;
    }

    /**
     * This returns the first column whose header cell equals the given one, or null if none
     * matches or the argument is null.
     */
    public Column getColumn(HeaderCell headerCell)
    {
        if (headerCell != null)
        {
            for (Column column : _columns)
            {
                if (headerCell.equals(column.getHeaderCell()))
                {
                    return column;
                }
            }
        }
        return null;
    }

    public void resetColumns()
    {
        _columns.clear();
        _columnAccessMap.clear();
    }

    /**
     * Restores the initial state in which only columns that have a property can be handed out by
     * getColumn(String).
     */
    public void resetColumnAccessMap()
    {
        _columnAccessMap.clear();
        for (Column column : _columns)
        {
            _columnAccessMap.put(column, column.getProperty() == null);
        }
    }

    /**
     * Returns the ID associated with this table.
     * 
     * @return String The ID
     */
    public String getId()
    {
        return _id;
    }

    /**
     * Returns the list of the models of the table
     * 
     * @return List
     */
    public List<Object> getModels()
    {
        return _models;
    }

    /**
     * Returns the read model whose identifier matches the given string
     * 
     * @param idString String form of the identifier
     * @return The matching read model, or null if none found
     */
    public Object getModel(String idString)
    {
        Object model;
        if (idString != null)
        {
            // Only rows whose model is a DynaDataModel can match. The read model must be
            // Identifiable, and its identifier's toString must equal idString.
            for (TableRow entry : _entries)
            {
                model = entry.getModel();
                if (model instanceof DynaDataModel)
                {
                    ReadModel readModel = ((DynaDataModel)model).getReadModel();
                    if (readModel instanceof Identifiable)
                    {
                        Identifier currentIdentifier = ((Identifiable)readModel).getIdentifier();
                        if (currentIdentifier != null && idString.equals(currentIdentifier.toString()))
                        {
                            return readModel;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * gets the selected read models
     * 
     * @return
     */
    public List<Object> getSelectedModels()
    {
        List<Object> selected = new ArrayList<Object>();
        for (TableRow entry : _entries)
        {
            if (entry.isSelected())
            {
                Object model = entry.getModel();
                selected.add(model instanceof DynaDataModel ? ((DynaDataModel)model).getReadModel() : model);
            }
        }
        return selected;
    }
    
    /**
     * gets the old table contents from the latest request/response
     * 
     * @return
     */
    public com.welroro.ccb.cfw.wcs.uitemplates.TableContents getOldTableContents(){
        return _oldTableContents;
    }

    /**
     * Get the entry for a given model
     * 
     * @param model Model to get the entry for
     * @return Entry that matches the model, or null if none found
     */
    public TableRow getEntry(Object model)
    {
        for (TableRow entry : _entries)
        {
            Object entryModel = entry.getModel();
            if (entryModel != null)
            {
                // A row matches if either its wrapped read model or the row model itself equals
                // the argument. Only the first matching row is returned.
                if (entryModel instanceof DynaDataModel)
                {
                    // getReadModel must not return null here, because equals is called on its
                    // result.
                    if (((DynaDataModel)entryModel).getReadModel().equals(model))
                    {
                        return entry;
                    }
                }
                if (entryModel.equals(model))
                {
                    return entry;
                }
            }
        }

        return null;
    }

    /**
     * Get the entry in a given row
     * 
     * @param index Index for the row to get the entry for
     * @return Entry at the given index
     */
    public TableRow getEntry(int index)
    {
        // This matches on the row's stored index, not its position in the list, so the two can
        // differ after rows are removed.
        for (TableRow entry : _entries)
        {
            if (entry.getIndex() == index)
            {
                return entry;
            }
        }

        return null;
    }

    /**
     * Adds a list of POJOs to the tablecontents
     * 
     * @param pObjectsToAdd The list of POJOs to add to the POJO list
     */
    public void addAll(List<Object> pObjectsToAdd)
    {
        for (Object object : pObjectsToAdd)
        {
            this.add(object);
        }
    }

    /**
     * Add a row of data to the table
     * 
     * @param model Model to add
     */
    public Object add(Object model)
    {
        // The original List or array is updated as well, so the caller's backing data stays in
        // step with the table. Any other non-null object is left unchanged, and a null original
        // object throws here.
        if (_originalObject instanceof List)
        {
            ((List)_originalObject).add(model);
        }
        else if (_originalObject.getClass().isArray())
        {
            // An array cannot grow, so a new array one longer, with the same component type,
            // replaces it. The model must fit that component type, or the store throws
            // ArrayStoreException.
            Object[] lNewTarget = (Object[])Array.newInstance(_originalObject.getClass().getComponentType(),
                                                              ((Object[])_originalObject).length + 1);
            System.arraycopy(_originalObject, 0, lNewTarget, 0, ((Object[])_originalObject).length);
            lNewTarget[((Object[])_originalObject).length] = model;
            _originalObject = lNewTarget;
        }

        // A row is only added once rows exist or a reload has been requested. Otherwise the model
        // reaches only the original object until the next initialization.
        if (!_entries.isEmpty() || _reloadData)
        {
            Object bean = model;
            if (model instanceof ReadModel)
            {
                // Read models are wrapped so that selection handling, which casts row models to
                // DynaDataModel, can work on the new row.
                bean = new DynaDataModel((ReadModel)model);
                _models.add(bean);
            }
            else
            {
                _models.add(bean);
            }
            TableRow row = new TableRow(bean, _columns, new HashMap<String, String>(), _models.indexOf(bean), false);
            _entries.add(row);
        }

        if (_pageSize > 0)
        {
            String param = _parameterIdentifier + "p";
            // This is the page that holds the last model. For example, with 21 models and a page
            // size of 10, (21 - 1) / 10 + 1 = 3. The page is stored under the table's parameter
            // identifier followed by "p".
            int page = (_models.size() - 1) / _pageSize + 1;
            getRequestParamaters().put(param, page);
        }

        return _originalObject;
    }

    /**
     * Removes a model from the table
     * 
     * @param model The model to remove
     * @return Updated original object
     */
    public Object remove(Object model)
    {
        // The model must belong to a row. Otherwise entry is null and entry.getModel below throws.
        TableRow entry = getEntry(model);
        _entries.remove(entry);

        if (_originalObject instanceof List)
        {
            ((List)_originalObject).remove(model);
        }
        else if (_originalObject.getClass().isArray())
        {
            List<Object> list = new ArrayList<Object>(Arrays.asList((Object[])_originalObject));
            // Only the first equal element is removed from the copy.
            list.remove(model);
            _originalObject = list.toArray((Object[])Array.newInstance(_originalObject.getClass().getComponentType(),
                                                                       0));
        }

        Object entryModel = entry.getModel();
        // The row's own model is removed, which may be the DynaDataModel wrapper rather than the
        // read model that was passed in.
        _models.remove(entryModel);

        return _originalObject;
    }

    /**
     * Removes all models
     */
    public void removeAll()
    {
        _entries.clear();

        if (_originalObject instanceof List)
        {
            ((List)_originalObject).clear();
        }
        else if (_originalObject.getClass().isArray())
        {
            // The replacement array is a plain Object[], so the original component type is not
            // kept.
            _originalObject = new Object[0];
        }

        _models.clear();
    }

    /**
     * Selects or deselects an entry
     * 
     * @param entry The entry to be altered
     * @param value true if the entry is to be selected, false if it is to be deselected
     */
    public void setSelected(TableRow entry, boolean value)
    {
        if (entry != null)
        {
            // In single selection every row is cleared first. If the predicate then rejects this
            // row, the table ends up with nothing selected.
            if ("single".equals(_selectionType))
            {
                for (TableRow e : _entries)
                {
                    e.setSelected(false);
                }
            }

            // Rows passed here must hold a DynaDataModel. Any other model type throws
            // ClassCastException.
            DynaDataModel dynaModel = (DynaDataModel)entry.getModel();
            ReadModel readModel = dynaModel.getReadModel();
            // Without a predicate every row can be selected. With one, only rows whose read model
            // passes it change state, and this applies to deselection as well.
            if (_selectionPresentPredicate == null || _selectionPresentPredicate.evaluate(readModel))
            {
                entry.setSelected(value);
            }
            if (_oldTableContents != null)
            {
                // The old contents are given the full current set of selected row indexes, not
                // just this change, so the two stay in step.
                List<Integer> selected = new ArrayList<Integer>();
                for (TableRow e : _entries)
                {
                    if (e.isSelected())
                    {
                        selected.add(e.getIndex());
                    }
                }
                int i = 0;
                int[] sel = new int[selected.size()];
                for (Integer index : selected)
                {
                    sel[i++] = index;
                }
                _oldTableContents.setSelected(sel);
            }
        }
    }

    /**
     * Selects or deselects a model
     * 
     * @param model Model to be altered (selected/deselected)
     * @param value true if a model is to be selected, false if a model is to be deselected
     */
    public void setSelected(Object model, boolean value)
    {
        setSelected(getEntry(model), value);
    }

    /**
     * selects or deselects an array of models
     * 
     * @param model Array of models to be altered (selected/deselected)
     * @param value true if models are to be selected, false if models are to be deselected
     */
    public void setSelected(List<?> models, boolean value)
    {
        if (models != null)
        {
            // An empty list clears every selection, while a null list changes nothing. Models
            // without a matching row are skipped, because setSelected ignores null rows.
            if (!models.isEmpty())
            {
                for (Object model : models)
                {
                    setSelected(getEntry(model), value);
                }
            }
            else
            {
                setSelectedAll(false);
            }
        }
    }

    /**
     * Selects or deselects the model at the given index
     * 
     * @param row The index for the model to alter
     * @param value true if the model is to be selected, false if the model is to be deselected
     */
    public void setSelected(int row, boolean value)
    {
        setSelected(getEntry(row), value);
    }

    /**
     * Selects or deselects all models in the table
     * 
     * @param value true if all models are to be selected, false if all models are to be deselected
     */
    public void setSelectedAll(boolean value)
    {
        int i = 0;
        if (_entries != null)
        {
            // The old contents are given every row index when selecting, even for rows the
            // predicate kept unselected. In single selection only the last accepted row stays
            // selected in this object.
            int[] selected = new int[_entries.size()];
            for (TableRow entry : _entries)
            {
                setSelected(entry, value);
                selected[i++] = entry.getIndex();
            }
            if (_oldTableContents != null)
            {
                _oldTableContents.setSelected(value ? selected : new int[0]);
            }
        }
    }

    /**
     * Checks whether or not all rows are selected
     * 
     * @return true if all rows are selected, false otherwise
     */
    public boolean isAllSelected()
    {
        // A table that has not been initialized counts as not all selected. A table with no rows
        // counts as all selected.
        if (_entries == null)
        {
            return false;
        }
        for (TableRow entry : _entries)
        {
            if (!entry.isSelected())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether or not a row is selected
     * 
     * @param row The row to check for selection
     * @return true if the row is selected, false otherwise
     */
    public boolean isSelected(int row)
    {
        boolean selected = false;
        TableRow entry = getEntry(row);
        if (entry != null)
        {
            selected = entry.isSelected();
        }
        return selected;
    }

    /**
     * Checks whether or not any rows are selected
     * 
     * @return true if any row is selected, false otherwise
     */
    public boolean hasSelectedRows()
    {
        // This throws if called before initialize has created the rows.
        for (TableRow entry : _entries)
        {
            if (entry.isSelected())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the index of the current column the table contents are sorted on
     * 
     * @return _currentSortColumn
     */
    public int getCurrentSortColumn()
    {
        return _currentSortColumn;
    }

    /**
     * Set the current sort column index for the table contents
     * 
     * @param pCurrentSortColumn Index of the column to sort the table contents on
     */
    public void setCurrentSortColumn(int pCurrentSortColumn)
    {
        _currentSortColumn = pCurrentSortColumn;
    }

    /**
     * Get the current sort order for the table contents
     * 
     * @return _currentSortOrder
     */
    public SortOrderEnum getCurrentSortOrder()
    {
        return _currentSortOrder;
    }

    /**
     * Set the current sort order for the table contents
     * 
     * @param pCurrentSortOrder Sort order to sort the contents by
     */
    public void setCurrentSortOrder(SortOrderEnum pCurrentSortOrder)
    {
        _currentSortOrder = pCurrentSortOrder;
    }

    /**
     * Generates the columns identifier based on properties and indexes
     * 
     * @return The columns identifier for the set of columns in the table contents
     */
    protected String getColumnsIdentifier()
    {
        // The identifier joins each column's property and number with ':'. For example, columns
        // "name" at 0 and "age" at 1 give "name0:age1". A property-less column shows as "null"
        // followed by its number.
        StringBuilder columnsIdentifier = new StringBuilder();

        if (_columns != null)
        {
            Iterator<Column> iterator = _columns.iterator();
            while (iterator.hasNext())
            {
                Column column = iterator.next();
                columnsIdentifier.append(column.getProperty()).append(column.getIndex());
                if (iterator.hasNext())
                {
                    columnsIdentifier.append(':');
                }
            }
        }

        return columnsIdentifier.toString();
    }

    /**
     * Meta-data of one column of the table
     */
    public static class Column
    {
        private HeaderCell _headerCell;

        private String _staticValue;

        private ColumnRenderer _renderer;

        private boolean _mandatory;

        private String _width;

        private String _displayMode;

        private String _icon;

        boolean _openInNewWindow;

        private String _url;

        private String _optionModels;

        private String _optionValues;

        private String _optionKeys;

        private String _noSelectionItemValue;

        private String _noSelectionItemKey;

        private String _renderPath;

        private String _handler;

        private String _viewName;

        private String _formId;

        /**
         * Creates a column for the given displaytag header cell
         * 
         * @param headerCell The header cell of the column
         */
        public Column(HeaderCell headerCell)
        {
            _headerCell = headerCell;
        }

        public HeaderCell getHeaderCell()
        {
            return _headerCell;
        }

        /**
         * Sets one the static value of the column
         * 
         * @param value Static value of the column
         */
        public void setStaticValue(String value)
        {
            _staticValue = value;
        }

        /**
         * Returns one the static value of the column
         * 
         * @return String
         */
        public String getStaticValue()
        {
            return _staticValue;
        }

        /**
         * Returns one the property of the column (property for display tag support is bean property name)
         * 
         * @return String The property of the column
         */
        public String getProperty()
        {
            // This and getIndex delegate to the header cell, so a column built with a null header
            // cell throws here.
            return _headerCell.getBeanPropertyName();
        }

        /**
         * Returns the index of the column.
         * 
         * @return int The index of the column
         */
        public int getIndex()
        {
            return _headerCell.getColumnNumber();
        }

        /**
         * Sets one column renderer to use for this column.
         * 
         * @param renderer The column renderer to use for this column
         */
        public void setRenderer(ColumnRenderer renderer)
        {
            _renderer = renderer;
        }

        /**
         * Returns the column renderer to use for this column.
         * 
         * @return ColumnRenderer The column renderer for this column
         */
        public ColumnRenderer getRenderer()
        {
            return _renderer;
        }

        public String getFormId()
        {
            return _formId;
        }

        public void setFormId(String pFormId)
        {
            _formId = pFormId;
        }

        public void setMandatory(boolean mandatory)
        {
            _mandatory = mandatory;
        }

        public boolean getMandatory()
        {
            return _mandatory;
        }

        public void setWidth(String width)
        {
            _width = width;
        }

        public String getWidth()
        {
            return _width;
        }

        public void setDisplayMode(String displayMode)
        {
            _displayMode = displayMode;
        }

        public String getDisplayMode()
        {
            return _displayMode;
        }

        public void setIcon(String icon)
        {
            _icon = icon;
        }

        public String getIcon()
        {
            return _icon;
        }

        public void setOpenInNewWindow(boolean pOpenInNewWindow)
        {
            _openInNewWindow = pOpenInNewWindow;
        }

        public boolean isOpenInNewWindow()
        {
            return _openInNewWindow;
        }

        public void setUrl(String url)
        {
            _url = url;
        }

        public String getUrl()
        {
            return _url;
        }

        public void setOptionModels(String value)
        {
            _optionModels = value;
        }

        public String getOptionModels()
        {
            return _optionModels;
        }

        public void setOptionValues(String value)
        {
            _optionValues = value;
        }

        public String getOptionValues()
        {
            return _optionValues;
        }

        public void setNoSelectionItemValue(String value)
        {
            _noSelectionItemValue = value;
        }

        public String getNoSelectionItemValue()
        {
            return _noSelectionItemValue;
        }

        public void setNoSelectionItemKey(String value)
        {
            _noSelectionItemKey = value;
        }

        public String getNoSelectionItemKey()
        {
            return _noSelectionItemKey;
        }

        public void setOptionKeys(String value)
        {
            _optionKeys = value;
        }

        public String getOptionKeys()
        {
            return _optionKeys;
        }

        public String getRenderPath()
        {
            return _renderPath;
        }

        public void setRenderPath(String pRenderPath)
        {
            _renderPath = pRenderPath;
        }

        public String getHandler()
        {
            return _handler;
        }

        public void setHandler(String pHandler)
        {
            _handler = pHandler;
        }

        /**
         * Get the inner jsp view name
         * 
         * @return _viewName
         */
        public String getViewName()
        {
            return _viewName;
        }

        /**
         * Set the inner view name
         * 
         * @param pViewName View name to insert as an inner jsp
         */
        public void setViewName(String pViewName)
        {
            _viewName = pViewName;
        }

        @Override
        public String toString()
        {
            StringBuilder buf = new StringBuilder();
            // The output looks like "[index, property, RendererName]". The renderer name is left
            // empty when no renderer is set.
            buf.append('[').append(getIndex()).append(", ");
            buf.append(getProperty()).append(", ");
            if (getRenderer() != null)
            {
                buf.append(getRenderer().getClass().getSimpleName());
            }
            buf.append(']');
            return buf.toString();
        }
    }

    /**
     * checks if selection is single or multiple
     * 
     * @return true if the table selection type is 'single', false otherwise
     */
    public boolean isSingleSelection()
    {
        return "single".equals(_selectionType);
    }

}
