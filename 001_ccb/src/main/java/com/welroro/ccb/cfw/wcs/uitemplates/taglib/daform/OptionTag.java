/*
 * Writes one HTML OPTION element, with SELECTED and DISABLED added from boolean attributes. The
 * value attribute is required; if it is missing, a localized error is raised before anything is
 * written. The visible label is text if set, otherwise the localized text of the key, otherwise
 * the value itself. Value and text both pass through escapeHtml so quotes and angle brackets
 * cannot break the markup. doStartTag writes the markup and skips the body; doEndTag and release
 * reset the fields for reuse.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * <p/>
 * <b>Required Arguments</b>: value
 * <p/>
 * <b>Optional Arguments</b>:
 */

public class OptionTag extends com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag {

    // IMPLEMENTATION --------------------------------------------------------------------------------------

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/OptionTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Required; rendered escaped as the VALUE attribute, and used as the label when neither text
     * nor key is set.
     */
    private String _value = null;
    /**
     * A flag indicating whether this option is selected
     */
    private boolean _selected = false;

    /**
     * A flag indicating whether this option is disabled
     */
    private boolean _disabled = false;

    /**
     * a non-localized text of the option
     * takes precedence over the localized text of a key
     */
    private String _text = null;


    public String getText() {
        return _text;
    }


    public void setText(String text) {
        this._text = text;
    }


    public String getValue() {
        return _value;
    }


    public void setValue(String value) {
        this._value = value;
    }


    public boolean isDisabled() {
        return _disabled;
    }


    public void setDisabled(boolean disabled) {
        this._disabled = disabled;
    }


    public boolean isSelected() {
        return _selected;
    }


    public void setSelected(boolean selected) {
        this._selected = selected;
    }


    public int doStartTag() throws JspException {
        StringBuffer out = new StringBuffer();
        prepareHTMLStartTag(out);
        HttpResponseUtils.write(pageContext, out.toString());
        return Tag.SKIP_BODY;
    }


    public int doEndTag() throws JspException {
        cleanup(true);
        return Tag.EVAL_PAGE;
    }


    public void prepareHTMLStartTag(StringBuffer out) throws JspException {
        // The default id is set first so the error message below can name the tag.
        if (getId() == null) setId("OptionTag");
        if (getValue() == null) {
            String[] args = {this.getId(), "value"};
            throw new LocalizedJspException("Attribute_Not_Defined_Message",
                    args, pageContext);
        }
        out.append("<OPTION CLASS=\"Option\" VALUE=\"");
        out.append(escapeHtml(getValue()));
        out.append('"');
        if (isSelected()) out.append(" SELECTED");
        if (isDisabled()) out.append(" DISABLED");

        out.append('>');

        // Label precedence, for example: text "Yes" with a key set gives Yes; no text with a key
        // gives the localized text; neither, with value "Y", gives VALUE="Y" and the label Y.
        if (getText() != null) {
            out.append(escapeHtml(getText()));
        }
        else
            if (getKey() != null) {
                out.append(getLocalizedText());
            }
            else {
                out.append(escapeHtml(getValue()));
            }
        out.append("</OPTION>\n");
    }


    /**
     * Escapes the five HTML-special characters. String.valueOf turns null into "null". Example:
     * a<b"c becomes a&lt;b&quot;c.
     */
    private static String escapeHtml(Object value) {
        String s = String.valueOf(value);
        // Sized to the input; the buffer grows when entities lengthen the text, since "&" becomes
        // five characters.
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


    public void release() {
        super.release();
        cleanup(false);
    }


    protected void cleanup(boolean releaseParent) {
        // Parent state is reset only from doEndTag; release has already run super.release, so it
        // passes false.
        if (releaseParent == true) super.cleanup();
        // The flags go back to false so a reused instance does not carry SELECTED or DISABLED into
        // the next option.
        this._selected = false;
        this._disabled = false;
        this._value = null;
        this._text = null;
    }


}
