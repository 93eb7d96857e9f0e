package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.DelayActionObject;
import com.welroro.ccb.common.soi.ServiceAccessor;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class keeps all the informations regarding a delayed work which will clean up possible open
 * transactions from a service accessor. The work will be fired by the {@link com.welroro.ccb.common.DelayAction DelayAction}
 * thread when the validation timeout will elapse - it will rollback all the pending changes made by the accessor this class 
 * is working with.
 * @see com.welroro.ccb.common.DelayAction
 * @see com.welroro.ccb.sfw.application.ServiceRootImpl
 */
public class CleanUpByValidationTimeout implements DelayActionObject
{
    /** The accessor this class is working with */
    private ServiceAccessor     _serviceAccessor;
    
    /** The user name for whom this class was created */
    private String              _userName;
    
    /** 
     * Constructs this class with the accessor it will work on, and the user name for logging purpose.
     * @param pAccessor The accessor this class will clean up
     * @param pUserName The user name to be logged.
     */
    public CleanUpByValidationTimeout(ServiceAccessor pAccessor, String pUserName)
    {
        // One instance serves one accessor; this task is never re-queued here, so it fires once.
        _serviceAccessor = pAccessor;
        _userName = pUserName;
    }
    
    /** Rolls back the pending changes, if any, and logs the implied user, the soi name and version on which was 
     * working when his/her authentication expired. 
     */
    public void doAction()
    {
        // Nothing is rethrown: every failure, including errors, ends in the warning, since there
        // is no caller to report to.
        try
        {
            // The rollback runs first; if it throws, the info message is skipped and the warning
            // below is logged instead.
            _serviceAccessor.rollback();
            if (Logger.getLogger("SystemLog").isLoggable(Level.INFO))
            {
                Logger.getLogger("SystemLog").info(
                    "Validation timeout for user " + _userName + " working on SOI: "
                    + _serviceAccessor.getSOIName() + ", "
                    + _serviceAccessor.getSOIVersion() + ". Transaction will be rolled back.");
            }
        }
        catch (Throwable e)
        {
            // The warning calls the accessor again for SOI name and version; if those calls throw,
            // the exception leaves doAction.
            Logger.getLogger("SystemLog").log(Level.WARNING, 
                "Validation timeout for user " + _userName + " working on SOI: "
                + _serviceAccessor.getSOIName() + ", "
                + _serviceAccessor.getSOIVersion() + ": " 
                + "Exception in CleanUpByValidationTimeout.doAction(): " + e, e);
        }
    }
    /**
    * Nothing to do on shutdown.
    */
    public void fireActionOnShutDown()
    {
    }
}
