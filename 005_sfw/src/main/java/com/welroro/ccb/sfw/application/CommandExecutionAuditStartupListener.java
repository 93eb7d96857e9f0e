/*
 * Connects the command-audit producer and consumer once the database is connected, but only if the
 * command-audit license feature is granted. The queue capacity is read from the Registry at
 * construction, defaulting to 1000. afterDatabaseConnect then creates one bounded queue, gives the
 * same instance to both Spring beans and starts the consumer thread.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.audit.impl.CommandExecutionAuditProducer;
import com.welroro.ccb.sfw.license.LicenseInitializer;
import com.welroro.ccb.sfw.license.LicenseUtilsFacade;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Service Framework - Class CommandExecutionAuditStartupListener.</p>
 *
 * Server Startup Listener that initializes the command audit logging threads.
 * 
 */
public class CommandExecutionAuditStartupListener extends DefaultServerStartupListener {

    private static final String COMMAND_AUDIT_PERSISTANCE_THREAD_NAME = "CommandAuditPersistanceThread";

    /**
     * Capacity of the shared queue; ArrayBlockingQueue rejects a value below 1 with
     * IllegalArgumentException when the queue is built.
     */
    private int _queueSize;

    /**
     * Constructor to initialize the bean.
     */
    public CommandExecutionAuditStartupListener() {
        Registry registry = Registry.getInstance();

        cacheQueueSize(registry);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void afterDatabaseConnect() {
        // Without the license no queue is created, neither bean is given one, and the consumer
        // thread is not started.
        if (LicenseUtilsFacade
            .checkLicense(LicenseInitializer.LicenseFeature.LHS_BSCS_COMMAND_AUDIT.getName())) {

            // This single instance, handed to both beans, is the only link between the producer
            // that fills it and the consumer that drains it.
            ArrayBlockingQueue<com.welroro.ccb.common.soi.SVLObject> auditQueue = new ArrayBlockingQueue<com.welroro.ccb.common.soi.SVLObject>(
                _queueSize);

            CommandExecutionAuditProducer auditLogProducer =
                (CommandExecutionAuditProducer) ApplicationContextHolder.getApplicationContext().
                getBean("commandExecutionAuditProducer");
            auditLogProducer.setCommandAuditLogQueue(auditQueue);

            CommandExecutionAuditConsumer auditLogConsumer =
                (CommandExecutionAuditConsumer) ApplicationContextHolder.getApplicationContext().
                getBean("commandExecutionAuditConsumer");
            // The queue is set before start(), and Thread.start makes this earlier write visible
            // to the new thread.
            auditLogConsumer.setCommandAuditLogQueue(auditQueue);

            auditLogConsumer.setName(COMMAND_AUDIT_PERSISTANCE_THREAD_NAME);
            // A Thread object can be started only once, so this has to run a single time for the
            // consumer bean.
            auditLogConsumer.start();
        }
    }

    private void cacheQueueSize(Registry pRegistry) {
        RegistryEntry logInterval = pRegistry.getEntry("FUNC_FRMWK_SRV/LogMemoryQueueSize");

        if (logInterval != null) {
            _queueSize = logInterval.intValue();
            _log.log(Level.INFO, "Command Audit Log Queue size was set as configured: " + _queueSize);
        } else {
            _queueSize = 1000;
            _log.log(Level.INFO,
                "Registry entry 'FUNC_FRMWK_SRV/LogMemoryQueueSize' value was not set. Default value was used for LogMemoryQueueSize: " +
                _queueSize);
        }
    }

    /** Logging mechanism. */
    private static final Logger _log = Logger.getLogger("SystemLog");
}
