package com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration;

import java.util.HashMap;

/**
 * A <code>WorkflowConfiguration</code> consists of workflow steps, the configured navigation 
 * between these steps and treeconfiguration file that is used within 
 * the treenavigation layout.
 */
public class WorkflowConfiguration{
    
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/workflowconfiguration/WorkflowConfiguration.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    
    /**
     * Maps step name to WorkflowStepConfiguration.
     */
    private HashMap _wfStepMap = null;
    /**
     * Maps step name to a nested map of navigation result to next step name; for example step "A"
     * with results "ok" and "cancel" holds {ok=B, cancel=C}.
     */
    private HashMap _wfNextStepMap = null;
    /**
     * The last step added with isStartStep() true wins if several are marked.
     */
    private WorkflowStepConfiguration _wfStartStep = null;
    private String _wfTreeConfigFile = null;
    
    public WorkflowConfiguration(){
        _wfStepMap = new HashMap();
        _wfNextStepMap = new HashMap();
    }
    
    /**
     * Adds a navigation configuration of one workflow step.
     * @param wfstepName the workflowstepName.
     * @param navigationResult the navigationResult
     * @param nextWfStepName the next workflowStepName.
     */
    void addNextStep(String wfstepName, String navigationResult, String nextWfStepName){
        // Adding the same step and result twice replaces the earlier next step name.
        if(_wfNextStepMap.get(wfstepName) != null){
            ((HashMap)_wfNextStepMap.get(wfstepName)).put(navigationResult, nextWfStepName);
        } else{
            HashMap result = new HashMap();
            result.put(navigationResult, nextWfStepName);
            _wfNextStepMap.put(wfstepName, result);
        }
    }
    
    /**
     * Adds a workflowStepConfiguration to this <code>WorkflowConfiguration</code> and sets the startstep
     * if the <code>isStartStep()</code> method of <code>WorkflowStepConfiguration</code>
     * returns <code>true</code>
     * @param wfStepName the wfStepName
     * @param wfStep the <code>WorkflowStepConfiguration</code>
     */
    public void addStepConfiguration(String wfStepName, WorkflowStepConfiguration wfStep){
        
        // A null name or step is not stored, but a non-null step may still become the start step
        // below.
        if ((wfStepName != null) && (wfStep != null)){
            _wfStepMap.put(wfStepName, wfStep);
        }
        
        if ((wfStep != null) && wfStep.isStartStep()) {
            _wfStartStep = wfStep;
        }
    }
    
    /**
     * Returns the configuration of the next <code>WorkflowStepConfiguration</code>.
     * @param fromStep the startingpoint <code>Step</code>
     * @param navigationResult the navigationResult
     * @return the nextStep configuration
     */
    public WorkflowStepConfiguration getNextStepConfiguration(String fromStep, String navigationResult){
        WorkflowStepConfiguration result = null;
        HashMap wfResult = (HashMap) _wfNextStepMap.get(fromStep);
        String cacheResult;
        // Null is returned when the step has no navigation, the result is unknown, or the target
        // step name was never added as a step.
        if(wfResult != null){
            cacheResult = (String) wfResult.get(navigationResult);
            Object stepConfiguration = _wfStepMap.get(cacheResult);
            if (stepConfiguration instanceof WorkflowStepConfiguration) {
                result = (WorkflowStepConfiguration)stepConfiguration;
            }
            return result;
        }
        return result;
    }
    
    /**
     * Returns the name of the next <code>Step</code>.
     * @param fromStep the startingpoint <code>Step</code>
     * @param navigationResult the navigationResult
     * @return the nextStepName
     */
     public String getNextStepName(String fromStep, String navigationResult){
        HashMap wfResult = (HashMap) _wfNextStepMap.get(fromStep);
        // Unlike getNextStepConfiguration, this returns the configured name even when no such step
        // exists.
        if(wfResult != null){
            return (String) wfResult.get(navigationResult);
        }
        return null;
     }
    
    /**
     * Returns the configuration for the stepname.
     * @param stepName the name of the <code>WorkflowStep</code>
     * whichs configuation you are interested in.
     * @return the <code>WorkflowStepConfiguration</code> that is
     * configured in the WorkflowConfiguration. 
     */
    public WorkflowStepConfiguration getStepConfiguration(String stepName){
        WorkflowStepConfiguration result = null;
        Object stepConfiguration = _wfStepMap.get(stepName);
        if (stepConfiguration instanceof WorkflowStepConfiguration) {
            result = (WorkflowStepConfiguration)stepConfiguration;
        }
        return result;
    }
    
    /**
     * Returns the start workflowstep configuration
     * @return the startstep <code>WorkflowStepConfiguration</code>
     */
    public WorkflowStepConfiguration getStartStep(){
        return _wfStartStep;
    }
    
    /**
     * Returns the name of the configfile that is used for 
     * the treenavigationlayout.
     * @return the treeconfigfile name.
     */
    public String getWorkflowTreeConfigFile() {
        return _wfTreeConfigFile;
    }

    /**
     * @param treenavigationConfigFile the treenavigationConfigFile
     */
    public void setWorkflowTreeConfigFile(String treenavigationConfigFile) {
        _wfTreeConfigFile = treenavigationConfigFile;
    }

    /**
     * Returns steps as Map
     * @return HashMap of <code>WorkflowStepConfiguration</code>
     */
    public final HashMap getWorkflowSteps() {
        // The live internal map is returned, so changes by callers alter this configuration.
        return _wfStepMap;
    }
}
