/*
 * Renders a table cell as an editable text field by building a TableCellFieldTag for the cell and
 * filling it from the row's model, the column's property name and the parent table's display mode.
 * Only the tag's start HTML is written into the shared buffer before the tag is released.
 * setParent must supply the owning TableTag first, because renderCell and initializeTag both read
 * _parent. cleanup resets it for reuse.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.uitemplates.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.TableCellFieldTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.TableTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * TextFieldCellRenderer is a {@link TableCellRenderer} which creates an
 * editable cell.
 * 
 */
public class TextFieldCellRenderer extends DefaultTableCellRenderer
        implements EditableCellRenderer {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/renderer/TextFieldCellRenderer.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    
    /**
     * Set once by setParent and read by renderCell and initializeTag; null before setParent or
     * after cleanup.
     */
    TableTag _parent;

    /**
     * Always true, so the default text path in renderCell is reached only if a subclass overrides
     * this.
     */
    public boolean isEditable(int rowIndex, int columnIndex, int dataRowIndex,
            PageContext pageContext, TableContents contents) {
        return true;
    }

    @Override
    public void renderCell(int rowIndex, int columnIndex, int dataRowIndex,
            StringBuffer htmlTable, PageContext pageContext,
            TableContents contents) throws JspException {
        //if cell is not editable, get default rendering
        if (!isEditable(rowIndex, columnIndex, dataRowIndex,
                pageContext, contents)) {
            super.renderCell(rowIndex, columnIndex, dataRowIndex,
                    htmlTable, pageContext, contents);
            return;
        }
        
        // The model comes from dataRowIndex, while rowIndex is used only for the field name and
        // the start tag.
        ReadModel model = contents.getModels()[dataRowIndex];
        String[] propertyNames = contents.getPropertyNames();
        TableCellFieldTag tag =
            new TableCellFieldTag(_parent, columnIndex, true);
        
        initializeTag(tag,
                model, rowIndex, columnIndex,
                propertyNames, pageContext);

        // Only the start tag is written here, unlike the combo box renderer, which also writes an
        // end tag.
        tag.prepareHTMLStartTag(htmlTable, rowIndex);
        tag.release();
    }
    
    public void initializeTag(TableCellFieldTag tag, ReadModel model, int rowIndex,
            int columnIndex, String[] propertyNames, PageContext pageContext)
            throws JspException {
        // Each field is named by table, displayed row and column, for example TAB_orders_0_4 for
        // table orders, row 0 and column 4.
        tag.setName(createTableFieldName(rowIndex, columnIndex, getTableName()));
        // When contents has no property names, no property is set.
        if (null != propertyNames)
            tag.setProperty(propertyNames[columnIndex]);
        tag.setPageContext(pageContext);
        tag.setModelObject(model);
        // Throws NullPointerException if setParent has not been called.
        tag.setDisplayMode(_parent.getDisplayMode());
    }
    
    public static String createTableFieldName(int rowNumer, int columnNumber,
            String tableName) {
        StringBuffer fieldName = new StringBuffer();
        fieldName.append(TABLE_FIELD_PREFIX);
        fieldName.append(tableName);
        fieldName.append(NAME_SEPARATOR);
        fieldName.append(rowNumer);
        fieldName.append(NAME_SEPARATOR);
        fieldName.append(columnNumber);
        return fieldName.toString();
    }

    public void setParent(TableTag tag) {
        // Only the first parent is kept until cleanup clears it.
        if (_parent == null)
            _parent = tag;
    }
    
    public void cleanup() {
        _parent = null;
    }

    /**
     * @return the parent table tag
     */
    public TableTag getParent() {
        return _parent;
    }

}
