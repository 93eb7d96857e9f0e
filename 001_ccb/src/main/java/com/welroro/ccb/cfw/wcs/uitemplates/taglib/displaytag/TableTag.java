package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag;

import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.utility.NullConversion;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpRequestUtils;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.RenderPathDependendDivTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.DAFormTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.DAWorkflowTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.TableHeaderButton;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.TableHeaderCriteria;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.TableSelectionRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.collections.Predicate;
import org.displaytag.exception.InvalidTagAttributeValueException;
import org.displaytag.exception.ObjectLookupException;
import org.displaytag.model.HeaderCell;
import org.displaytag.model.Row;
import org.displaytag.model.TableModel;
import org.displaytag.properties.SortOrderEnum;
import org.displaytag.properties.TableProperties;
import org.displaytag.util.HtmlAttributeMap;
import org.displaytag.util.ParamEncoder;
import org.displaytag.util.RequestHelper;

/**
 * Specific implementation of the DisplayTag table tag.
 * 
 * @see org.displaytag.tags.TableTag;
 */
public class TableTag extends org.displaytag.tags.TableTag
{
    private static final long serialVersionUID = -1074430468739656271L;

    /** Version identifier. */
    public static final String WHAT_ID =
        "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/TableTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * The name of the parameter that stores the information if the method call
     * to show next/previous page should trigger a retrieving of additional data
     */
    public static final String RELOAD_DATA = "ReloadData";

    /**
     * The name of the parameter that stores the page size of the table if
     * reloading data a bit at a time
     */
    public static final String PAGE_SIZE = "PageSize";

    /**
     * The name of the parameter that stores the information which page of the
     * data is currently displayed if reloading data a bit at a time
     */
    public static final String CURRENT_PAGE = "CurrentPage";

    /**
     * A list of already selected models. Used for multi row selection and/or
     * page flipping. Specific version of super class variable.
     */
    private List<?> _preselected;

    /**
     * The page size for the table contents object.
     */
    private int _pageSize;

    /**
     * Flag for reloading data a bit at a time
     */
    private boolean _reloadData = false;

    /**
     * Path for rendering - this is the path that will be used if the table is
     * used within a dialog. As a dialog counts as <div> regardless of if it is
     * forced or unforced we need the additional information which div has to be
     * reloaded.
     */
    protected String _renderPath;

    /**
     * Identifies what selection is permissible (if any) defaults to no selection.
     * Specific version of the super class variable. String values can either
     * be "no", "single" or "multi".
     */
    private String _selection = "no";

    /**
     * Condition predicate that must match for a row to be selectable.
     */
    private Predicate _selectionPresentPredicate;

    /**
     * Display a "Totals" line at the bottom of the DisplayList? Specific
     * version of the super class variable.
     */
    private boolean _showTotals;

    /**
     * The table contents object created from the original object set at the model
     * Map.
     */
    private TableContents _tableContents;

    /**
     * The controller handler that handles events from within this tag.
     */
    private String _handler = "handleTableAction";

    /**
     * The fully qualified name of the view that represents the contents of this
     * tag.
     */
    private String _viewName = null;

    /** An encoder for this tags parameters. */
    private ParamEncoder _paramEncoder;

    /**
     * Default sorted column (column number, starting with 0 for first column, -1
     * for no sort). Specific version of the super class variable.
     */
    private int _defaultSortedColumn = -1;

    /**
     * Is this the first column in the row? Used for conditional background styles
     * in the table
     */
    private boolean _firstColumn;

    /**
     * Table order within the current page in tabbing
     */
    protected String _tabIndex;

    /**
     * Does this table have focus?
     */
    protected boolean _hasFocus;

    /**
     * The name of the form tag this table is going to be rendered into. Is the
     * identifier of the form tag, not the name that has been explicitly specified
     * within that form tag.
     */
    private String _form;

    /**
     * Is the button to toggle the filter area shown?
     */
    private boolean _filterButton;

    /**
     * The key to be used to retrieve the button title of the filter-area expand
     * button.
     */
    private String _filterButtonKey;

    /**
     * The key to be used to retrieve the button title of the filter-area expand
     */
    private String _filterButtonDefaultKey = "FilterButton_Key";

    /**
     * The name of the filter button
     */
    private String _filterButtonName;

    /**
     * The handler to be used for the filter button
     */
    private String _filterButtonHandler;

    /**
     * Is the button to reset the filter area shown?
     */
    private boolean _resetButton;

    /**
     * The key to be used to retrieve the button title of the filter-reset button
     */
    private String _resetButtonKey;

    /**
     * The key to be used to retrieve the button title of the filter-area reset
     * button.
     */
    private String _resetButtonDefaultKey = "ResetFilterButton_Key";

    /**
     * The name of the reset button
     */
    private String _resetButtonName;

    /**
     * The handler to be used for the reset button
     */
    private String _resetButtonHandler;

    /**
     * The list of attribute keys from a allocatable fields to be show in the table
     * header
     */
    private ArrayList<String> _criteriaAttributeKeys;

    /**
     * The list of attribute values from a allocatable fields to be show in the
     * table header
     */
    private ArrayList<String> _criteriaAttributeValues;

    /**
     * An optional warning for display within the table. Used to inform operator
     * that choice exists (e.g.).
     */
    private String _warning;

    /**
     * An optional description for display within the table. To be used to give
     * operator additional information about mandatory fields in the table.
     */
    private String _description;

    /**
     * The fully qualified name of the method that computes the CSS class name for
     * each row.
     */
    private String _rowCssClassSelector;

    /**
     * Optional extra parameters for the CSS class selection method. Only used if
     * '_rowCssClassSelector' is not set to 'null'.
     */
    private String _rowCssClassSelectorParams;

    /**
     * The number of the current page in a table that makes use of multi-page
     * paging
     */
    private Integer _pageNumberParameter = null;

    @Override
    public String getName()
    {
        return super.getName();
    }

    /**
     * Set the name of the table. Overwritten from DisplayTag class.
     *
     * @param pName the name of the table
     */
    public void setName(String pName)
    {
        super.setName(pName);
    }

    /**
     * Page context will be needed by release or next/previous link handler.
     *
     * @return the current PageContext object
     */
    public PageContext getContext()
    {
        return pageContext;
    }

    /**
     * Set preselected rows, e.g. in case of "reload" of a multi-page table with
     * selectable rows.
     * 
     * @param pValue "List" of the objects that shall be preselected, or null;
     *            other values are ignored
     */
    public void setPreselected(Object pValue)
    {
        // we want to allow operators to pass a "null" value into this tag, for
        // example when a variable holding a selection value is set with null
        // (e.g. because a quick entry in a table was saved and the result list
        // should not be preselected)
        if (null == pValue)
        {
            _preselected = null;
        }
        else if (pValue instanceof List)
        {
            // Values that are neither null nor a List are ignored and leave the previous
            // preselection unchanged.
            _preselected = (List) pValue;
        }
    }

    /**
     * Set the number of items to display on each page in pagination mode.
     * 
     * @param pValue the number of items that shall be displayed on each page
     */
    @Override
    public void setPagesize(int pValue)
    {
        _pageSize = pValue;
        // propagate to display tag class in order to activate display tag
        // pagination functionality
        super.setPagesize(pValue);
    }

