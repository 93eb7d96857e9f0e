/*
 * Renders a table cell as an editable combo box: renderCell builds a TableCellComboBoxTag for the
 * cell and configures it from the row's model, the column's property name, that column's option
 * model and the parent table's display mode. The tag then writes its start and end HTML into the
 * shared buffer. setParent must supply the owning TableTag before rendering, since both the tag
 * and the display mode come from _parent. cleanup clears _parent so a later setParent can take
 * effect.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.renderer;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.uitemplates.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.TableCellComboBoxTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.TableTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class ComboBoxCellRenderer extends DefaultTableCellRenderer
        implements EditableCellRenderer {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/renderer/ComboBoxCellRenderer.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    TableTag _parent;
    /**
     * Indexed by column number, so it needs an entry for every column drawn with this renderer, or
     * initializeTag throws ArrayIndexOutOfBoundsException.
     */
    String[] _optionModels;

    public ComboBoxCellRenderer(String[] optionModels) {
        _optionModels = optionModels;
    }
    
    /**
     * Always true here, so the default text rendering in renderCell is reached only if a subclass
     * overrides this.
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
        
        // The model is picked by dataRowIndex, while rowIndex is used only for the field name and
        // the tag output.
        ReadModel model = contents.getModels()[dataRowIndex];
        String[] propertyNames = contents.getPropertyNames();
        TableCellComboBoxTag tag =
            new TableCellComboBoxTag(_parent, columnIndex);
        
        initializeTag(tag,
                model, rowIndex, columnIndex,
                propertyNames, pageContext);

        // The start and end HTML are written back to back with no cell content between them, and
        // the tag is released only after both are written.
        tag.prepareHTMLStartTag(htmlTable, rowIndex);
        tag.prepareHTMLEndTag(htmlTable);
        tag.release();
    }
    
    private void initializeTag(
            TableCellComboBoxTag tag,
            ReadModel model,
            int rowIndex,
            int columnIndex,
            String[] propertyNames,
            PageContext pageContext) throws JspException {
        tag.setName(createTableFieldName(rowIndex, columnIndex, getTableName()));
        // With null property names the tag gets no property at all.
        if (null != propertyNames)
            tag.setProperty(propertyNames[columnIndex]);
        tag.setPageContext(pageContext);
        tag.setModelObject(model);
        tag.setDisplayMode(_parent.getDisplayMode());
        tag.setOptionModels(_optionModels[columnIndex]);
    }
    
    /**
     * For table "orders", row 2 and column 3 the result is TAB_orders_2_3; a null table name is
     * appended as the text null.
     */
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
        // Only the first parent is kept; later calls are ignored until cleanup sets _parent back
        // to null.
        if (_parent == null)
            _parent = tag;

    }
    public void cleanup() {
        _parent = null;
    }
}
