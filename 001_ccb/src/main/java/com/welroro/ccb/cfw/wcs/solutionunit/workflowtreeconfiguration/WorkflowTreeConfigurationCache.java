package com.welroro.ccb.cfw.wcs.solutionunit.workflowtreeconfiguration;

import java.net.URL;
import java.util.HashMap;

/**
 * Process-wide cache of parsed workflow tree configurations, keyed by the URL string.
 */
public class WorkflowTreeConfigurationCache {

    private static final WorkflowTreeConfigurationCache _instance = new WorkflowTreeConfigurationCache();
    /**
     * Maps the URL string to its configuration. It is accessed only under the instance lock.
     */
    private HashMap _wfTreeConfigMap = new HashMap();

    private WorkflowTreeConfigurationCache(){

    }

    public static WorkflowTreeConfigurationCache instance(){
        return _instance;
    }

    /**
     * Synchronized so one URL is read at most once at a time; later requests share the same object.
     */
    public synchronized WorkflowTreeConfiguration getWorkflowTreeConfiguration(URL wfTreeConfigURL){

        // Keyed by the string, because URL.equals and URL.hashCode may resolve host names.
        Object result = _wfTreeConfigMap.get(wfTreeConfigURL.toString());

        if(result == null){
            // Read under the lock, so lookups for other URLs wait while one file is parsed. A null
            // result is read again on the next call.
            WorkflowTreeConfiguration wfTreeConfig = WorkflowTreeConfigurationReader.instance().read(wfTreeConfigURL);
            _wfTreeConfigMap.put(wfTreeConfigURL.toString(), wfTreeConfig);
            return wfTreeConfig;
        } else{
            return (WorkflowTreeConfiguration) result;
        }
    }
}
