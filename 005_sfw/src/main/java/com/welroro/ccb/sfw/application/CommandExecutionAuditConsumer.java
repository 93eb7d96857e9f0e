/*
 * Drains audit records from a shared blocking queue on its own thread and writes them to the
 * database in batches. The run loop polls the queue with a timeout and adds each record to an
 * in-memory batch. The batch is flushed when it reaches the configured size, or when a poll times
 * out with no record. A flush turns each batched record into a CommandAuditLog through the
 * injected factory, then commits the current transaction; any exception discards the batch and
 * rolls back. The batch size and poll interval are read from the Registry once, and a shutdown
 * hook clears the static run flag to end the loop.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.sfw.audit.domain.CommandAuditLog;
import com.welroro.ccb.sfw.audit.domain.CommandAuditLogInfo;
import com.welroro.ccb.sfw.domain.TransactionContext;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>Service Framework - Class CommandExecutionAuditConsumer</p> *
 *
 * Consumes the log queue. Persists the log information to the database.
 * 
 */
@Component
public class CommandExecutionAuditConsumer extends Thread {

    /**
     * Seconds each poll waits before the queue counts as idle and the batch is flushed; 60 when
     * the Registry has no entry.
     */
    private int _logInterval;

    /**
     * Batch size that triggers a flush, 100 by default; the batch is written the moment its size
     * equals this value, then cleared.
     */
    private int _databaseWritingQueueSize;

    /**
     * Shared with the producer and null until setCommandAuditLogQueue is called, which has to
     * happen before start().
     */
    private BlockingQueue<com.welroro.ccb.common.soi.SVLObject> _commandAuditLogQueue;
    
    /**
     * Used only by run and the methods it calls, so only the consumer thread touches it; it is
     * emptied after each commit and on any exception.
     */
    private List<com.welroro.ccb.common.soi.SVLObject> _persistenceQueue = new ArrayList<com.welroro.ccb.common.soi.SVLObject>();

    /**
     * Registry object.
     */
    private final Registry _registry;
    
    /**
     * Variable that controls the Keep Running of this consumer.
     */
    static volatile boolean _keepRunning = true;

    /**
     * Field injection happens after the constructor returns, so only createAuditObject, which runs
     * later, uses the factory.
     */
    @Autowired
    private IAbstractFactory _abstractFactory;
    
    /**
     * Default Constructor
     */
    public CommandExecutionAuditConsumer() {
        // Both settings are read here, once; Registry changes made later are not picked up by a
        // running consumer.
        _registry = Registry.getInstance();
        cacheLogInterval();
        cacheQueueSize();
        
        // The hook only clears the static flag, so the loop stops at its next check, up to one
        // poll interval later, and every instance sees the same flag.
        Runtime.getRuntime().addShutdownHook(new Thread(){
            @Override
            public void run() {
                _log.log(Level.WARNING, "Thread CommandExecutionAuditConsumer is being closed.");
                _keepRunning = false;
            }
        });
    }

    public void setCommandAuditLogQueue(
        BlockingQueue<com.welroro.ccb.common.soi.SVLObject> pCommandAuditLogQueue) {
        _commandAuditLogQueue = pCommandAuditLogQueue;
    }
    
    /**
     * An empty batch skips the commit, so idle timeouts cost no transaction; otherwise all records
     * are converted in list order and one commit covers them.
     */
    private void persistLogQueue() {
        if (!_persistenceQueue.isEmpty()) {

            for (com.welroro.ccb.common.soi.SVLObject auditInfromation : _persistenceQueue) {

                createAuditObject(auditInfromation);

            }

            TransactionContext.getCurrent().commit();

            _persistenceQueue.clear();
        }
    }

