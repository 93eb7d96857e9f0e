/*
 * Renders a single check box bound either to a model property or to a fixed value, and writes all
 * of its markup at the start tag. The display mode selects the output: nothing for "N", an image
 * with hidden inputs for "D", and otherwise an input of type CHECKBOX or, for "H", HIDDEN,
 * followed by an IVP_-prefixed hidden field. isChecked determines the checked state in this order:
 * the form cache first, then the model property, then the checked attribute.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.wcs.solutionunit.FormCache;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

public class DACheckBoxTag extends BaseDACellPropertyModelTag
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DACheckBoxTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/f7/y97/0, 2011/02/10";

	/** The image path for a checked check box */
	public static final String IMG_CHECK_BOX_CHECKED = "webresources/icons/check_box_checked.gif";
	/** The image path for an unchecked check box */
	public static final String IMG_CHECK_BOX_NOT_CHECKED = "webresources/icons/check_box_not_checked.gif";
	/**
	 * Holds the raw checked attribute, parsed with Boolean.valueOf, so "TRUE" means checked and
	 * "yes" or "1" mean unchecked.
	 */
	private String _checked;

	public String getChecked()
    {
        return _checked;
    }


    public void setChecked(String p_checked)
    {
        this._checked = p_checked;
    }


    @Override
	public int doStartTag()
		throws JspException
    {
		StringBuffer strBufHTMLToRender = new StringBuffer();
		
		setId("DACheckboxTag");
		prepareHTMLStartTag(strBufHTMLToRender);
		HttpResponseUtils.write(pageContext, strBufHTMLToRender.toString());
    	
    	// The check box takes no body; the end tag only performs cleanup.
    	return BodyTag.SKIP_BODY;
    }
	
	@Override
	public int doEndTag()
		throws JspException
    {
		cleanup(true);
    	return BodyTag.EVAL_PAGE;
    }


	protected boolean isChecked()
		throws JspException
	{
		// If a form cache is reported as present but getFormCache returns null, the method falls
		// through to the model and attribute logic below.
		if(isFormCachePresent())
    	{
    		FormCache objFormCache = getFormCache();
    		
	    	if(objFormCache != null)
	    	{
	    		if(isModelConnected())
	    		{
			    	// For a model-bound box, the cached Boolean stored under the field name wins;
			    	// the model value is used only when the cache has no entry, and false is used
			    	// when neither has a value.
			    	Boolean bChecked = (Boolean) objFormCache.getPropertyValue(getName());
			    	
			    	if(bChecked == null)
			    	{
				    	bChecked = (Boolean) getModelPropertyValue();
			    		if(bChecked == null)
			    		{
				    		return false;
			    		}
			    	}
			    	
		    		return bChecked.booleanValue();
	    		}
	    		else
	    		{
	    			// An unbound box is checked only when its value equals the cached string, for
	    			// example value "true" and cached "true"; a missing cache entry yields false.
	    			String strChecked = objFormCache.getPropertyStringValue(getName());
			    	// prepareHTMLStartTag and renderReadOnlyStartTag set the value to "true" first
			    	// when it is missing, so getValue() is not null here.
			    	if(getValue().equals(strChecked))
			    	{
			    		return true;
			    	}
			    	else
			    	{
			    		return false;
			    	}
	    		}
	    	}
    	}
	    	
	    // No Form cache present
		if(isModelConnected())
		{
			// Without a form cache, a null model value falls back to the checked attribute, but
			// only when the model object is a DataModel whose isCreated returns true; otherwise
			// the result is false.
			Boolean bChecked = (Boolean) getModelPropertyValue();
			if(bChecked == null)
			{
				//Check if in the model object is a "default" value
				if(	getChecked() != null 
					&& getModelObject() instanceof DataModel 
					&& ((DataModel)getModelObject()).isCreated())
				{
					return Boolean.valueOf(getChecked()).booleanValue();
				}
				else
				{
					return false;
				}
			}
			else
			{
				return bChecked.booleanValue();
			}
		}
		else
		{
			// With no model and no cache, only the checked attribute counts, and a missing
			// attribute means unchecked.
			if(getChecked() != null)
			{
				return Boolean.valueOf(getChecked()).booleanValue();
			}
			else
			{
				return false;
			}
		}
	}
	
	
	public void prepareHTMLStartTag(StringBuffer p_strBufHTMLToRender)
		throws JspException
    {
		// The default "E,E,D" must be set before getCurrentDisplayMode is called, because the
		// early returns for "N" and "D" depend on the resolved mode.
		if(getDisplayMode() == null)
		{
			setDisplayMode("E,E,D");
		}
		
		if(getCurrentDisplayMode().equals("N"))
		{
			return;
		}
		
		if(getCurrentDisplayMode().equals("D"))
		{
			renderReadOnlyStartTag(p_strBufHTMLToRender);
			return;
		}
	                
	       // Do all the required calculations
		String strType = "CHECKBOX";

		setSingleColSpan(5);
		setDoubleColSpan(2);

		// Value defaults to "true", and a model-bound box is then forced back to "true" even if
		// the page set a different value.
		if(getValue() == null)
		{
			setValue("true");
		}
		
		// The name and the model object are initialized before isModelConnected is tested, because
		// that test and the NAME attribute below depend on them.
		initializeName();
		initializeModelObject();
		if(isModelConnected())
		{
			setValue("true");
		}
		
		// Unlike the combo box, hidden mode does not return early: it writes the same input
		// structure with TYPE HIDDEN, and the CHECKED flag is still computed.
		if(getCurrentDisplayMode().equals("H"))
		{
			strType = "HIDDEN";
		}

		
		
		prepareHTMLCellStart(p_strBufHTMLToRender);
		p_strBufHTMLToRender.append("<DIV CLASS=\"CheckboxDIV\">");
		p_strBufHTMLToRender.append("<INPUT CLASS=\"Checkbox\" TYPE=\"").append(strType).append("\" ");
		
		if(isChecked())
		{
			p_strBufHTMLToRender.append("CHECKED ");
		}
		
		prepareEventHandlers(p_strBufHTMLToRender);
		
		p_strBufHTMLToRender.append(" NAME=\"").append(getName()).append("\" VALUE=\"").append(getValue()).append("\">");
		
		// The label text is written only in visible mode, so a hidden box renders no text.
		if (!getCurrentDisplayMode().equals("H"))
		{
			p_strBufHTMLToRender.append("<SPAN CLASS=\"CheckRadioTxt\">").append(getLocalizedText()).append("</SPAN>");
		}
		
		prepareHTMLHiddenField(p_strBufHTMLToRender);
		
		p_strBufHTMLToRender.append("</DIV>\n");
		
		prepareHTMLCellEnd(p_strBufHTMLToRender);
	}


	public void release()
	{
		super.release();
		cleanup(false);
	}

	
	@Override
	protected void cleanup(boolean p_callSuper)
	{
		if(p_callSuper)
		{
			super.cleanup(p_callSuper);
		}
		_checked = null;
	}


	/**
	 * Renders the read-only form: a checked or unchecked icon, the label, and a hidden input named
	 * after the field whose value is the string "true" or "false", so the state is still
	 * submitted. It opens its own TD with COLSPAN 2 instead of calling prepareHTMLCellStart.
	 */
	private void renderReadOnlyStartTag(StringBuffer p_strBufHTMLToRender)
		throws JspException
	{
		initializeModelRelatedAttributes();
		if(getValue() == null)
		{
			setValue("true");
		}
    	String strText = getLocalizedText();
    	setKey(getKey());
       	setResource(getResource());

	   	p_strBufHTMLToRender.append("<TD VALIGN=\"TOP\" CLASS=\"DAColData\" COLSPAN=\"2\">\n");
    	p_strBufHTMLToRender.append("<DIV CLASS=\"CheckboxDIV\"><IMG SRC=\"");
    	
    	// strChecked stays "false" unless isChecked returns true, and the same result drives both
    	// the icon and the hidden value.
    	String strChecked = "false"; 
    	if (isChecked())
    	{
    		strChecked =  "true";
    		p_strBufHTMLToRender.append(IMG_CHECK_BOX_CHECKED);
    	}
    	else
    	{
    		p_strBufHTMLToRender.append(IMG_CHECK_BOX_NOT_CHECKED);
    	}
    	
    	p_strBufHTMLToRender.append("\" ALT=\"\" class=\"DACheckRadioIcon\">&nbsp;&nbsp;<SPAN CLASS=\"DACheckLabel\">");
    	p_strBufHTMLToRender.append(strText);
    	p_strBufHTMLToRender.append("</SPAN>");
    	p_strBufHTMLToRender.append("<INPUT TYPE=\"HIDDEN\" NAME=\"");
    	p_strBufHTMLToRender.append(getName());
    	p_strBufHTMLToRender.append("\" value=\"").append(strChecked).append("\"/>");
        // The IVP_ field follows the plain hidden input, inside the same DIV.
        prepareHTMLHiddenField(p_strBufHTMLToRender);
    	p_strBufHTMLToRender.append("</DIV></TD>");
	}
	
	
	@Override
	protected void prepareHTMLHiddenField(StringBuffer p_strBufHTMLToRender)
		throws JspException
	{
		// Writes a separate hidden input whose name is the field name with the prefix IVP_, for
		// example IVP_active for the field active; its value comes from buildHiddenFieldValue.
		String hiddenValue = buildHiddenFieldValue();
		p_strBufHTMLToRender.append("<INPUT TYPE=\"HIDDEN\" NAME=\"");
		p_strBufHTMLToRender.append("IVP_");
		p_strBufHTMLToRender.append(getName());
		p_strBufHTMLToRender.append("\" VALUE=\"");
		p_strBufHTMLToRender.append(hiddenValue);
		p_strBufHTMLToRender.append("\"/>");
	    
	}
}
