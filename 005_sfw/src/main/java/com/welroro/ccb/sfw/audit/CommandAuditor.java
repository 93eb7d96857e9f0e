package com.welroro.ccb.sfw.audit;

/**
 * Command Auditor interface.
 * 
 */
public interface CommandAuditor {

    /**
     * Audits the command.
     * 
     * @param pCommandName The command name.
     * @param pCommandCategory The command category.
     * @param pCategoryIdentifier The Category Identifier.
     * @param pCommandParameters The command parameters.
     * @param pCommandReturn The command return.
     * @param pException The exception.
     */
    public void auditCommand ( String pCommandName, String pCommandCategory,
        String pCategoryIdentifier, com.welroro.ccb.common.soi.SVLObject pCommandParameters,
        com.welroro.ccb.common.soi.SVLObject pCommandReturn, Throwable pException );
}
