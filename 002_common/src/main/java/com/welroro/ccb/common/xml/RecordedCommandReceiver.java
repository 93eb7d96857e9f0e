package com.welroro.ccb.common.xml;

/**
 * Interface to listen to the information which SOI_Commands were
 * executed on the service-object and which data was send 
 * to the command and which data was returned by the command.
 */
public interface RecordedCommandReceiver {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/xml/RecordedCommandReceiver.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    /**
     * This is called with the batch name and run number; the recorded actions reported afterwards
     * are expected to belong to that batch run.
     */
    public void setBatchProperties(String pBatchName, String pRunNumber);

    /** Interface method to report an executed command. For each command
     * one notify is send.
     * @param pCommand executed command.
     */
    public void listen(RecordedCommandInfo pCommand);
    
    /** Interface method to report a create/destroy on the service-object-factory. 
     * @param pAction information about the action 
     */
    public void listen(RecordedSOAction pAction);
    
}