    /**
     * Get the number of items to display on each page in pagination mode.
     * 
     * @return the number of items that are displayed on each page
     */
    public int getPagesize()
    {
        return _pageSize;
    }

    /**
     * Set a flag indicating that the table should be reloaded with a new subset of
     * the underlying data model when calling next/previous page.
     * 
     * @param pReloadData if set to true, the table reloads each page separately
     */
    public void setReloadData(boolean pReloadData)
    {
        _reloadData = pReloadData;
        // propagate partial list mode to super class
        super.setPartialList(pReloadData);
    }

    /**
     * Set the table selection constraint (either "no", allows no selection,
     * "single", allows single row selection, or "multi", allows multi-row
     * selection). Specific version of the super class method.
     * 
     * @param pValue the sub-class selection value
     */
    public void setSelection(String pValue)
    {
        _selection = pValue;
    }

    /**
     * Get the selection status of the table. Possible values: "no, "single" or
     * "multi".
     * 
     * @return selection code, which has to be one of the following values:
     *         &quot;no&quot;, &quot;single&quot; or &quot;multi&quot;
     */
    public String getSelection()
    {
        return _selection;
    }

    /**
     * Set the predicate that determines whether or not a row is selectable.
     * 
     * @param pPredicate A Predicate that identifies selectable rows in a table.
     */
    public void setSelectionPresentPredicate(Predicate pPredicate)
    {
        _selectionPresentPredicate = pPredicate;
    }

    /**
     * Set the totals display value. true if the list should be totalled,
     * otherwise false.
     * 
     * @param pValue true to show totals
     */
    public void setShowTotals(boolean pValue)
    {
        _showTotals = pValue;
    }

    /**
     * Returns the value for _showTotals.
     * 
     * @return Whether totals are to be shown
     */
    public boolean getShowTotals()
    {
        return _showTotals;
    }

    /**
     * Set the default sorting method. Specific version of the super class
     * method. Will use the "default direction" which is defined within the super
     * class via the display customisations.
     * 
     * @param pValue the method value
     */
    @Override
    public void setDefaultsort(int pValue)
    {
        _defaultSortedColumn = pValue;
        // propagate to display tag class in order to sort the table columns
        super.setDefaultsort(pValue);
    }

    /**
     * Returns the value for _defaultSortedColumn.
     * 
     * @return default sort column
     */
    public int getDefaultsort()
    {
        return _defaultSortedColumn;
    }

    /**
     * Set the handler to be called upon issuing table command links/buttons.
     * 
     * @param pValue the handler to be called upon selecting a link
     */
    public void setHandler(String pValue)
    {
        _handler = pValue;
    }

    /**
     * Returns the value for _handler.
     * 
     * @return the overwritten handler
     */
    public String getHandler()
    {
        return _handler;
    }

    /**
     * Set the name of the view that represents the contents of this tag.
     * 
     * @param pValue the view name to be displayed when calling this tag
     */
    public void setViewName(String pValue)
    {
        _viewName = pValue;
    }

    /**
     * Returns the value for _viewName.
     * 
     * @return the configured view name for the table
     */
    public String getViewName()
    {
        return _viewName;
    }

    /**
     * @return the _tableContents
     */
    public TableContents getTableContents()
    {
        return _tableContents;
    }

    /**
     * Is this the first regular column. In currents CSS implementations we can
     * render this in a different way than other columns.
     * 
     * @return the _firstColumn
     */
    public boolean isFirstColumn()
    {
        return _firstColumn;
    }

    /**
     * Sets whether this is the first regular column.
     * 
     * @param pFirstColumn is this the first regular column
     */
    public void setFirstColumn(boolean pFirstColumn)
    {
        _firstColumn = pFirstColumn;
    }

    /**
     * Set the details how this table shall be positioned within the tab order of
     * the whole application.
     * 
     * @param pValue the details how this table shall be positioned within the tab
     *            order of the whole application
     */
    public void setTabIndex(String pValue)
    {
        _tabIndex = pValue;
    }

    /**
     * Get the details how this table shall be positioned within the tab order of
     * the whole application.
     * 
     * @return The details how this table shall be positioned within the tab order
     *         of the whole application
     */
    public String getTabIndex()
    {
        return _tabIndex;
    }

    /**
     * Set the flag to determine if the table should have focus (if no other
     * focusable element has that flag set).
     * 
     * @param pValue shall this table have focus or not?
     */
    public void setHasFocus(boolean pValue)
    {
        _hasFocus = pValue;
    }

    /**
     * Query the flag if the table should have focus (if no other focusable element
     * has that flag set).
     * 
     * @return the table has focus value
     */
    public boolean getHasFocus()
    {
        return _hasFocus;
    }

    /**
     * Set the form if of the form tag this table is going to be rendered.
     * 
     * @param pForm the identifier of the form tag this table should be added to
     */
    public void setForm(String pForm)
    {
        if (pForm != null)
        {
            // The suffix "_formTag" is added so the value matches the id of the form tag, not the
            // name given in that form. A null argument leaves the previous value.
            _form = pForm + "_formTag";
        }
    }

    /**
     * Get the identifier of this table's form tag (note: this is not the
     * explicit identifier as given by the operator at the form's definition).
     * 
     * @return The identifier of this table's form tag
     */
    public String getForm()
    {
        return _form;
    }

    /**
     * Set the boolean value that indicates if the table header button to display
     * the allocatable criteria for the allocatable search should be shown.
     * 
     * @param pFilterButton Show filter button or not
     */
    public void setFilterButton(String pFilterButton)
    {
        // Only the exact string "true" enables the button; "TRUE" or null disable it.
        _filterButton = Boolean.TRUE.toString().equals(pFilterButton);
    }

    /**
     * Return the boolean value that indicates if the table header button to
     * display the allocatable criteria for the allocatable search should be shown.
     * 
     * @return "true" if the filter button should be shown, "false" otherwise.
     */
    public String getFilterButton()
    {
        return String.valueOf(_filterButton);
    }

    /**
     * Set the key to be used to retrieve the button title of the filter-area
     * expand button.
     * 
     * @param pFilterButtonKey the key to be used to retrieve the button title of
     *            the filter-area expand button.
     */
    public void setFilterButtonKey(String pFilterButtonKey)
    {
        _filterButtonKey = pFilterButtonKey;
    }

    /**
     * Get the key to be used to retrieve a resource bundle value for the title of
     * the filter button.
     * 
     * @return the filter button key to be retrieved.
     */
    public String getFilterButtonKey()
    {
        return _filterButtonKey;
    }

    /**
     * Set the key to be used to retrieve the default button title of the
     * filter-area expand button.
     * 
     * @param pFilterButtonDefaultKey the key to be used to retrieve the button
     *            title of the filter-area expand button.
     */
    public void setFilterButtonDefaultKey(String pFilterButtonDefaultKey)
    {
        _filterButtonDefaultKey = pFilterButtonDefaultKey;
    }

    /**
     * Get the key to be used to retrieve a resource bundle value for the default
     * title of the filter button.
     * 
     * @return the filter button default key to be retrieved.
     */
    public String setFilterButtonDefaultKey()
    {
        return _filterButtonDefaultKey;
    }

