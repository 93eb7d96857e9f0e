package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigation;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseIconTag;
import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.WorkflowStepModel;

import java.util.logging.Level;

import javax.servlet.jsp.JspException;

/**
 * VNavBarWorkflowTag
 * <p>
 * The VNavBarWorkflowTag renders an HTML string for a workflow as part of 
 * the vertical navigation bar.  A header with the localized text of this tag 
 * is followed by a table with one row per workflow step.
 * <p>
 * The workflow steps are read as an array of WorkflowStepModel from a request 
 * attribute.  Each step is indented according to its workflow step level, 
 * marked with an icon showing whether it is the current step, and top level 
 * steps are numbered.  The table ends with a "Cancel all" button.
 * <p>
 * Examples:
 * <p><code>
 * <br>+ Embedded Example 1:
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;Header Text 
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;1 workflow step
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;workflow sub-step
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2 workflow step
 * </code>
 */
public class VNavBarWorkflowTag extends BaseLocalizableTag
{
    //=================================================
    // Class instance variables
    //=================================================
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigation/VNavBarWorkflowTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    //=================================================
    // Class constructor - instance methods
    //=================================================
    /**
     * VNavBarWorkflowTag
     * <p>
     * Sets the tag's ID.
     */
    public VNavBarWorkflowTag()
    {
        super();

        //
        //  Set the tag's ID for this tag on the superclass.
        //
        setId( "VNavBarWorkflowTag" );
    }
    
    
    //=================================================
    // Class instance variables
    //=================================================    
    //
    //  The workflowSteps is the name of the request attribute that contains 
    //  the workflow data.
    //
    protected String  _workflowSteps = null;
    

    //=================================================
    // Class getter/setter - instance methods
    //=================================================
    /**
     * getWorkflowSteps
     * <p>
     * Returns the name of the request attribute holding the workflow steps.
     * @return workflowSteps
     */
    public String getWorkflowSteps()
    {
        return _workflowSteps;
    }
    

    /**
     * setWorkflowSteps
     * <p>
     * Sets the current value for the workflow steps.
     * @param workflowSteps    
     */
    public void setWorkflowSteps( String workflowSteps )
    {
        _workflowSteps = workflowSteps;
    }
    
    
    //=================================================
    // Class instance variables
    //=================================================    
    //
    //  The currentSelection true value will indicate this step is the current one in the workflow.
    //
    private Boolean  _currentSelection = null;    
 


    /**
     * setCurrentSelection
     * <p>
     * Sets the current value for the current selection.
     * @param  currentSelection
     */
    public void setCurrentSelection( String currentSelection )
    {
        // Any string other than "true", ignoring case, yields false.
        _currentSelection = new Boolean( currentSelection );
    }


    /**
     * setCurrentSelection
     * <p>
     * Sets the current value for the current selection.
     * @param  currentSelection
     */
    public void setCurrentSelection( boolean currentSelection )
    {
        _currentSelection = new Boolean( currentSelection );
    }


    /**
     * isCurrentSelection
     * <p>
     * This value comes from the setter described above.
     * <p>
     * @return true if the step is the current one
     */
    public boolean isCurrentSelection()
    {
        // Null means never set, which counts as not current.
        return (( _currentSelection != null ) && ( _currentSelection.booleanValue() == true ));
    }
  

    //=================================================
    // Class methods
    //=================================================
    /**
     * doStartTag
     * <p>
     * Override of the superclass.  This method is the first to be called before 
     * processing this tag.  Rendering for the tag is done here.
     * @return Tag.EVAL_BODY_INCLUDE
     * @throws JspException
     */
    public int doStartTag() throws JspException
    {
        //
        //  Output the basic content of this link.
        //
        HttpResponseUtils.write( pageContext, getHTMLStartTag() );
        
        return EVAL_BODY_INCLUDE;
     }

            
    /**
     * doEndTag
     * <p>
     * Override of the superclass.  This method is called after 
     * processing this tag.  Rendering for the tag is done here.
     * @return Tag.EVAL_PAGE
     * @throws JspException
     */
    public int doEndTag() throws JspException 
    {
        //
        //  Output the basic content of this link.
        //
        HttpResponseUtils.write( pageContext, getHTMLEndTag() );

        //
        //  Now, do a clean up so this tag may be reused.
        //
        cleanup( true );
        
        return EVAL_PAGE;
    }
    

