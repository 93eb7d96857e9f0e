package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents.Column;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow.TableCell;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Renders a column as plain text, showing a placeholder for empty values.
 */
public class EmptyTextBoxRenderer extends TextBoxRenderer {
  /** Represent the empty text */
  public static String EMPTY_NULL_VALUE = "--";

  /**
   * Renders the cell value as text, or {@link #EMPTY_NULL_VALUE} if it is null.
   */
  @Override
  public RenderingResult renderCell(Object model, Column column, TableContents tableContents,
      PageContext pageContext) throws JspException {
    // First retrieve the row of the model object
    TableRow row = tableContents.getEntry(model);
    TableCell cell = row.getCell(column);
    Object valueCell = cell.getValue();
    // Only null gets the placeholder; an empty string goes through the normal path and renders as
    // empty text.
    if (valueCell == null) {
      return new RenderingResult(null, EMPTY_NULL_VALUE);
    } else {
      // The value is filtered before output, and the unconverted value stays in the result.
      return new RenderingResult(valueCell,
          PropertyConversionUtils.getStringValue(HttpResponseUtils.filter(valueCell.toString())));
    }
  }

}