    /**
     * Set the name of the filter button.
     * 
     * @param pFilterButtonName the name of the filter button.
     */
    public void setFilterButtonName(String pFilterButtonName)
    {
        _filterButtonName = pFilterButtonName;
    }

    /**
     * Get the name of the filter button.
     * 
     * @return the name of the filter button.
     */
    public String getFilterButtonName()
    {
        return _filterButtonName;
    }

    /**
     * Set the handler of the filter button.
     * 
     * @param pFilterButtonHandler the handler of the filter button.
     */
    public void setFilterButtonHandler(String pFilterButtonHandler)
    {
        _filterButtonHandler = pFilterButtonHandler;
    }

    /**
     * Get the handler of the filter button.
     * 
     * @return the handler of the filter button.
     */
    public String getFilterButtonHandler()
    {
        return _filterButtonHandler;
    }

    /**
     * Set the boolean value that indicates if the table header button to reset the
     * filter selections for the allocatable search should be shown.
     * 
     * @param pResetButton Show reset button or not
     */
    public void setResetButton(String pResetButton)
    {
        _resetButton = Boolean.TRUE.toString().equals(pResetButton);
    }

    /**
     * Return the boolean value that indicates if the table header button to reset
     * the filter selectionsfor the allocatable search should be shown.
     * 
     * @return "true" if the reset button should be shown, "false" otherwise.
     */
    public String getResetButton()
    {
        return String.valueOf(_resetButton);
    }

    /**
     * Set the key to be used to retrieve the button title of the filter-reset
     * button.
     * 
     * @param pResetButtonKey the key to be used to retrieve the button title of
     *            the filter-reset button.
     */
    public void setResetButtonKey(String pResetButtonKey)
    {
        _resetButtonKey = pResetButtonKey;
    }

    /**
     * Get the key to be used to retrieve a resource bundle value for the title of
     * the filter-reset button.
     * 
     * @return the filter-reset button key to be retrieved.
     */
    public String getResetButtonKey()
    {
        return _resetButtonKey;
    }

    /**
     * Set the key to be used to retrieve the default button title of the
     * filter-reset button.
     * 
     * @param pResetButtonDefaultKey the key to be used to retrieve the button
     *            title of the filter-reset button.
     */
    public void setResetButtonDefaultKey(String pResetButtonDefaultKey)
    {
        _resetButtonDefaultKey = pResetButtonDefaultKey;
    }

    /**
     * Get the key to be used to retrieve a resource bundle value for the default
     * title of the filter-reset button.
     * 
     * @return the filter-reset button default key to be retrieved.
     */
    public String setResetButtonDefaultKey()
    {
        return _resetButtonDefaultKey;
    }

    /**
     * Set the name of the filter-reset button
     * 
     * @param pResetButtonName the name of the filter-reset button.
     */
    public void setResetButtonName(String pResetButtonName)
    {
        _resetButtonName = pResetButtonName;
    }

    /**
     * Get the name of the filter-reset button.
     * 
     * @return the name of the filter-reset button.
     */
    public String getResetButtonName()
    {
        return _resetButtonName;
    }

    /**
     * Set the handler of the filter reset button
     * 
     * @param pResetButtonHandler the handler of the filter reset button.
     */
    public void setResetButtonHandler(String pResetButtonHandler)
    {
        _resetButtonHandler = pResetButtonHandler;
    }

    /**
     * Get the handler of the filter reset button.
     * 
     * @return the handler of the filter reset button.
     */
    public String getResetButtonHandler()
    {
        return _resetButtonHandler;
    }

    /**
     * Set the attribute (key) to be retrieved from allocatable fields to show the
     * criteria in the table header.
     * 
     * @param pCriteriaAttributeKeys the list of attribute (keys) to be retrieved
     *            from the allocatable search fields.
     */
    public void setCriteriaAttributeKeys(ArrayList<String> pCriteriaAttributeKeys)
    {
        _criteriaAttributeKeys = pCriteriaAttributeKeys;
    }

    /**
     * Get the attribute keys to be retrieved from allocatable fields to show the
     * criteria in the table header.
     * 
     * @return the list of attribute keys to be retrieved from the allocatable
     *         search fields.
     */
    public ArrayList<String> getHeaderCriteriaAttributeKeys()
    {
        return _criteriaAttributeKeys;
    }

    /**
     * Set the attribute (values) to be retrieved from allocatable fields to show
     * the criteria in the table header.
     * 
     * @param pCriteriaAttributeValues the list of resources maps to be retrieved
     *            from the allocatable search fields.
     */
    public void setCriteriaAttributeValues(ArrayList<String> pCriteriaAttributeValues)
    {
        _criteriaAttributeValues = pCriteriaAttributeValues;
        // the attribute values have to be filtered, otherwise they may contain
        // javascript
        if (!NullConversion.isNull(_criteriaAttributeValues))
        {
            // Values are filtered once when set, so the stored list only ever holds filtered
            // strings. The copy replaces the caller's list instead of changing it.
            _criteriaAttributeValues = (ArrayList) _criteriaAttributeValues.stream()
                .map(value -> HttpResponseUtils.filter(value)).collect(Collectors.toList());
        }
    }

    /**
     * Get the attribute values to be retrieved from allocatable fields to show the
     * criteria in the table header.
     * 
     * @return the list of attribute map (key/values) to be retrieved from the
     *         allocatable search fields.
     */
    public ArrayList<String> getCriteriaAttributeValues()
    {
        return _criteriaAttributeValues;
    }

    /**
     * Set a warning message for the UI to display within the table.
     * 
     * @param pWarning The warning message to be shown.
     */
    public void setWarning(String pWarning)
    {
        _warning = pWarning;
    }

    /**
     * Set a description for the UI to display within the table.
     * 
     * @param pDescription The description to be shown.
     */
    public void setDescription(String pDescription)
    {
        _description = pDescription;
    }

    /**
     * Set the fully qualified name of the method that computes the CSS class name
     * for each row.
     * 
     * @param pRowCssClassSelector Method name
     */
    public void setRowCssClassSelector(String pRowCssClassSelector)
    {
        _rowCssClassSelector = pRowCssClassSelector;
    }

    /**
     * Set optional extra parameters for the CSS class selection method. Only used
     * if '_rowCssClassSelector' is not set to 'null'.
     * 
     * @param pRowCssClassSelectorParams Optional string to affect behavior of
     *            CSS class name determination method
     */
    public void setRowCssClassSelectorParams(String pRowCssClassSelectorParams)
    {
        _rowCssClassSelectorParams = pRowCssClassSelectorParams;
    }

    /**
     * Set the current page's number to null (to avoid storage for next requests).
     */
    private void resetPageNumberParameter()
    {
        _pageNumberParameter = null;
    }

