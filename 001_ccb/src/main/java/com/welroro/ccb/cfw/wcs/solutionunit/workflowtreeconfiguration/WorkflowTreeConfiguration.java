package com.welroro.ccb.cfw.wcs.solutionunit.workflowtreeconfiguration;

import java.util.HashMap;

/**
 *    Configuration information about a business workflow tree. This object will contain the key 
 *    and the step name of each of its steps.
 *
 */

public class WorkflowTreeConfiguration
{
   public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/workflowtreeconfiguration/WorkflowTreeConfiguration.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

   // Step Map:      key=stepName, value=stepKey
   private HashMap _wfStepKeyMap;

   // Step Level Map:  key=stepName, value=stepLevel
   private HashMap _wfStepLevelMap;
   
   // Step Tree Map: key=stepName, value=name of Tree
   private HashMap _wfStepTreeMap;

   // Tree Map       key=treeName, value=treeKey 
   private HashMap _wfTreeKeyMap;

   // Tree Resource Name Map  key=treeName, value=resourceName
   private HashMap _wfTreeResourceMap;
 
   /**
    * Holds step and tree lookups keyed by name; a later add with the same name overwrites the
    * earlier entry.
    */
   public WorkflowTreeConfiguration()
   {
      _wfStepKeyMap = new HashMap();      
      _wfStepLevelMap = new HashMap();
      _wfStepTreeMap = new HashMap();
      _wfTreeKeyMap = new HashMap();
      _wfTreeResourceMap = new HashMap();
   }

   /**
    * A step is bound to its tree by name, so getStepResource works only if the tree was added
    * under the same name.
    */
   public void addStep(String stepName, String stepKey, int stepLevel, String treeName)
   {
      _wfStepKeyMap.put(stepName, stepKey);
      _wfStepLevelMap.put(stepName, new Integer(stepLevel)); 
      _wfStepTreeMap.put(stepName, treeName);
   }
 
   public void addTree(String treeName, String 	treeKey, String resourceFileName)
   {
   	_wfTreeKeyMap.put(treeName, treeKey); 
      _wfTreeResourceMap.put(treeName,resourceFileName); 
   }

   public String getStepKey(String stepName)
   {
      return (String)_wfStepKeyMap.get(stepName);
   }

   /**
    * Resolves step, then tree name, then resource file; yields null when either lookup is missing.
    */
   public String getStepResource(String stepName)
   {
      return(getWorkflowTreeResource( getTreeName(stepName)));

   }

   /**
    * Throws NullPointerException for an unknown step name because the Integer is unboxed without a
    * check.
    */
   public int getStepLevel(String stepName)
   {
      return ((Integer)_wfStepLevelMap.get(stepName)).intValue();
   }

   public String getTreeName(String stepName)
   {
      return (String)_wfStepTreeMap.get(stepName);
   }

   public String getWorkflowTreeKey(String treeName)
   {
   	return (String)_wfTreeKeyMap.get(treeName);
   }

   public String getWorkflowTreeResource(String treeName)
   {
      return (String)_wfTreeResourceMap.get((treeName));
   }
}
