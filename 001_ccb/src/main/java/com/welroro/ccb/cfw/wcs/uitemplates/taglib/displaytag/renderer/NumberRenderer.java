/*
 * Renders a table cell as text, formatting Double values with the number format of the current
 * user's locale and passing every other value through toString. The row is found from the model
 * through the table contents, and the cell from the column. The raw cell value is kept in the
 * result next to its display text.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;

import java.text.NumberFormat;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * A new Renderer for Number column
 * 
 */
public class NumberRenderer extends DefaultColumnRenderer
{

  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/renderer/NumberRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /**
   * {@inheritDoc}
   * 
   * @see
   *      com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.DefaultColumnRenderer#renderCell(java.lang.Object,
   *      com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents.Column,
   *      com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents,
   *      javax.servlet.jsp.PageContext)
   */
  @Override
  public RenderingResult renderCell(Object model, TableContents.Column column, TableContents tableContents, PageContext pageContext)
                                                                                                                      throws JspException
  {
    TableRow row = tableContents.getEntry(model);
    TableRow.TableCell cell = row.getCell(column);

    Object val = cell.getValue();

    // Only Double gets locale formatting. An Integer or BigDecimal 1234 falls through and renders
    // as plain "1234".
    Double doubleVal = null;
    if (val instanceof Double)
    {
      doubleVal = (Double) val;
      // The locale and format are obtained for each cell. For example, 1234.5 becomes "1.234,5"
      // with a German locale and "1,234.5" with a US locale.
      Locale locale = UserPropertiesFacade.instance().getUserLocale();
      NumberFormat format = NumberFormat.getNumberInstance(locale);

      return new RenderingResult(cell.getValue(), format.format(doubleVal.doubleValue()));
    }

    // A null cell value renders as an empty string, since instanceof is false for null.
    return new RenderingResult(cell.getValue(), val == null ? "" : val.toString());
  }

}