    /**
     * Retrieves the value of the "property" attribute of this table (which
     * represents the model), wraps it into a {@link TableContents} bean kept in
     * the solution unit context and returns the models fit for DisplayTag.
     * 
     * @param pExpression The name of the "property" attribute (i.e. table model)
     *            of this table
     * @return the models to be displayed, or the evaluated object itself if it
     *         could not be converted
     * @throws ObjectLookupException if the object specified as property of the
     *             table can't be found
     */
    @Override
    protected Object evaluateExpression(String pExpression) throws ObjectLookupException
    {
        SolutionUnitContext context = SolutionUnitContext.getCurrent();
        // if DisplayTag was not able to find the "property" object,
        // we're going to see if we can get it from a parent TableTag class
        Object object = super.evaluateExpression(pExpression);
        // When DisplayTag cannot resolve the property, the current row of an enclosing table is
        // tried first, then page scope.
        if (null == object)
        {
            object = getObjectFromAncestor(pExpression);
        }
        Object result = null;
        int sortColumns = -1;
        SortOrderEnum sortOrder = null;
        int currentPage = 1;
        // if whatever object we got is not (yet) a display tag object
        // we stored earlier in session scope, we need an LUW- or SU-scoped
        // representation of the current very object (and its settings).
        if (object instanceof com.welroro.ccb.cfw.wcs.uitemplates.TableContents)
        {
            com.welroro.ccb.cfw.wcs.uitemplates.TableContents oldTableContents =
                (com.welroro.ccb.cfw.wcs.uitemplates.TableContents) object;
            // The contents are cached per table uid in the solution unit context under uid +
            // "_FW_TABLE_CONTENTS". Tables sharing a uid would overwrite each other.
            _tableContents = (TableContents) context.getAttribute(getUid() + "_FW_TABLE_CONTENTS");
            // A fresh bean is created only when no cached one exists or it wraps a different
            // TableContents instance, so selection state survives re-rendering of the same data.
            if ((null == _tableContents) || !oldTableContents.equals(_tableContents.getOldTableContents()))
            {
                _tableContents = new TableContents(getUid(), oldTableContents);
                _tableContents.setPageSize(_pageSize);
                _tableContents.setSelectionType(_selection);
                _tableContents.setSelectionPresentPredicate(_selectionPresentPredicate);
                _tableContents.setShowTotals(_showTotals);
                _tableContents.setReloadData(_reloadData);
                // ...and store it away
                context.setAttribute(getUid() + "_FW_TABLE_CONTENTS", _tableContents);
            }
            // print models in a way fit for DisplayTag
            result = oldTableContents.getModelsAsDynaDataModelList();
        }
        // if object (and identifier) is already defined in page scope and
        // the values at hand are still the same as in the original
        // object then return the value right away and be done with it...
        if (object instanceof Object[])
        {
            _tableContents = (TableContents) context.getAttribute(getUid() + "_FW_TABLE_CONTENTS");
            // The cached contents are reused only if the passed array still holds the same
            // instances as the original object and the cached models do too. Otherwise the
            // contents, selection settings and page number start fresh.
            if ((null == _tableContents) || !originalObjectEquals(Arrays.asList((Object[]) object))
                || !originalObjectEquals(_tableContents.getModels()))
            {
                // new table data - reset the page number parameter
                resetPageNumberParameter();
                // ...we need LUW- or SU-scoped representation of
                // that very object (well: table bean) and the
                // corresponding settings. When working on a TableContents bean,
                // we need a list, and DynaDataModel as elements instead of
                // ReadModel
                List<Object> res = new ArrayList<>();
                // first, let's get the Object[]...
                Object[] models = (Object[]) object;
                // ...now loop through each of its elements
                for (Object model : models)
                {
                    if (model instanceof ReadModel)
                    {
                        // the TableContents works on DynaDataModels instead
                        // of ReadModels
                        DynaDataModel bean = new DynaDataModel((ReadModel) model);
                        // add it to the list that will make up the new
                        // TableContents
                        res.add(bean);
                    }
                    else
                    {
                        res.add(model);
                    }
                }
                // partial list processing was already configured on tag
                // initialization
                if (_reloadData && (res.size() > _pageSize))
                {
                    // only the models of the first page are put into the table
                    List contentFirstPage = new ArrayList();
                    for (int i = 0; i < _pageSize; i++)
                    {
                        contentFirstPage.add(res.get(i));
                    }
                    _tableContents = new TableContents(getUid(), contentFirstPage);
                }
                else
                {
                    _tableContents = new TableContents(getUid(), res);
                }
                _tableContents.setPageSize(_pageSize);
                _tableContents.setOriginalObject(object);
                _tableContents.setSelectionType(_selection);
                _tableContents.setSelectionPresentPredicate(_selectionPresentPredicate);
                _tableContents.setShowTotals(_showTotals);
                _tableContents.setReloadData(_reloadData);
                if (_reloadData)
                {
                    // tell the super class the size of the complete list
                    setSize(calculatePartialListSize(_tableContents));
                }
                // ...and store it away in session scope
                context.setAttribute(getUid() + "_FW_TABLE_CONTENTS", _tableContents);
            }
            // copy over preselected value...
            _tableContents.setPreselected(_preselected);
            // ...and print models in a way fit for DisplayTag
            result = _tableContents.getModels();
        }
        // if object (and identifier) is already defined in page scope and
        // the values at hand are still the same as in the original
        // object then return the value right away and be done with it...
        if (object instanceof List)
        {
            _tableContents = (TableContents) context.getAttribute(getUid() + "_FW_TABLE_CONTENTS");
            if ((null == _tableContents) || !originalObjectEquals((List) object)
                || !originalObjectEquals(_tableContents.getModels()))
            {
                // new table data - reset the page number parameter
                resetPageNumberParameter();
                // ...we need LUW- or SU-scoped representation
                // of that very object (well: table bean)
                // and the corresponding settings.
                List models = (List) object;
                List<Object> res = new ArrayList<>(models.size());
                for (Object model : models)
                {
                    if (model instanceof ReadModel)
                    {
                        // the TableContents works on DynaDataModels instead
                        // of ReadModels
                        DynaDataModel bean = new DynaDataModel((ReadModel) model);
                        res.add(bean);
                    }
                    else
                    {
                        res.add(model);
                    }
                }
                // check if this table is a recreated one that should show
                // a partial list of models (but try to recover sorting state).
                if (null != _tableContents)
                {
                    sortColumns = _tableContents.getCurrentSortColumn();
                    sortOrder = _tableContents.getCurrentSortOrder();
                    currentPage = _tableContents.getCurrentPage();
                }
                // partial list processing was already configured on tag
                // initialization
                if (_reloadData && (res.size() > _pageSize))
                {
                    // only the models of the first page are put into the table
                    List<Object> contentPage = new ArrayList<>(_pageSize);
                    for (int i = 0; i < _pageSize; i++)
                    {
                        contentPage.add(res.get(i));
                    }
                    // ...and get ready to paginate
                    _tableContents = new TableContents(getUid(), contentPage);
                }
                else
                {
                    _tableContents = new TableContents(getUid(), res);
                }
                _tableContents.setPageSize(_pageSize);
                _tableContents.setOriginalObject(object);
                _tableContents.setSelectionType(_selection);
                _tableContents.setSelectionPresentPredicate(_selectionPresentPredicate);
                _tableContents.setShowTotals(_showTotals);
                _tableContents.setReloadData(_reloadData);
                _tableContents.setCurrentPage(currentPage);
                if (_reloadData)
                {
                    try
                    {
                        // tell the super class the size of the complete list
                        setSize(calculatePartialListSize(_tableContents));

                        // only sort model from service layer when reloadData is true
                        // to avoid sort each time when back and forth table page
                        setSort("page");
                        // re-use the previous sorting state, if any
                        if (sortColumns != -1)
                        {
                            setDefaultsort(sortColumns);
                            _tableContents.setCurrentSortColumn(sortColumns);
                        }
                        if (null != sortOrder)
                        {
                            setDefaultorder(sortOrder.toString());
                            _tableContents.setCurrentSortOrder(sortOrder);
                        }
                        // re-set the table page
                        pageContext.getRequest().setAttribute("p", currentPage);
                    }
                    catch (InvalidTagAttributeValueException e)
                    {
                        // this shouldn't happen at all - but if anything goes
                        // wrong here we just don't set the table page.
                    }
                }
                // ...and store it away in session scope
                context.setAttribute(getUid() + "_FW_TABLE_CONTENTS", _tableContents);
            }
            // copy over preselected value...
            _tableContents.setPreselected(_preselected);
            // ...and print models in a way fit for DisplayTag
            result = _tableContents.getModels();
        }
        // do we have a currently active page number parameter?
        if (null != _pageNumberParameter)
        {
            // give it "back" as request attribute
            pageContext.getRequest().setAttribute("p", _pageNumberParameter);
        }
        // give back whatever the result holds (if it was set, else give back
        // plain object - if that's what we got passed to begin with)
        return (result != null) ? result : object;
    }

