/*
 * Renders a table cell's volume property as HTML by configuring a TableCellVolumeTag for the row's
 * read model, running its start and end rendering into one buffer, and wrapping the output in a
 * div. The field name joins the table id, row index and cell index, so each cell gets its own
 * input name. An optional request attribute, named by the "readOnlyPredicate" parameter, can force
 * the cell to display-only. The result pairs the cell's raw value with the generated markup.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags.TableCellVolumeTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;

/**
 * Renderes Volume property in dataDisplay.
 *
 */
public class VolumeRenderer
    extends DefaultColumnRenderer {

    public static final String WHAT_ID =
        "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/renderer/VolumeRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * @see DefaultColumnRenderer#renderCell(Object, TableContents.Column, TableContents,  PageContext)
     */
    @Override
    public RenderingResult renderCell(
                                      Object model,
                                      TableContents.Column column,
                                      TableContents tableContents,
                                      PageContext pageContext)
        throws JspException {
        // The row's model is cast to DynaDataModel, so the rows of this table must hold that type;
        // its read model is what the tag reads from.
        TableRow row = tableContents.getEntry(model);
        TableRow.TableCell cell = row.getCell(column);
        DynaDataModel dynaModel = (DynaDataModel) row.getModel();
        ReadModel readModel = dynaModel.getReadModel();

        TableCellVolumeTag tag = new TableCellVolumeTag();
        StringBuilder fieldName = new StringBuilder();
        // The name is the prefix, then the table id, row index and cell index, each index preceded
        // by the separator.
        fieldName.append(TABLE_FIELD_PREFIX).append(tableContents.getId());
        fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(row.getIndex());
        fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(cell.getIndex());

        tag.setName(fieldName.toString());
        tag.setProperty(column.getProperty());
        tag.setPageContext(pageContext);
        tag.setModelObject(readModel);
        tag.setMandatoryFlag(String.valueOf(column.getMandatory()));
        tag.setFormDisplayMode(tableContents.getFormDisplayMode());
        tag.setParent(getParentTag());

        // Only a column-level mode overrides the tag; otherwise the tag falls back to its own
        // default.
        if (column.getDisplayMode() != null) {
            tag.setDisplayMode(column.getDisplayMode());
        }

        String readOnlyPredicateStr = getParameterValue("readOnlyPredicate");

        if (readOnlyPredicateStr != null) {
            Object readOnlyPredicate = pageContext.getRequest().getAttribute(readOnlyPredicateStr);

            // This check comes after the column mode, so a matching predicate wins and "D,D,D"
            // makes the cell display-only in create, write and read form modes alike.
            if ((readOnlyPredicate instanceof Predicate) && ((Predicate) readOnlyPredicate).evaluate(readModel)) {
                tag.setDisplayMode("D,D,D");
            }
        }

        StringBuffer buffer = new StringBuffer();

        // Start and end markup both go into one buffer; release follows once both parts are
        // written.
        tag.initialize();
        tag.prepareHTMLStartTag(buffer);
        tag.prepareHTMLEndTag(buffer);
        tag.release();
        
        String style = getParameterValue("style");
        // A null or empty style gives a bare div.
        String span = StringUtils.isEmpty(style) ? "<div>" : "<div style=\"" + style + "\">";
        buffer.insert(0, span).append("</div>");

        return new RenderingResult(cell.getValue(), buffer.toString());
    }
}
