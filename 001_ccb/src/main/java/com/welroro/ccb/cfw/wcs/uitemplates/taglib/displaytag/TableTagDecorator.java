/*
 * Plugs into displaytag as the table decorator. init() fetches the table's TableContents from the
 * SolutionUnitContext under "<tableId>_FW_TABLE_CONTENTS", clears the totals and, when a page
 * attribute names one, builds a row CSS class selector by reflection. startRow() adds each totaled
 * column's value into _totals, and finishRow() appends a total row built from those sums after the
 * last row of the page. The class is its own DynaBean and DynaClass and claims a getter for every
 * name, so displaytag reads each cell through get(name), which renders it from the matching
 * TableContents column. finish() drops the table contents once the table is done.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag;

import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.NullConversion;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.ColumnRenderer;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.RenderingResult;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.RowCssClassSelector;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLNullConversion;
import com.welroro.ccb.func.util.ReflectionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.displaytag.decorator.DisplaytagColumnDecorator;
import org.displaytag.decorator.TableDecorator;
import org.displaytag.exception.DecoratorException;
import org.displaytag.exception.ObjectLookupException;
import org.displaytag.model.HeaderCell;
import org.displaytag.model.TableModel;
import org.displaytag.util.LookupUtil;

/**
 * Decorates a table tag: renders the cells, the row css classes and the
 * total row.
 */
public class TableTagDecorator extends TableDecorator implements DynaBean, DynaClass
{

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/TableTagDecorator.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    public static final String FONT_BOLD = "; font-weight: bold";

    private TableContents _tableContents;

    /**
     * Outer key is the bean property name of a totaled column; the inner map goes from currency
     * code (or the Number class string for plain numbers) to the running sum, held as SVLMoney or
     * Double; init() clears it so each table starts from zero.
     */
    private Map<String, Map<String, Object>> _totals = new HashMap<String, Map<String, Object>>();

    /**
     * Built in init() from the class name in _rowCssClassSelector; while it is null, addRowClass()
     * uses displaytag's own row class.
     */
    private RowCssClassSelector _rowCssClassSelectorInstance;
    private String _rowCssClassSelector;
    private String _rowCssClassSelectorParams;

    /**
     * init() always reassigns _tableContents from the context, so a value set here before init()
     * is replaced.
     */
    public void setTableContents(TableContents contents)
    {
        _tableContents = contents;
    }

    /**
     * setup for the overall table
     */
    @Override
    public void init(PageContext page, Object decorated, TableModel tableModel)
    {

        // super.init stores the page context and table model that the other methods read through
        // getPageContext() and the tableModel field, so it must run before they are used.
        super.init(page, decorated, tableModel);

        SolutionUnitContext context = SolutionUnitContext.getCurrent();

        // The key is built per table id, e.g. a table with id "orders" reads
        // "orders_FW_TABLE_CONTENTS", so several tables on one page each get their own contents.
        _tableContents = (TableContents) context.getAttribute(tableModel.getId() + "_FW_TABLE_CONTENTS");

        // clear the totals for the next table
        _totals.clear();

        // findAttribute searches the page, request, session and application scopes in turn, so the
        // selector class name and its params can be set in any of them.
        _rowCssClassSelector = (String) page.findAttribute(tableModel.getId() + "_RowCssClassSelector");
        if (_rowCssClassSelector != null)
        {

            _rowCssClassSelectorParams = (String) page.findAttribute(tableModel.getId() + "_RowCssClassSelectorParams");
            // The selector is created and given its params string here, before any row asks
            // addRowClass() for a class.
            _rowCssClassSelectorInstance = (RowCssClassSelector) ReflectionUtils.createObject(_rowCssClassSelector);
            _rowCssClassSelectorInstance.setParams(_rowCssClassSelectorParams);
        }
    }

