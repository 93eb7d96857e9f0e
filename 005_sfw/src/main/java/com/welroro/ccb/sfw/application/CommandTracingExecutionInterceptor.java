package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.soiimpl.NvElementFactory;
import com.welroro.ccb.sfw.remoting.soi.CommandExecutionInterceptor;
import com.sun.management.ThreadMXBean;

import java.lang.management.ManagementFactory;

import org.springframework.stereotype.Component;

/**
 * Implements the execution interceptor to trace the commands.
 */
@Component
public class CommandTracingExecutionInterceptor implements CommandExecutionInterceptor
{
    /** The start time of a command. Saved by <code>beforeCommandExecution</code>
     * and read by <code>afterCommandExecution</code>. */
    private ThreadLocal<Long> commandStartTime = new ThreadLocal<>();
    
    private ThreadLocal<Long> threadAllocatedBytesBefore = new ThreadLocal<>();

    @Override
    public void beforeCommandExecution(ServiceExecutionContext pServiceExecutionContext)
    {
        if (BasicServer.isTracingEnabled() || BasicServer.isPerformanceLogEnabled())
        {
            // Start time and allocation are stored per thread so concurrent commands do not
            // overwrite each other.
            commandStartTime.set(System.currentTimeMillis());
            threadAllocatedBytesBefore.set(((ThreadMXBean) ManagementFactory.getThreadMXBean()).getThreadAllocatedBytes(Thread.currentThread().getId()));
            // Filtered logging starts only when tracing is on (see startFilteredLogging) and is
            // stopped after the command.
            BasicServer.startFilteredLogging(NvElementFactory.instance().fromNvList(pServiceExecutionContext.getNvElementInput()), Thread.currentThread());
        }
    }

    @Override
    public void afterCommandExecution(ServiceExecutionContext pServiceExecutionContext)
    {
        // afterCommandExecution assumes beforeCommandExecution ran on the same thread; otherwise
        // the stored values are null and unboxing them throws.
        if (BasicServer.isTracingEnabled())
        {
            long threadAllocatedBytesAfter
                    = ((ThreadMXBean) ManagementFactory.getThreadMXBean())
                    .getThreadAllocatedBytes(Thread.currentThread().getId());
            ServiceContext serviceContext = ServiceContext.getCurrent();
            
            BasicServer.getInstance().writeCommandAction(// reference to the server instance
                    pServiceExecutionContext.getSoiName(), // soi name
                    pServiceExecutionContext.getSoiVersion(), // soi version
                    pServiceExecutionContext.getCommandName(), // cmd name
                    pServiceExecutionContext.getServiceObjectID(), // soi obj id
                    NvElementFactory.instance().fromNvList(pServiceExecutionContext.getOriginalNvElementInput()), // input
                    pServiceExecutionContext.getNvElementOutput() == null ? null : NvElementFactory.instance().fromNvList(pServiceExecutionContext.getNvElementOutput()), // output
                    pServiceExecutionContext.getException(), // exception
                    commandStartTime.get(), // msStartTime
                    System.currentTimeMillis(), // msEndTime
                    pServiceExecutionContext.getEventExecutionId(), // correlationId
                    serviceContext.getStatementProfiles(), // statementSqls
                    threadAllocatedBytesAfter - threadAllocatedBytesBefore.get());
            
            // Profiles are cleared after writing so the next command on this context starts empty.
            serviceContext.clearStatementProfiles();
        }
        
        // Also stops filtered logging that was started while tracing was on, if tracing has been
        // switched off since.
        BasicServer.stopFilteredLogging(Thread.currentThread());
        
        if (BasicServer.isPerformanceLogEnabled())
        {
            // Allocation is read again, so the performance figure can include bytes allocated by
            // the tracing write above.
            long threadAllocatedBytesAfter
                    = ((ThreadMXBean) ManagementFactory.getThreadMXBean())
                    .getThreadAllocatedBytes(Thread.currentThread().getId());
            ServiceContext serviceContext = ServiceContext.getCurrent();
            BasicServer.getInstance().writePerformanceLogAction(           // reference to the server instance
                pServiceExecutionContext.getCommandName(),              // cmd name
                pServiceExecutionContext.getException(),                // exception
                commandStartTime.get(),                                    // msStartTime
                System.currentTimeMillis(),                             // msEndTime
                pServiceExecutionContext.getEventExecutionId(),         // correlationId
                    serviceContext.getSqlStatementDurations(), // statementDurations
                    threadAllocatedBytesAfter - threadAllocatedBytesBefore.get());
            // Durations are cleared after writing so they are not reported twice.
            serviceContext.clearSqlStatementDurations();
        }
    }
}
