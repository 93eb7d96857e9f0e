package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * A plain button that does not submit: it renders with type BUTTON and has no body, so any action
 * must come from its event handlers.
 */
public class ClickButtonTag
	extends BaseButtonTag
{
    /** For ease of correlating diagnostic traces to modified source code */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/ClickButtonTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    //==================================================================================================================
    //	Section:":lifecycle methods"
    //==================================================================================================================

    /*
     * doStartTag
     *
     * @return Returns SKIP_BODY, the tag body is not evaluated.
     */
    public int doStartTag() throws JspException
	{
       //Render the start tag.
       StringBuffer output = new StringBuffer();

	   // A fixed id, used as the tag name in localized error messages.
	   this.setId("ClickButtonTag");
       this.prepareHTMLStartTag( output );
       // Write data to the output stream
       HttpResponseUtils.write(this.pageContext,output.toString());

	   return Tag.SKIP_BODY;
	}


    /*
     * doEndTag
     *
     * @return Returns Tag.EVAL_PAGE to force the parser to continue on past this tag's end tag.
     */
    public int doEndTag()
		throws JspException
	{
	   //Call the tag support routine to perform the tag cleanup
	   cleanup(true);
	   return Tag.EVAL_PAGE;
    }


    //==================================================================================================================
    //	Section:":abstract parent overrides"
    //==================================================================================================================

    /** reset instance variables */
    protected void cleanup(boolean bGenerate)
    {
        // Superclass state is reset only at the end of a render; on release the superclass cleans
        // itself.
        if (bGenerate){
            super.cleanup(bGenerate);
        }
    }

    //------------------------------------------------------------------------------------------------------------------

    public void release()
	{
		super.release();
	}
    //==================================================================================================================
    //	Section:":parent LabelledFormElementTag overrides"
    //==================================================================================================================

	public void prepareHTMLStartTag( StringBuffer sbuf )
		throws JspException
	{
		// The type is forced to BUTTON before rendering, so a page cannot turn this into a submit
		// button.
		this.setType("BUTTON");
		super.prepareHTMLStartTag( sbuf );
	}
}
