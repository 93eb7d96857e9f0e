/*
 * Callback contract for watching a command comparison run: the run is bracketed by start and
 * finish calls, with reports for each service object's creation, disposal and compared command.
 */
package com.welroro.ccb.common.clients.gui;

interface CommandComparatorListener
{
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/CommandComparatorListener.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";
	void comparisonStarted();
	void comparisonFinished();
	void serviceObjectCreated(String serviceObjectName);
	void serviceObjectDisposed(String serviceObjectName);
	void commandCompared(String serviceObjectName, String errorMsg);
}
