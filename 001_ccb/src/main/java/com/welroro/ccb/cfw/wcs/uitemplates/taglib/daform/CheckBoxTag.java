package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.solutionunit.FormCache;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Use the CheckBoxTag to display a selectable, boolean, checkbox
 */
public class CheckBoxTag extends BasePropertyModelTag
{
    /** For ease of correlating diagnostic traces to modified source code */
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/CheckBoxTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    public final static String IMG_CHECK_BOX_CHECKED = "webresources/icons/check_box_checked.gif";

    public final static String IMG_CHECK_BOX_NOT_CHECKED = "webresources/icons/check_box_not_checked.gif";

    /** alternate state flag */
    private String _present;

    /** checked or not checked attribute */
    private String _checked;

    /**
     * Simple Bean Accessor method
     * 
     * @return checked
     */
    public String getChecked()
    {
        return this._checked;
    }

    /**
     * Simple Bean Accessor method
     * 
     * @param checked _checked
     */
    public void setChecked(String checked)
    {
        this._checked = checked;
    }

    public int doStartTag()
        throws JspException
    {
        if (this.getPresent() != null)
            if (this.pageContext.getAttribute(this.getPresent(), PageContext.REQUEST_SCOPE) == null)
            {
                // If a present is defined, and the tag is not present, then
                // advance to the end of the tag
                // and dont produce any output.
                this.release();
                return Tag.SKIP_BODY;
            }
        // Render the start tag.
        StringBuffer output = new StringBuffer();
        this.setId("CheckboxTag");
        this.prepareHTMLStartTag(output);
        // Write data to the output stream
        HttpResponseUtils.write(this.pageContext, output.toString());

        return Tag.SKIP_BODY;
    }

    /*
     * doEndTag
     * 
     * @return Returns Tag.EVAL_PAGE to force the parser to continue on past this
     * tag's end tag.
     */
    public int doEndTag()
        throws JspException
    {
        // Call the tag support routine to perform the tag cleanup
        this.cleanup(true);
        // Continue by evaluating the rest of the page
        return Tag.EVAL_PAGE;
    }

    /** Determine here if the check box is checked. */
    private boolean isChecked()
        throws JspException
    {
        // Where the checked state comes from, in order: form cache, then the model property, then
        // the "checked" attribute.
        if (this.isFormCachePresent())
        {
            FormCache formCache = this.getFormCache();
            if (formCache != null)
            {
                if (this.isModelConnected() &&
                    formCache != null)
                {
                    // This can cause an exception if an invalid name is
                    // present.
                    Boolean isInFormCache = (Boolean) formCache.getPropertyValue(this.getName());
                    // A bound checkbox missing from the cache falls back to the model value.
                    // Non-Boolean values cause a ClassCastException.
                    if (isInFormCache == null)
                    {
                        isInFormCache = (Boolean) this.getModelPropertyValue();
                    }
                    if (isInFormCache == null)
                    {
                        return false;
                    }
                    else
                    {
                        return isInFormCache;
                    }
                }
                else
                {
                    // An unbound checkbox is checked when the cached value equals its own VALUE;
                    // getValue must not be null here.
                    String formCachedValue = formCache.getPropertyStringValue(this.getName());
                    if (this.getValue().equals(formCachedValue))
                    {
                        return true;
                    }
                    return false;
                }
            }
        }
        // Getting here means we are using a model property or a hard
        // coded attribute, no form is available.
        if (this.isModelConnected())
        {
            Boolean modelValue = (Boolean) this.getModelPropertyValue();
            if (modelValue == null && this.getChecked() != null)
            {
                // The "checked" attribute is a default only for newly created DataModels with no
                // value yet; existing models with null read as unchecked.
                if ((this.getModelObject() instanceof DataModel) && (((DataModel) this.getModelObject()).isCreated()))
                {
                    // if it is a DataModel in state created, and there is a
                    // checked attribute we return this
                    return Boolean.valueOf(this.getChecked()).booleanValue();
                }

            }
            if (modelValue == null)
                return false;
            return modelValue.booleanValue();
        }
        // Getting here means we are not using a model, not using a form,
        // and we want to use the checked attribute
        else if (this.getChecked() != null)
        {
            return Boolean.valueOf(this.getChecked()).booleanValue();
        }
        return false;
    }

