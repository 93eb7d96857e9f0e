package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;
import com.welroro.ccb.cfw.cda.utility.NullConversion;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableContents.Column;

import javax.servlet.jsp.PageContext;

/**
 * Extends the normal flag icon rendering to handle nullable booleans.
 */
public class NullableFlagIconRenderer extends FlagIconRenderer {

  /**
   * Returns no icon for null values, otherwise the icon of the normal flag rendering.
   */
  @Override
  public String getIcon(Object model, Column column, TableContents tableContents, PageContext pageContext) {

    DynaDataModel dynaModel = (DynaDataModel)model;
    Object value = dynaModel.getPropertyValue(getParams());
    // Values NullConversion reports as null get no icon; all others follow the flag rules.
    if (!NullConversion.isNull(value)) {
      return super.getIcon(model, column, tableContents, pageContext);
    } else {
      // Null rather than the no icon keeps an unset value apart from false.
      return null;
    }
  }
  
}
