/*
 * Records a single operation on the transaction context, stored as a one-letter action code, along
 * with an id, debug info, the optional dynamic SQL statements and a duration. The constructor
 * passes the data, the service-object id and the time to the base class, then sets the action. The
 * action code is checked there, so an unknown code stops construction.
 */
package com.welroro.ccb.common.xml;

import com.welroro.ccb.func.ect.SystemException;

import java.util.List;

/** Information about a performed action on the TransactionContext. */
public class RecordedTxAction extends RecordedAction {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/xml/RecordedTxAction.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    protected String _debugInfo;
    protected String _id;
    /**
     * This holds one of the four codes below. The no-argument constructor leaves it as the zero
     * char.
     */
    protected char _action;
    
    public final static char TX_BEGIN     = 'B';
    public final static char TX_COMMIT    = 'C';
    public final static char TX_ROLLBACK  = 'R';
    public final static char TX_VALIDATE  = 'V';
    /**
     * The constructor never sets this, so it stays null until setExecutedSQLs is called.
     */
    private List<RecordedSQLStatementPart> _executedSQLs;
    /**
     * Stays 0 unless setDuration is called.
     */
    private long _duration;

    public RecordedTxAction() { }

    public RecordedTxAction(
        char pAction, String pServiceObjectID, String pId, String pDebugInfo,
        Object pData, long pCurrentTimeMillis
    ) {
        super(pData, pServiceObjectID, pCurrentTimeMillis);
        // May throw SystemException, so a bad code leaves no object behind.
        setAction(pAction);
        setId(pId);
        setDebugInfo(pDebugInfo);
    }

    /** Returns the transaction action performed on the TransactionContext. */
    public char getAction() {
        return _action;
    }

    /** Sets the action performed. */
    public void setAction(char pAction) {
        // For example, 'C' is stored as is, while 'X' throws with the message key and "X" as its
        // argument.
        switch (pAction) {
            case TX_BEGIN:
            case TX_COMMIT:
            case TX_ROLLBACK:
            case TX_VALIDATE:
                _action = pAction;
                break;
            default:
                throw new SystemException(
                    "FUNC_FRMWK_CMN.id0011" , new Object[] {String.valueOf(pAction)}
                );
        }
    }

    public void setDebugInfo(String pDebugInfo) {
        _debugInfo = pDebugInfo;
    }

    public String getDebugInfo() {
        return _debugInfo;
    }

    public String getId() {
        return _id;
    }

    public void setId(String pId) {
        _id = pId;
    }

    /** Returns a list that contains the dynamic SQL statements (and execution time) that were performed within the TransactionContext action. */
    public List<RecordedSQLStatementPart> getExecutedSQLs() {
        return _executedSQLs;
    }

    public void setExecutedSQLs(List<RecordedSQLStatementPart> pExecutedSQLs) {
        _executedSQLs = pExecutedSQLs;
    }

    public long getDuration() {
        return _duration;
    }

    public void setDuration(long pDuration) {
        _duration = pDuration;
    }
}
