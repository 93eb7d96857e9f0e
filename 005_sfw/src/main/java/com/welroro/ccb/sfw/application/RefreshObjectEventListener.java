/*
 * Callback that RefreshManager.notifyRefresh calls, with the refreshed class, on each listener
 * registered for that class.
 */
package com.welroro.ccb.sfw.application;

public interface RefreshObjectEventListener {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/RefreshObjectEventListener.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    public void objectRefreshed(Class pRefreshedClass);
}
