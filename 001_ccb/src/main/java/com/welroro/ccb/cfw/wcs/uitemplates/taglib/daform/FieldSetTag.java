package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;

/**
 * Generates a field set with legend.
 */
public class FieldSetTag extends BaseLocalizableTag {
    /**
     * Version UID.
     */
    private static final long serialVersionUID = 5228288202516833703L;

    /**
     * Builds the ID string.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/FieldSetTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Base style used in HTML Fieldset tag.
     */
    protected String _fieldSetStyle;

    /**
     * Base style used in HTML Legend tag.
     */
    protected String _legendStyle;

    /**
     * @see javax.servlet.jsp.tagext.BodyTagSupport#doStartTag()
     */
    public int doStartTag() throws JspException {

        StringBuilder lResults = new StringBuilder();
        // A null style yields no style attribute at all rather than an empty one.
        lResults.append("<fieldset").append(getStyle(_fieldSetStyle)).append('>');
        // The legend text comes from localization and is appended as is, without escaping.
        lResults.append("<legend").append(getStyle(_legendStyle)).append('>').append(getLocalizedText())
                .append("</legend>");

        HttpResponseUtils.write(pageContext, lResults.toString());
        // The body is rendered inside the fieldset opened here; doEndTag closes it.
        return EVAL_BODY_INCLUDE;
    }

    /**
     * 
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException {
        StringBuilder lResults = new StringBuilder();
        lResults.append("</fieldset>\n");

        HttpResponseUtils.write(pageContext, lResults.toString());
        // Cleanup runs after every end tag because tag instances can be reused across uses.
        cleanup();
        return EVAL_PAGE;
    }

    /**
     * 
     * @see javax.servlet.jsp.tagext.TagSupport#release()
     */
    public void release() {
        super.release();
        cleanup();
    }

    /**
     * Clean the instance variables.
     */
    protected void cleanup() {
        // Nothing to clean in FieldSetTag
    }

    /**
     * Build a string with the specific style attribute.
     * 
     * @param pStyle
     *            String
     * @return String
     */
    protected String getStyle(String pStyle) {
        // Example: "color:red" gives ' style="color:red" ', with spaces on both sides so it can
        // follow a tag name directly.
        return pStyle != null ? " style=\"" + pStyle + "\" " : "";
    }

    /**
     * @return String
     */
    public String getFieldSetStyle() {
        return _fieldSetStyle;
    }

    /**
     * @param pFieldSetStyle
     *            String
     */
    public void setFieldSetStyle(String pFieldSetStyle) {
        _fieldSetStyle = pFieldSetStyle;
    }

    /**
     * @return String
     */
    public String getLegendStyle() {
        return _legendStyle;
    }

    /**
     * @param pLegendStyle
     *            String
     */
    public void setLegendStyle(String pLegendStyle) {
        _legendStyle = pLegendStyle;
    }

}
