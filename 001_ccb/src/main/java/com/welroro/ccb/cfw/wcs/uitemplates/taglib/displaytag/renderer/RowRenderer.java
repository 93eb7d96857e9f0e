package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import java.util.Map;

/**
 * Decides per row, from configured parameters, whether the renderer applies.
 */
public interface RowRenderer
{
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/renderer/RowRenderer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /**
   * Constant to represent the CSS class of certain user implementation.
   */
  public static final String CSS_CLASS = "class";

  /**
   * Method to set param value
   */
  public void setParams(String params);

  /**
   * Method to get param values
   */
  public Map<String, String> getParameters();

  /**
   * Method to get param value
   */
  public String getParameterValue(String key);

  /**
   * Returns true when the given row model matches this renderer's rule.
   */
  public boolean evaluate(Object pModel);

}
