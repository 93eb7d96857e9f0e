/*
 * Keeps one process-wide registry of named shared data, each entry holding its last update time
 * and an optional duration, and answers whether that data is still current. registerData adds an
 * entry once, notifyUpdate resets its time to now, and isDataUptodate lets the duration judge the
 * last update. refreshSharedData walks a snapshot of the registered names and refreshes the
 * read-only home of each name that the current session has already created. Entry reads and
 * changes take the SharedDataInfo class object as their lock.
 */
package com.welroro.ccb.cfw.cda.servicelayer.model;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class manages handling of shared data, by holding the duration 
 * and notify it accordingly.
 *
 */
public class SharedDataManager  {
    
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/model/SharedDataManager.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	
	/**
	 * Created eagerly when the class loads; instance() always returns this object.
	 */
	private static SharedDataManager _instance = new SharedDataManager();
	
    private HashMap _sharedData;
    
    /*
     * ***************************************************
     * Input class to hold shared data durability info
     * ***************************************************
     */private static class SharedDataInfo{

        private Duration __durability;
        private Date __lastUpdate;

        public SharedDataInfo(){
            __lastUpdate = new Date();
        }
        
        public boolean isUptodate(){
            
            // An entry with no duration counts as up to date whenever it is checked.
            if (__durability == null) {
                return true;
            }
            
            // Whether the data is current is left to Duration.isInFuture, given the time of the
            // last update.
            return __durability.isInFuture(__lastUpdate);
        }
        public void doUpdate(){
            __lastUpdate = new Date();
        }
        
    }

    /*
     * ***************************************************
     * Private methods
     * ***************************************************
     */private SharedDataManager(){
        _sharedData = new HashMap();
    }
    
    /*
     * ***************************************************
     * Public methods
     * ***************************************************
     */public void registerData(String dataName){
        
        // A name that is already registered keeps its existing entry and timestamp, so registering
        // it again changes nothing.
        if (!_sharedData.containsKey(dataName)) {
            
            synchronized (SharedDataInfo.class) {
                SharedDataInfo info = new SharedDataInfo();
                _sharedData.put(dataName, info);
            }
        }
    }
    
    public boolean isDataRegistered(String dataName){
        
        return _sharedData.containsKey(dataName);
    }
    
    public boolean isDataUptodate(String dataName){
         // A name that was never registered counts as not up to date.
         if (!isDataRegistered(dataName)) {
            return false;
        }
        
        boolean isUpToDate = false;
        
        // The lock is on the class object, the same lock that registerData uses.
        synchronized (SharedDataInfo.class) {
            SharedDataInfo info = (SharedDataInfo)_sharedData.get(dataName);
            isUpToDate = info.isUptodate();
        }
        
        return isUpToDate;
    }
    
    public void notifyUpdate(String dataName){
       // Updates for unknown names are ignored and create no entry.
       if (!_sharedData.containsKey(dataName)) {
            return;
        }
        
        synchronized (SharedDataInfo.class) {
            SharedDataInfo info = (SharedDataInfo)_sharedData.get(dataName);
            info.doUpdate();
        }
    }
    
     /**
     * Retrieves the instance.
     */
    public static SharedDataManager instance() {
        return _instance;
    }
    
    public void refreshSharedData(){
    
        Iterator it;
        synchronized (SharedDataInfo.class) {
            // Copying the map under the lock lets the loop refresh homes without holding the lock,
            // while later registrations cannot disturb the iteration.
            it = new HashMap(_sharedData).entrySet().iterator();
        }
        
        while (it.hasNext()) {
         try {
               Map.Entry entry = (Map.Entry)it.next();
            String modelName = (String) entry.getKey();
               // Homes the current session has not created yet are skipped rather than built just
               // to be refreshed.
               if(HomeFactory.isInstanceCreated(modelName)){
               	ReadOnlyHome h = HomeFactory.instance().getReadOnlyHome(modelName);
               	h.refresh();
               }
             } catch(Exception error) {
            // An exception for one name is swallowed so that the remaining names are still
            // refreshed.
            error.getMessage();
        }
        }
        
    }
}
