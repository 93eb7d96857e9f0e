package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.ect.ValidationException;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A Task is the smallest unit-of-work to be performed by a worker.  It can be thought
 * of as a basic unit of "performance information gathering", for the purposes of
 * monitoring and tuning the framework.  The tasks are processed by a worker thread.
 * Once the work unit is complete, the task may be performed again or not depending on
 * the logic within the <CODE>perform()</CODE> method.  To perform a task again, call
 * <CODE>this.performAgain()</CODE> inside the <CODE>perform()</CODE> method.
 *
 */
public abstract class Task
{
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/Task.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";



	/**
	 * When null, initialize() fills this in from the worker's log name.
	 */
	private String _logName;
	// Name of the logger; taken from the worker if not given.
	private boolean _performAgain;  // Says whether the task should be performed again.
	private int _performCount;      // Number of times it has been performed.


	public Task()
	{
		this(null);
	}

	/**
	 * Creates a task that logs to the given logger name.
	 *
	 */
	public Task(String pLogName)
	{
		_logName = pLogName;
	}


	/**
	 * Return the logger name that this Task object uses.
	 *
	 * @return the logger name that this Task object uses.
	 */
	public String getLogName()
	{
		return _logName;
	}


	/**
	 * Flags this task as being performed another time.
	 */
	public void incrementPerformCount()
	{
		// Nothing in this class calls this, so the count depends on the caller invoking it once
		// per run.
		_performCount++;
	}


	/**
	 * Performs initialization for this task object.  If no logger name was
	 * given, the log name of the worker is used.
	 *
	 * @param pWorker The owning worker.
	 *
	 * @throws ComponentException from within framework.
	 * @throws ValidationException from within framework.
	 */
	public void initialize(WorkerThread pWorker)
	throws ComponentException, ValidationException
	{
		// An explicitly given log name is kept; only a null one is replaced.
		if (_logName == null)
		{
			_logName = pWorker.getLogName();
		}
	}


	/**
	 * Logs the exception with its stack trace at INFO level.
	 *
	 * @param pException   The exception to print in the log.
	 */
	public void log(WorkerDeath pException)
	{
		// The level is checked first so the stack trace string is built only when it will be
		// logged.
		if (Logger.getLogger(getLogName()).isLoggable(Level.INFO))
			Logger.getLogger(getLogName()).info("Exception in task " + this + ":\n" + pException.getStackTraceAsString());
	}


	/**
	 * This is the call-back method that actually performs the work for this task object.
	 *
	 * @throws SQLException                 Any SQLException issued from code in
	 *                                      task.
	 * @throws SystemException              Any SystemException issued from code in
	 *                                      task.
	 * @throws ComponentException           Any ComponentException issued from code in
	 *                                      task.
	 * @throws ValidationException           Any ValidationException issued from code in
	 *                                      task.
	 */
	public abstract void perform()
	throws SQLException, SystemException, ComponentException, ValidationException;


	protected void performAgain()
	{
		// This flag is cleared when shouldPerformAgain() reads it, so it holds for one run only.
		_performAgain = true;
	}

	/**
	 * Indicates the number of times this task has been performed (also indicates the
	 * number uses of this task object).
	 *
	 * @return The number of times the task has been performed.
	 */
	public int performCount()
	{
		return _performCount;
	}


	/**
	 * Indicates whether or not this task should be performed again.
	 *
	 * @return Indication of whether to perform the task again.
	 */
	public boolean shouldPerformAgain()
	{
		boolean again = _performAgain;
		_performAgain = false;
		return again;
	}


	/**
	 * Get a reference to the worker thread currently running this task.
	 *
	 * @return The reference to the current worker.
	 */
	public WorkerThread worker()
	{
		// The cast works only when perform() runs on a WorkerThread; on any other thread it throws
		// ClassCastException.
		return (WorkerThread) Thread.currentThread();
	}

}
