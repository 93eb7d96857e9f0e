package com.welroro.ccb.cfw.wcs.uitemplates;

/**
 * Class WorkflowStepModel provides access to attributes of a single step in workflow.
 */

public class WorkflowStepModel {

  public static final String WHAT_ID =
      "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/WorkflowStepModel.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  /**
   * The key is stored as given; null is accepted and returned unchanged by getKey.
   */
  private String  _key  = null;
  private boolean _isCurrent = false;
  /**
   * Level is any int, including zero or negative values; nothing here checks its range or order
   * among steps.
   */
  private int _workflowStepLevel = 0;

  /**
   * Constructor for WorkflowStepModel
   * @param key String
   * @param workflowStepLevel int
   * @param current boolean
   */

  public WorkflowStepModel(String key, int workflowStepLevel, boolean current) {
    // Set through the setters so a subclass override of any setter also applies at construction.
    setKey(key);
    setWorkflowStepLevel(workflowStepLevel);
    setCurrent(current);
  }

  /**
   * Gets the workflowStepLevel attribute.
   * @return int
   */
  public int getWorkflowStepLevel() {
    return _workflowStepLevel;
  }

  /**
   * Sets the workflowStepLevel attribute.
   * @param workflowStepLevel int
   */
  public void setWorkflowStepLevel(int workflowStepLevel) {
     _workflowStepLevel = workflowStepLevel;
  }

  /**
   * Sets the isCurrent attribute.
   * @param current boolean
   */
  public void setCurrent(boolean current) {
    _isCurrent = current;
  }

  /**
   * Gets the current attribute.
   * @return boolean
   */
  public boolean isCurrent() {
    return _isCurrent;
  }

  /**
   * Gets the key attribute.
   * @return String
   */
  public String getKey() {
    return _key;
  }

  /**
   * Sets the key attribute.
   * @param key The step key to set
   */
  public void setKey(String key) {
    _key = key;
  }

}