    // Redefining the prepareHTMLStartTag method to render a Checkbox
    @SuppressWarnings("boxing")
    public void prepareHTMLStartTag(StringBuffer sbuffer)
        throws JspException
    {
        // A checkbox must sit inside a DACheckBoxGroupTag, which also supplies the display mode
        // when none is set.
        DACheckBoxGroupTag parent = (DACheckBoxGroupTag) this.findAncestorWithClass(this, DACheckBoxGroupTag.class);
        if (parent == null)
        {
            String msgArgs[] =
            {
                this.getId(), "DACheckboxGroupTag"
            };
            throw new LocalizedJspException("Invalid_Nesting_Message", msgArgs, this.pageContext);
        }
        // Preliminary reconciliation of the Display Mode. If the attribute is
        // set, then
        // use it, otherwise use the parent's.
        if (this.getDisplayMode() == null)
        {
            this.setDisplayMode(parent.getDisplayMode());
        }
        /* disabled display modes are not displayed */
        if (this.getCurrentDisplayMode().equals("N"))
        {
            // Stop and restore execution back to the JSP
            return;
        }
        /* create a read only display */
        else if (this.getCurrentDisplayMode().equals("D"))
        {
            this.renderReadOnlyStartTag(sbuffer);
            // Stop and restore execution back to the JSP
            return;
        }

        String inputType = "CHECKBOX";
        // Bound checkboxes always submit "true"; unbound ones default to "true" unless a value is
        // given.
        if (this.getValue() == null)
        {
            this.setValue("true");
        }
        if (this.isModelConnected())
        {
            this.setValue("true");
        }
        this.initializeName();
        this.initializeModelObject();
        // handle hidden fields
        if (this.getCurrentDisplayMode().equals("H"))
        {
            inputType = "HIDDEN";
        }
        /* write the checked box */
        if ((this.getCurrentDisplayMode().equals("H") && this.isChecked()) || !this.getCurrentDisplayMode().equals("H"))
        {
            sbuffer.append(" <INPUT CLASS=\"Checkbox\" TYPE=\"").append(inputType).append("\" ");
            if (this.isChecked())
            {
                sbuffer.append("CHECKED ");
            }
            this.prepareEventHandlers(sbuffer);
            sbuffer.append(" NAME=\"").append(this.getName()).append("\" VALUE=\"").append(this.getValue()).append("\">");
            if (!this.getCurrentDisplayMode().equals("H"))
            {
                sbuffer.append("<SPAN CLASS=\"CheckRadioTxt\">").append(this.getLocalizedText()).append("<BR></SPAN>");
            }
            /* Write fix value */
            this.prepareHTMLHiddenField(sbuffer);
        }
    }

    private void renderReadOnlyStartTag(StringBuffer sbuffer)
        throws JspException
    {
        // Read-only mode resolves name, model and value itself, because it returns before the
        // normal initialization.
        this.initializeModelRelatedAttributes();
        String text = this.getLocalizedText();
        // Begin checkBox Header
        sbuffer.append("<IMG SRC=\"");

        String initialState = "false";
        if (this.isChecked())
        {
            initialState = "true";
            sbuffer.append(CheckBoxTag.IMG_CHECK_BOX_CHECKED);

        }
        else
        {
            sbuffer.append(CheckBoxTag.IMG_CHECK_BOX_NOT_CHECKED);
        }
        sbuffer.append("\" ALT=\"\" class=\"DACheckRadioIcon\">&nbsp;&nbsp;<SPAN CLASS=\"CheckRadioTxt\">").append(text).append("<BR></SPAN>").append(
            "<INPUT TYPE=\"HIDDEN\" NAME=\"").append(this.getName()).append("\" value=\"").append(initialState).append("\"/>");
        this.prepareHTMLHiddenField(sbuffer);
    }

    /* Getter for 'present' attribute */
    public String getPresent()
    {
        return this._present;
    }

    /* Setter for 'present' attribute */
    public void setPresent(String present)
    {
        this._present = present;
    }

    // NOTE: Any instance variable added here, must also be initialised to null
    /** prepare tag for re-use, or destroy all session specific values */
    public void release()
    {
        super.release();
        this.cleanup(false);
    }

    /** reset instance variables, let super do it's own */
    protected void cleanup(boolean bGenerate)
    {
        if (bGenerate)
            super.cleanup(bGenerate);
        this._checked = null;
        this._present = null;

    }

    /**
     * Unlike the base version, the IVP field is always written, whatever the display mode or
     * write-to-model flag.
     */
    @Override
    protected void prepareHTMLHiddenField(StringBuffer sbuffer)
        throws JspException
    {
        String fieldValue = this.buildHiddenFieldValue();
        sbuffer.append("<INPUT TYPE=\"HIDDEN\" NAME=\"").append("IVP_").append(this.getName()).append("\" VALUE=\"").append(
            fieldValue).append("\"/>");
    }

}