    /**
     * Finds a model object from an ancestor table, if any. The current row model
     * of the ancestor table is looked up in page scope under the ancestor's name;
     * if it is a {@link ReadModel}, the property named like this table is read
     * from it. Otherwise the object is looked up in page scope under the given
     * expression.
     * 
     * @param pExpression is the value of the nested table's "property" attribute
     * @return is a valid model object if found, or <code>null</code> otherwise
     */
    protected Object getObjectFromAncestor(String pExpression)
    {
        Object object = null;
        // find the parent/ancestor table tag, if any
        TableTag parentTableTag = (TableTag) findAncestorWithClass(this, TableTag.class);
        if (null != parentTableTag)
        {
            // the current row model of the parent table is stored under the
            // parent's name
            Object model = pageContext.getAttribute(parentTableTag.getName());
            // Only a ReadModel row of the parent table can yield a nested value. The property read
            // from it is the one named after this table, not pExpression.
            if (model instanceof ReadModel)
            {
                ReadModel readmodel = (ReadModel) model;
                // the object is the property named like this table
                object = readmodel.getPropertyValue(getName());
            }
        }
        // otherwise we simply retrieve the object from page scope
        if (null == object)
        {
            object = pageContext.getAttribute(pExpression);
        }
        return object;
    }

    /**
     * Determines whether the original object that serves as base/reference for
     * this table prior to it being converted into an object that's rendered
     * DisplayTag style (in <code>evaluateExpression</code>) is equal to another
     * object.
     * 
     * @param pList is the object that this table was initially presented/created
     *            upon - should be equal to the original object in order to
     *            retrieve a cached object from LUW/SU/Request/...-scope
     * @return <code>true</code> if the lists are considered equal, or
     *         <code>false</code> otherwise
     */
    private boolean originalObjectEquals(List<?> pList)
    {
        // lists could be different if "Reload Data" is set - in this case
        // the current partial list will have been replaced with and is
        // currently the fully processed list.
        if (_reloadData)
        {
            // With reload data on, the comparison is never attempted, so evaluateExpression
            // rebuilds and stores the table contents on every request. The stored contents then
            // hold only one page and would never match the full list passed in.
            return false;
        }
        // now get the original object and process it. Since original
        // object is not always a regular list we need to convert it
        List<?> originalList = null;
        Object originalObject = _tableContents.getOriginalObject();
        // The original object may have been stored as an Object[] or as a List, depending on which
        // branch of evaluateExpression created it. Any other type never matches.
        if ((null != originalObject) && originalObject.getClass().isArray())
        {
            originalList = Arrays.asList((Object[]) originalObject);
        }
        else if (originalObject instanceof List)
        {
            originalList = (List) originalObject;
        }
        else
        {
            return false;
        }
        ListIterator<?> e1 = pList.listIterator();
        ListIterator<?> e2 = originalList.listIterator();
        while (e1.hasNext() && e2.hasNext())
        {
            Object o1 = e1.next();
            if (o1 instanceof DynaDataModel)
            {
                // Stored DynaDataModel wrappers are unwrapped so they can be compared with the raw
                // ReadModels of the original object.
                o1 = ((DynaDataModel) o1).getReadModel();
            }
            Object o2 = e2.next();
            // Elements are compared by identity, not equals(). A rebuilt list holding equal but
            // distinct models therefore counts as new data and resets the page number.
            if (!(o1 == null ? o2 == null : o1 == o2))
            {
                return false;
            }
        }
        // Both iterators must be exhausted together; a list that is a prefix of the other counts
        // as different.
        return !(e1.hasNext() || e2.hasNext());
    }

    /**
     * Overrides super class method in order to add the specific parameters.
     * 
     * @param pRequestHelper the "helper" which is going to deal with all the
     *            details to generate the correct link with the "real" method to
     *            be called on the server side
     */
    @Override
    protected void initHref(RequestHelper pRequestHelper)
    {
        // links point to the solution unit servlet
        setRequestURI("SolutionUnitServlet");
        // We should to implement paging functionality only
        // if handler method/view name is specified
        if (_handler != null)
        {
            // Use the default view here if the table is not used as first
            // item the appearing view and we are in the context of an error.
            if (_viewName == null)
            {
                // When no view name is set and an error view is active, links point to that error
                // view, which is then kept for the rest of this tag instance.
                String viewName = (String) pageContext.getRequest().getAttribute("FW_ErrorViewName");
                if (viewName != null)
                {
                    _viewName = viewName;
                }
            }
            ((ExtendedRequestHelper) pRequestHelper).setHandler(_handler);
            ((ExtendedRequestHelper) pRequestHelper).setViewName(_viewName);
            ((ExtendedRequestHelper) pRequestHelper).setForm(_form);
            ((ExtendedRequestHelper) pRequestHelper).setTableName(getName());
            if (_reloadData)
            {
                // turn off superclass handling of request parameters - they
                // would disturb the partial list handling
                ((ExtendedRequestHelper) pRequestHelper).setbAddDisplayTagParamsToRequest(false);
                // pass the reload flag as additional request parameter
                Map<String, Object> additionalParams = new HashMap<>();
                additionalParams.put(RELOAD_DATA, "true");
                ((ExtendedRequestHelper) pRequestHelper).setAdditionalRequestParameters(additionalParams);
            }
            else
            {
                // let DisplayTag add its parameters to the generated links
                ((ExtendedRequestHelper) pRequestHelper).setbAddDisplayTagParamsToRequest(true);
            }
            // The div path goes from the outermost render-path div down to this table, with an
            // explicit _renderPath appended after a comma.
            StringBuilder renderPath = new StringBuilder(getParentDivRenderPath(this));
            if (_renderPath != null)
            {
                renderPath.append(",").append(_renderPath);
            }
            ((ExtendedRequestHelper) pRequestHelper).setDivToReload(renderPath.toString());
        }
        super.initHref(pRequestHelper);
    }

