/*
 * Displaytag table decorator that inserts a subtotal row whenever the grouped column's value
 * changes and, after the last row, a final subtotal plus a grand-total row. init finds the
 * grouping column and clears the running sums. startRow, called once per row, first emits a
 * subtotal for the group that just ended, then adds the row's totaled column values to both sums.
 * finishRow emits the closing rows on the last row, and createTotalRow renders one row from the
 * sums and empties the subtotals, marking the boundary between groups.
 */
package com.welroro.ccb.cfw.wcs.tagutils;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLMoney;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.jsp.PageContext;

import org.apache.commons.lang3.ObjectUtils;
import org.displaytag.decorator.DisplaytagColumnDecorator;
import org.displaytag.decorator.TableDecorator;
import org.displaytag.exception.DecoratorException;
import org.displaytag.model.HeaderCell;
import org.displaytag.model.TableModel;

/**
 * This class is used in rendering of a web element. It is used to group the table entries per columns
 * In addition it adds a label with total sum at the end of all groups of entries
 */
public class TotalTableDecorator extends TableDecorator
{
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/tagutils/TotalTableDecorator.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    /**
     * Running sums keyed by the bean property name of each totaled column; grand totals span the
     * whole table, subtotals only the current group.
     */
    private Map<String, Double> grandTotals = new HashMap<String, Double>();
    private Map<String, Double> subTotals = new HashMap<String, Double>();
    /**
     * Last seen value of the grouped property, used both to detect a group change and as the
     * argument of the subtotal label.
     */
    private Map<String, Object> previousValues = new HashMap<String, Object>();
    private String groupPropertyName;
    private String subtotalLabel = "{0} subtotal";
    private String totalLabel = "Total";
    private SVLMoney _money;
    /**
     * Last SVLMoney seen per column number; an entry makes createTotalRow format that column's
     * total as money in that currency.
     */
    private HashMap<Integer, SVLMoney> _moneyMap = new HashMap<Integer, SVLMoney>();

    public void setSubtotalLabel(String subtotalLabel)
    {
        this.subtotalLabel = subtotalLabel;
    }

    public void setTotalLabel(String totalLabel)
    {
        this.totalLabel = totalLabel;
    }

    /**
     * Resets the group column and the sums before each table, so totals do not carry over from an
     * earlier render.
     */
    @Override
    public void init(PageContext context, Object decorated, TableModel tableModel)
    {
        super.init(context, decorated, tableModel);
        groupPropertyName = null;
        grandTotals.clear();
        subTotals.clear();
        previousValues.clear();

        Iterator it = tableModel.getHeaderCellList().iterator();
        while (it.hasNext())
        {
            HeaderCell cell = (HeaderCell) it.next();

            // The header cell with group 1 is the grouping column; if several have it, the last
            // one in header order wins.
            if (cell.getGroup() == 1)
            {
                groupPropertyName = cell.getBeanPropertyName();
            }
        }
    }

    public String startRow()
    {
        // if we are grouping for a given column, and it's value is changing, add a subtotal row for the
        // previous group of rows
        String subtotalRow = null;

        if (groupPropertyName != null)
        {
            Object groupedPropertyValue = evaluate(groupPropertyName);
            Object previousGroupedPropertyValue = previousValues.get(groupPropertyName);

            // A null previous value, before the first row or after a row whose group value was
            // null, emits no subtotal. The subtotal is built before this row's amounts are added
            // and before previousValues is updated, so it covers and labels the previous group:
            // amounts 10 and 5 in group A, then 7 in B, give an A subtotal of 15 on the B row,
            // after which subtotals restart at 7.
            if (previousGroupedPropertyValue != null &&
                    !ObjectUtils.equals(previousGroupedPropertyValue, groupedPropertyValue))
            {
                subtotalRow = createTotalRow(false);
            }

            // and keep the current grouped property value for the next call
            previousValues.put(groupPropertyName, groupedPropertyValue);
        }

        // accumulate totaled properties
        Iterator it = tableModel.getHeaderCellList().iterator();
        while (it.hasNext())
        {
            HeaderCell cell = (HeaderCell) it.next();

            if (cell.isTotaled())
            {
                Number amount = null;
                String totalPropertyName = cell.getBeanPropertyName();
                Object totalObj = evaluate(totalPropertyName);

                // SVLMoney contributes its amount and records the column's currency, a Number adds
                // as it is, and anything else adds 0; an empty string just skips the log message.
                if (totalObj instanceof SVLMoney)
                {
                    amount = ((SVLMoney) totalObj).getAmount();
                    _money = (SVLMoney) totalObj;
                    _moneyMap.put(cell.getColumnNumber(), _money);
                }
                else if (totalObj instanceof Number)
                {
                    amount = (Number) totalObj;
                }
                else if (!"".equals(totalObj))
                {
                    if (Log.SystemLogger.isLoggable(Level.FINE))
                    {
                        Log.SystemLogger.log(Level.FINE, "Value must be a number !");
                    }
                }

                Number previousSubTotal = subTotals.get(totalPropertyName);
                Number previousGrandTotals = grandTotals.get(totalPropertyName);

                // A missing previous sum counts as 0.0, so every totaled column has an entry after
                // the first row even when no value was numeric.
                subTotals.put(totalPropertyName,
                        (previousSubTotal != null ? previousSubTotal.doubleValue() : 0.0) +
                                (amount != null ? amount.doubleValue() : 0.0));
                grandTotals.put(totalPropertyName,
                        (previousGrandTotals != null ? previousGrandTotals.doubleValue() : 0.0) +
                                (amount != null ? amount.doubleValue() : 0.0));
            }
        }

        // Null when no group ended with this row.
        return subtotalRow;
    }

