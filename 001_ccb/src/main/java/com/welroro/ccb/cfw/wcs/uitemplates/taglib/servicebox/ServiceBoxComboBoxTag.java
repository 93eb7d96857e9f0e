package com.welroro.ccb.cfw.wcs.uitemplates.taglib.servicebox;

import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.DAComboBoxTag;

import javax.servlet.jsp.JspException;

/**
 * The Service Box Search Drop-down List tag is the ComboBox display and setting
 * with style which refers to Web Style Guide related to light box.
 * 
 * <p>
 * The display and setting of following drop-down list elements are control by
 * the <code>displayMode</code> attribute of this UI element tag:
 * 
 * <ul>
 * <li><b>&nbsp;E</b> separates by comma is for <code>Editable</code></li>
 * <li><b>&nbsp;D</b> separates by comma is for <code>ReadOnly</code></li>
 * <li><b>&nbsp;H</b> separates by comma is for <code>Hidden</code></li>
 * <li><b>&nbsp;X</b> separates by comma is for <code>Invisible</code></li>
 * </ul>
 * 
 * <p>
 * The <code>name</code> and <code>key</code> attributes of this UI element tag
 * specify the name-value pair of <code>Option</code> element displayed in this
 * UI element tag (a <code>ObjMapMatrix</code> object is exposed either in
 * modelInfo or in session).
 * 
 * <p>
 * The <code>displayFormula</code> attribute of this UI element tag specify the
 * formula do you want to use to display the value in <code>Option</code> element
 * selection menu.
 * 
 * <p>
 * The <code>height</code> attribute of this UI element tag specify its height.
 * For one select height, its value should blank entry (null) or "S"; for 2~6
 * select height, its value should be stated as "M" or "L".
 * 
 * <p>
 * The display message of the <code>onblur</code> and <code>onFixing</code>
 * attributes of this UI element should include <i>simple_message_string</i>.
 * Such as :
 * <code>"&lt;b&gt;Caution&lt;/b&gt;&lt;br&gt;Once the ID Type Code is
 * selected, it cannot be modified."</code>
 * 
 * <p>
 * The <code>onFixing</code> attribute of this UI element tag specify its initial
 * condition referred to Web Style Guide clause 10.2.1.
 * 
 * <p>
 * Please specify the <code>onblur</code> and <code>onFixing</code> attributes if
 * it contains information correlated with the field to alert the field will be
 * modified after form is submitted.
 * 
 * @tag.tagname ServiceBoxComboBoxTag
 * @tag.bodycontent empty
 */
public class ServiceBoxComboBoxTag extends DAComboBoxTag
{
    /** serialVersionUID = 1L */
    private static final long serialVersionUID = 1L;

    /*
     * @(#)
     * lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/
     * taglib/servicebox/ServiceBoxComboBoxTag.java,
     * ,
     * 22.15.12,
     * 22.15.12,
     * @@22.15.12,
     * 28-Nov-2022
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/servicebox/ServiceBoxComboBoxTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";    

    /**
     * Initialize what type of tag is about to be render and also the color and style.
     * 
     * @exception JspException
     *            For <code>JspException</code>
     */
    @Override
    protected void initialize() throws JspException
    {
        // Set standard ID if non specified by user //
        if (getId() == null)
        {
            // The id is defaulted before super.initialize(), so the parent sees it set.
            setId("ServiceBoxComboBoxTag");
        }

        // If display Mode is not set default is "E,E,D" //
        if (getDisplayMode() == null)
        {
            // The default is three comma-separated modes; the parent picks the current one from
            // this list.
            setDisplayMode("E,E,D");
        }
        // Get the context for display mode mapping
        super.initialize();
    }

    @Override
    protected String getSelectionClass() throws JspException
    {
      // Adds "servicebox" to the parent's class list with a space between; it does not replace it.
      return (super.getSelectionClass() + " servicebox");
    }    

    /**
     * Left empty on purpose, so the parent writes no closing markup for this combo box.
     */
    @Override
    public void prepareHTMLEndTag(StringBuffer pResults) throws JspException
    {
    }

    /**
     * Method to prepare the HTML tag information. This information includes elements common to all supported tags such
     * as the display mode of this tag.
     * 
     * @param pResults
     *            a buffer to place the start tag content
     * @exception JspException
     *                an error has occurred while processing the tag information
     */
    @Override
    public void prepareHTMLStartTag(StringBuffer pResults) throws JspException
    {
        // Must run first, because the display mode and id defaults are set there.
        initialize();
        // Check if hidden mode //
        if ("H".equals(getCurrentDisplayMode()))
        {
            renderHiddenStartTag(pResults);
            // In hidden mode the value is written only when the flag asks for it; otherwise
            // nothing reaches the form.
            if (_bWriteToModelIfHidden)
            {
                prepareHTMLHiddenField(pResults);
            }
            return;
        }

        // Check if read-only mode //
        if ("D".equals(getCurrentDisplayMode()))
        {
            // Read-only mode writes just the read-only markup: no hidden field and no focus
            // script.
            renderReadOnlyStartTag(pResults);
            return;
        }

        // In editable mode the selection goes first, then the hidden field, then the focus script.
        renderSelectionTag(pResults);

        // Editable mode always writes the hidden field, unlike hidden mode.
        prepareHTMLHiddenField(pResults);

        // Prepare the focus for this <DAComboBoxTag> //
        prepareFocus(pResults);
    }

}
