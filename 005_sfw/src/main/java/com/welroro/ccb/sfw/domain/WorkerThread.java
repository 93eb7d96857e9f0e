package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.ServiceRootLocatorI;
import com.welroro.ccb.common.soiimpl.ClientCallBackImpl;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.soi.ClientCallbackI;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Executes tasks so long as there are tasks to be executed.
 */
public class WorkerThread extends Thread implements TransientObject
{
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/WorkerThread.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    private AccessorFactory _factory; // The factory we use to get services
    private ServiceAccessor _session; // Session we use to interact with soi
    private Semaphore _semaphore; // Semaphore which is managing the tasks
    private long _tasksPerformed = 0; // Number of time this thread has called task.perform.
    private boolean _isFinished; // Set to true when finish should be called
    private Logger _logger; // Default logger for this thread

    /**
     * One accessor per thread: run() stores this worker's session here so code executing on the
     * worker thread can reach it through getServiceAccessor().
     */
    private static ThreadLocal<ServiceAccessor> _serviceAccessor = new ThreadLocal<ServiceAccessor>();
    // Service Accessor used to interact with soi
    static final protected Logger _log = Logger.getLogger("SystemLog"); // Default log
    /** call back object to be used by soi for pushing up messages **/
    protected static volatile ClientCallbackI _clientCallBack;

    /**
     * Initializes this thread so that it is ready for business. We use a semaphore to enforce a consistent interface
     * and usage across threads.
     * 
     * @param pSemaphore the semaphore managing this worker
     * @param pThreadName the name of the thread to be managed (used in logging)
     * @param pLogName the name of the log to log to.  if null uses system log
     */
    protected void initBasic(Semaphore pSemaphore, String pThreadName, String pLogName)
    {
        _semaphore = pSemaphore;

        setName(pThreadName);
        // With no log name, the worker falls back to the shared "SystemLog" logger.
        if (pLogName == null)
            _logger = _log;
        else
            _logger = Logger.getLogger(pLogName);
    }


    @SuppressWarnings("deprecation") 
    protected void initSOI(String pUser, String pPassword,
            String pSOI, String pSOIVersion)
            throws ComponentException
    {
        // Get the service root
        ServiceRootLocatorI lServiceRootLocatorI = ExchangeFormatFactory.instance().getServiceRootLocator();
        RootAccessor lRoot = lServiceRootLocatorI.lookupServiceRoot();

        // Login to get the factory; the callback object is shared by all workers
        try
        {
            // Double-checked creation: the volatile field lets the outer check skip the lock once
            // the shared callback exists, and the inner check stops two workers from both creating
            // it.
            if (_clientCallBack == null)
            {
            	// The static ThreadLocal is used only as a shared lock object here; its value is
            	// not read.
            	synchronized (_serviceAccessor) 
            	{
	                if (_clientCallBack == null)
	                {
	                	_clientCallBack = new ClientCallBackImpl().getCorbaObject();
	                }
            	}
            }

            // Every worker logs in separately and receives its own factory, while all of them pass
            // the same callback object.
            _factory = lRoot.loginWithCallBack(pUser, pPassword, null, _clientCallBack);
        }
        catch (com.welroro.ccb.common.soi.SecurityException se)
        {
            _log.severe("Login failed for worker thread as user " + pUser);
            throw se;
        }
        catch (SystemException se)
        {
            _log.severe("Login failed for worker thread as user " + pUser);
            throw se;
        }
        catch (Throwable e)
        {
            _log.log(Level.SEVERE, "Login failed for worker thread as user " + pUser, e);
            // Failures other than the two rethrown above are wrapped, with the original message
            // supplied as the message argument.
            throw new SystemException("FUNC_FRMWK_CMN.id0223", e, new Object[] { e.getMessage() });
        }

        // Get a service accessor object
        try
        {
            _session = _factory.getServiceAccessor(pSOI, pSOIVersion);
        }
        catch (RuntimeException e)
        {
            _log.severe("Can not get a service object with version " + pSOIVersion);
            throw e;
        }
    }

    /**
     * Constructor to create a WorkerThread which is not SOI enabled
     * 
     * @param pSemaphore the semaphore managing this worker
     * @param pThreadName the name of the thread to be managed (used in logging)
     * @param pLogName the name of the log to log to.  if null uses system log
     * @throws ComponentException if the SOI framework can not be initialized
     */
    public WorkerThread(Semaphore pSemaphore, String pThreadName, String pLogName) 
            throws ComponentException
    {
        super();
        initBasic(pSemaphore, pThreadName, pLogName);
    }

