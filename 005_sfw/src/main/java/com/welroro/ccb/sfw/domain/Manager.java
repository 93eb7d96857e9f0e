package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ValidationException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A class that accepts Tasks, passes them to Worker (Semaphore) threads and waits for
 * them to finish.
 */
public class Manager implements TransientObject {
    /**
     * Version marker string; not used in logic.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/Manager.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    private String _logName;
    private Semaphore[] _semaphores;
    private boolean _isFinished = false;
    private long _yieldCount = 0;

    /**
     * A constructor that specifies the number of worker threads to be dispatched.
     *
     * @param moduleName a string to identify the threads.
     * @param workerCount an int indicating the number of workers.
     * @param logName the name of the logger to use.
     */
    public Manager(String moduleName, int workerCount, String logName) throws ComponentException {
        _logName = logName;

        // workerCount must be at least 1, otherwise addTask indexes an empty array and throws.
        _semaphores = new Semaphore[workerCount];
        for (int index=0; index<_semaphores.length; index++) {
            _semaphores[index] = new Semaphore(this, moduleName, index, logName);
        }
    }

    /**
     * A constructor that specifies the number of worker threads to be dispatched.
     *
     * @param moduleName a string to identify the threads.
     * @param workerCount an int indicating the number of workers.
     * @param logName the name of the logger to use.
     */
    public Manager(String moduleName, int workerCount, String logName, String pUser, String pPassword, String pSOI, String pVersion) throws ComponentException {
        _logName = logName;

        _semaphores = new Semaphore[workerCount];
        for (int index=0; index<_semaphores.length; index++) {
            _semaphores[index] = new Semaphore(this, moduleName, index, logName, pUser, pPassword, pSOI, pVersion);
        }
    }

    /**
     * Finds a worker thread, that has no task and passes the specified task to
     * that worker thread's semaphore.
     * If no free worker thread can be found, the calling thread waits
     * once per round until a free worker thread can be found.
     *
     * @param task the <code>Task</code> to carry out.
     * @exception ValidationException if the task cannot be set to a worker.
     * @exception InterruptedException if the wait for a free semaphore is interrupted.
     * @exception WorkerDeath if a worker thread has set a fatal problem.
     */
    public void addTask(Task task) throws ValidationException, InterruptedException, WorkerDeath {
        int index = 0;
        // Tries workers in order from the first; after a full round with none free it waits, then
        // starts again from worker 0.
        while (!_semaphores[index].setTask(task)) {
            index++;
            if (index == _semaphores.length) {
                index = 0;
                // Counts the full rounds that found no free worker.
                _yieldCount++;
                waitForFreeSemaphore();
            }
        }
        //Check, if a Worker Thread got stuck in an ErrorState
        for (; index<_semaphores.length; index++) {
            _semaphores[index].checkWorkerDeath();
        }
    }

    /**
     * Finishes the Manager and all its worker Semaphores.
     *
     * @param immediate if true, finished threads don't try to be ready again.
     * @exception ValidationException if this Manager has already been finished.
     * @exception InterruptedException if joining a worker thread is interrupted.
     * @return the first WorkerDeath found, null if there is no WorkerDeath.
     */
    public WorkerDeath finish(boolean immediate) throws ValidationException, InterruptedException {
        // Only a second call is rejected; a call that throws part way leaves the manager
        // unfinished and callable again.
        if (_isFinished) {
            throw new ValidationException("CommonDomain.InternalError", new Object[] { "Manager already finished" });
        }

        //Start finishing all
        int index;
        for (index=0; index<_semaphores.length; index++) {
            // All workers are told to stop before any is joined, so they shut down in parallel.
            _semaphores[index].finish(immediate);
        }
        //first find a WorkerDeath and join do the finished Worker
        WorkerDeath workerDeath = null;
        for (index=0; index<_semaphores.length; index++) {
            _semaphores[index].join();
            if ( workerDeath == null ) {
                // Keeps only the first worker death in worker order; later ones are dropped.
                workerDeath = _semaphores[index].getWorkerDeath();
            }
        }
        //log some information's of the finished worker threads
        Logger lLogger = Logger.getLogger(_logName);
        if ( lLogger.isLoggable(Level.INFO) ) {
            for (index=0; index<_semaphores.length; index++) {
                lLogger.info( "Thread " + _semaphores[index].getName()
                            + " performed " + _semaphores[index].getTasksPerformed()
                            + " task(s)." );
            }
        }

        // Set only after every join succeeded; an interrupt leaves it false.
        _isFinished = true;
        return workerDeath;
    }

    /**
     * Get the amount of task performed in the manager. Use it after
     * the manager has finished to get the overall amount of task
     * performed.
     */
    public long getTasksPerformed() {
        long tasksPerformed = 0;
        for (int index=0; index<_semaphores.length; index++) {
            tasksPerformed += _semaphores[index].getTasksPerformed();
        }
        return tasksPerformed;
    }

    /**
     * Check if we are finished, either normally or because of a problem.
     */
    public boolean isFinished() {
        return _isFinished;
    }

    /**
     * Called by a finishing Worker thread to signal to the Manager thread,
     * that they should awake.
     */
    protected synchronized void notifyOfFreeSemaphore() {
        // Wakes at most one thread waiting on this manager; the waiting side also times out on its
        // own.
        notify();
    }

    /**
     * Called by the Manager thread, when no free Worker thread is available,
     * to wait for notification from a Worker thread.
     */
    private synchronized void waitForFreeSemaphore() throws InterruptedException {
        // Sleeps at most one second per round, so a missed notify costs one second, not a hang.
        wait(1000);
    }

}
