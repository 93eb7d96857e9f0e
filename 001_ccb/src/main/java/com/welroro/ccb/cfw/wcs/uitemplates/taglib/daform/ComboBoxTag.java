/*
 * Renders a combo box form element through the rendering helpers of DAComboBoxTag, writing all
 * markup at the start tag and nothing at the end tag. The element's display mode selects the
 * output: "N" renders nothing, "H" renders the hidden variant with an optional hidden name field,
 * "D" renders the read-only variant, and any other mode renders the selection control plus a
 * hidden field. By default the mode is taken from the enclosing BaseFormElementTag, and the model
 * object can come from an enclosing BasePropertyModelTag.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.SubTagParentI;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class ComboBoxTag extends DAComboBoxTag
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/ComboBoxTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/f5/y97/0, 2011/02/10";


    /**
     * Defaults to true and is restored to true by cleanup, so each use of the tag inherits the
     * parent's display mode unless the page sets this attribute again.
     */
    boolean _useParentDisplayMode = true;
	
	
	@Override
	public int doStartTag()
		throws JspException
	{
		StringBuffer strBufHTML = new StringBuffer();
		prepareHTMLStartTag(strBufHTML);
		HttpResponseUtils.write(pageContext, strBufHTML.toString());
		return EVAL_BODY_INCLUDE;
	}


	@Override
	public int doEndTag()
		throws JspException
	{
		StringBuffer strBufHTML = new StringBuffer();
		prepareHTMLEndTag(strBufHTML);
		HttpResponseUtils.write(pageContext, strBufHTML.toString());
		// Passing true runs the superclass cleanup as well; release passes false and relies on
		// super.release() for that state.
		cleanup(true);
		return BodyTag.EVAL_PAGE;
	}


	@Override
	public void release()
	{
		super.release();
		cleanup(false);
	}


	@Override
	protected void cleanup(boolean p_callSuper)
	{
		if(p_callSuper)
		super.cleanup(p_callSuper);

       _useParentDisplayMode = true;
	}

	
	@Override
	public void prepareHTMLEndTag(StringBuffer p_strBufHTML)
		throws JspException
	{
		// The end tag adds no markup, because prepareHTMLStartTag already writes the complete
		// element.
		return;
	}
	
	
	@Override
	public void prepareHTMLStartTag(StringBuffer p_strBufHTML)
		throws JspException
	{
		// initialize must run before the mode checks, because it sets the id that the nesting
		// error messages use.
		initialize();
		if(getCurrentDisplayMode().equals("N"))
		{
			return;
		}
		
		// In hidden mode the method returns before the parent's separators are requested, so no
		// layout separators surround the hidden output.
		if(getCurrentDisplayMode().equals("H"))
		{
			renderHiddenStartTag(p_strBufHTML);
			
			if(_bWriteToModelIfHidden)
			{
				// prepare hidden name field 
				prepareHTMLHiddenField(p_strBufHTML);
			}
			
			return;
		}

		Tag objParent = getParent();
		// Two empty strings are the fallback, so a parent that does not implement SubTagParentI
		// leaves the markup without separators.
		String strHTMLSeparators[] = new String[]{"",""};
		if(objParent instanceof SubTagParentI)
		{
			strHTMLSeparators = ((SubTagParentI)objParent).requestSeparators(this);
		}
		
		// The separators wrap both the read-only and the editable variants in the same order:
		// index 0 before the element and index 1 after it.
		if(getCurrentDisplayMode().equals("D"))
		{
			p_strBufHTML.append(strHTMLSeparators[0]);
			renderReadOnlyStartTag(p_strBufHTML);
			p_strBufHTML.append(strHTMLSeparators[1]);
		}
		else
		{
			p_strBufHTML.append(strHTMLSeparators[0]);
			renderSelectionTag(p_strBufHTML);
			
			// The editable variant always writes the hidden field, while hidden mode writes it
			// only when _bWriteToModelIfHidden is set.
			prepareHTMLHiddenField(p_strBufHTML);
			
			p_strBufHTML.append(strHTMLSeparators[1]);
		}
	}


	@Override
	protected void initialize()
		throws JspException
	{
		super.initialize();
		// The id includes the element name, for example "ComboBoxTag(city)" for the name city, so
		// error messages identify which combo box failed.
		setId("ComboBoxTag("+getName()+")");
	}


	@Override
	public String getCurrentDisplayMode()
		throws JspException
	{
		// The mode is resolved once and then cached in _currentDisplayMode; prepareHTMLStartTag
		// calls this up to three times per render.
		if(_currentDisplayMode == null)
		{
			if(_useParentDisplayMode)
			{
				BaseFormElementTag objParent = (BaseFormElementTag)findAncestorWithClass(this, BaseFormElementTag.class);
				if(objParent == null)
				{
					String arAttributes[] = {getId(),"DAField"};
					// With useParentDisplayMode true, a combo box that has no BaseFormElementTag
					// ancestor cannot resolve a mode and throws an Invalid_Nesting_Message error.
					throw new LocalizedJspException("Invalid_Nesting_Message", arAttributes, pageContext);
				}
				_currentDisplayMode = objParent.getCurrentDisplayMode();
			}
			else
			{
				_currentDisplayMode = super.getCurrentDisplayMode();
			}
		}
		return _currentDisplayMode;
	}

	
	@Override
	protected void initializeModelObject()
		throws JspException
	{
		// An enclosing property-model tag is consulted only when this tag has a property but no
		// model of its own; every other case uses the superclass lookup.
		if((_model == null) && (_property != null))
		{
			BasePropertyModelTag objPropertyModel = (BasePropertyModelTag) findAncestorWithClass(this, BasePropertyModelTag.class);
			
			if(objPropertyModel != null)
			{
				// The ancestor's model object is initialized on demand, so the combo box works
				// even when the ancestor has not yet built its model.
				if(objPropertyModel.getModelObject() == null)
				{
					objPropertyModel.initializeModelObject();
				}
				
				if(objPropertyModel.getModelObject() != null)
				{
					_modelObject = objPropertyModel.getModelObject();
				}
				else
				{
					// The ancestor was found but still has no model object after initialization,
					// which is reported as an undefined model attribute.
					String arAttributes[] = { getId(), "model" };
					throw new LocalizedJspException("Attribute_Not_Defined_Message", arAttributes, pageContext);
				}
			}
			else
			{
				super.initializeModelObject();
			}
		}
		else
		{
			super.initializeModelObject();
		}
	}


	/**
	 * Set a value whether the displayMode of the parent form element should be considered.
	 * The default value is true.
	 * @param p_value A value, either true or false (as a string)
	 */
    public void setUseParentDisplayMode(String p_value)
    	throws JspException
    {
    	// Only "true" or "false", in any letter case, is accepted; any other text, such as "yes",
    	// throws an Invalid_Attribute_Value_Message error instead of silently becoming false.
    	if(p_value.equalsIgnoreCase("true") || p_value.equalsIgnoreCase("false"))
    	{
    		_useParentDisplayMode = Boolean.valueOf(p_value).booleanValue();
    	}
    	else
    	{
			String arAttributes[] = { getId(), p_value, "useParentDisplayMode" };
			throw new LocalizedJspException("Invalid_Attribute_Value_Message", arAttributes, pageContext);
    	}
    }


	/**
	 * Set a value whether the displayMode of the parent form element should be considered.
	 * The default value is true.
	 * @param p_value A value, either true or false
	 */
    public void setUseParentDisplayMode(boolean p_value)
    {
       	_useParentDisplayMode = p_value;
    }


    public boolean getUseParentDisplayMode()
    {
        return _useParentDisplayMode;
    }
}
