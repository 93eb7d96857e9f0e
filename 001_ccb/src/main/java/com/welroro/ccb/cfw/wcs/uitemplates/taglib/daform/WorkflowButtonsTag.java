package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag format for a group of generic workflow button tags. You should use this tag as the
 * containing (parent) tag for your workflow buttons.
 * @see StandardButtonsTag
 */
public class WorkflowButtonsTag extends StandardButtonsTag 
{
    /**
     * Identifies the class within the source control system.
     */
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/WorkflowButtonsTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	
	/**
	 * Called when the Java Server Page (JSP) encounters the opening WorkflowButtonsTag. 
	 * Constructs the HTML associated with the tag by calling the 
	 * inherited prepareHTMLStartTag method 
	 * and writes it to the output.
	 *
	 * @return int   the return value for the next call of the tag
	 * @exception    JspException
	 */
	public int doStartTag() throws JspException 		
	{
		
				// Uses the inherited start markup. Unlike the table tag, the body is included
				// directly and not buffered.
				StringBuffer buffer = 
				new StringBuffer();
			
		//Prepares the html based upon the start tag of the parent button group tag
		super.prepareHTMLStartTag(buffer);
		
		//Write the html to output
		HttpResponseUtils.write(pageContext, buffer.toString());
		
		//Include the body so the sub tags are evaluated
		return TagSupport.EVAL_BODY_INCLUDE;
		
	}

	/**
	 * Called when the Java Server Page (JSP) encounters the end tag for this
	 * tag. This method will clean up any resources and write the end tag to
	 * the out stream.
	 * 
	 * @return A status code
	 * @exception JspException
	 */
	public int doEndTag() throws JspException
	{
		// The end markup is written before cleanup, because building it may read tag state that
		// cleanup resets.
		StringBuffer buffer =
			new StringBuffer();
				
		//Prepare the end tag
		this.prepareHTMLEndTag(buffer);
				
		//Write the html to output
		HttpResponseUtils.write(pageContext, buffer.toString());
				
		//Clean up the resources associated with this tag
		this.cleanup(true);
				
		//Continue evaluation of the page
		return Tag.EVAL_PAGE;
	}

	/**
	 * This method releases this tags resources
	 */
	public void release()
	{
		super.release();
	}
	
	/**
	 * <b>Description</b>
	 * <i>cleanup</i> <br>
	 * <pre>
	 * Performs the inherited cleanup only when cleanupAll is set.
	 * </pre>
	 */
    protected void cleanup(boolean cleanupAll)
	{
		// Calls the no-argument superclass cleanup only when the whole tag is finished.
		// cleanup(false) leaves the state unchanged.
		if(cleanupAll){
		super.cleanup();
		}
	}
}
