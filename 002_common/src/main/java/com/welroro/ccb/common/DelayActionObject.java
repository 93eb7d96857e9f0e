package com.welroro.ccb.common;

/**
 * simple interface for the queued objects
 * 
 */
public interface DelayActionObject
{
	/** SCCS Variable */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/DelayActionObject.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022" ;

    /**
     * this method is called by the <code>DelayAction</code> and executed if the
     * delay value in the <code>DelayAction</code> is reached
     */
    public void doAction();
	
	/**
	 * hook for an action on shutdown of the {@link DelayAction};
	 * does nothing by default
	 */
	public default void fireActionOnShutDown() {
    }
}