    /**
     * accumulates the totals of the totaled columns for the current row
     */
    @Override
    public String startRow()
    {
        // Runs before each row; for every header cell marked as totaled, it reads the current
        // row's value for that column's bean property and adds it to the matching sum.
        List<HeaderCell> headerCellList = tableModel.getHeaderCellList();

        for (HeaderCell cell : headerCellList)
        {
            if (cell.isTotaled())
            {
                String totalPropertyName = cell.getBeanPropertyName();
                Object amount = evaluate(totalPropertyName);
                // Stays 0 when no sum exists yet for this property and key, so the first row's
                // amount becomes the sum.
                double previousSubTotal = 0d;
                // money values are summed up per currency
                if (amount instanceof SVLMoney)
                {
                    // E.g. rows of 10 EUR, 5 USD and 2.5 EUR give {EUR: 12.5, USD: 5} for this
                    // property, each stored as a new SVLMoney; continue skips the Number branch.
                    double amountDouble = ((SVLMoney) amount).getAmount();
                    String currencyCode = ((SVLMoney) amount).getCurrencyCode();

                    if (!NullConversion.isNull(this._totals.get(totalPropertyName))
                            && this._totals.get(totalPropertyName).containsKey(currencyCode))
                    {
                        previousSubTotal = ((SVLMoney) this._totals.get(totalPropertyName).get(currencyCode)).getAmount();
                    }

                    double subTotal = sumSubTotal(previousSubTotal, amountDouble);
                    updateSubTotal(totalPropertyName, currencyCode, ExchangeFormatFactory.instance().createSVLMoney(subTotal, currencyCode));

                    continue;
                }
                if (amount instanceof Number)
                {
                    double amountDouble = ((Number) amount).doubleValue();
                    // All plain numbers share one key, the string form of Number.class, so they
                    // are summed apart from any currency codes; values of other types, or null,
                    // are not counted.
                    String currencyCode = Number.class.toString();
                    if (!NullConversion.isNull(this._totals.get(totalPropertyName))
                            && this._totals.get(totalPropertyName).containsKey(currencyCode))
                    {
                        previousSubTotal = ((Number) this._totals.get(totalPropertyName).get(currencyCode)).doubleValue();
                    }

                    double subTotal = sumSubTotal(previousSubTotal, amountDouble);

                    updateSubTotal(totalPropertyName, currencyCode, subTotal);
                }
            }
        }
        return null;
    }

    /**
     * An amount for which SVLNullConversion.isNull holds adds nothing, and the previous sum is
     * returned unchanged.
     */
    private double sumSubTotal(double pPreviousSubTotal, double pAmount)
    {
        if (!SVLNullConversion.isNull(pAmount))
        {
            return pPreviousSubTotal + pAmount;
        }
        else
        {
            return pPreviousSubTotal;
        }
    }

    /**
     * Creates the inner map the first time a property is totaled; later calls overwrite the sum
     * stored under the same key.
     */
    private void updateSubTotal(String pTotalPropertyName, String pSubTotalKey, Object pSubTotalValue)
    {
        if (NullConversion.isNull(this._totals.get(pTotalPropertyName)))
        {
            Map<String, Object> numberTotal = new HashMap<String, Object>();
            numberTotal.put(pSubTotalKey, pSubTotalValue);
            this._totals.put(pTotalPropertyName, numberTotal);
        }
        else
        {
            this._totals.get(pTotalPropertyName).put(pSubTotalKey, pSubTotalValue);

        }
    }

    /**
     * The total row is emitted only after the row whose view index is the last one on the current
     * page list, e.g. after index 2 on a three-row page, so it holds the sums of every row
     * startRow() saw; a page with no rows gets no total row.
     */
    public final String finishRow()
    {
        StringBuilder buffer = new StringBuilder();
        if (_tableContents.getShowTotals() && getViewIndex() == (tableModel.getRowListPage().size() - 1))
        {
            buffer.append(createTotalRow());
        }
        return buffer.toString();
    }