    /**
     * Overrides doStartTag in order to render the column header.
     * 
     * @return the body evaluation flag
     * @throws JspException if something goes wrong
     */
    @Override
    public int doStartTag() throws JspException
    {
        String suToken = pageContext.getRequest().getParameter("SuToken");
        String name = getName();
        // if no table name has been set, use the container div id as name
        if (name == null)
        {
            name = (String) pageContext.findAttribute("container_id");
            super.setName(name);
        }
        // set the name to be unique
        setUid(getName());
        setDecorator("com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableTagDecorator");
        HtmlAttributeMap attributes = getAttributeMap();
        if (attributes.get("cellspacing") == null)
        {
            attributes.put("cellspacing", "0");
        }
        // render the filter area button
        if (_filterButton || _resetButton || ((_criteriaAttributeKeys != null) && (_criteriaAttributeKeys.size() > 0))
            && (_criteriaAttributeValues != null) && (_criteriaAttributeValues.size() > 0))
        {
            // The filter area is written before the table body, so it is output ahead of
            // everything DisplayTag renders.
            HttpResponseUtils.write(pageContext, "<div class=\"DATblFilterArea\">");
            if (_filterButton)
            {
                renderTableHeaderButton(_filterButtonKey, _filterButtonDefaultKey, _filterButtonName,
                    _filterButtonHandler);
            }
            if (_resetButton)
            {
                renderTableHeaderButton(_resetButtonKey, _resetButtonDefaultKey, _resetButtonName,
                    _resetButtonHandler);
            }
            HttpResponseUtils.write(pageContext, "</div>");
            // render the criteria information for the allocatable search
            if (_criteriaAttributeKeys != null && _criteriaAttributeKeys.size() > 0 && _criteriaAttributeValues != null
                && _criteriaAttributeValues.size() > 0)
            {
                renderTableHeaderCriteria(_criteriaAttributeKeys, _criteriaAttributeValues);
            }
        }
        if (_description != null)
        {
            // The description and the warning are written unescaped, unlike the criteria values,
            // which are filtered when they are set.
            HttpResponseUtils.write(pageContext, "<div class=\"DATblDescription\">" + _description + "</div>");
        }
        if (_warning != null)
        {
            HttpResponseUtils.write(pageContext, "<div class=\"DATblWarning\">" + _warning + "</div>");
        }
        HttpResponseUtils.write(pageContext, "<div class=\"DATblBody\">");

        // with a selection column the default sort column is shifted by one
        if ("single".equals(_selection) || "multi".equals(_selection))
        {
            int defSort = getDefaultsort();
            if (defSort != -1)
            {
                // This calls the overridden setDefaultsort, which also updates
                // _defaultSortedColumn. Each doStartTag on a table that keeps its attributes adds
                // one more, unless release() resets the value to -1 first.
                setDefaultsort(getDefaultsort() + 1);
            }
        }
        // super.doStartTag evaluates the property expression, which calls evaluateExpression and
        // sets _tableContents. The null check below therefore has to follow this call.
        int res = super.doStartTag();
        // with no table contents we're done already
        if (null == _tableContents)
        {
            // Without table contents the body is skipped. doEndTag then only delegates to the
            // superclass.
            return Tag.SKIP_BODY;
        }
        // If reload data is turned on, the table name, page size and current
        // page are kept in a hidden field for the next request
        if (_reloadData)
        {
            StringBuilder stringBuilder = new StringBuilder();
            // The hidden field carries table name, page size and current page as an "&amp;"-joined
            // query string, for example "FW_TABLE_NAME=t&amp;PageSize=10&amp;CurrentPage=2".
            stringBuilder.append("<input type=\"hidden\" name=\"TableParams").append(getName()).append("\"");
            stringBuilder.append(" value=\"");
            stringBuilder.append("FW_TABLE_NAME").append("=").append(getName()).append("&amp;");
            stringBuilder.append(PAGE_SIZE).append("=").append(_tableContents.getPageSize())
                .append("&amp;");
            stringBuilder.append(CURRENT_PAGE).append("=").append(_tableContents.getCurrentPage());
            stringBuilder.append("\" />");
            HttpResponseUtils.write(pageContext, stringBuilder.toString());
        }
        // now the table is set up correctly, so we can synchronize the table
        // contents with the underlying columns
        _tableContents.resetColumns();
        // add column for selectability
        if ("single".equals(_selection) || "multi".equals(_selection))
        {
            StringBuilder buffer = new StringBuilder();
            // the "select all" checkbox is only rendered for non-empty tables
            if ("multi".equals(_selection) && (!_tableContents.getModels().isEmpty()))
            {
                String checkBoxName = "TCB_" + getName();
                String type = "checkbox";
                buffer.append("<input class=\"").append(type).append("\" type=\"").append(type).append("\" ");
                buffer.append("name=\"").append(checkBoxName).append("_all").append("\" id=\"").append(name)
                    .append("\" value=\"").append("\" ");
                if (_tableContents.isAllSelected())
                {
                    buffer.append(" checked ");
                }
                buffer.append("onclick=\"updateTableAllNoneSelection('").append(_tableContents.getId())
                    .append("','").append(checkBoxName)
                    .append("','").append(escapeJavaScriptString(suToken)).append("');\" />");
            }
            HeaderCell col = new HeaderCell();
            col.setTitle(buffer.toString());
            col.setBeanPropertyName("TABLE_SELECTION");
            HtmlAttributeMap attr = new HtmlAttributeMap();
            attr.put("class", "DATblRowACR");
            col.setHtmlAttributes(attr);
            addColumn(col);
            // column set up, so we can now register a renderer for the
            // selections represented by the column of checkboxes...
            Boolean isActionBoxAvailable = (Boolean) pageContext.getAttribute("TableActionBox");
            // The selection column needs an enclosing DAForm or DAWorkflow tag; without one,
            // formTag.getId() throws a NullPointerException.
            BaseFormTag formTag = (BaseFormTag) findAncestorWithClass(this, BaseFormTag.class);
            StringBuilder renderPath = new StringBuilder(getParentDivRenderPath(this));
            if (_renderPath != null)
            {
                renderPath.append(",").append(_renderPath);
            }
            TableContents.Column column = new TableContents.Column(col);
            column.setHandler(_handler);
            column.setViewName(_viewName);
            column.setFormId(formTag.getId());
            column.setRenderPath(renderPath.toString());
            TableSelectionRenderer renderer = new TableSelectionRenderer();
            renderer.setPresentPredicate(_selectionPresentPredicate);
            renderer.setParams(_selection);
            renderer.setParentTag(this);
            renderer.setActionUrl(HttpRequestUtils.buildActionURL(pageContext, getId(), null, null));
            renderer.setTableId((String) pageContext.findAttribute("container_id"));
            // Only the first selectable table that finds the action box flag gets it, since the
            // flag is set to false right after.
            if (isActionBoxAvailable != null && isActionBoxAvailable)
            {
                renderer.setActionBoxAvailable(true);
                pageContext.setAttribute("TableActionBox", false);
            }
            column.setRenderer(renderer);
            _tableContents.addColumn(column);
        }
        // The request helper comes from DisplayTag's configured factory. initHref casts its
        // helpers to ExtendedRequestHelper, so the configured factory has to produce that type.
        RequestHelper requestHelper =
            getProperties().getRequestHelperFactoryInstance().getRequestHelperInstance(pageContext);
        // The requested page is read under this table's encoded "p" parameter, so several tables
        // on one page keep separate positions.
        _pageNumberParameter = requestHelper.getIntParameter(encodeParameter("p"));
        // let's continue with the regular lifecycle of the table tag
        return res;
    }

