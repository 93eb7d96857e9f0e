package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import com.welroro.ccb.cfw.cda.servicelayer.model.DynaDataModel;

/**
 * Renderer to identify the css class for a row based on a property of the data
 * model.
 *
 */
public class PropertyEvaluatingRowCssClassSelector extends DefaultRowCssClassSelector
{


  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/renderer/PropertyEvaluatingRowCssClassSelector.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /**
   * cssSelectionProperty
   */
  private static final String CSS_SELECTION_PROPERTY = "cssSelectionProperty";

  /**
   * Get the css class based on the value of the property defined by
   * <code>cssSelectionProperty</code> param.
   *
   * @param pCurrentRowObject
   *          The current row object
   *
   * @return The Css class for the row
   */
  @Override
  public String getCssClass(Object pCurrentRowObject)
  {
    // Rows must be DynaDataModel instances; any other type fails with a ClassCastException.
    DynaDataModel dynaModel = (DynaDataModel) pCurrentRowObject;

    String cssSelectionProperty = getParameterValue(CSS_SELECTION_PROPERTY);
    // The property named by the cssSelectionProperty parameter must hold a String.
    String value = (String) dynaModel.getPropertyValue(cssSelectionProperty);

    if (value != null)
    {
      // The property value is itself used as a parameter key, so each expected value needs a
      // matching parameter naming its css class; an unlisted value yields whatever
      // getParameterValue returns for a missing key.
      return getParameterValue(value);
    }
    // Rows with no value fall back to the default selection.
    return super.getCssClass(pCurrentRowObject);
  }
}
