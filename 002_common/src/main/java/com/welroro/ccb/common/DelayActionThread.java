package com.welroro.ccb.common;

/**
 * this class is used by the {@link DelayAction} to fire up actions on 
 * a seperate thread
 *
 */
public class DelayActionThread extends Thread
{
	/** SCCS Variable */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/DelayActionThread.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022" ;

	/** the action */
	private transient DelayActionObject dao = null;
	
	/**
	 * default constructor
	 * @param pDao
	 */	
	public DelayActionThread(DelayActionObject pDao) {
		this.dao = pDao ;
	}
	
	/**
	 * fires the doAction-method of the contained actionobject<br>
	 * any throwable is swallowed
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try
		{
			// Any Throwable is swallowed, so a failing action leaves no trace and does not end
			// this thread with an error.
			dao.doAction() ;
		} catch(Throwable e) {
		}
	}
}
