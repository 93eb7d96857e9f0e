/*
 * Includes the tag body only when a predicate is set and evaluates to true for the model. Both
 * values are cleared in doEndTag and release, so each use must set them again.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.collections.Predicate;

public class EvaluateTag extends BodyTagSupport {
	
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/EvaluateTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$
    
	private Predicate _predicate;
	private Object _model;
	
	public void setPredicate(final Predicate pPredicate)
	{
		_predicate = pPredicate;
	}
	
	public void setModel(final Object pModel)
	{
		_model = pModel;
	}

	/*
     * @see javax.servlet.jsp.tagext.BodyTagSupport#doStartTag()
     */
    public int doStartTag() throws JspException
    {
        // A missing predicate skips the body rather than failing.
        if (_predicate != null && _predicate.evaluate(_model))
        	return EVAL_BODY_INCLUDE;
        else 
        	return SKIP_BODY;
    }
   
    /*
     * @see javax.servlet.jsp.tagext.BodyTagSupport#doEndTag()
     */
    public int doEndTag() throws JspException
    {
    	// The predicate and model are cleared after each use, so stale values never reach the next
    	// tag.
    	cleanup();

    	return EVAL_PAGE;
    }
	
	public void release()
	{
		super.release();
		cleanup();
	}
	
	protected void cleanup()
	{
		this._predicate = null;
		this._model = null;
	}

}