    //=================================================
    // Abstracted Superclass methods
    //=================================================        
    /**
     * release
     * <p>
     * Release method from superclass.  This will call the local cleanup 
     * method too.
     */
     public void release()
     {
         //
         //  Call the superclass clean up since this tag will not be  cleaned up.
         //
         super.release();
         // The icon tags hold this tag as parent and the page context, so they are released with
         // it.
         if ( _spaceIconTag != null ) {_spaceIconTag.release(); _spaceIconTag= null;}
         if ( _currentIconTag != null ) {_currentIconTag.release(); _currentIconTag= null;}
         if ( _nonCurrentIconTag != null ) {_nonCurrentIconTag.release(); _nonCurrentIconTag= null;}
         
         //
         //  Now, do a clean up so this tag may be reused.
         //
         cleanup( false );
     }

    
     /**
      * cleanup( boolean )
      * <p>
      * Clean up method so this tag can be reused.  If the boolean is true, then 
      * this is a final clean up and is coming from doEnd().  
      * <p>
      * @param doFinalCleanUp   if true, then do the completed cleanup.
      */
     protected void cleanup( boolean doFinalCleanUp )
     {
         if ( doFinalCleanUp == true )
         {
             //
             //  Do the final clean up from BaseLocalizableTag.
             //
             super.cleanup();
             
             if ( _spaceIconTag != null ) {_spaceIconTag.cleanup( doFinalCleanUp ); _spaceIconTag = null;}
             if ( _currentIconTag != null ) {_currentIconTag.cleanup( doFinalCleanUp ); _currentIconTag = null;}
             if ( _nonCurrentIconTag != null ) {_nonCurrentIconTag.cleanup( doFinalCleanUp ); _nonCurrentIconTag = null;}
         }

         //
         //  Do the clean up of specific instance variables.
         //
         _workflowSteps = null;
         _currentSelection = null;
     }


    /**
     * getHTMLStartTag
     * <p>
     * Gets the HTML start tag.
     * @return String  -  HTML start tag
     * @throws  JspException
     */
    public String getHTMLStartTag() throws JspException
    { 
        StringBuffer  html = new StringBuffer();
        // Read before the step loop changes the key through setKey.
        String text = getLocalizedText();

        html.append( "<DIV CLASS=\"VNavBarWfHeader\"><SPAN CLASS=\"VNavBarWfHeaderTxt\">" );
        html.append( text );
        html.append( "</SPAN></DIV>\n" );
        html.append( "<TABLE CLASS=\"VNavBarWfTable\" CELLPADDING=\"0\" CELLSPACING=\"0\" WIDTH=\"100%\">\n" );
        
        //
        //  If no workflow step ID key was specified, then use a default.
        //
        String workflowStepsKey = getWorkflowSteps();
        if ( workflowStepsKey == null )
        {
            // Default request attribute name used when the page gives no workflowSteps attribute.
            workflowStepsKey = "FW_VerticalNavigationWorkflow";
        }
    
        //
        //  Load the array of workflow step models from the servlet request.
        //
        Object workflowStepModelObject = null; 
        WorkflowStepModel[] workflowStepModels = null;
        try
        {
            workflowStepModelObject = pageContext.getRequest().getAttribute( workflowStepsKey );
            // A missing attribute gives null and a value of another type throws
            // ClassCastException; both end up as no step rows, with the header and table still
            // emitted.
            workflowStepModels = ( WorkflowStepModel[] )workflowStepModelObject;
        }
        catch ( Throwable ex )
        {
            //
            //  If anything failed, then the attribute does not exist.
            //
            workflowStepModels = null; 
        }
        if ( workflowStepModels != null )
        {
            //
            //  Loop for the number of steps found in the model.
            //
            String workflowStepText = null;
            int workflowStepNumber = 1;
            for ( int i = 0;  i < workflowStepModels.length; i++ )
            {
                //
                //  Set the localized text key, and whether this is a current selection.
                //
                setKey( workflowStepModels[ i ].getKey() );
                // isCurrentSelection is checked three times below for this row, so this must be
                // set before any of the cells are built.
                setCurrentSelection( workflowStepModels[ i ].isCurrent() );
                
                //
                //  Create the HTML for this step in the workflow.
                //
                //  Start a new row in the table.
                //
                html.append( "<TR CLASS=\"VNavBarWfRow\">\n" );
                
                //
                //  Generate one indent cell per level of this workflow step.
                //
                for ( int j = 0; j < workflowStepModels[ i ].getWorkflowStepLevel(); j++ )
                {
                    html.append( "<TD CLASS=\"VNavBarWfCellStepInd\">" );
                    html.append(  getHTMLSpaceIcon() );
                    html.append( "</TD>\n" );
                }

                //
                //  Draw the icon used for marking the current workflow step.  
                //  (It needs different information based on whether this step is current or not.)
                //  
                String cellClass = "VNavBarWfCellStepInd";
                if ( isCurrentSelection() == true )
                {
                    cellClass = "VNavBarWfCellStepIndHighL";
                }

                //
                //  Put the cell with its class in the row.
                //
                html.append( "<TD CLASS=\"" );
                html.append( cellClass );
                html.append( "\">" );
                if ( isCurrentSelection() == true )
                {
                    html.append(  getHTMLCurrentIcon() );
                }
                else
                {
                    html.append(  getHTMLNonCurrentIcon() );
                }
                html.append( "</TD>\n" );
                
                //
                //  Derive the classes for the current selection.
                //
                String cellClass1 = "VNavBarWfCell";
                String textClass1 = "VNavBarWfTxt";
                if ( isCurrentSelection() == true )
                {
                    cellClass1 = "VNavBarWfCellHighL";
                    textClass1 = "VNavBarWfTxtHighL";
                }

                //
                //  Format the text.  If this entry is at the top level, then 
                //  a number should be prepended to the label.
                //
                workflowStepText = getLocalizedText();
                if ( workflowStepModels[ i ].getWorkflowStepLevel() == 0 )
                {
                    // Only level 0 steps consume a number, so sub-steps do not break the sequence:
                    // levels 0, 1, 0 are labelled 1, unnumbered, 2.
                    workflowStepText = "" + workflowStepNumber++ + " " + workflowStepText;
                }
                
                //
                //  Put the cell for this step's text within the row.
                //
                int colspan = 3 - workflowStepModels[ i ].getWorkflowStepLevel();
                html.append( "<TD COLSPAN=\"" ).append( colspan ).append( "\" CLASS=\"" );
                
                //
                //   Put the cell text and finish the row.
                //
                html.append( cellClass1 );
                html.append( "\">" );
                html.append( "<SPAN CLASS=\"" );
                html.append( textClass1 );
                html.append( "\">" );
                html.append( workflowStepText );
                html.append( "</SPAN></TD></TR>\n" );
            }
        }
        
        return html.toString();
    }

    
    /**
     * getHTMLEndTag
     * <p>
     * Gets the HTML end tag.
     * <p>
     * @return String  -  HTML end tag
     */
    public String getHTMLEndTag()
    {
        StringBuffer html = new StringBuffer();

        // COLSPAN 4 spans the widest row: up to three columns before the text cell plus its span.
        html.append( "\n<TR CLASS=\"VNavBarWfRow\">\n<TD CLASS=\"VNavBarWfCellCancel\" COLSPAN=\"4\">\n" );
        
        // The cancel all button is rendered in-line
        CancelAllButtonTag cancelAll = new CancelAllButtonTag();
        cancelAll.setPageContext( pageContext );
        try
        {
            cancelAll.prepareHTMLStartTag( html );
        }
        catch ( JspException jsp_ex )
        {
            // A failure here is only logged, so the table is still closed and the page stays well
            // formed.
            Log.CFWLogger.log( Level.INFO, "Failed to create Cancel all button.\n" + jsp_ex.getLocalizedMessage(), jsp_ex );
        }

        // Closes the table opened in getHTMLStartTag; both halves must be written for the markup
        // to balance.
        html.append( "</TD></TR></TABLE>\n");

        return html.toString();
    }

    
    //=================================================
    // Utility methods
    //=================================================
    //
    // The icon tag for generating the space indenting on a workflow step.
    //
    private BaseIconTag _spaceIconTag = null;
   
