package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer;

import java.util.Map;

/**
 * Picks a css class for each table row from configured parameters.
 */
public interface RowCssClassSelector
{

  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/renderer/RowCssClassSelector.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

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
   * Method to get css class
   */
  public String getCssClass(Object pCurrentRowObject);

}
