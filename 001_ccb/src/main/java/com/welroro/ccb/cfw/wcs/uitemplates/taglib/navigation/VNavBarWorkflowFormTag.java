package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigation;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.sgu.SolutionUnitContextManager;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowtreeconfiguration.WorkflowTreeConfiguration;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.WorkflowStepModel;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Renders a form in the vertical navigation bar that displays the
 * workflow history of the current solution unit step.
 */
 
public class VNavBarWorkflowFormTag extends BodyTagSupport {

/** Used for source code traceability. */
  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigation/VNavBarWorkflowFormTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    
    private String _target = "SolutionUnitServlet";



 /**
  * Returns the link target as a URI.
  *
  * <DIV CLASS="warning">Note: The value is not used when rendering the form.
  *
  * @return the destination uri.
  */
  public String getTarget() {
     return _target;
  }
 /**
  * Passes the link target as a URI.
  *
  * <DIV CLASS="warning">Note: The value is not used when rendering the form.
  *
  * @param target String representing the destination uri
  */
  public void setTarget(String target) {
    _target = target;
  }

 
 
 
  public int doStartTag() throws JspException { 
    
    // The form opening and the whole workflow history are written at start, so the body appears
    // after the history but inside the form.
    HttpResponseUtils.write(pageContext, getHTMLStartTag());
  
    return EVAL_BODY_INCLUDE;                             
  }
    

  public int doEndTag() throws JspException
  {
    HttpResponseUtils.write(pageContext, getHTMLEndTag());
    cleanup();                
    return EVAL_PAGE;
  }


 /**
  * The cleanup method resets all attributes with default values.
  */    
  protected void cleanup()
  {
      _target = "SolutionUnitServlet";
  }


  /**
   * Implements the start of a form and renders the workflow history
   * of the current step inside it.
   *
   * @return the HTML for the start of the form.
   */
   
  public String getHTMLStartTag() {
    StringBuffer buf = new StringBuffer();
    buf.append(prepareHTMLFormStart());

    //
    // Now create a form in the Navigation Bar that contains the HTML stuff for
    // displaying the information about the current Workflow at the time.
    //
    HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
    
    // First try to get the solution unit context
    SolutionUnitContext suCtx = this.getSolutionUnitContext(request);      
    // Without a solution unit context only the form opening is written; the end tag still closes
    // the form.
    if (suCtx == null) {              
    	return buf.toString();
    }    
    
    // Now try to get the WorklowTreeConfiguration
    Object tmpObject = suCtx.getAttribute("FW_WorkflowTreeConfig"); 
    WorkflowTreeConfiguration treeConfig = null;     
    // Every early return below still returns the opened form so the markup stays balanced with
    // getHTMLEndTag.
    if ((tmpObject == null) || (!(tmpObject instanceof WorkflowTreeConfiguration))) { 
      Log.CFWLogger.info("Error in VNavBarWorkflowFormTag: No WorfklowTreeConfiguration object provided in SolutionUnitContext");      
      return buf.toString(); 
    } 
	treeConfig = (WorkflowTreeConfiguration)tmpObject;
	
	
	
    // Now we must create an array of WorkflowModel objects for rendering
    // the steps in the history of the current step.
    Map stepMap = (Map) suCtx.getAttribute("FW_WorkflowStepMap");
    if (stepMap == null) {
      Log.CFWLogger.info("Error in VNavBarWorkflowFormTag: No workflow steps map provided in SolutionUnitContext");      
      return buf.toString();                 	
	}
	
     
	// Now get the current step name
	String currentStepName = (String)suCtx.getAttribute("FW_SuStepName");

    // Now create the array of WorkflowStepModel objects
    WorkflowStepModel[] stepModels = createStepModelArray(treeConfig, stepMap,  currentStepName);
    
    // Check if everything went allright
    if ((stepModels == null) || (stepModels.length < 1)) {
        Log.CFWLogger.info("Error in VNavBarWorkflowFormTag: Creation of WorkflowStepModel objects failed.");
        return buf.toString();            
    }
    
    
    // Reverse the array, so that the earliest step comes first.
    WorkflowStepModel[] stepModels2 = new WorkflowStepModel[stepModels.length];
    for (int i = 0; i < stepModels.length; i++) {
      // Reverses the array; for input [current, prev, start] the result is [start, prev, current].
      stepModels2[stepModels.length - 1 - i] = stepModels[i];
    }
   
   	// Stuff everything into the request for the worflow tag
    request.setAttribute("VNavBarWorkflowSteps", stepModels2);
    
	// Determine the Workflow Tree we are interested in.
    String treeName = treeConfig.getTreeName(currentStepName);
    
    String linkSetKey = treeConfig.getWorkflowTreeKey(treeName);
    String linkSetResource = treeConfig.getWorkflowTreeResource(treeName);    

    
	// Now we generate the display for workflow history
    VNavBarWorkflowTag workflowHistory = new VNavBarWorkflowTag();
	workflowHistory.setPageContext(this.pageContext);
	workflowHistory.setKey(linkSetKey);
	workflowHistory.setResource(linkSetResource);
	workflowHistory.setWorkflowSteps("VNavBarWorkflowSteps");
	
	// A rendering failure is only logged; whatever part of the history was already appended stays
	// in the output.
	try {
	  String x = workflowHistory.getHTMLStartTag();
	  buf.append(x );
	  x = workflowHistory.getHTMLEndTag();
	  buf.append(x );
	} catch (JspException e) {
	  Log.CFWLogger.info(e.getLocalizedMessage());	
      return buf.toString();
	}

    return buf.toString();
  }   

  
  public String getHTMLEndTag() {
  	StringBuffer buf = new StringBuffer();
    buf.append("</FORM>");
    return buf.toString();
  }
  
