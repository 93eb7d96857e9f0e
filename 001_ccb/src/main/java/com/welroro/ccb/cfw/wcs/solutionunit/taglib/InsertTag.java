/*
 * A JSP tag that fills one template slot of a screen. doStartTag reads the ScreenDefinition stored
 * as a request attribute, picks the TemplateParameter with the given name, and records whether it
 * is a direct include. doEndTag then either writes the parameter value as text or includes it as a
 * page, and resets the fields. The fields carry state between the two calls, so doStartTag must
 * run first. The tag body is always skipped.
 */
package com.welroro.ccb.cfw.wcs.solutionunit.taglib;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration.ScreenDefinition;
import com.welroro.ccb.cfw.wcs.solutionunit.workflowconfiguration.TemplateParameter;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class InsertTag extends TagSupport {
    
    /**
     * False unless the resolved parameter says otherwise, so a missing parameter never takes the
     * direct-write path.
     */
    private boolean _directInclude;
    
    private String _parameterName;
    private String _definitionName;
    
    private ScreenDefinition _definition;
    private TemplateParameter _parameter;
    
    private boolean _mandatory;
    
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/taglib/InsertTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    public InsertTag(){
        initialize();
    }
    
    private void initialize(){
        
        _directInclude = false;
        _parameterName = null;
        // Default request attribute name, used when the page does not set the definition
        // attribute.
        _definitionName = "FW_ScreenDefinition";
        _definition = null;
        _parameter = null;
        _mandatory = true;
    }
    
    public void setDefinition(String name){
        _definitionName = name;
    }
    
    public void setParameter(String name){
        _parameterName = name;
    }
    
    public void setMandatory(boolean mandatory){
        _mandatory = mandatory;
    }
    
    @Override
    public int doStartTag() throws JspException {
        
        // Gives a fallback id so the error messages built in doEndTag always have a tag name.
        if(getId() == null){
            setId("InsertTag");
        }
        
        if(_definitionName != null){
            _definition = (ScreenDefinition)pageContext.getRequest().getAttribute(_definitionName);
        } else {
            Log.CFWLogger.warning("InsertTag: no Definition name specified");
        }

        // The else branch is also reached when the name is set but the request lacks the
        // definition attribute; then no parameter is resolved and the tag outputs nothing.
        if(_parameterName != null && _definition != null){
            _parameter = _definition.getParameter(_parameterName);
        } else {
            Log.CFWLogger.warning("InsertTag: no Parameter name specified");
        }
        
        if(_parameter != null){
            _directInclude = _parameter.isDirectInclude();
        }
        
        return SKIP_BODY;
    }

    @Override
    public int doEndTag() throws JspException {
        
        try{
            pageContext.getOut().flush();
        } catch (IOException e){
            String[] arguments = {this.getId(), e.getMessage()};
            
            throw new LocalizedJspException("Input_Output_Error_Message",
                    arguments, pageContext);
        }
        
        // Example: value "<b>Title</b>" with direct include set is written as raw text, while
        // "/header.jsp" with it cleared is included as a page.
        if(_directInclude && _parameter != null){
            
            HttpResponseUtils.write(pageContext, _parameter.getValue());
            
        } else {
            
            if(_parameter != null){
                
                try{
                    // A parameter without a value produces no output and no error.
                    if (_parameter.getValue() != null) {
                        String templateJSPName;
                        templateJSPName = _parameter.getValue();
                        pageContext.include(templateJSPName);
                    }
                    
                } catch (Throwable exception){
                    
                    // Log exception
                    Log.CFWLogger.severe("InsertTag: Failed to include page " + _parameter.getValue());
                    Log.CFWLogger.severe(" Reported Exception is: " 
                            + exception.getLocalizedMessage());
                    
                    // Any Throwable, errors included, ends in a generic localized error; the
                    // original cause survives only in the two log lines.
                    throw new LocalizedJspException("GenericErrorText", pageContext);
                }
            }
        }
        
        // Reset custom tag to initial state
        initialize();
        
        return EVAL_PAGE;
    }

    @Override
    public void release(){
        
        super.release();
        
        // Also resets on release, so a reused handler starts from the defaults set in initialize.
        initialize();
    }

}
