/*
 * Decides whether a finished service command should be audited and, if so, builds an SVLObject
 * describing it and puts it on a blocking queue for a consumer elsewhere. The constructor reads
 * the registry once: the log mode, the queue insert timeout, a map from category to
 * java.util.logging Level, and then a map from command name to category. The second map depends on
 * the first, so that order must stay. auditCommand runs the checks in isCommandAuditable, fills
 * the record in completeAuditInformation and offers it to the queue. Both the queue and the
 * CommandAuditHandler come in through setters, and without the handler nothing is audited.
 */
package com.welroro.ccb.sfw.audit.impl;

import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.audit.CommandAuditHandler;
import com.welroro.ccb.sfw.audit.CommandAuditor;
import com.welroro.ccb.sfw.utilities.NullConversion;
import com.welroro.ccb.sfw.utilities.ServerTime;
import com.welroro.ccb.soi.ComponentExceptionI;
import com.welroro.ccb.soi.SystemExceptionI;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.stereotype.Component;

@Component
public class CommandExecutionAuditProducer implements CommandAuditor {

    /**
     * Read only while the constructor runs, so registry changes made later are not seen by this
     * instance.
     */
    private Registry _registry = Registry.getInstance();
    private BlockingQueue<SVLObject> _commandAuditLogQueue;
    private CommandAuditHandler _commandExecutionAuditHandler;
    private static final Logger _log = Logger.getLogger("SystemLog");
    private String _logMode;
    /**
     * Seconds that auditCommand waits for free queue space.
     */
    private int _logInsertTimeout;
    /**
     * Maps a command name to its single effective category, as filled by cacheCommandCategories.
     */
    private Map<String, String> _commandCategoryMap;
    /**
     * Maps a category name to its Level; a configured level that cannot be parsed is stored as
     * Level.OFF.
     */
    private Map<String, Level> _categoryLogLevelMap;

    private static final String NODE_SOI_COMMANDS = "CommandLogging Settings/AuditingCapabilities/SOICommands";
    private static final String NODE_CATEGORIES = "CommandLogging Settings/AuditingCapabilities/Categories";
    private static final String ENTRY_LOG_MODE = "CommandLogging Settings/AuditingCapabilities/LogMode";
    private static final String ENTRY_CATEGORY = "Category";
    private static final String ENTRY_LOG_LEVEL = "LogLevel";

    /**
     * cacheCategoryLogLevels must run before cacheCommandCategories, because resolving a command
     * with several categories looks up their levels in _categoryLogLevelMap.
     */
    public CommandExecutionAuditProducer() {
        // initialize registry entries
        cacheLogMode();
        cacheLogInsertTimeout();
        cacheCategoryLogLevels(_registry.getNode(NODE_CATEGORIES));
        cacheCommandCategories(_registry.getNode(NODE_SOI_COMMANDS));
    }

    public void setCommandAuditLogQueue(BlockingQueue<SVLObject> pCommandAuditLogQueue) {
        _commandAuditLogQueue = pCommandAuditLogQueue;
    }