    /**
     * Emits one cell per header cell, in header order, copying each header's class and style;
     * totaled cells are made bold and show their sums, and other cells stay empty apart from the
     * label.
     */
    protected String createTotalRow()
    {
        StringBuilder buffer = new StringBuilder(1000);
        buffer.append("\n<tr class=\"DATblRowSum\">");
        boolean writeTotalLabel = true;
        List<HeaderCell> headerCells = tableModel.getHeaderCellList();
        Iterator<HeaderCell> it = headerCells.iterator();
        while (it.hasNext())
        {
            HeaderCell cell = it.next();
            // handle checkbox table header, there is no total row for this.
            if ("TABLE_SELECTION".equals(cell.getBeanPropertyName()))
            {
                buffer.append("<td/>");
                continue;
            }
            // ObjectUtils.toString turns a missing attribute into an empty string, which the
            // isNotEmpty checks below then leave out.
            String cssClass = ObjectUtils.toString(cell.getHtmlAttributes().get("class"));
            String style = ObjectUtils.toString(cell.getHtmlAttributes().get("style"));

            if (cell.isTotaled())
            {
                style = style + "; font-weight: bold";
            }
            buffer.append("<td");
            if (StringUtils.isNotEmpty(cssClass))
            {
                buffer.append(" class=\"").append(cssClass)
                        .append('"');
            }
            if (StringUtils.isNotEmpty(style))
            {
                buffer.append(" style=\"").append(style)
                        .append('"');
            }
            buffer.append('>');

            // first field gets the word "Total" prepended to it.
            if (writeTotalLabel)
            {
                buffer.append("<span style=\"float: left; font-weight: bold\">");

                buffer.append(WebLocalizationManager.getLocalizedText("Total",
                        "Table_Total_Key", null, "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle"));

                buffer.append("</span>");
            }

            if (cell.isTotaled())
            {
                String totalPropertyName = cell.getBeanPropertyName();
                // Starts as the null marker, so the first sum replaces it and each later one is
                // joined with "</br>", giving one line per currency; HashMap order decides which
                // currency comes first.
                String total = NullConversion.STRING_NULL_VALUE;
                if (!NullConversion.isNull(this._totals.get(totalPropertyName)))
                {
                    for (Map.Entry<String, Object> entry : this._totals.get(totalPropertyName).entrySet())
                    {
                        if (NullConversion.isNull(total))
                        {
                            total = PropertyConversionUtils.getStringValue(entry.getValue());
                        }
                        else
                        {
                            total += "</br>" + PropertyConversionUtils.getStringValue(entry.getValue());
                        }
                    }
                }

                // format the total with the column decorators, if there are any
                DisplaytagColumnDecorator[] decorators = cell.getColumnDecorators();

                // Each decorator receives the output of the one before it, and so gets the joined
                // string rather than a number; a DecoratorException keeps the text it was given
                // and moves on to the next decorator.
                for (int j = 0; j < decorators.length; j++)
                {
                    try
                    {
                        total = PropertyConversionUtils.getStringValue(decorators[j].decorate(total, getPageContext(),
                                tableModel.getMedia()));
                    }
                    catch (DecoratorException e)
                    {
                        // ignore being unable to format with decorator
                    }
                }

                buffer.append(total);
            }
            if (writeTotalLabel)
            {
                buffer.append("</span>");
                // Cleared after the first non-selection cell, so the label appears only once per
                // total row.
                writeTotalLabel = false;
            }

            buffer.append("</td>");

        }
        buffer.append("</tr>");
        return buffer.toString();
    }

    public void finish()
    {
        // Only the table contents reference is dropped here; _totals keeps its sums until the next
        // init().
        super.finish();
        _tableContents = null;
    }

    /**
     * Every column is read through get(String), which renders it from the table contents:
     * displaytag's own lookup finds no getters on this DynaBean.
     */
    @Override
    public boolean hasGetterFor(String pPropertyName)
    {
        return true;
    }

    /**
     * implementation of DynaClass methods --
     */
    @Override
    public String getName()
    {
        // The DynaClass name is the id of the current table contents.
        return _tableContents.getId();
    }

    public DynaProperty getDynaProperty(String name)
    {
        // Every property is reported as a String, whatever type the row actually holds.
        return new DynaProperty(name, String.class);
    }

    @Override
    public DynaBean newInstance() throws IllegalAccessException, InstantiationException
    {
        return null;
    }

    @Override
    public DynaClass getDynaClass()
    {
        return this;
    }

    @Override
    public DynaProperty[] getDynaProperties()
    {
        return null;
    }

    /**
     * implementation of DynaBean methods --
     */

    @Override
    public boolean contains(String name, String key)
    {
        return false;
    }