    /**
     * Overrides doIteration in order to indicate first column.
     * 
     * @return the body evaluation flag
     */
    @Override
    protected int doIteration()
    {
        // Each new row starts with the first-column flag set, so the first rendered cell can be
        // styled differently.
        _firstColumn = true;
        return super.doIteration();
    }

    /**
     * Overrides doEndTag in order to render the paging information.
     * 
     * @return the body evaluation flag
     * @throws JspException if something goes wrong
     */
    @Override
    public int doEndTag() throws JspException
    {
        // if no table contents was retrieved in this tag's doStartTag()
        // method, proceed with super class implementation
        if (null == _tableContents)
        {
            return super.doEndTag();
        }
        // enrich model data collection with DAWorkflow/DAForm specific data
        BaseFormTag formTag = (BaseFormTag) findAncestorWithClass(this, BaseFormTag.class);
        // Tables need an enclosing DAWorkflow or DAForm tag. Otherwise a localized nesting error
        // naming the table id is raised.
        if (null == formTag)
        {
            String[] args = {getId(), "DAWorkflowTag, DAFormTag"};
            throw new LocalizedJspException("Invalid_Nesting_Message", args, pageContext);
        }
        // Initialize table contents
        _tableContents.initialize();
        // An empty name is encoded to get the prefix of this table's parameters, which the
        // contents use to recognise its request parameters.
        _tableContents.setParameterIdentifier(encodeParameter(""));
        _tableContents.setFormDisplayMode(formTag.getFormDisplayMode());
        // check if the set of columns has been extended to include total
        // information for columns. If not then a setting of _showTotals to true is
        // (for simplification) converted to false.
        boolean totaledColumns = false;
        List<HeaderCell> headerCells = getTableModel().getHeaderCellList();
        for (HeaderCell headerCell : headerCells)
        {
            if (headerCell.isTotaled())
            {
                totaledColumns = true;
            }
        }
        // A totals line without any totaled column would be empty, so the flag is cleared here as
        // well as in the contents bean.
        if (_showTotals && (!totaledColumns))
        {
            _showTotals = false;
            _tableContents.setShowTotals(false);
        }
        // To enable StyleClass and Style setting for rows, we have to add
        // attribute for the current table to page scope.
        TableModel tableModel = getTableModel();
        if (null != _rowCssClassSelector)
        {
            // The row CSS selector is published in page scope under the table model id, where row
            // rendering looks it up.
            pageContext.setAttribute(tableModel.getId() + "_RowCssClassSelector", _rowCssClassSelector);
            pageContext.setAttribute(tableModel.getId() + "_RowCssClassSelectorParams", _rowCssClassSelectorParams);
        }
        // render all rows - this should already result in rendering all columns
        int res = super.doEndTag();
        // register the sorted model objects
        List<Object> sortedModels = new ArrayList<>();
        // This runs after super.doEndTag, so it records the rows of the current page in the order
        // DisplayTag rendered them, after sorting.
        List<Row> rows = tableModel.getRowListPage();
        for (Row row : rows)
        {
            sortedModels.add(row.getObject());
        }
        _tableContents.setSortedPageModels(sortedModels);
        HttpResponseUtils.write(pageContext, "</div>");
        if (_reloadData)
        {
            // once rendered the current page, trigger the paging action
            // for this table
            StringBuilder stringBuilder = new StringBuilder();
            // After the page is rendered, the client script is called to fetch the paging data of
            // this table.
            stringBuilder.append("<script>handleTablePagingAction('?ReloadData=true&FW_TABLE_NAME=")
                .append(getName());
            stringBuilder.append("');</script>");
            HttpResponseUtils.write(pageContext, stringBuilder.toString());
        }
        // The tag state is cleared at the end of each use because pooled tag instances are reused.
        release();
        return res;
    }

    /**
     * Get the properties from this table tag instance.
     * 
     * @return the properties from this table tag instance
     */
    @Override
    protected TableProperties getProperties()
    {
        return super.getProperties();
    }

    /**
     * Is this row the first iteration?
     * 
     * @return is this row the first iteration
     */
    @Override
    protected boolean isFirstIteration()
    {
        return super.isFirstIteration();
    }

    /**
     * Override the check for the included row, as we do not want the extra
     * checkings here.
     * 
     * @return true, as we want to show all rows
     */
    protected boolean isIncludedRow()
    {
        // Every row is included, so DisplayTag's range checks are bypassed and the model list is
        // shown as given.
        return true;
    }

    /**
     * Encode a parameter with uid of current table. This method encodes a
     * parameter using the unique id of the table so that multiple tables can be
     * added to the same page/form without block parameters conflicts.
     * 
     * @param pParameterName name of the parameter to be encoded.
     * @return the encoded name for the parameter
     */
    protected String encodeParameter(String pParameterName)
    {
        // cache the param encoder insteance: ParamEncoder#encodeParameter is
        // called numberOfColumns * numberOfRows
        if (_paramEncoder == null)
        {
            _paramEncoder = new ParamEncoder(getUid());
        }
        return _paramEncoder.encodeParameterName(pParameterName);
    }

    /**
     * Gets the identifier of the parent div.
     * 
     * @param pTag the tag for which the render path needs to be identified
     * @return the identifier of the parent div
     */
    public String getParentDivRenderPath(Tag pTag)
    {
        // The path is the chain of enclosing div ids joined by dots. Form and workflow tags
        // contribute their form div id instead of their tag id.
        String tableDivId = (String) pageContext.findAttribute("container_id");
        Tag parent = findAncestorWithClass(pTag, RenderPathDependendDivTag.class);
        String parentId = null;
        if (parent != null)
        {
            if ((parent instanceof DAWorkflowTag) || (parent instanceof DAFormTag))
            {
                parentId = ((BaseFormTag) parent).getFormDivId();
            }
            else
            {
                parentId = ((TagSupport) parent).getId();
            }
            // The table's own container id is appended only for the table's direct parent, not for
            // ancestors further up, which recurse with the parent as pTag.
            if (pTag.equals(this))
            {
                parentId = parentId + "." + tableDivId;
            }
            String res = parentId;
            if (findAncestorWithClass(parent, RenderPathDependendDivTag.class) != null)
            {
                // Recursion stops at the first ancestor without a further
                // RenderPathDependendDivTag above it, so the outermost div comes first, for
                // example "outer.inner.table".
                res = getParentDivRenderPath(parent) + "." + parentId;
            }
            return res;
        }
        // No ancestor div so return the default denomination.
        return tableDivId;
    }

