package com.welroro.ccb.common.xml;

/** Model to store the statement of an executed dynamic SQL statement. */
public class RecordedSQLStatementPart {
    /**
     * The statement text is paired with its execution time, in the unit the recorder supplies.
     */
    private String _statement;
    private long _time;

    public RecordedSQLStatementPart(String pStatement, long pTime) {
        _statement = pStatement;
        _time = pTime;
    }

    public String getStatement() {
        return _statement;
    }

    /** Returns the execution time of this statement. */
    public long getTime() {
        return _time;
    }
}
