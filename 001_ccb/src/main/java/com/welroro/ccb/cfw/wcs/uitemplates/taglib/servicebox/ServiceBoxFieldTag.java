package com.welroro.ccb.cfw.wcs.uitemplates.taglib.servicebox;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFieldTag;

import javax.servlet.jsp.JspException;

/**
 * The Service Box Search Input Field tag is the display and setting of the
 * search textfield according to the display mode with style which refers to Web
 * Style Guide related to light box.
 * 
 * The Display Mode could be: Editable for main service display mode. Read Only
 * for updating service display mode and viewing modes. Hidden for History mode.
 * Invisible to conditionally not allow displaying for security considerations.
 * 
 * The <code>width</code> attribute of this UI element tag specify its width.
 * For one textfield width, its value should blank entry (null) or "S"; for 2~6
 * textfield width, its value should be stated as "M" or "L".
 * 
 * <p>
 * The <code>onblur</code> and <code>onFixing</code> attributes of this UI
 * element tag specify its initial condition referred to Web Style Guide clause
 * 10.2.1.
 * 
 * <p>
 * The display message of the <code>onblur</code> and <code>onFixing</code>
 * attributes of this UI element should include <i>simple_message_string</i>.
 * Such as :
 * <code>"&lt;b&gt;Caution&lt;/b&gt;&lt;br&gt;Once the ID Type Code is
 * selected, it cannot be modified."</code>
 * 
 * <p>
 * Please specify the <code>onblur</code> and <code>onFixing</code> attributes if
 * it contains information correlated with the field to alert the field will be
 * modified after form is submitted.
 * 
 * <p>
 * The <code>type</code> attribute specify textbox type is from drfault html
 * <code>text</code> box, or extensional <code>password</code> tag ( and
 * <code>hidden</code> tag).
 */
public class ServiceBoxFieldTag extends BaseFieldTag
{

    /** serialVersionUID = -4348456008418140697L */
    private static final long serialVersionUID = -4348456008418140697L;

    /*
     * @(#)
     * lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/servicebox/ServiceBoxFieldTag.java,
     * ,
     * 22.15.12,
     * 22.15.12,
     * @@22.15.12,
     * 28-Nov-2022
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/servicebox/ServiceBoxFieldTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Initialization. Setting data defaults.
     */
    @Override
    protected void initialize() throws JspException
    {
        // If type is not set default is "text" //
        if (getType() == null)
        {
            // Set before super.initialize(), which may depend on the type.
            setType("text");

        }

        // Set standard ID if non specified by user //
        if (getId() == null)
        {
            // This id is also used in the error message when the width is invalid.
            setId("ServiceBoxFieldTag");
        }

        // If display Mode is not set default is "E,E,D" //
        if (getDisplayMode() == null)
        {
            // Same default as the combo box, so the two stay alike in a service box.
            setDisplayMode("E,E,D");
        }
        // Get the context for display mode mapping
        super.initialize();
    }

    /**
     * Write the description of the Service Box Field.
     * 
     * @return a constant representing the body processing operation
     * @exception JspException
     *                If width's input value is invalid
     */
    @Override
    public int doStartTag() throws JspException
    {

        // Runs before the width check, so the defaults for type, id and display mode are already
        // in place.
        initialize();

        // Set default width if blank (purpose to support null KWebTag attributes) //
        if (getWidth() == null)
        {
            // A null width becomes "S", the one-field width; any other value must pass
            // isSizeValid.
            setWidth("S");
        }

        // If invalid width is given, throw an exception //
        if (!isSizeValid())
        {
            // The message arguments are "id.name", the bad value, and the attribute name "width".
            String[] args = new String[]
            {
                    getId() + "." + getName(), getWidth(), "width"
            };
            // An invalid width stops the page here, before anything is written.
            throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
        }

        // The field writes its own label first; no wrapping element comes from this tag.
        StringBuffer results = new StringBuffer();

        prepareHTMLLabelLeft(results);

        prepareHTMLField(results);

        HttpResponseUtils.write(pageContext, results.toString());

        // Continue processing this page //
        return SKIP_BODY;

    }

    /**
     * Close this Service Box Field.
     * 
     * @return a constant representing the page processing operation
     * @exception JspException
     *                For <code>JspException</code>
     */
    @Override
    public int doEndTag() throws JspException
    {

        // Writes nothing; this tag has no closing markup.
        HttpResponseUtils.write(pageContext, "");

        // Reset so the next use of this instance does not inherit this field's state.
        cleanup(true);
        return EVAL_PAGE;

    }

    /**
     * Get the css class to use.
     * 
     * @return css class name
     */
    @Override
    public String getCssClass()
    {
        // A null parent class gives "servicebox search"; a parent class of "x" gives "x servicebox
        // search".
        String cssClass = super.getCssClass();
        cssClass = (cssClass != null) ? cssClass + " servicebox" : "servicebox";
        return cssClass + " search";
    }

    /**
     * Write the localized label left of the field, if a key is given.
     * 
     * @param results
     *            a buffer to place the label content
     */
    @Override
    protected void prepareHTMLLabelLeft(StringBuffer results)
    {
        // With no key, no label cell is written at all, not even an empty one.
        if (getKey() != null)
        {
            results.append("<td>");
            results.append("<span class=\"servicebox_field_label\">");
            results.append(getLocalizedText());
            results.append("</span></td>");
        }
    }

    /**
     * Clean this <code>Tag</code>'s and its parent's local variables that were 
     * used in currently executing tag, so this tag can be reused again.
     */
    @Override
    public void release()
    {
        super.release();
        // False because super.release() has already reset the parent.
        cleanup(false);
    }

    /**
     * Data member cleanup for cases where the same Tag Object gets reused over
     * and over again in the same JSP page processing cycle.
     * 
     * @param pbCleanParent
     *            a flag indicating whether to clean parent
     */
    @Override
    protected void cleanup(boolean pbCleanParent)
    {
        if (pbCleanParent)
        {
            // This class keeps no state of its own, so only the parent is cleaned.
            super.cleanup(pbCleanParent);
        }
    }
}
