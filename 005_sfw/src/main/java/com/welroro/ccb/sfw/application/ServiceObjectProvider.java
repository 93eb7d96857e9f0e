package com.welroro.ccb.sfw.application;

/**
 * Provider of the current service object.
 * 
 */
public interface ServiceObjectProvider<T extends ServiceObjectImpl>
{
  /**
   * Gets the current ServiceObject
   * 
   * @return the current ServiceObject
   */
  public T getServiceObject();
}