    /**
     * Gets the identifier of the topmost parent div.
     * 
     * @param pTag the tag for which the topmost parent div needs to be identified
     * @return the identifier of the topmost parent div
     */
    protected String getTopmostParentDiv(Tag pTag)
    {
        Tag parent = findAncestorWithClass(pTag, RenderPathDependendDivTag.class);
        if (parent != null)
        {
            // Only the outermost render-path div is returned. A table outside any such div returns
            // its own uid.
            String res = ((TagSupport) parent).getId();
            if (findAncestorWithClass(parent, RenderPathDependendDivTag.class) != null)
            {
                res = getTopmostParentDiv(parent);
            }
            return res;
        }
        // No ancestor div so return the uid of this table.
        return getUid();
    }

    /**
     * Return the path for re-rendering (may contain comma separated parent ids.
     * 
     * @return the path for re-rendering
     */
    public String getRenderPath()
    {
        return _renderPath;
    }

    /**
     * Sets the path for re-rendering (may contain comma separated parent ids.
     * 
     * @param pRenderPath The path for re-rendering
     */
    public void setRenderPath(String pRenderPath)
    {
        _renderPath = pRenderPath;
    }

    /**
     * Clean up reused tags. Can be overwritten by subclasses to additionally reset
     * their state variables.
     */
    protected void cleanUp()
    {
        _tableContents = null;
        _handler = "handleTableAction";
        _renderPath = null;
        _paramEncoder = null;
    }

    /**
     * Release enhanced JSP Tag variables.
     */
    @Override
    public void release()
    {
        super.release();
        cleanUp();
        // The reset values here differ from the field defaults: _showTotals becomes true, while
        // fields such as the filter settings, criteria, warning and preselection are left as they
        // were.
        _pageSize = 0;
        _reloadData = false;
        _defaultSortedColumn = -1;
        _showTotals = true;
        _selection = "no";
        _tabIndex = null;
        _hasFocus = false;
        _form = null;
    }

    /**
     * Builds the corresponding loadAndReplaceDivs/dialog call.
     * 
     * @param pActionUrl The action url for loading the view into the target
     * @param pColumn The column which is associated with the row
     * @param pDialogTitle The title of the dialog to be used
     * @return Returns the valid loadAndReplaceDivs call to be formatted in a anchor
     *         tag
     */
    public String buildLoadAndReplaceDivs(String pActionUrl, TableContents.Column pColumn, String pDialogTitle)
    {
        // we must make sure that we have a parent tag of proper type
        // (otherwise we can't get into the desired handler method)
        BaseFormTag formTag = (BaseFormTag) findAncestorWithClass(this, BaseFormTag.class);
        StringBuilder s = new StringBuilder("loadAndReplaceDivs('");
        s.append(pActionUrl);
        s.append("','").append(pColumn.getHandler());
        // The third argument is the literal string 'null'.
        s.append("','").append("null");
        s.append("','").append(pColumn.getViewName());
        s.append("','").append(formTag.getId());
        s.append("','").append(pColumn.getRenderPath());
        // The dialog title is added as an optional last argument and is not escaped.
        if (pDialogTitle != null)
        {
            s.append("','").append(pDialogTitle);
        }
        s.append("'");
        s.append(");return false;");
        return s.toString();
    }

    /**
     * Partial list size property has to be set to the absolute size of the
     * underlying list for DisplayTag to support batchwise data retrieval - this
     * method calculates this size out of the current page number and the models
     * of the current page: with a full page one more entry than the pages seen so
     * far is assumed, otherwise the list ends with the current page.
     * 
     * @param pTableContents the table contents bean containing all relevant table
     *            parameters like current page and current page's contents
     * @return the list (and entire table) size for the current set of entries
     */
    private int calculatePartialListSize(TableContents pTableContents)
    {
        int currentPage = pTableContents.getCurrentPage();
        int noOfModels = pTableContents.getModels().size();
        // if no "partial" page is pictured, we can simply multiply - if not...
        if (0 == (noOfModels % _pageSize))
        {
            // ...without a "partial" page we can't simply take the length of
            // the model list, a further page may follow
            return (currentPage * noOfModels) + 1;
        }
        else
        {
            // With a partial last page the list ends here: page 3, page size 10 and 4 models give
            // (3 - 1) * 10 + 4 = 34 entries, so no further page is offered.
            return ((currentPage - 1) * _pageSize) + noOfModels;
        }
    }

    /**
     * Escapes a value for use within a single-quoted JavaScript string literal
     * that is itself placed inside an HTML attribute. ASCII letters and digits are
     * kept, every other character is written as a unicode escape sequence.
     * 
     * @param pValue the value to be escaped, may be null
     * @return the escaped value, or null if the value was null
     */
    private static String escapeJavaScriptString(String pValue)
    {
        if (pValue == null)
        {
            return null;
        }
        StringBuilder escaped = new StringBuilder(pValue.length());
        for (char c : pValue.toCharArray())
        {
            if ((c < 128) && Character.isLetterOrDigit(c))
            {
                escaped.append(c);
            }
            else
            {
                escaped.append(String.format("\\u%04x", (int) c));
            }
        }
        return escaped.toString();
    }

    /**
     * Add a table header button to the UI.
     * 
     * @param pKey resource bundle key of the button label.
     * @param pDefaultKey default key of the button label (any).
     * @param pName name of the table header button
     * @param pHandler table header button handler
     * @throws JspException if the button can't be rendered
     */
    public void renderTableHeaderButton(String pKey, String pDefaultKey, String pName, String pHandler)
        throws JspException
    {
        // we must make sure that we have a parent tag of proper type
        // (otherwise we can't get into the desired handler method)
        BaseFormTag formTag = (BaseFormTag) findAncestorWithClass(this, BaseFormTag.class);
        TableHeaderButton button = new TableHeaderButton();
        button.setParent(formTag);
        button.setPageContext(pageContext);
        // Set a key attribute for the button title (either operator given or
        // default).
        if (pKey != null)
        {
            button.setKey(pKey);
        }
        else if (pDefaultKey != null)
        {
            button.setKey(pDefaultKey);
            button.setResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        }
        // Set the name attribute of the button.
        if (pName != null)
        {
            button.setName(pName);
        }
        // Set the the handler attribute of the button for the onclick event.
        if (pHandler != null)
        {
            button.setHandler(pHandler);
        }
        // use the table tag to render the button instead of the button tag itself
        StringBuffer buttonHtml = new StringBuffer("\n");
        // Only the button's start tag HTML is generated and written here. The button tag's own
        // lifecycle is never run.
        button.prepareHTMLStartTag(buttonHtml);
        buttonHtml.append('\n');
        HttpResponseUtils.write(pageContext, buttonHtml.toString());
    }

    /**
     * Add the criteria header information to the UI.
     * 
     * @param pKeysList list of keys used for the selected criteria
     * @param pValuesList list of values to be show as current selected filters
     * @throws JspException if the criteria can't be rendered
     */
    public void renderTableHeaderCriteria(ArrayList<String> pKeysList, ArrayList<String> pValuesList)
        throws JspException
    {
        TableHeaderCriteria criteriaHeader = new TableHeaderCriteria();
        criteriaHeader.setPageContext(pageContext);
        criteriaHeader.setAttributeKeyList(pKeysList);
        criteriaHeader.setAttributeValueList(pValuesList);
        criteriaHeader.doStartTag();
        criteriaHeader.doEndTag();
    }
}
