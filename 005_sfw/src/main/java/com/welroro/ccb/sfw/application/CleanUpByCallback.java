/*
 * Checks each service factory's client callback and disposes factories whose client does not
 * answer, while refreshing the last-access time of those that do. doAction takes the factory list
 * from ServiceRootImpl. Its finally block re-registers the object with DelayAction for the same
 * interval, so the check repeats even after a failed run.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.DelayAction;
import com.welroro.ccb.common.DelayActionObject;
import com.welroro.ccb.soi.ClientCallbackI;
import com.welroro.ccb.soi.SystemExceptionI;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

class  CleanUpByCallback implements  DelayActionObject {

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/CleanUpByCallback.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
   /**
    * Interval handed unchanged to DelayAction.addObject each time the check reschedules itself.
    */
   long _delayInterval;
   public CleanUpByCallback( long pDelay ) {
      _delayInterval = pDelay;
   }
   public void doAction() {
      try {
         if( Logger.getLogger( "SystemLog" ).isLoggable( Level.FINE ) )
            Logger.getLogger( "SystemLog" ).fine( "CleanUpFactoriesByCallback: start" );
   
         // do the cleaning with delayed action ...
         List<ServiceFactoryImpl> allFactories = ServiceRootImpl.instance().getAllFactories();
         int lSize = allFactories.size();
   
         for ( int i=0; i<lSize; ++i ) {
            ServiceFactoryImpl myFactory = allFactories.get( i );
            ClientCallbackI myCallBack = myFactory.getCallBack();
   
            // Factories without a callback are skipped: they are neither disposed nor refreshed.
            if ( myCallBack != null ) {
                boolean myResult = false;
                 try {
                  // Any Throwable from the callback, errors included, leaves myResult false, so an
                  // unreachable client is handled like one that answered false.
                  myResult = myCallBack.areYouAliveI();
               } catch ( Throwable pEx ) {
                   // no action here - clean up the factory
               }
   
               if( ! myResult ) { 
               
                  if( Logger.getLogger( "SystemLog" ).isLoggable( Level.INFO ) )
                     Logger.getLogger( "SystemLog" ).info( "No response from client." + 
                          "\nClient will be disposed" + 
                          "\nClient's factory: " + myFactory );
   
                  // disposeI also logs the logout and ends and closes the factory's trace.
                  try {
                     // SystemExceptionI is caught here so that one failing dispose does not stop
                     // the loop from checking the remaining factories.
                     myFactory.disposeI();
                  } catch (SystemExceptionI e) {
                     // already logged by disposeI
                  }
               } else  {  
                  myFactory.updateLastAccessTime( System.currentTimeMillis() );                                 
               }
            }
         }
   
         if( Logger.getLogger( "SystemLog" ).isLoggable( Level.FINE ) )
            Logger.getLogger( "SystemLog" ).fine( "CleanUpFactoriesByCallback: end" );
   
      } finally {
         // Runs in finally so that an exception in the loop does not end the periodic cleanup.
         DelayAction.getInstance().addObject( this, _delayInterval );
      }
   }
   public void fireActionOnShutDown() {}

   @Override
   public String toString() {
      return "CleanUpFactoriesByCallback";
   }
}