    public final String finishRow()
    {
        StringBuilder buffer = new StringBuilder( 1000 );

        // Fires only on the last row of the decorated object, which is cast to List; the last
        // group's subtotal is written before the grand total.
        if (getListIndex() == ((List)getDecoratedObject()).size() - 1)
        {
            // add a subtotal for the last group
            if (groupPropertyName != null)
                buffer.append( createTotalRow( false ) );

            // add the overall total row
            buffer.append( createTotalRow( true ) );
        }
        return buffer.toString();
    }

    protected String createTotalRow(boolean grandTotal)
    {
        StringBuilder buffer = new StringBuilder( 1000 );

        buffer.append( "\n<tr class=\"DATblRowSum\">" );

        List headerCells = tableModel.getHeaderCellList();

        boolean totaled = false;
        Iterator it = headerCells.iterator();
        while (it.hasNext())
        {
            HeaderCell cell = (HeaderCell) it.next();

            buffer.append( "<td" ); //$NON-NLS-1$

            buffer.append( " class=\"" ); //$NON-NLS-1$
            buffer.append("DATblRowA");
            buffer.append( '"' );
            buffer.append( '>' );

            // for the first column, just display the total title ...
            if (cell.getColumnNumber() == 0 && !cell.isTotaled() && !"".equals(cell.getTitle()))
            {
                buffer.append( totalLabel );
                totaled = true;
            }
            else if (!totaled && cell.getColumnNumber() == 1 && !cell.isTotaled())
            {
                buffer.append( totalLabel );
            }

            // add total for cells which are totaled ...
            if (cell.isTotaled())
            {
                String totalPropertyName = cell.getBeanPropertyName();
                Object total = null;
                if (grandTotal)
                    total = grandTotals.get(totalPropertyName);
                else
                    total = subTotals.get(totalPropertyName);

                DisplaytagColumnDecorator[] decorators = cell.getColumnDecorators();

                // Each column decorator receives the previous decorator's output, so the order of
                // decorators decides the final value.
                for (int j = 0; j < decorators.length; j++)
                {
                    try
                    {
                        total = decorators[j].decorate(total, getPageContext(), tableModel.getMedia());
                    }
                    catch (DecoratorException e)
                    {
                        // A failed decorator is logged and the value from the last successful one
                        // is kept.
                        Log.SystemLogger.log(Level.WARNING, "Error during decorating", e.getMessage());
                    }
                }

                _money = _moneyMap.get(cell.getColumnNumber());

                // The decorated total's text must parse as a double here; it is rebuilt as
                // SVLMoney in the currency of the last money value seen in this column.
                if (_money != null)
                {
                    SVLMoney tmpMoney = ExchangeFormatFactory.instance().createSVLMoney(Double.parseDouble(total.toString()), _money.getCurrencyCode());
                    buffer.append(PropertyConversionUtils.getStringValue(tmpMoney));
                }
                else
                {
                    buffer.append(PropertyConversionUtils.getStringValue(total));
                }
            }
            else if (groupPropertyName != null && groupPropertyName.equals(cell.getBeanPropertyName()))
            {
                // or display the label of the group property
                buffer.append(
                        grandTotal ? totalLabel : MessageFormat.format( subtotalLabel, previousValues.get( groupPropertyName ) ) );
            }

            buffer.append( "</td>" ); //$NON-NLS-1$
        }

        buffer.append( "</tr>" ); //$NON-NLS-1$

        // Closes the enclosing table markup after the grand total row only.
        if (grandTotal)
            buffer.append( "</td></tr></table></div>" ); //$NON-NLS-1$
        // reset subtotals for this group
        subTotals.clear();
        // _money holds only the current cell's money value and is reloaded from _moneyMap for each
        // totaled cell.
        _money = null;

        return buffer.toString();
    }
}
