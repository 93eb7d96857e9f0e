/*
 * Builds a money input cell by binding a TableCellMoneyTag to the row's read model and copying the
 * column's attributes onto it. An optional "Currency" parameter is published as the request
 * attribute "MoneyTagCurrency", and the currency is always set read only. A request predicate can
 * force display mode "D,D,D" for a row. Right alignment is applied to both the tag and the
 * column's shared header cell when no header style exists. The tag writes its start tag, then the
 * currency combo box only when neither the tag's current display mode nor the form display mode is
 * "D", then its end tag.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents.Column;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow.TableCell;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags.TableCellMoneyTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.displaytag.model.HeaderCell;

/**
 * Renders a column containing money input box data.
 */
public class MoneyRenderer extends DefaultColumnRenderer {

  /* Static Data
  *************/
  /**
   * Constant that holds the Source Code Management System Identification String.
   */
  public static final String WHAT_ID =
      "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/"
          + "displaytag/renderer/MoneyRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /* Methods
  *********/

  /**
   * Renders the cell as a right aligned money input field with a read only currency.
   */
  @Override
  public RenderingResult renderCell(Object model, Column column, TableContents tableContents,
      PageContext pageContext) throws JspException {
    // First retrieve the row of the model object
    TableRow row = tableContents.getEntry(model);

    TableCell cell = row.getCell(column);

    DynaDataModel dynaModel = (DynaDataModel)row.getModel();

    ReadModel readModel = dynaModel.getReadModel();

    TableCellMoneyTag tag = new TableCellMoneyTag();

    // Sample Use: TAB_CUSTOMERLIST_2_1
    StringBuilder fieldName = new StringBuilder();
    fieldName.append(TABLE_FIELD_PREFIX).append(tableContents.getId());
    fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(row.getIndex());
    fieldName.append(TABLE_FIELD_NAME_SEPARATOR).append(cell.getIndex());
    tag.setName(fieldName.toString());
    tag.setProperty(column.getProperty());
    tag.setModelObject(readModel);
    
    // The request attribute holds a one-element array and is overwritten on each cell. The tag
    // receives the attribute's name, not its values.
    String currency = getParameterValue("Currency");
    if (currency != null) {
      pageContext.setAttribute("MoneyTagCurrency",
          new String[]{currency}, PageContext.REQUEST_SCOPE);
      tag.setCurrencyCodes("MoneyTagCurrency");
      tag.setSelectedValue(currency);
    }
    // The currency is read only whatever the display mode is.
    tag.setCurrencyReadOnly("true");


    tag.setPageContext(pageContext);
    tag.setMandatoryFlag(String.valueOf(column.getMandatory()));
    tag.setFormDisplayMode(tableContents.getFormDisplayMode());
    tag.setParent(getParentTag());
    
    if (column.getRenderPath() != null) {
      tag.setRenderPath(column.getRenderPath());
    }
    if (column.getViewName() != null) {
      tag.setViewName(column.getViewName());
    }
    // A "processPage" handler is not passed to the tag.
    if ((column.getHandler() != null) && (!"processPage".equals(column.getHandler()))) {
      tag.setHandler(column.getHandler());
    }
    if (column.getWidth() != null) {
      tag.setWidth(column.getWidth());
    }
    if (column.getDisplayMode() != null) {
      tag.setDisplayMode(column.getDisplayMode());
    }

    // search predicate-based readOnlyPredicate
    // currently this shall be global predicate
    String readOnlyPredicateStr = getParameterValue("readOnlyPredicate");
    // This check follows the column display mode, so a matching predicate wins over it.
    if (readOnlyPredicateStr != null) {
      Object readOnlyPredicate = pageContext.getRequest().getAttribute(readOnlyPredicateStr);
      if ((readOnlyPredicate instanceof Predicate) && (((Predicate)readOnlyPredicate).evaluate(readModel))) {
        tag.setDisplayMode("D,D,D");
      }
    }
    
    HeaderCell headerCell = column.getHeaderCell();
    // ObjectUtils.toString turns a missing style into "", so an absent style counts as empty.
    String style = ObjectUtils.toString(headerCell.getHtmlAttributes().get("style"));
    if (StringUtils.isEmpty(style)) {
      // This changes the shared header cell, so on later rows the style reads "text-align: right"
      // and the else branch applies the same value.
      headerCell.getHtmlAttributes().put("style", "text-align: right");
      tag.setStyle("text-align: right");
    } else {
      tag.setStyle(style);
    }

    StringBuffer buffer = new StringBuffer();

    tag.prepareHTMLStartTag(buffer);
    // The tag's current mode is compared by exact case, while the form mode ignores case.
    if (!"D".equals(tag.getCurrentDisplayMode()) && !"D".equalsIgnoreCase(
        tableContents.getFormDisplayMode())) {
      tag.prepareHTMLCurrencyComboBoxTag(buffer);
    }
    tag.prepareHTMLEndTag(buffer);
    // The tag is released only after the start tag, any combo box and the end tag have all been
    // written.
    tag.release();

    return new RenderingResult(cell.getValue(), buffer.toString());
  }

}
