package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents.Column;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.TableRow.TableCell;

import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Renders a column containing icons representing data objects from the different domains.
 */
public class IconRenderer extends DefaultColumnRenderer {

  /* Static Data
  *************/
  /**
   * Constant that holds the Source Code Management System Identification String.
   */
  public static final String WHAT_ID =
      "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/"
          + "displaytag/renderer/IconRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /* Methods
  *********/

  /**
   * Gets the String representing the icon.
   * 
   * @param model
   *          the model object
   * @param column
   *          the column being processed
   * @param tableContents
   *          the tableContents object containing the table meta data
   * @param pageContext
   *          the current page context
   * @return String
   */
  public String getIcon(Object model, Column column, TableContents tableContents,
      PageContext pageContext) {
    // The base class always uses the icon configured on the column, whatever the row value.
    return column.getIcon();
  }

  /**
   * Gets the width of the icon.
   * 
   * @param model
   *          the model object
   * @param column
   *          the column being processed
   * @param tableContents
   *          the tableContents object containing the table meta data
   * @param pageContext
   *          the current page context
   * @return String
   */
  protected String getWidth(Object model, Column column, TableContents tableContents,
      PageContext pageContext) {
    // Null means no width attribute and no text after the image.
    return null;
  }

  /**
   * Gets the alt used for the icons.
   * 
   * @param model
   *          the model object
   * @param column
   *          the column being processed
   * @param tableContents
   *          the tableContents object containing the table meta data
   * @param pageContext
   *          the current page context
   * @return String
   */
  protected String getAlt(Object model, Column column, TableContents tableContents,
      PageContext pageContext) {

    // First retrieve the row of the model object
    TableRow row = tableContents.getEntry(model);

    TableCell cell = row.getCell(column);
    Object value = cell.getValue();

    // A null value gives an empty alt, so in this class alt and title are always written.
    if (value != null) {
      return value.toString();
    }

    return "";
  }

  /**
   * Renders the cell as an image tag, or as empty text if there is no icon.
   */
  @Override
  public RenderingResult renderCell(Object model, Column column, TableContents tableContents,
      PageContext pageContext) throws JspException {

    // First retrieve the row of the model object
    TableRow row = tableContents.getEntry(model);

    TableCell cell = row.getCell(column);

    String icon = getIcon(model, column, tableContents, pageContext);

    // A null icon renders empty markup but keeps the cell value in the result.
    if (icon != null) {
      StringBuilder buffer = new StringBuilder();
      buffer.append("<img");
      buffer.append(" class=\"DATblTDIcon\"");

      // The icon path is resolved for the user locale before it becomes the src.
      Locale locale = UserPropertiesFacade.instance().getUserLocale();
      icon = WebLocalizationManager.getLocalizedName(icon, locale, pageContext.getServletContext());
      buffer.append(" src=\"").append(icon).append('"');

      String width = getWidth(model, column, tableContents, pageContext);
      if (width != null) {
        buffer.append(" width=\"").append(width).append('"');
      }

      String alt = getAlt(model, column, tableContents, pageContext);
      if (alt != null) {
        // Filtered once and reused for both alt and title.
        alt = PropertyConversionUtils.getStringValue(HttpResponseUtils.filter(alt));
        buffer.append(" alt=\"").append(alt).append('"');
        buffer.append(" title=\"").append(alt).append('"');
      }

      buffer.append('>');

      // Text beside the image needs a width; with the null width here it never appears.
      if ((alt != null) && (width != null)) {
        buffer.append("&nbsp;");
        buffer.append(alt);
      }
      buffer.append("</img>");

      return new RenderingResult(cell.getValue(), buffer.toString());
    } else {
      return new RenderingResult(cell.getValue(), "");
    }
  }
}
