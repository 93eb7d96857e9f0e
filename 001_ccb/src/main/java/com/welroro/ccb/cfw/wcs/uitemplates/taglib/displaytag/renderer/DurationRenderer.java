/*
 * Builds the HTML for one table cell holding a duration by configuring a TableCellDurationTag
 * against the row's read model and letting it write its markup into a buffer. The field name joins
 * the table id, row index and cell index, so each rendered input is named after its table
 * position. A request attribute named by the "readOnlyPredicate" parameter can switch a single row
 * to display mode "D,D,D". The tag is created, initialized, written and released inside this one
 * call, and the result is wrapped in a div that carries the optional "style" parameter.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents.Column;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow.TableCell;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags.TableCellDurationTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;

/**
 * Renders a column containing duration values. 
 */
public class DurationRenderer extends DefaultColumnRenderer {
  /* Static Data
   *************/

  /**
   * Constant that holds the Source Code Management System Identification String.
   */
  public static final String WHAT_ID =
      "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/"
          + "uitemplates/taglib/displaytag/renderer/DurationRenderer.java, , 22.15.12, 22.15.12, " + "@@22.15.12, 28-Nov-2022";

  /* Methods
   *********/

  /**
   * Renders the cell as a duration input field wrapped in a div.
   */
  @Override
  public RenderingResult renderCell(Object model, Column column, TableContents tableContents, PageContext pageContext) throws JspException {

    // First retrieve the row of the model object
    TableRow row = tableContents.getEntry(model);

    TableCell cell = row.getCell(column);

    // The cast assumes every row model is a DynaDataModel; any other row model type throws
    // ClassCastException here.
    DynaDataModel dynaModel = (DynaDataModel)row.getModel();

    ReadModel readModel = dynaModel.getReadModel();

    TableCellDurationTag tag = new TableCellDurationTag();

    // The name is built as prefix, table id, row index and cell index joined by the separator
    // constant, so cell 1 of row 2 in table "LIST" gets those three values in that order.
    StringBuilder fieldName = new StringBuilder();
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
    
    // The column's display mode is copied only when it is set; otherwise the tag keeps its own
    // default.
    if (column.getDisplayMode() != null) {
      tag.setDisplayMode(column.getDisplayMode());
    }

    // search predicate-based readOnlyPredicate
    // currently this shall be global predicate
    String readOnlyPredicateStr = getParameterValue("readOnlyPredicate");
    // This runs after the column display mode is applied, so a matching predicate overrides it. A
    // missing attribute, or one that is not a Predicate, leaves the mode unchanged.
    if (readOnlyPredicateStr != null) {
      Object readOnlyPredicate = pageContext.getRequest().getAttribute(readOnlyPredicateStr);
      if ((readOnlyPredicate instanceof Predicate) && (((Predicate)readOnlyPredicate).evaluate(readModel))) {
        tag.setDisplayMode("D,D,D");
      }
    }


    StringBuffer buffer = new StringBuffer();
    // The tag is initialized before its start and end markup is written into the same buffer, and
    // released once both are written.
    tag.initialize();

    tag.prepareHTMLStartTag(buffer);
    tag.prepareHTMLEndTag(buffer);
    tag.release();
    
    String style = getParameterValue("style");
    // A null or empty style gives a bare div; otherwise the style text is placed in the attribute
    // as given.
    String span = StringUtils.isEmpty(style) ? "<div>" : "<div style=\"" + style + "\">";
    buffer.insert(0, span).append("</div>");

    return new RenderingResult(cell.getValue(), buffer.toString());
  }

}
