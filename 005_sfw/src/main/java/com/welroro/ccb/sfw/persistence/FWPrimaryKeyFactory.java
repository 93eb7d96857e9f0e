/*
 * Hands out one shared primary key factory that forwards every key request to a delegate. By
 * default the delegate is the singleton from FWPrimaryKeyFactoryImpl.instance(), and setDelegate
 * can replace it for all callers.
 */
package com.welroro.ccb.sfw.persistence;

import com.welroro.ccb.func.ect.ComponentException;

public class FWPrimaryKeyFactory implements IFWPrimaryKeyFactory {
   public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/persistence/FWPrimaryKeyFactory.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

   private static FWPrimaryKeyFactory _instance;

   /**
    * Static, so the delegate is shared by every instance and by all threads.
    */
   private static IFWPrimaryKeyFactory _delegate;

   FWPrimaryKeyFactory() throws ComponentException {
      // Each construction overwrites the static delegate, including one installed earlier through
      // setDelegate.
      _delegate  = FWPrimaryKeyFactoryImpl.instance();
   }

   /**
    * Synchronized so concurrent first calls create only one instance and resolve the delegate
    * once.
    */
   public static synchronized FWPrimaryKeyFactory instance() throws ComponentException {
      if (_instance == null) {
         _instance = new FWPrimaryKeyFactory();
      }

      return _instance;
   }

   @Override
   public long getNewPKeyValue(String pName) throws ComponentException {
      return _delegate.getNewPKeyValue(pName);
   }

   @Override
   public String getNewPKeyValueAsString(String pName) throws ComponentException {
      return _delegate.getNewPKeyValueAsString(pName);
   }

   @Override
   public long getNewPKeyByTableQuery(String pQuery) {
     return _delegate.getNewPKeyByTableQuery(pQuery);
   }
   
   @Override
   public long getNewSequenceByAnchorQuery(String pQuery, long pAnchor) {
     return _delegate.getNewSequenceByAnchorQuery(pQuery, pAnchor);
   }
   
   public IFWPrimaryKeyFactory getDelegate() {
      return _delegate;
   }

   public void setDelegate(IFWPrimaryKeyFactory pDelegate) {
      _delegate = pDelegate;
   }

}