    /**
     * Constructor to create a WorkerThread which is SOI enabled
     * 
     * @param semaphore the semaphore managing this worker
     * @param threadName the name of the thread to be managed (used in logging)
     * @param logName the name of the log to log to.  if null uses system log
     * @param pUser    the user name to authenticate against in soi.
     * @param pPassword the password to authenticate against in soi.
     * @param pSOI the SOI to transitiion during create
     * @param pSOIVersion the version of the service object to get
     * 
     * @throws ComponentException if the SOI framework can not be initialized
     */
    public WorkerThread(
            Semaphore semaphore, 
            String threadName, 
            String logName,
            String pUser, 
            String pPassword, 
            String pSOI,
            String pSOIVersion) 
           throws ComponentException
    {
        super();
        initBasic(semaphore, threadName, logName);
        initSOI(pUser, pPassword, pSOI, pSOIVersion);
    }

    /**
     * Returns this threads instance of the service accessor used to get access to services
     *
     * @return ServiceAccessor the accessor for the thread.
     */
    public static ServiceAccessor getServiceAccessor()
    {
        // Returns null on any thread whose run() has not set a value, including workers built
        // without SOI, since their session is null.
        return _serviceAccessor.get();
    }

    /**
     * Disposes the service accessor and the factory.
     *
     */
    protected void closeConnection()
    {
        // Dispose the service accessor
        try
        {
            // The finally block disposes the factory even when disposing the session throws.
            if (_session != null)
                _session.dispose();
        }
        finally
        {
            // And the factory
            if (_factory != null)
                _factory.dispose();
        }
    }

    /**
     * Shuts down this worker because an exception was thrown.
     *
     * @param pEx Exception thrown by the task leading to the shutdown of this worker
     * @param pTask Task being performed when pEx was thrown, or null
     */
    protected void finish(Throwable pEx, Task pTask)
    {
        WorkerDeath exInfo;

        // Setting this flag ends the loop in run() after the current iteration, so one failed task
        // stops the whole worker.
        _isFinished = true;
        exInfo = new WorkerDeath(this.getName(), pEx);
        // A task's own log is preferred so the shutdown message appears next to the task's output.
        Logger lLogger = pTask != null ? Logger.getLogger(pTask.getLogName()) : _logger;
        if (lLogger.isLoggable(Level.INFO))
            lLogger.info("Shutting down thread '" + this.getName() + "'");
        if (pTask != null)
            pTask.log(exInfo);
        // The semaphore is told last, after logging, and receives the thread name and cause.
        _semaphore.finish(exInfo);
    }
    
    /**
     * Get name of logging device
     * 
     * @return String, name of logging device
     */
    public String getLogName()
    {
        return _logger.getName();
    }
    
    /**
     * Get the logger
     * 
     * @return Logger, this threads logger
     */
    public Logger getLogger()
    {
        return _logger;
    }

    /**
     * Determine total number of tasks performed by this worker.
     *
     * @return long the number of tasks performed by this worker
     */
    public long getTasksPerformed()
    {
        return _tasksPerformed;
    }

    /**
     * Determine if this worker has been told to finish
     * 
     * @return true once this worker is finished.
     */
    public boolean isFinished()
    {
        return _isFinished;
    }


    /**
     * Perform a rollback of work done for this connection. Does nothing by default.
     */
    public void rollbackConnection()
    {

    }


    /**
     * The method performed by java.lang.Thread. Executes available tasks until the worker is finished, then closes
     * the connection.
     */
    public void run()
    {
        // The finally block closes the connection however the loop ends, including on an Error
        // thrown outside a task.
        try
        {
            // Set the accessor in the thread
            _serviceAccessor.set(_session);

            while (!_isFinished)
            {
                // This reads the semaphore's state before fetching a task, so a task obtained in
                // the same pass still runs before the loop stops.
                _isFinished = _semaphore.isFinished();
                Task task = null;
                try
                {
                    // Get the next task
                    task = _semaphore.getTask();
                }
                catch (InterruptedException ie)
                {
                    // task is always null here, so the shutdown is logged to the worker's own
                    // logger.
                    finish(ie, task);
                }

                // A null task ends the iteration without work; the loop then checks the finished
                // flag again.
                if (task != null)
                {
                    // The count goes up before initialize, so a task that throws is still counted
                    // as attempted.
                    task.incrementPerformCount();
                    try
                    {
                        task.initialize(this);
                        task.perform();
                        // Only tasks whose perform() returns normally are counted.
                        _tasksPerformed++;

                        // Repeating tasks go back to the semaphore; they are not re-run directly
                        // on this thread.
                        if (task.shouldPerformAgain())
                            _semaphore.returnTask(task);
                    }
                    catch (Throwable e)
                    {
                        // Throwable is caught, so Errors from a task also go through finish.
                        finish(e, task);
                    }
                }
            }
        }
        finally
        {
            closeConnection();
        }
    }
}