    @Override
    public Object get(String name)
    {
        // Ends up holding the renderer's output, a RenderingResult from the plain property lookup,
        // or null when no column matches or the lookup fails.
        Object renderingResult = null;

        // current row object
        Object row = getCurrentRowObject();
        TableContents.Column column = null;

        // While sorting is in process, the sorted column is found by its header cell; the first
        // read of any other column clears that flag and resets the column access map, and from
        // then on every column, the sorted one included, is found by name.
        if (tableModel.isSorted())
        {
            HeaderCell sortedHeaderCell = tableModel.getSortedColumnHeader();
            if (name.equals(sortedHeaderCell.getBeanPropertyName()) && _tableContents.isSortingInProcess())
            {
                // found the currently sorted column. use it. to lookup the column.
                column = _tableContents.getColumn(sortedHeaderCell);
            }
            else
            {
                // sort used but a new column will be sorted (or it's a
                // different table on the page (when we're on the main page
                // and the edited name was sorted, we don't want the sort to affect this data)
                // sort is finished after 1 row, so iterate through the map to reset it.

                if (_tableContents.isSortingInProcess())
                {
                    _tableContents.setSortingInProcess(false);
                    _tableContents.resetColumnAccessMap();
                }
                column = _tableContents.getColumn(name);
            }
        }
        else
        {
            column = _tableContents.getColumn(name);
        }

        if (column != null)
        {

            ColumnRenderer renderer = column.getRenderer();

            if (renderer != null)
            {

                try
                {
                    // A JspException is logged, and the cell shows fixed error text instead of
                    // breaking the whole table.
                    renderingResult = renderer.renderCell(row, column, _tableContents, getPageContext());
                }
                catch (JspException ex)
                {
                    Log.CFWLogger.severe(ex.getLocalizedMessage());
                    renderingResult = "###Rendering error###";
                }
            }
            else
            {
                Object value;
                try
                {
                    // no renderer for property, lookup property value
                    // and filter for HTML
                    value = LookupUtil.getBeanProperty(row, name);
                    // The raw value is kept in the RenderingResult next to its HTML-filtered
                    // display text, so the value stays available as it was.
                    String sText = PropertyConversionUtils.getStringValue(value);
                    sText = HttpResponseUtils.filter(sText);
                    renderingResult = new RenderingResult(value, sText);

                }
                catch (ObjectLookupException e)
                {
                    // we'll return null
                }

            }
        }

        return renderingResult;
    }

    /**
     * Indexed and mapped reads return null, and all writes below are ignored; this bean only
     * supports the plain get(name) read.
     */
    @Override
    public Object get(String name, int index)
    {
        // not implemented
        return null;
    }

    @Override
    public Object get(String name, String key)
    {
        // not implemented
        return null;
    }

    @Override
    public void remove(String name, String key)
    {
        // not implemented
    }

    @Override
    public void set(String name, int index, Object value)
    {
        // not implemented
    }

    @Override
    public void set(String name, Object value)
    {
        // not implemented
    }

    @Override
    public void set(String name, String key, Object value)
    {
        // not implemented
    }

    /* (non-Javadoc)
     * @see org.displaytag.decorator.TableDecorator#addRowClass()
     */
    @Override
    public String addRowClass()
    {
        String result = null;

        // The selector gets the current row cast to DataModel, so with a selector configured every
        // row object must be a DataModel.
        if (_rowCssClassSelectorInstance != null)
        {
            DataModel rowObject = (DataModel) getCurrentRowObject();
            result = _rowCssClassSelectorInstance.getCssClass(rowObject);
        }
        else
        {
            // Without a selector, displaytag's table properties give the row class from the view
            // index, which is how rows alternate between their classes.
            int index = getViewIndex();

            result = tableModel.getProperties().getCssRow(index);
        }

        return result;
    }

    /**
     * @param pRowCssClassSelector the rowCssClassSelector to set
     */
    public void setRowCssClassSelector(String pRowCssClassSelector)
    {
        // Only stores the name; the selector instance is built in init(), which also reassigns
        // this field from the page attribute.
        _rowCssClassSelector = pRowCssClassSelector;
    }

    /**
     * @param pRowCssClassSelectorParams the rowCssClassSelectorParams to set
     */
    public void setRowCssClassSelectorParams(String pRowCssClassSelectorParams)
    {
        _rowCssClassSelectorParams = pRowCssClassSelectorParams;
    }
}
