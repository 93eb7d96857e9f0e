package com.welroro.ccb.cfw.cda.session;

/**
 * A model that can be written and additionally carries a dirty attribute.
 * A dirty attribute indicates that the content of this model has changed.
 *
 */
public interface DataModel
  extends WriteModel
{
  /**
   * Version tag string; it has no effect on behaviour.
   */
  public static final String WHAT_ID =
    "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/session/DataModel.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; ;
  
  /**
   * Gets the model container to which the model belongs.
   *
   * @return Model container to which the model belongs.
   */
  public ModelContainer getModelContainer();

  /**
   * Gets the dirty flag.
   *
   * @return True if the model is dirty, otherwise false.
   */
  public boolean isDirty();

  /**
   * Sets the dirty flag.
   */
  public void markAsDirty();

  /**
   * Resets the dirty flag.
   */
  public void resetDirty();

  /**
   * Determines if the model has been already created.
   *
   * @return True if the model has been already created.
   */
  public boolean isCreated();

  /**
   * Marks the model as created.
   */
  public void markAsCreated();

  /**
   * Updates the model container, e.g. because the model is now bound to a
   * different container.
   *
   * @param modelContainer The new container.
   */
  public void setModelContainer(ModelContainer modelContainer);

  /**
   * Determines whether read should be performed via a customized handler.
   *
   * @return true if models of this type are contained in a customized handler.
   */
  public boolean useCustomizedExecutionHandler();
  
  /**
    * This method allows to turn on/off customized execution handling on a
    * per model instance basis.
    * @param   a_enable    enables (true) or disables (false) customized execution handling
    */
  public void enableCustomizedExecutionHandling(boolean a_enable);

  /**
   * Delete marking is a set/reset pair, like markAsDirty and resetDirty.
   */
  public void markForDelete();
  public void resetDelete();

}
