package com.welroro.ccb.common.soi;

/**
 * Allows to manipulate a ServiceAccessor object from datasources before
 * exposing it. This way it is possible to prepare defaults in the
 * <code>ServiceAccessor</code> object which cannot be set from the
 * application.
 */
public interface ServiceAccessorPreparer {
  /**
   * Prepares the <code>ServiceAccessor</code> previously to extract it
   * from the datasource.
   * 
   * @param pServiceAccessor <code>ServiceAccessor</code> which is back
   *        in the pool for use in a component
   */
  public void prepare(ServiceAccessor pServiceAccessor);
}
