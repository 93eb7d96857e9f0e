package com.welroro.ccb.sfw.audit;

import java.util.logging.Level;

/**
 * Command Audit Handler Interface.
 * 
 */
public interface CommandAuditHandler {

    /**
     * Verifies if a command has to be audited.
     * 
     * @param pObjectName The command object name.
     * @param pLogLevel The command log level.
     * @param pCommandParameters The command parameters.
     * @param pAuditInformation The audit information.
     * @return True if the command must be audited, False otherwise.
     */
    public boolean isCommandAuditable( String pObjectName, Level pLogLevel,
        com.welroro.ccb.common.soi.SVLObject pCommandParameters,
        com.welroro.ccb.common.soi.SVLObject pAuditInformation );

    /**
     * Fills the audit information to be used to log command execution.
     * 
     * @param pAuditInformation The audit information to be filled.
     * @param pCommandInformation The command information to be used to fill the audit information.
     * @param pCommandInput The command input.
     */
    public void fillAuditInformation( com.welroro.ccb.common.soi.SVLObject pAuditInformation,
        com.welroro.ccb.common.soi.SVLObject pCommandInformation,
        com.welroro.ccb.common.soi.SVLObject pCommandInput );
}
