package com.welroro.ccb.sfw.application;

import com.welroro.ccb.sfw.domain.Singleton;

import org.eclipse.persistence.descriptors.DescriptorEvent;
import org.eclipse.persistence.descriptors.DescriptorEventAdapter;

/**
 * Internal class used to wrap the DescriptorEventAdapter used to set the TopLink DB call timeout to the 'updateQueryTimeout' value.
 */
class SetTimeOutDescriptorEventWrapper
    extends DescriptorEventAdapter
    implements Singleton {

  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/SetTimeOutDescriptorEventWrapper.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /**
   * The single instance is created eagerly when the class loads, so getInstance never returns null
   * and needs no locking.
   */
  private static SetTimeOutDescriptorEventWrapper _instance = new SetTimeOutDescriptorEventWrapper();

  public static SetTimeOutDescriptorEventWrapper getInstance() {
    return _instance;
  }

  public void aboutToUpdate(DescriptorEvent pEvent) {
    // Runs before every update on a descriptor this listener is attached to, so each update query
    // gets the factory's update timeout. The cast assumes the delegate is an AbstractFactoryImpl;
    // any other delegate throws ClassCastException here.
    pEvent.getQuery().setQueryTimeout(((AbstractFactoryImpl)AbstractFactory.getDelegate()).getUpdateQueryTimeout());
  }
}
