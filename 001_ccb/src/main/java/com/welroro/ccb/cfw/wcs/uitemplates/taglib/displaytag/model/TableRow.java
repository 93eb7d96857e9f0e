/*
 * Holds one model object of a table together with its row index and selected flag, and one
 * TableCell for each column. The constructor fills each cell with the column's static value when
 * it has one; otherwise it looks up the model's bean property through LookupUtil, using an empty
 * string for the "TABLE_SELECTION" column. Each cell also gets the link mapped to its property.
 * update() binds the existing cells to a new column list by their column index and computes their
 * values again.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model;

import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.displaytag.exception.ObjectLookupException;
import org.displaytag.util.LookupUtil;

/**
 * Track the internal information about a table row
 *
 */
public class TableRow
{

    //FIELDS
    private Object _model;
    private int _index;
    private boolean _selected;

    /**
     * Stays null when the row is built with a null model, since no cells are created then.
     */
    private List<TableCell> _cells;

    //CONSTRUCTORS
    public TableRow(Object model, List<TableContents.Column> columns, Map<String, String> links, int index, boolean selected)
    {

        _model = model;
        _index = index;
        _selected = selected;

        if (model != null)
        {
            _cells = new ArrayList<TableCell>();
            for (Iterator<TableContents.Column> i = columns.iterator(); i.hasNext();)
            {
                TableContents.Column column = i.next();
                Object value = column.getStaticValue();
                String property = column.getProperty();

                // A failed lookup leaves the value null, but the cell is still added, so the cells
                // follow the columns one to one, in the same order.
                try
                {
                    if (value == null)
                    {
                        value = "TABLE_SELECTION".equals(property) ? "" : LookupUtil
                                .getBeanProperty(_model, property);
                    }
                }
                catch (ObjectLookupException e)
                {
                    // do nothing
                }

                // links must not be null; a property with no entry in it gets a null link.
                TableCell cell = new TableCell(column, value, links.get(property));
                _cells.add(cell);
            }
        }
    }

    //ACCESSORS
    public Object getModel()
    {
        return _model;
    }

    public int getIndex()
    {
        return _index;
    }

    public boolean isSelected()
    {
        return _selected;
    }

    /**
     * Searches the cells one by one using Column.equals; a null column or no match returns null.
     */
    public TableCell getCell(TableContents.Column column)
    {

        for (TableCell tableCell : _cells)
        {
            if (column != null && column.equals(tableCell.getColumn()))
            {
                return tableCell;
            }
        }
        return null;
    }

    public void setSelected(boolean value)
    {
        _selected = value;
    }

    /**
     * Each cell is rebound to columns.get(old column index), e.g. a cell whose column had index 2
     * takes columns.get(2); its property then comes from the new column, and its link stays the
     * same.
     */
    public void update(List<TableContents.Column> columns)
    {
        for (TableCell cell : _cells)
        {
            TableContents.Column column = columns.get(cell.getIndex());
            cell.setColumn(column);

            Object value = column.getStaticValue();
            String property = cell.getProperty();

            try
            {
                if (value == null)
                {
                    // Same rule as in the constructor: a static value wins, then the selection
                    // column gets an empty string, and any other column gets the model property.
                    value = "TABLE_SELECTION".equals(property) ? "" : LookupUtil
                            .getBeanProperty(_model, property);
                }
            }
            catch (ObjectLookupException e)
            {
                // do nothing
            }
            // A failed lookup here sets the value to null, so the old value is not kept.
            cell.setValue(value);
        }
    }

    @Override
    public String toString()
    {

        StringBuilder buf = new StringBuilder();
        buf.append("Model: ").append(_model).append('\n');
        buf.append("Index: ").append(_index).append('\n');
        buf.append("Selected: ").append(_selected).append('\n');

        return buf.toString();
    }

    //NESTING
    /**
     * Track table cell details
     *
     */
    public static class TableCell
    {

        //FIELDS

        private TableContents.Column _column;

        private Object _value;
        private String _link;

        //CONSTRUCTOR
        public TableCell(TableContents.Column column, Object value, String link)
        {
            _column = column;
            _value = value;
            _link = link;
        }

        //ACCESSORS

        public void setColumn(TableContents.Column column)
        {
            _column = column;
        }

        public TableContents.Column getColumn()
        {
            return _column;
        }

        /**
         * getProperty() and getIndex() read through the current column, so they change with each
         * setColumn() call.
         */
        public String getProperty()
        {
            return _column.getProperty();
        }

        public void setValue(Object value)
        {
            _value = value;
        }

        public Object getValue()
        {
            return _value;
        }

        public int getIndex()
        {
            return _column.getIndex();
        }

        public String getLink()
        {
            return _link;
        }

        @Override
        public String toString()
        {

            StringBuilder buf = new StringBuilder();
            buf.append("Property: ").append(getProperty()).append('\n');
            buf.append("Value: ").append(_value).append('\n');
            buf.append("Index: ").append(getIndex()).append('\n');
            buf.append("Link: ").append(_link).append('\n');

            return buf.toString();
        }
    }

}