    @Override
    public void auditCommand(String pSoiName,
                             String pCommandName,
                             String pServiceObjectId,
                             SVLObject pInput,
                             SVLObject pOutput,
                             Throwable pException) {

        // Without a handler the method returns at once, so no record is built or queued.
        if (_commandExecutionAuditHandler != null) {
            SVLObject auditInformation = ExchangeFormatFactory.instance().createSVLObject();

            // Besides deciding, the check writes COMMAND_CATEGORY and LOG_LEVEL into
            // auditInformation, and the queued record keeps them.
            if (isCommandAuditable(auditInformation, pCommandName, pInput, pOutput)) {
                completeAuditInformation(auditInformation, pCommandName, pSoiName, pServiceObjectId, pInput, pOutput,
                    pException);

                // The queue must be set before any auditable command arrives. If the queue stays
                // full for _logInsertTimeout seconds, offer returns false and this record is not
                // queued; the command's own result is not affected.
                try {
                    // offer audit information to blocking queue (blocks until queue space is available or timeout)
                    _commandAuditLogQueue.offer(auditInformation, _logInsertTimeout, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    _log.log(Level.WARNING, "Thread " + Thread.currentThread().getName() + " was interrupted.", e);
                    // Restores the interrupt flag that catching the exception cleared, so code
                    // further up the calling thread can still see the interruption.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

   /**
    * Checks if the command is auditable based on the command audit configuration and returns
    * true when the command should be audited.
    */
    protected boolean isCommandAuditable(SVLObject pAuditInfo,
                                         String pCommandName,
                                         SVLObject pInput,
                                         SVLObject pOutput) {
        // With no log mode configured, no command is audited.
        if (NullConversion.isNull(_logMode)) {
            return false;
        }

        // get command category from configuration
        if (!_commandCategoryMap.containsKey(pCommandName)) {
            return false;
        }
        // Only commands present in the map and whose category has a configured level get this far;
        // all others return false above.
        String commandCategory = _commandCategoryMap.get(pCommandName);

        if (!_categoryLogLevelMap.containsKey(commandCategory)) {
            return false;
        }
        Level logLevel = _categoryLogLevelMap.get(commandCategory);
        pAuditInfo.setValue("COMMAND_CATEGORY", commandCategory);
        pAuditInfo.setValue("LOG_LEVEL", logLevel);

        if (_log.isLoggable(Level.FINE)) {
            _log.log(Level.FINE, "CommandName: " + pCommandName + " | Category: " + commandCategory + " | LogMode: " +
                _logMode + " | Log Level: " + logLevel);
        }

        // Shortcut: when the log mode is exactly "ALL" (case-sensitive), any category whose level
        // value is at most INFO (800) is audited without asking the handler. For example FINE
        // (500) passes here, while WARNING (900) and OFF fall through to the handler's decision.
        if (_logMode.equals(Level.ALL.getName()) && (Level.INFO.intValue() >= logLevel.intValue())) {
            return true;
        }

        // make final auditing check using handler
        return _commandExecutionAuditHandler.isCommandAuditable(_logMode, logLevel, pInput, pOutput);
    }

    private void completeAuditInformation(SVLObject pAuditInfo,
                                          String pCommandName,
                                          String pSoiName,
                                          String pServiceObjectId,
                                          SVLObject pInput,
                                          SVLObject pOutput,
                                          Throwable pException) {
        // add handler dependent audit info
        _commandExecutionAuditHandler.fillAuditInformation(pAuditInfo, pInput, pOutput);

        // add factory-context dependent audit info (if available)
        if (ServiceContext.getFactoryContext() != null) {
            // Reached only when a factory context exists; otherwise client host, OS user and
            // session id are left out of the record.
            Map<?, ?> eventMap = ServiceContext.getFactoryContext().getMap().getInternalMap();

            pAuditInfo.setValue("CLIENT_HOST", (String) eventMap.get("IP_ADDRESS"));
            pAuditInfo.setValue("OS_USER", (String) eventMap.get("OS_USER"));
            pAuditInfo.setValue("SESSION_ID", (String) eventMap.get("SESSION_ID"));
        }

        // add session context dependent audit info
        ServiceContext context = ServiceContext.getCurrent();

        // The current ServiceContext is not null-checked, so this method must run inside one that
        // has a user.
        pAuditInfo.setValue("USERNAME", context.getUser().getUsername());

        // add remaining audit info
        pAuditInfo.setValue("COMMAND_NAME", pCommandName);
        pAuditInfo.setValue("SOI_INSTANCE_ID", pSoiName);
        pAuditInfo.setValue("SERVICE_OBJECT_ID", pServiceObjectId);
        // The input SVLObject itself is stored as the parameters value, not a text form of it.
        pAuditInfo.setValue("COMMAND_PARAMETERS", pInput);
        pAuditInfo.setValue("TIMESTAMP", ServerTime.getCurrentTime());

        // add error information
        String errorCode = getErrorCode(pException);
        // ERROR_CODE is added only when the command ended with an exception.
        if (!NullConversion.isNull(errorCode)) {
            // error information found
            pAuditInfo.setValue("ERROR_CODE", errorCode);
        }
    }

    // translate a java exception into an error code or error message
    private String getErrorCode(Throwable pException) {
        // Precedence: the system exception's error code, then the first component error code, then
        // the localized message cut to 100 characters (a 150-character message keeps its first
        // 100), then a fixed key. A SystemExceptionI without error information falls through to
        // the later checks.
        if (pException != null) {
            if (pException instanceof SystemExceptionI) {
                SystemExceptionI systemException = (SystemExceptionI) pException;

                if (systemException.errorInformation != null) {
                    return (systemException.errorInformation.errorCode);
                }
            }
            if (pException instanceof ComponentExceptionI) {
                ComponentExceptionI componentExceptionI = (ComponentExceptionI) pException;

                if (componentExceptionI.errorInformation[0] != null) {
                    return (componentExceptionI.errorInformation[0].errorCode);
                }
            }
            if (!NullConversion.isNull(pException.getLocalizedMessage())) {
                if (pException.getLocalizedMessage().length() > 100)
                    return (pException.getLocalizedMessage().substring(0, 100));
                else
                    return pException.getLocalizedMessage();
            }

            // must return some sort of information
            return "FUNC_FRMWK_CMN.id0221";
        }

        // A null result means the command raised no exception.
        return null; // no error
    }

    private void cacheLogMode() {
        RegistryEntry logModeEntry = _registry.getEntry(ENTRY_LOG_MODE);

        if (logModeEntry != null) {
            _logMode = logModeEntry.getValue();
        } else {
            _logMode = "";
            _log.log(Level.WARNING, "Registry Entry " + ENTRY_LOG_MODE + " was not set.");
        }
    }

    private void cacheLogInsertTimeout() {
        RegistryEntry logInsertTimeout = _registry.getEntry("FUNC_FRMWK_SRV/LogInsertTimeOut");

        if (logInsertTimeout != null) { // use configured value
            _logInsertTimeout = logInsertTimeout.intValue();
            _log.info("Command Audit Log insert timeout was set as configured: " + _logInsertTimeout);
        } else { // use default value
            _logInsertTimeout = 10; // seconds
            _log.info("Registry entry 'FUNC_FRMWK_SRV/LogInsertTimeOut' value was not set. Default value was used for logInsertTimeout: " +
                _logInsertTimeout);
        }
    }

    /**
     * Each child of the SOICommands node is a command whose node name becomes the map key;
     * children without a Category entry are left out. A missing SOICommands node leaves the map
     * empty, so no command is auditable.
     */
    private void cacheCommandCategories(RegistryNode pCommandNodes) {
        _commandCategoryMap = new HashMap<String, String>();

        if (pCommandNodes != null) {
            RegistryNode[] commandNodes = pCommandNodes.listNodes();

            // for each command node
            for (RegistryNode commandNode : commandNodes) {
                // get category from 'Category' entry
                if (commandNode.getEntry(ENTRY_CATEGORY) != null) {
                    String categoryEntryValue = commandNode.getEntry(ENTRY_CATEGORY).getValue();

                    // A value containing ';' lists several categories and is reduced to one by
                    // getEffectiveLogLevelCategory.
                    if (categoryEntryValue.contains(";")) {
                        // multiple categories for command; get category with finest log level
                        _commandCategoryMap.put(commandNode.getName(), getEffectiveLogLevelCategory(categoryEntryValue));
                    } else
                        _commandCategoryMap.put(commandNode.getName(), categoryEntryValue);
                }
            }
        } else {
            _log.log(Level.WARNING, "Registry Node " + NODE_SOI_COMMANDS + " was not set.");
        }
    }

    /**
     * Returns the listed category whose configured level has the lowest int value. Trace "A; B; C"
     * with A=INFO (800), B=FINE (500), C=WARNING (900): A is taken first, B replaces it since 500
     * < 800, C does not since 900 > 500, so B is returned. Ties keep the earlier category, and an
     * unknown first category is replaced by the next one with a known level.
     */
    private String getEffectiveLogLevelCategory(String pCategoryEntryValue) {
        // parse categories and identify category with finest log level
        String effectiveLogLevelCategory = null;

        String[] categories = pCategoryEntryValue.split(";");
        for (String category : categories) {
            category = category.trim();
            if (NullConversion.isNull(effectiveLogLevelCategory)) {
                // set first category as the current finest log level
                effectiveLogLevelCategory = category;
            }

            // A repeat of the current choice needs no comparison and is skipped.
            if (!category.equals(effectiveLogLevelCategory)) {
                // A category missing from _categoryLogLevelMap gives null here and is skipped
                // below.
                Level logLevel = _categoryLogLevelMap.get(category);
                Level finestLogLevel = _categoryLogLevelMap.get(effectiveLogLevelCategory);

                if (logLevel != null && (finestLogLevel == null || finestLogLevel.intValue() > logLevel.intValue())) {
                    effectiveLogLevelCategory = category;
                }
            }
        }
        return effectiveLogLevelCategory;
    }

    /**
     * Each child of the Categories node maps its name to a parsed level; children without a
     * LogLevel entry are left out. A missing Categories node leaves the map empty, so no command
     * is auditable.
     */
    private void cacheCategoryLogLevels(RegistryNode pCategoryNodes) {
        _categoryLogLevelMap = new HashMap<String, Level>();

        if (pCategoryNodes != null) {
            RegistryNode[] categoryNodes = pCategoryNodes.listNodes();

            // for each category node
            for (RegistryNode categoryNode : categoryNodes) {
                // get log level from 'LogLevel' entry
                if (categoryNode.getEntry(ENTRY_LOG_LEVEL) != null) {
                    String logLevelEntryValue = categoryNode.getEntry(ENTRY_LOG_LEVEL).getValue();

                    try {
                        // Uppercasing with Locale.ENGLISH makes a value like "info" parse the same
                        // under any default locale; Level.parse also accepts numeric values such
                        // as "500".
                        Level categoryLogLevel = Level.parse(logLevelEntryValue.toUpperCase(Locale.ENGLISH));

                        _categoryLogLevelMap.put(categoryNode.getName(), categoryLogLevel);
                    } catch (IllegalArgumentException e) {
                        _log.log(Level.WARNING, "Log Level '" + logLevelEntryValue + "' for command category '" +
                            categoryNode.getName() + "' is not valid.", e);

                        // OFF has the highest level value, so such a category never passes the ALL
                        // shortcut and loses to any category with a known level when a command
                        // lists several.
                        _categoryLogLevelMap.put(categoryNode.getName(), Level.OFF);
                    }
                }
            }
        } else {
            _log.log(Level.WARNING, "Registry Node " + NODE_CATEGORIES + " was not set.");
        }
    }

    /**
     * Until this is called, auditCommand does nothing.
     */
    public void setCommandExecutionAuditHandler(CommandAuditHandler pCommandExecutionAuditHandler) {
        _commandExecutionAuditHandler = pCommandExecutionAuditHandler;
    }
}