    /**
     * Fill the log information with the audit information.
     *
     * @param pAuditInfo The audit information.
     */
    private CommandAuditLog createAuditObject(com.welroro.ccb.common.soi.SVLObject pAuditInfo) {

        CommandAuditLog commandLog = _abstractFactory.createObject(CommandAuditLog.class);
        
        commandLog.setClientHost(pAuditInfo.getStringValue("CLIENT_HOST"));
        commandLog.setOsUser(pAuditInfo.getStringValue("OS_USER"));
        commandLog.setSessionId(pAuditInfo.getStringValue("SESSION_ID"));
        commandLog.setUserName(pAuditInfo.getStringValue("USERNAME"));
        commandLog.setSoiInstanceId(pAuditInfo.getStringValue("SOI_INSTANCE_ID"));

        // Long.valueOf throws NumberFormatException for a missing or non-numeric id such as "12a";
        // run catches it and drops the whole pending batch, not just this record.
        commandLog.setServiceObjectId(Long.valueOf(pAuditInfo.getStringValue("SERVICE_OBJECT_ID")));
        
        commandLog.setCommandName(pAuditInfo.getStringValue("COMMAND_NAME"));
        commandLog.setCommandParameters(pAuditInfo.getStringValue("COMMAND_PARAMETERS"));
        commandLog.setCommandCategory(pAuditInfo.getStringValue("COMMAND_CATEGORY"));

        // A direct cast, so the TIMESTAMP value must already be a java.sql.Timestamp or a
        // ClassCastException takes the same error path.
        commandLog.setCommandExecutionDate((java.sql.Timestamp) pAuditInfo.getValue("TIMESTAMP"));
        
        commandLog.setCategoryIdentifier(pAuditInfo.getStringValue("CATEGORY_IDENTIFIER"));
        commandLog.setProtectionMode(pAuditInfo.getCharValue("PROTECTION_MODE"));
        
        commandLog.setLogLevel(pAuditInfo.getStringValue("LOG_LEVEL"));
        commandLog.setErrorCode(pAuditInfo.getStringValue("ERROR_CODE"));

        // Subscriber data is optional; without it no CommandAuditLogInfo is attached.
        if (pAuditInfo.hasValue("SUBSCRIBER_INFO")) {

            com.welroro.ccb.common.soi.SVLObject subscriberInfo = pAuditInfo.getSVLObject("SUBSCRIBER_INFO");

            CommandAuditLogInfo commandAuditLogInfo = _abstractFactory.createObject(CommandAuditLogInfo.class);
            commandAuditLogInfo.setDirectoryNumber(subscriberInfo.getStringValue("MSISDN"));
            commandAuditLogInfo.setContractNumber(subscriberInfo.getStringValue("CO_CODE"));
            commandAuditLogInfo.setCustomerNumber(subscriberInfo.getStringValue("CUSTNUM"));

            commandLog.setCommandLogInfo(commandAuditLogInfo);
        }

        return commandLog;
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void run() {
        
        ServiceContext.setCurrent(ServiceContext.createNew());
        
        while (_keepRunning) {

            try {
                 
                // Returns null when nothing arrives within _logInterval seconds. With defaults 60
                // and 100, the batch is written after the 100th record or after a 60-second gap;
                // records arriving every 30 seconds never time out, so they wait until 100 have
                // built up.
                com.welroro.ccb.common.soi.SVLObject auditInformation = _commandAuditLogQueue.poll(_logInterval,
                         TimeUnit.SECONDS);

                // Persist log if not null
                if (!NullConversion.isNull(auditInformation)) {
                    
                    _persistenceQueue.add(auditInformation);

                    if (_persistenceQueue.size() == _databaseWritingQueueSize) {

                        persistLogQueue();
                    }
                }
                // If referenced object is null it means we have not gotten any new
                // information in the last 'poll' seconds. Therefore we persist what
                // have been queued.
                else {

                    persistLogQueue();
                }

            } catch (Exception e) {

                // The loop keeps going after logging, so one failed batch does not end the thread.
                _log.log(Level.WARNING, "Thread " + Thread.currentThread().getName() +
                    " threw the following exception:", e);

                if (_persistenceQueue != null) {
                    _persistenceQueue.clear();
                } 

                // The transaction is rolled back so audit objects created for the discarded batch
                // are not committed with the next one.
                TransactionContext.getCurrent().rollback();
            }
        }
    }

    /**
     * Caches the Log persistence interval, getting from the Registry.
     */
    private void cacheLogInterval() {
        RegistryEntry logInterval = _registry.getEntry("FUNC_FRMWK_SRV/LogInterval");

        if (logInterval != null) {
            _logInterval = logInterval.intValue();
            _log.log(Level.INFO, "Command Audit Log Persistence interval was set as configured: " +
                    _logInterval);
        } else {
            _logInterval = 60;
            _log.log(Level.INFO,
                "Registry entry 'FUNC_FRMWK_SRV/LogInterval' value was not set. Default value was used for LogInterval: " +
                    _logInterval);
        }
    }

    /**
     * Caches the Log queue size, getting from the Registry.
     */
    private void cacheQueueSize() {
        RegistryEntry logQueueSize = _registry.getEntry("FUNC_FRMWK_SRV/LogDatabaseWritingQueueSize");

        if (logQueueSize != null) {
            _databaseWritingQueueSize = logQueueSize.intValue();
            _log.log(Level.INFO, "Command Audit Log Persistence queue size was set as configured: " +
                    _databaseWritingQueueSize);
        } else {
            _databaseWritingQueueSize = 100;
            _log.log(Level.INFO,
                "Registry entry 'FUNC_FRMWK_SRV/LogDatabaseWritingQueueSize' was not set. Default value was used for LogDatabaseWritingQueueSize: " +
                    _databaseWritingQueueSize);
        }
    }
    
    /** Logging mechanism. */
    private static final Logger _log = Logger.getLogger("CommandExecutionAuditConsumerLog");

}
