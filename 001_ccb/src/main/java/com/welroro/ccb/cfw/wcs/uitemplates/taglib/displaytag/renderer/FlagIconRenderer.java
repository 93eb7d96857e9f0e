package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents.Column;

import javax.servlet.jsp.PageContext;

/**
 * Renders a column represent booleans to yes/no images.
 */
public class FlagIconRenderer extends StatusIconRenderer {

  /* Static Data
  *************/
  /**
   * Constant that holds the Source Code Management System Identification String.
   */
  public static final String WHAT_ID =
      "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/"
          + "displaytag/renderer/FlagIconRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /* Methods
  *********/

  /**
   * Returns the yes or no icon depending on the flag value. Booleans are handled specially;
   * all other non-null values give the yes icon, null gives the no icon.
   */
  @Override
  public String getIcon(Object model, Column column, TableContents tableContents,
      PageContext pageContext) {

    // The flag property name comes from getParams(), not from the column property.
    DynaDataModel dynaModel = (DynaDataModel)model;
    
    Object value = dynaModel.getPropertyValue(getParams());
    // Only Boolean false and null give the no icon; any other non-null value, such as the string
    // "false" or 0, gives the yes icon.
    if (value != null) {
      if (value instanceof Boolean) {
        if (((Boolean)value).booleanValue()) {
          return getYesIcon();
        } else {
          return getNoIcon();
        }
      } else {
        return getYesIcon();
      }
    } else {
      return getNoIcon();
    }
  }

}
