/*
 * Keeps one parsed WorkflowConfiguration per URL string for the whole class loader. The first
 * request for a URL parses it through the reader singleton; later requests return the same shared
 * object.
 */
package com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration;

import java.net.URL;
import java.util.HashMap;

public class WorkflowConfigurationCache {
    
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/workflowconfiguration/WorkflowConfigurationCache.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    
    private static final WorkflowConfigurationCache _instance = new WorkflowConfigurationCache();
    private HashMap _wfConfigMap = new HashMap();
    
    private WorkflowConfigurationCache(){
        
    }
    
    public static WorkflowConfigurationCache instance(){
        return _instance;
    }
    
    /**
     * Synchronized, so concurrent misses for one URL parse it only once. The URL must be non-null,
     * because toString is called on it before the lookup.
     */
    public synchronized WorkflowConfiguration getWorkflowConfiguration(URL wfConfigURL){
        
        Object result = _wfConfigMap.get(wfConfigURL.toString());
        
        if(result == null){
            WorkflowConfiguration wfConfig = WorkflowConfigurationReader.instance().read(wfConfigURL);
            // A null result is stored too, but it reads as a miss, so that URL is parsed again on
            // the next call.
            _wfConfigMap.put(wfConfigURL.toString(), wfConfig);
            return wfConfig;
        } else{
            return (WorkflowConfiguration) result;
        }
    }
}
