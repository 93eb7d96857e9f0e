package com.welroro.ccb.common.xml;

import com.welroro.ccb.common.soi.SVLObject;

import java.util.List;

/** Stored command - info for (executed) commands. */
public class RecordedCommandInfo extends RecordedAction implements Cloneable {
    /**
     * This records one executed command with its input and output mappings, the thrown exception,
     * timing, SQL statements and memory use.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/xml/RecordedCommandInfo.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    protected String _soiVersion;
    protected String _soiName;
    protected String _commandName;
    protected SVLObject _in,_out;
    private List<RecordedSQLStatementPart> _executedSQLs;
    private long _start,_end,_consumedMemory;
      
    public RecordedCommandInfo() {
    }

    /**
     * This constructor does not set the start time inherited from RecordedAction; the command
     * timing is held in start and end instead.
     */
    public RecordedCommandInfo(
        String pCommandName, String pServiceObject, 
        SVLObject pIn, SVLObject pOut, Throwable pExc, long start,
        long end, List<RecordedSQLStatementPart> pExecutedSQLs, long pConsumedMemory
    ) {
        _commandName = pCommandName;
        // The field is assigned directly instead of through setServiceObjectId, so an override of
        // that setter is bypassed here.
        _serviceObject = pServiceObject; // RecordedAction
        _in          = pIn;
        _out         = pOut;
        _exc         = pExc;
        _start       = start;
        _end         = end;
        _executedSQLs = pExecutedSQLs;
        _consumedMemory = pConsumedMemory;
    }
    
    /** Gets the name/description of the command. This name need not be
     * be the exact technical name on the service-object. It is only a 
     * description for the subtask which was observed ( e.g. startAbc).
     * @return the name of the command
     */
    public String getCommandName() {
        return _commandName;
    };
    
    public void setCommandName(String pCommandName) {
        _commandName = pCommandName;
    };
    
    /** Gets the input mappings of this command. 
     * @return the input mappings 
     */
    public SVLObject getIn() {
        return _in;
    }

    /** Sets the input mappings of this command. 
     * @param pIn the input mappings
     */
    public void setIn(SVLObject pIn) {
        _in = pIn;
    }

    /** Gets the output mappings of this command 
     * @return the reference to the output mappings 
     */
    public SVLObject getOut() {
        return _out;
    }

    /** Sets the output mappings of this command. 
     * @param pOut the output mappings
     */
    public void setOut(SVLObject pOut) {
        _out = pOut;
    }

    public String getSOIName() {
        return _soiName;
    }

    public String getSOIVersion() {
        return _soiVersion;
    }

    public void setSOIName(String pSOIName) {
        _soiName = pSOIName;
    }

    public void setSOIVersion(String pSOIVersion) {
        _soiVersion = pSOIVersion;
    }
    
    /** Creates a copy this object, the recorded in/out-objects are copies. */
    @Override
    public Object clone() {
        // This is a shallow copy apart from in and out. The SQL list and the exception are shared
        // with the original.
        final RecordedCommandInfo newObj;
        try{
            newObj = (RecordedCommandInfo)super.clone();
            if(this._in!=null) {
                // The cloned input and output are deep enough that later changes to the live
                // command objects do not alter the recording.
                newObj._in = (SVLObject)this._in.clone();
            }
            if(this._out!=null) {
                newObj._out = (SVLObject)this._out.clone(); 
            }
            return newObj;
        }catch (CloneNotSupportedException e) {
            // must be supported by this instance
            throw new Error(e);
        }
    }

    /** Returns a list that contains the dynamic SQL statements (and execution time) which were performed by this command.
      * @return the executed SQL statements
      */
    public List<RecordedSQLStatementPart> getExecutedSQLs() {
        return _executedSQLs;
    }

    public long getStart() {
        return _start;
    }

    public long getEnd() {
        return _end;
    }

    /** Returns the memory that was consumed by this command execution.
      * @return the consumed memory
      */
    public long getConsumedMemory() {
        return _consumedMemory;
    }
}
