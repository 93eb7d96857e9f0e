package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.DelayAction;
import com.welroro.ccb.common.DelayActionObject;
import com.welroro.ccb.soi.ClientCallbackI;
import com.welroro.ccb.soi.SystemExceptionI;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class defines an entry in the delay queue. Each time it is processed, it disposes all service
 * factories which have been inactive for longer than the delay interval and whose client is no longer
 * alive, and then puts itself back in the queue to run again after the delay interval.
 * @see com.welroro.ccb.common.DelayAction
 * @see com.welroro.ccb.common.DelayActionObject
 * @see com.welroro.ccb.sfw.application.CleanUpByValidationTimeout
 * @see com.welroro.ccb.sfw.application.ServiceRootImpl
 *
 */
class CleanUpByTimeout implements DelayActionObject 
{
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk"
            + "/srv/java/com/welroro/ccb/sfw/application/CleanUpByTimeout.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    protected static final Logger _log = Logger.getLogger("SystemLog");
    
    /** The interval after which the service factory is deleted if inactive, in milliseconds. */
    long                _delayInterval;
    
     /**
      * Constructs the clean up task with the given delay.
      * @param p_delay The delay used for inactivity checks and for rescheduling in the clean up queue
     */
    CleanUpByTimeout(long p_delay){ 
        _delayInterval = p_delay;
    }
    
    
    /**
     * Periodically working object, called by DelayAction thread. All factories which have timed out and whose
     * client is not alive anymore are disposed; afterwards this task is put in the queue again.
     */
    public void doAction(){
        
        // The finally block re-queues this task even when the scan throws, so cleanup never stops
        // after one failure.
        try{                
            if (_log.isLoggable(Level.FINE))
            {            
                _log.fine("CleanUpFactoriesByTimeout: start");
            }  
 
            // The loop reads by index; disposing a factory inside it is assumed not to shrink this
            // list during the pass.
            List<ServiceFactoryImpl> allFactories = ServiceRootImpl.instance().getAllFactories();
                            
            // INFO enablement is read once per pass, while the FINE checks are re-evaluated at
            // each use.
            boolean lIsLogEnabled = _log.isLoggable(Level.INFO);
            long myCurrTime = System.currentTimeMillis();
            // The time is read once, so every factory in this pass is measured against the same
            // instant.
            for(int i = 0; i < allFactories.size(); i++)                    
            {
                ServiceFactoryImpl myFactory = allFactories.get(i);
                long myLastAccess = myFactory.getLastAccessTime();
                long myInactiveTime = myCurrTime - myLastAccess;
                // Strictly greater: a factory idle for exactly the interval survives this pass and
                // is checked again next time.
                if (myInactiveTime > _delayInterval)
                {
                    // A timed-out factory whose client still answers its callback is kept, however
                    // long it has been idle.
                    if(isStillAlive(myFactory)){
                        if (_log.isLoggable(Level.FINE))
                        {            
                            _log.fine("Timeout for service factory " 
                                + myFactory.getServiceFactoryStatistics()
                                + ". Inactive time: " 
                                + myInactiveTime
                                + " milliseconds. No timeout due to callback.");                                
                        }
                            
                        continue;                            
                    }

                    if (lIsLogEnabled)
                    {
                        _log.info("Timeout for service factory " 
                            + myFactory.getServiceFactoryStatistics()
                            + ". Inactive time: " 
                            + myInactiveTime
                            + " milliseconds.");                            
                    }
                    

                    // Only factories both idle past the interval and without a live client reach
                    // this point.
                    // disposeI also logs the logout and ends and closes the factory's trace.
                    try {
                        myFactory.disposeI();
                    } catch (SystemExceptionI e) {
                        // already logged by disposeI
                    }
                }
            }
            if (_log.isLoggable(Level.FINE))
            {            
                _log.fine("CleanUpFactoriesByTimeout: end");
            }                
        }
        finally{
            //put in delay queue so processing will continue at the declared timeout
            DelayAction.getInstance().addObject( this, _delayInterval ); 
        }            
    }
    
    /**
    * Checks if the client is still alive behind the service factory.
    * @param pFactory The {@link ServiceFactoryImpl} to be checked.
    * @return true - if the client associated with pFactory still exists. <br>
    *         false - the client associated with pFactory does not exist anymore.
    */
    private boolean isStillAlive(ServiceFactoryImpl  pFactory){
        ServiceFactoryImpl serviceFactory = pFactory;
        
        ClientCallbackI callBack = serviceFactory.getCallBack();
        if(callBack != null){
            // Any failure of the callback, including errors, counts as a dead client so the
            // factory can be disposed.
            try{
                return callBack.areYouAliveI();
            } catch (Throwable e){
                return false;//does not exist anymore
            }                
            
        }
        else{// no callback remained            
            return false;//does not exist anymore
        }
    }
    
    /** 
     * Nothing to do on shutdown.
     */
    public void fireActionOnShutDown(){
    }
    
    /**
     * Implementing this method will enable nice logging
     * @return An identification of this message
    */
    public String toString(){
        return "CleanUpFactoriesByTimeout";
    }
    
}
