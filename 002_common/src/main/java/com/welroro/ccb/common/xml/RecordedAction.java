package com.welroro.ccb.common.xml;

/** Base-class for all recorded actions. */
public abstract class RecordedAction {
    /**
     * Common state of every recorded action: related data, start time, thrown exception,
     * service-object id and event-execution id.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/xml/RecordedAction.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    protected Object _data;
    protected long _currentTimeMillis;
    protected Throwable _exc;
    /**
     * This stays null until set, meaning the top level event execution is not known.
     */
    protected String _eventExecutionId;
    /**
     * This is package visible, so subclasses in this package, such as RecordedCommandInfo, assign
     * it directly.
     */
    String _serviceObject;
    
    public RecordedAction() {
    }
    
    /**
     * The setters are called from the constructor, so a subclass overriding them sees calls before
     * its own fields are initialised.
     */
    public RecordedAction(Object pData, String pServiceObjectID, long pCurrentTimeMillis) {
        setData(pData);
        setServiceObjectId(pServiceObjectID);
        setCurrentTimeMillis(pCurrentTimeMillis);
    }

    /** Gets the data which is related to the action. 
     * @return the related data. */
    public Object getData() {
        return _data;
    }

    /** Sets the data related to the action. 
     * @param pData related data */
    public void setData(Object pData) {
        _data = pData;
    }

    /** Gets the time in {@link System#currentTimeMillis() milliseconds} at
     * which the action started.  
     * @return the time 
     */
    public long getCurrentTimeMillis() {
        return _currentTimeMillis;
    }
    
    /** Sets the time in {@link System#currentTimeMillis() milliseconds} at
     * which the action started.
     * @param pCurrentTimeMillis the time
     */
    public void setCurrentTimeMillis(long pCurrentTimeMillis) {
        _currentTimeMillis = pCurrentTimeMillis;
    }

    /** Gets the exception which was thrown while processing the action. 
     * @return the exception or <null> if the action did not throw an exception.
     */ 
    public Throwable getException() {
        return _exc;
    }
    
    /** Sets the exception which was thrown while processing the action. 
     * @param pException exception which was thrown or <null> if
     *   the action did not throw an exception.
     */ 
    public void setException(Throwable pException) {
        _exc = pException;
    }  
    
    /** Gets the id of the service-object on which this action was performed */
    public String getServiceObjectId() {
        return _serviceObject;
    }
    
    /** Sets the id of the service-object on which this action was performed */
    public void setServiceObjectId(String pServiceObject) {
        _serviceObject = pServiceObject;
    }

    /**
     * Returns the identifier of the top level EventExecution to which this recorded action
     * belongs to. The identifier is null, if the EventExecution is currently unknown.
     *
     * @return the identifier of the top level EventExecution or null if not known
     */
    public String getEventExecutionId() {
        return _eventExecutionId;
    }

    /**
     * Sets the identifier of the top level EventExecution to which this recorded action
     * belongs to.
     *
     * @param pEventExecutionId the identifier of the top level EventExecution or null if not known
     */
    public void setEventExecutionId(String pEventExecutionId) {
        _eventExecutionId = pEventExecutionId;
    }
    
}