 /**
  * Returns the current SolutionUnitContext for the given request.
  */
  protected SolutionUnitContext getSolutionUnitContext(HttpServletRequest request)
  {
	SolutionUnitContextManager manager =
	                                   SolutionUnitContextManager.instance();
		
	return manager.getSolutionUnitContext(request);
  } 
  
 
  
  private String prepareHTMLFormStart() {
    StringBuffer buf = new StringBuffer();

    // Create form with POST 
    buf.append("<FORM METHOD=\"POST\" ACTION=\"");  

    // The action is always the rewritten solution unit servlet URL;
    // the target attribute is not used.
	buf.append(HttpResponseUtils.rewriteURL(pageContext, "SolutionUnitServlet"));
	    
    buf.append("\">");    

    return buf.toString();    
  }
  
  
  /**
   * Obtains the names of the steps in the workflow that were executed so far,
   * from the current step back to the start, and creates a WorkflowStepModel
   * for each step with a key whose level does not exceed the previous one.
   * @return array of <CODE>WorkflowStepModel</CODE> objects, from the
   * current step back to the start step.
   */
  private WorkflowStepModel[] createStepModelArray(WorkflowTreeConfiguration treeConfig, Map stepMap, String currentLeafName) {
		
    // First create the list of visited steps from current step back to the
    // start of the workflow.
    Vector allSteps = new Vector();
    String tmpStepName = currentLeafName;

	// Follows the map from each step to its predecessor until no entry exists; a cycle in the map
	// would loop forever.
	while (tmpStepName != null) {
      allSteps.addElement(tmpStepName);         
      tmpStepName = (String)stepMap.get(tmpStepName);      
	}

    
    // Now create the step models from that historical list, but with a level
    // that is treated in descending order.
    boolean firstStep = true;
    
    // The starting level is high enough that the first step with a key is always accepted.
    int currentLevel = 1000;
    Vector stepList = new Vector();
    
    Iterator iter = allSteps.iterator();
    while (iter.hasNext()) {
      String currentStep = (String)iter.next();
      String currentStepLinkSet = treeConfig.getStepKey(currentStep);
      if (currentStepLinkSet != null) {
        int newLevel = treeConfig.getStepLevel(currentStep);
        // Keeps only steps whose level does not exceed the last kept level; with levels 3, 4, 2
        // the steps with levels 3 and 2 are kept.
        if (newLevel <= currentLevel) {
	       currentLevel = newLevel;
           WorkflowStepModel currentStepModel = new WorkflowStepModel(currentStepLinkSet, newLevel, firstStep);
           stepList.addElement(currentStepModel);
        }
	  }
      // If its the first step we must note that with the next model
	  firstStep = false;
	}
	
	return (WorkflowStepModel[])stepList.toArray(new WorkflowStepModel[0]);
	
  }				           
  
  public void release()
  {
    super.release();
    cleanup();          
  }    
         
}