    /**
     * getHTMLSpaceIcon
     * @return String  -  HTML for the workflow step indicator (space icon)
     */
    private String getHTMLSpaceIcon() 
    {
        if ( _spaceIconTag == null )
        {
            //  Space icon for indenting.
            _spaceIconTag = new BaseIconTag();
            _spaceIconTag.setPageContext( pageContext );
            _spaceIconTag.setParent( this );

            _spaceIconTag.setResource( "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle" );
            _spaceIconTag.setKey( "Space_Icon_Key" );        
            
            _spaceIconTag.setIcon( "webresources/icons/workflow_step_indent.gif" );
            _spaceIconTag.setStyleClass( "VNavBarWfStepInd" );
        }
        
        // One icon tag instance is reused for every indent cell of every step.
        return _spaceIconTag.getHTMLIconTag();
    }

   
    //
    // The icon tag for marking the current workflow step.
    //
    private BaseIconTag _currentIconTag = null;
   
    
    /**
     * getHTMLCurrentIcon
     * @return String  -  HTML for the workflow step indicator (current workflow icon)
     */
    private String getHTMLCurrentIcon() 
    {
        if ( _currentIconTag == null )
        {
            //  Icon for the current step.
            _currentIconTag = new BaseIconTag();
            _currentIconTag.setPageContext( pageContext );
            _currentIconTag.setParent( this );

            _currentIconTag.setResource( "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle" );
            _currentIconTag.setKey( "Current_Icon_Key" );        
            
            _currentIconTag.setIcon( "webresources/icons/workflow_current_step.gif" );
            _currentIconTag.setStyleClass( "VNavBarWfStepInd" );
        }
        
        return _currentIconTag.getHTMLIconTag();
    }

   
    //
    // The icon tag for marking a workflow step that is not the current one.
    //
    private BaseIconTag _nonCurrentIconTag = null;
   

    /**
     * getHTMLNonCurrentIcon
     * @return String  -  HTML for the workflow step indicator (non-current workflow icon)
     */
    private String getHTMLNonCurrentIcon() 
    {
        if ( _nonCurrentIconTag == null )
        {
            //  Icon for a non-current step.
            _nonCurrentIconTag = new BaseIconTag();
            _nonCurrentIconTag.setPageContext( pageContext );
            _nonCurrentIconTag.setParent( this );

            _nonCurrentIconTag.setResource( "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle" );
            _nonCurrentIconTag.setKey( "Non_Current_Icon_Key" );        
            
            _nonCurrentIconTag.setIcon( "webresources/icons/workflow_non_current_step.gif" );
            _nonCurrentIconTag.setStyleClass( "VNavBarWfStepInd" );
        }
        
        return _nonCurrentIconTag.getHTMLIconTag();
    }
}
