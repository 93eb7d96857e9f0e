package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.DelayAction;
import com.welroro.ccb.common.DelayActionObject;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.logging.log4j.ThreadContext;

/**
 * This class is responsible to remove threads which are set to override its logging configuration,
 * preferably to increase the logging level. This enables activating logging at higher levels
 * for just one (maybe problematic) command.
 *
 */
class CleanUpFilterLoggingThreads implements DelayActionObject
{
    /** The logger instance. */
    private static final Logger _logger = Logger.getLogger("SystemLog");
    /** The interval after which the this task is performed.*/
    private long _delayInterval;

    CleanUpFilterLoggingThreads(long pDelay)
    {
        _delayInterval = pDelay;
    }

    @Override
    public void doAction()
    {
        // Rescheduling in finally keeps the task periodic even if cleanup throws.
        try
        {
            if (_logger.isLoggable(Level.FINE))
            {
                _logger.fine("CleanUpFilterLoggingThreadsInterval: start");
            }

            Set<Thread> filterLoggingRelatedThreads = BasicServer.getFilterLoggingRelatedThreads();
            // The empty check skips locking when there is nothing to clean.
            if (!filterLoggingRelatedThreads.isEmpty())
            {
                // The set is locked while iterating so that concurrent additions or removals
                // cannot disturb the stream.
                synchronized (filterLoggingRelatedThreads)
                {
                    filterLoggingRelatedThreads.stream().forEach((pThread) ->
                    {
                        if (!pThread.isAlive())
                        {
                            // Resetting is expected to take the dead thread out of the set; the
                            // emptiness check below depends on that.
                            BasicServer.resetLogLevelToOriginalConfiguration(pThread);
                        }
                    });

                    // The marker is only cleared once no thread keeps a filtered level.
                    if(filterLoggingRelatedThreads.isEmpty())
                    {
                        ThreadContext.remove("FilteredLogging");
                    }

                }
            }

            if (_logger.isLoggable(Level.FINE))
            {
                _logger.fine("CleanUpFilterLoggingThreadsInterval: end");
            }
        }
        finally
        {
            //put in delay queue so processing will continue at the declared timeout
            DelayAction.getInstance().addObject(this, _delayInterval);
        }
    }

    @Override
    public void fireActionOnShutDown()
    {
    }

    @Override
    public String toString()
    {
        return "CleanUpFilterLoggingThreadsInterval";
    }
}
