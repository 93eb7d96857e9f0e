package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.session.DataModel;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.solutionunit.FormCache;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * This class renders a radio button inside a DARadioButtonGroup, based on the group's current display mode.
 * <p/>
 * The following conditions apply:
 * <ul>
 * <li> In the "N" display mode, the tag does not generate any content.
 * <li> In the "D" display mode, the tag generates read-only text if the radio button is checked.
 * <li> In the "H" display mode, the tag generates a hidden input field if the radio button is checked.
 * <li> In all other display modes, the tag generates the full radio button.
 * </ul>
 */
public class RadioButtonTag extends BasePropertyModelTag {

    // IMPLEMENTATION

    /**
     * A string identifying the previous program entry that modified the class.
     */
    public static final String WHAT_ID =
            "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/RadioButtonTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    // ENTITY ATTRIBUTES
    /**
     * Name of a request attribute.
     * If present is not null, the tag will be displayed only if that attribute exists.
     */
    private String _present;

    /**
     * Performs a start tag.
     *
     * @return An integer value (SKIP_BODY means tag body should be skipped)
     * @throws JspException The tag execution has terminated unsuccessfully.
     */
    public int doStartTag() throws JspException {

        // When present names a missing request attribute, the tag releases itself and writes
        // nothing. This check runs before the nesting check, so a suppressed button outside a
        // group does not throw.
        if (getPresent() != null && pageContext.getAttribute(getPresent(),
                PageContext.REQUEST_SCOPE) == null) {
            release();
            return Tag.SKIP_BODY;
        }
        StringBuffer out = new StringBuffer();
        prepareHTMLStartTag(out);
        HttpResponseUtils.write(pageContext, out.toString());
        return Tag.SKIP_BODY;
    }

    /**
     * Performs an end tag.
     *
     * @return An integer value (EVAL_PAGE means the rest of the page should be evaluated)
     * @throws JspException The tag execution has terminated unsuccessfully.
     */
    public int doEndTag() throws JspException {
        cleanup(true);
        return Tag.EVAL_PAGE;
    }

    /**
     * Releases any references that this entity might have.
     */
    public void release() {
        super.release();
        cleanup(false);
    }

    /**
     * Removes any references that this entity might have.
     *
     * @param releaseParent <code>true</code> to also release the parent class references
     *                      <code>false</code> otherwise
     */
    @Override
    protected void cleanup(boolean releaseParent) {
        if (releaseParent == true) {
            super.cleanup(releaseParent);
        }
        _present = null;
    }

    /**
     * Detects whether the radio button is checked.
     *
     * @return Flag indicating whether the radio button is checked.
     * @throws JspException The tag execution has terminated unsuccessfully.
     */
    private boolean isChecked() throws JspException {

        // The form cache takes priority over the model and the group value. Without a cache, or
        // with a null cache, the model is used, then the group's value; if neither applies, the
        // button is unchecked.
        FormCache sc = null;
        // If a form cache is present, use it to get values.
        if (isFormCachePresent() && (sc = getFormCache()) != null) {
            // getValue() is dereferenced here and in the comparisons below, so the value attribute
            // must not be null.
            String propertyValue = sc.getPropertyStringValue(this.getName());
            return getValue().equals(propertyValue);
        } else {
            // Use the model or the parent radio button group to get values.
            DARadioButtonGroupTag groupTag =
                    (DARadioButtonGroupTag) findAncestorWithClass(this, DARadioButtonGroupTag.class);
            if (isModelConnected()) {
                // The group value is a preset only for a newly created DataModel whose property is
                // still null. For any other model the stored property wins, even when it is null,
                // and then no button is checked.
                if (getModelPropertyValue() == null && groupTag.getValue() != null
                        && getModelObject() instanceof DataModel
                        && ((DataModel) getModelObject()).isCreated()) {

                    // For a newly created model without a property value, the group's
                    // value selects the corresponding radio button.
                    return groupTag.getValue().equals(getValue());
                } else {
                    String propertyValue = getModelPropertyStringValue();
                    return getValue().equals(propertyValue);
                }
            } else if (groupTag.getValue() != null) {
                return groupTag.getValue().equals(getValue());
            }

        }
        return false;
    }

