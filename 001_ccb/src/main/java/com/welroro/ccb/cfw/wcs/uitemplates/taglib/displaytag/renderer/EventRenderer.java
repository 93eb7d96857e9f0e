/*
 * Renders an event cell either as an editable field followed by a localized event label, or as
 * read-only text showing the value and the same label. The mode is chosen from the column's
 * display mode, which a request predicate named by the "readOnlyPredicate" parameter can replace
 * with "D,D,D" for a single row. The editable path configures a TableCellFieldTag from the column
 * attributes, while the read-only path reads the property straight from the row's read model and
 * filters it before output. Both results are finally wrapped in an outer div that carries the
 * optional "style" parameter.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents.Column;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow.TableCell;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags.TableCellFieldTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;

/**
 * Renders a column containing Event Domain specific data.
 */
public class EventRenderer extends DefaultColumnRenderer {

  /* Static Data
  *************/
  /**
   * Constant that holds the Source Code Management System Identification String.
   */
  public static final String WHAT_ID =
      "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/"
          + "uitemplates/taglib/displaytag/renderer/EventRenderer.java, , 22.15.12, 22.15.12, "
          + "@@22.15.12, 28-Nov-2022";

  /* Methods
  *********/

  /**
   * Renders the cell as an input field followed by the localized event unit, or as plain text
   * when the cell is read only.
   */
  @Override
  public RenderingResult renderCell(Object model, Column column, TableContents tableContents,
      PageContext pageContext) throws JspException {
    // First retrieve the row of the model object
    TableRow row = tableContents.getEntry(model);

    TableCell cell = row.getCell(column);

    StringBuffer buffer = new StringBuffer();

    DynaDataModel dynaModel = (DynaDataModel)row.getModel();
    ReadModel readModel = dynaModel.getReadModel();


    StringBuilder fieldName = new StringBuilder();
    fieldName.append(TABLE_FIELD_PREFIX).append(tableContents.getId());
    fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(row.getIndex());
    fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(cell.getIndex());
    // This local copy lets the predicate force read-only for one row without changing the shared
    // column.
    String displayMode = column.getDisplayMode();

    // search predicate-based readOnlyPredicate
    // currently this shall be global predicate
    String readOnlyPredicateStr = getParameterValue("readOnlyPredicate");
    if (readOnlyPredicateStr != null) {
      Object readOnlyPredicate = pageContext.getRequest().getAttribute(readOnlyPredicateStr);
      if ((readOnlyPredicate instanceof Predicate) && (((Predicate)readOnlyPredicate).evaluate(readModel))) {
        displayMode = "D,D,D";
      }
    }
    
    // The comparison ignores case, and a null display mode counts as editable.
    if (!"D,D,D".equalsIgnoreCase(displayMode)) {
      TableCellFieldTag textBox = new TableCellFieldTag(null, cell.getIndex(), true);
      textBox.setName(fieldName.toString());
      textBox.setProperty(column.getProperty());
      textBox.setPageContext(pageContext);
      textBox.setModelObject(readModel);
      textBox.setMandatoryFlag(String.valueOf(column.getMandatory()));
      textBox.setFormDisplayMode(tableContents.getFormDisplayMode());
      textBox.setParent(getParentTag());

      if (column.getRenderPath() != null) {
        textBox.setRenderPath(column.getRenderPath());
      }
      if (column.getViewName() != null) {
        textBox.setViewName(column.getViewName());
      }
      // The handler "processPage" is never passed to the tag; only other handler names are.
      if ((column.getHandler() != null) && (!"processPage".equals(column.getHandler()))) {
        textBox.setHandler(column.getHandler());
      }
      if (column.getWidth() != null) {
        textBox.setWidth(column.getWidth());
      }
      // Inside this branch displayMode still equals the column's value, because a matching
      // predicate sends control to the read-only branch instead.
      if (column.getDisplayMode() != null) {
        textBox.setDisplayMode(displayMode);
      }

      // The "maxLength" parameter is passed through as text without any checks.
      String maxlength = getParameterValue("maxLength");
      if (maxlength != null) {
        textBox.setMaxLength(maxlength);
      }

      // Only the start tag is written here, using the row index, and the tag is released straight
      // afterwards.
      textBox.prepareHTMLStartTag(buffer, row.getIndex());
      textBox.release();
      // The label is looked up with the key "Event_Key" in the WebClientSupportBundle bundle.
      String eventText = WebLocalizationManager.getLocalizedText("", "Event_Key", null, "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");

      buffer.append("<span>").append(eventText).append("</span>");
      // The field and its label share an "InputDIV" div; the style div added at the end nests
      // around it.
      buffer.insert(0, "<div class=\"InputDIV\">").append("</div>");
    } else {
      // In the read-only path a null property value writes nothing, so the cell holds only the
      // outer div.
      Object value = readModel.getPropertyValue(column.getProperty());
      if (value != null) {
        String propertyValue = PropertyConversionUtils.getStringValue(value);
        if (propertyValue != null) {
          propertyValue = PropertyConversionUtils.getStringValue(HttpResponseUtils.filter(propertyValue));
        }

        String eventText = WebLocalizationManager.getLocalizedText("", "Event_Key", null, "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");

        // For example, a value of 5 produces "<div>5 ", then the label, then "</div>".
        buffer.append("<div>").append(propertyValue).append(' ').append(eventText).append("</div>");
      }
    }
    
    String style = getParameterValue("style");
    String span = StringUtils.isEmpty(style) ? "<div>" : "<div style=\"" + style + "\">";
    // Both paths get this outer div, with the style attribute only when "style" is non-empty.
    buffer.insert(0, span).append("</div>");

    return new RenderingResult(cell.getValue(), buffer.toString());
  }

}
