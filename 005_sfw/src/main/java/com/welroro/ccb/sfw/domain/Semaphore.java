package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ValidationException;

/**
 * Synchronization mechanism for the Manager and its Workers
 */
public final class Semaphore implements TransientObject {

  public static final String WHAT_ID =
  "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/Semaphore.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  /** Flag to signal the worker thread that an orderly finish is requested. */
  private boolean _isFinished;

  /** Object indicating that the worker thread has died. It is initially null. */
  private WorkerDeath _workerDeath;

  /** Where the worker gets its Task from. */
  private Task _task;

  /** Where to store a Task returned by its worker thread. */
  private Task _returnedTask;

  /** This is the thread controlled by this Semaphore. */
  private final WorkerThread _workerThread;

  /** This is the Manager for this Semaphore. */
  private final Manager _manager;

  /**
   * Construct a Semaphore with its worker thread and start the thread.
   *
   * @param manager is the Manager for this Semaphore.
   * @param moduleName is the name of the Module that owns this Worker/Manager.
   * @param id is the Worker number.
   * @param logName is the name of the SVL object for the log.
   * @throws ComponentException if the Worker thread could not be instantiated.
   */
  public Semaphore( Manager manager, String moduleName, int id, String logName ) throws ComponentException {

    _manager = manager;
    _workerThread = new WorkerThread( this, moduleName + ":" + id, logName );
    // The thread starts inside the constructor, so it may call back into this object before the
    // caller gets the reference.
    _workerThread.start();
  }

  /**
   * Construct a Semaphore with its worker thread and start the thread.
   *
   * @param pManager is the Manager for this Semaphore.
   * @param pModuleName is the name of the Module that owns this Worker/Manager.
   * @param pId is the Worker number.
   * @param pLogName is the name of the SVL object for the log.
   * @param pUser is the caller user ID.
   * @param pPassword is the caller password.
   * @param pSOI is the caller Service Offer Identifier.
   * @param pVersion is the caller SOI version.
   * @throws ComponentException if the Worker thread could not be instantiated.
   */
  public Semaphore(
      Manager pManager, String pModuleName, int pId, String pLogName, String pUser, String pPassword,
      String pSOI, String pVersion ) throws ComponentException {

    _manager = pManager;
    _workerThread =
        new WorkerThread( this, pModuleName + ":" + pId, pLogName, pUser, pPassword, pSOI, pVersion );
    _workerThread.start();
  }

  /**
   * Check if a WorkerDeath happened and throw the stored WorkerDeath object.
   *
   * @throws WorkerDeath
   *           the stored WorkerDeath object, if any.
   */
  public synchronized void checkWorkerDeath() throws WorkerDeath {

    // Once set, the death is rethrown on every later check, because nothing clears it.
    if ( _workerDeath != null ) throw getWorkerDeath();
  }

  /**
   * Notify the Semaphore that the worker died.
   *
   * @param workerDeath
   *          is the WorkerDeath object.
   */
  public synchronized void finish( WorkerDeath workerDeath ) {

    _workerDeath = workerDeath;
    // Marking finished stops getTask from waiting and makes setTask reject new tasks.
    _isFinished = true;

    // Now notify the Manager of this.
    _manager.notifyOfFreeSemaphore();
  }

  /**
   * Tell the Worker that it should finish. If immediate is true, a pending
   * Task that was not yet taken by the Worker is discarded.
   *
   * @param immediate
   *          true to discard a pending Task.
   */
  public synchronized void finish( boolean immediate ) {

    _isFinished = true;

    if ( immediate ) {
      // A task already taken by the worker is not affected; only one not yet picked up is dropped.
      _task = null;
    }
    // A single waiter is enough, since only the worker thread waits here.
    notify();
  }

  /**
   * Return the name of this Worker. It is a concatenation of the name of the
   * Module that owns this Worker and its number.
   *
   * @return name of this Worker. It is a concatenation of the name of the
   *         Module that owns this Worker and its number.
   */
  public String getName() {

    return _workerThread.getName();
  }

  /**
   * Return the Task for the Worker, waiting for one if none is set and the
   * Semaphore is not finished.
   *
   * @return the Task for the Worker, or null.
   * @throws InterruptedException if the wait is interrupted.
   */
  public synchronized Task getTask() throws InterruptedException {

    // Wait for a Task to be set by someone else or the Worker to finish.
    if ( _task == null && ! _isFinished ) wait();

    // Return the Task to the Worker thread.
    Task task = _task;
    // Clearing the slot lets the Manager give the next task while this one runs.
    _task = null;

    // Notify the Manager that this Worker is available.
    if ( ! _isFinished ) _manager.notifyOfFreeSemaphore();

    // Return the found or null Task.
    return task;
  }

  /**
   * Return the number of Tasks that the Worker thread performed.
   *
   * @return the number of Tasks that the Worker thread performed.
   */
  public synchronized long getTasksPerformed() {

    return _workerThread.getTasksPerformed();
  }

  /**
   * Return the WorkerDeath object if it happened or null otherwise.
   *
   * @return the WorkerDeath object if it happened or null otherwise.
   */
  public synchronized WorkerDeath getWorkerDeath() {

    return _workerDeath;
  }

  /**
   * Check if the Worker thread is alive.
   *
   * @return true if the Worker thread is alive.
   */
  public boolean isAlive() {

    return _workerThread.isAlive();
  }

  /**
   * Return true if the worker is finished (has received a request for this from
   * its manager or has died).
   *
   * @return true if the worker is finished.
   */
  public synchronized boolean isFinished() {

    return _isFinished;
  }

  /**
   * Wait for the worker thread to die.
   */
  public void join() throws InterruptedException {

    _workerThread.join();
  }

  /**
   * Store a Task returned by the worker thread in this semaphore.
   *
   * @param task
   *          the returned Task.
   * @throws ValidationException if the semaphore is finished or already
   *          contains a returned Task.
   */
  public synchronized void returnTask( Task task ) throws ValidationException {

    // Check if it is finished.
    if ( _isFinished ) {
      throw new ValidationException(
          "CommonDomain.InternalError",
          new Object[] { "Semaphore already finished" } );
    }

    // Check that this Semaphore does not contain another returned Task.
    if ( _returnedTask != null ) {
      throw new ValidationException(
          "CommonDomain.InternalError",
          new Object[] { "Semaphore already contains a returned Task" } );
    }

    // Ok, now keep the Task.
    _returnedTask = task;
  }

  /**
   * Gives a Task to the worker. A pending Task that was not yet taken by the
   * worker is not overwritten.
   *
   * @param task is the Task for the worker.
   * @return true if the Task was set, false if a pending Task exists.
   * @throws ValidationException if the semaphore is finished.
   * @throws WorkerDeath if the worker died.
   */
  public synchronized boolean setTask( Task task ) throws ValidationException, WorkerDeath {

    // Check if a worker died.
    checkWorkerDeath();

    // Check if it is finished.
    if ( _isFinished ) {
      throw new ValidationException(
          "CommonDomain.InternalError",
          new Object[] { "Semaphore already finished." } );
    }

    // If there is an unperformed Task, give up. Otherwise set it and wake the worker.
    if ( _task != null ) return false;
    _task = task;
    notify();
    return true;
  }
}