    /**
     * The nesting check must come first. The display mode, name, model and property are copied
     * from the group on every render, so any values set on this tag are overwritten.
     */
    public void prepareHTMLStartTag(StringBuffer out) throws JspException {

        if (getId() == null) {
            setId("RadioButtonTag");
        }

        // Throw an exception if the parent radio button group object is not defined.
        if (findAncestorWithClass(this, DARadioButtonGroupTag.class) == null) {
            String[] args = {getId(), "DARadioButtonGroup"};
            throw new LocalizedJspException("Invalid_Nesting_Message", args,
                    pageContext);
        }
        // Set the display mode, name, model and property of this field to that of the parent radio button group.
        DARadioButtonGroupTag groupTag =
                (DARadioButtonGroupTag) findAncestorWithClass(this, DARadioButtonGroupTag.class);
        setDisplayMode(groupTag.getDisplayMode());
        setName(groupTag.getName());
        setModel(groupTag.getModel());
        setProperty(groupTag.getProperty());

        // process start tag
        if (getCurrentDisplayMode().equals("N")) return;
        // The "D" mode returns before the INPUT element is written, so read-only output has no
        // form field.
        if (getCurrentDisplayMode().equals("D")) {
            renderReadOnlyStartTag(out);
            return;
        }

        String type = "RADIO";
        // The model object must be initialized before isChecked() reads the model property.
        initializeModelObject();

        // For hidden fields, we still have to write out the <INPUT> tag for
        // the hidden field. But only if the radio-button is actually checked.
        if (getCurrentDisplayMode().equals("H")) {
            type = "HIDDEN";
        }

        // In "H" mode only the checked button writes a hidden input. Otherwise a form would submit
        // one value for each button in the group.
        if (!getCurrentDisplayMode().equals("H") || isChecked()) {

            // Open the start tag
            out.append("<INPUT  CLASS=\"Radio\" TYPE=\"").append(type).append("\" ");

            // If the value matches the model (or form cache) then make it the default
            if (isChecked()) {
                out.append("CHECKED ");
            }

            // Prepare event handlers
            prepareEventHandlers(out);

            // Finish any start tag additions
            out.append(" NAME=\"").append(escapeHtml(getName())).append("\" VALUE=\"").append(escapeHtml(getValue())).append("\">");

            // Finish the start tag
            if (!getCurrentDisplayMode().equals("H")) {
                // The label is added only for visible radios; the localized text is not escaped.
                out.append("<SPAN CLASS=\"CheckRadioTxt\"> ")
                        .append(getLocalizedText()).append("<BR></SPAN>");
            }

            // Prepare the corresponding HTML hidden field
            prepareHTMLHiddenField(out);
        }
    }

    // HTML Functionality

    private static String escapeHtml(Object value) {
        // Escapes the five HTML-special characters, so a null name or value is written as "null".
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Renders the read-only text of a checked radio button.
     *
     * @param out The start tag
     */
    private void renderReadOnlyStartTag(StringBuffer out) throws JspException {
      // The closing BR and SPAN are written before the new SPAN, and the new SPAN is left
      // unclosed. This markup depends on the surrounding HTML from the group.
      initializeModelObject(); 
          if (isChecked()) {
                out.append("<BR></SPAN>");
                out.append("<SPAN CLASS=\"DADataReadOnly\">")
                    .append(getLocalizedText());
        }
    }

    // Access Methods ----------------------------------------------------------------------------------------------

    /**
     * Get the present property.
     *
     * @return the present
     */
    public String getPresent() {
        return _present;
    }

    /**
     * Set the present property.
     *
     */
    public void setPresent(String newPresent) {
        _present = newPresent;
    }
}
