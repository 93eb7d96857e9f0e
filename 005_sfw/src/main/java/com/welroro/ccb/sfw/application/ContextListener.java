package com.welroro.ccb.sfw.application;

/**
 * This interface is implemented by handlers of various context events like
 * context creation and destruction.
 * 
 */
public interface ContextListener
{

    /**
     * Indicating that ID for this class.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk"
            + "/srv/java/com/welroro/ccb/sfw/application/ContextListener.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    /**
     * Called when a new service context has been created.
     * @param p_serviceContext the new service context
     */
    void created(ServiceContext p_serviceContext);

    /**
     * Called just before a service context is destroyed. Methods on the context
     * still can be invoked.
     * @param p_serviceContext the service context being disposed
     */
    void disposed(ServiceContext p_serviceContext);

}
