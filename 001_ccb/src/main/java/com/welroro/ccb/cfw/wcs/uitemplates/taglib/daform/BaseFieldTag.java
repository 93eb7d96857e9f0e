/*
 * Renders a data cell's field as an INPUT, a TEXTAREA, a hidden INPUT or read-only text, depending
 * on the cell's current display mode. prepareHTMLField is the entry point: it picks the element
 * from the display mode and _type, then calls helpers that add the size class, max length, rows,
 * style and event attributes to a shared StringBuffer. initialize removes the format mask from
 * properties that are not Strings. initializeValue sets the value from the default value before
 * the parent's initialisation runs. release and cleanup reset the field state to its defaults.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.session.PropertyData;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;

import javax.servlet.jsp.JspException;

/**
 * BaseFieldTag - Provides base relay data field generation.
 */
public class BaseFieldTag extends com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseDACellPropertyModelTag {
    public final static String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/BaseFieldTag.java, "
            + ", I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/f5/y97/0, 2011/02/10";

    /**
     * These type names are written directly into the TYPE attribute; TEXTAREA and HIDDEN also
     * choose the rendering path.
     */
    public final static String TEXT = "TEXT";

    public final static String PASSWORD = "PASSWORD";

    public final static String TEXTAREA = "TEXTAREA";

    public final static String HIDDEN = "HIDDEN";

    /**
     * CSS classes chosen by prepareHTMLSize from the width codes XXS to XXL.
     */
    public static final String XXS_CLASS = "InputTextXXS";

    public static final String XS_CLASS = "InputTextXS";

    public static final String S_CLASS = "InputTextS";

    public static final String M_CLASS = "InputTextM";

    public static final String L_CLASS = "InputTextL";

    public static final String XL_CLASS = "InputTextXL";

    public static final String XXL_CLASS = "InputTextXXL";

    /**
     * The default value to be displayed in the active field.
     */
    protected Object _defaultValue = null;

    /**
     * Hold the tag type
     */
    protected String _type = TEXT;

    /**
     * The maximum number of characters to allow on text input.
     */
    protected String _maxLength = null;

    /**
     * The height of a TextArea element, in lines.
     */
    protected String _height = "7";

    /**
     * Sets the default value for a field.
     */
    public void setDefaultValue(Object value) {
        _defaultValue = value;
    }

    public Object getDefaultValue() {
        return (_defaultValue);
    }

    public void setType(String type) {
        this._type = type;
    }

    public String getType() {
        return this._type;
    }

    /**
     * maxLength must be null, empty or an integer
     */
    public void setMaxLength(String maxLength) throws JspException {
        // The check happens when the value is set: null or empty is kept as it is, "20" is
        // accepted, and "20a" throws an invalid-attribute exception naming the bad text. The
        // parsed number is discarded and the original string is stored.
        if (maxLength != null && !"".equals(maxLength)) { // if(maxLength != null)
            try {
                Integer.parseInt(maxLength);
            } catch (NumberFormatException ne) { // Invalid value detected
                String[] params = {getId(), maxLength, "maxLength"};
                throw new LocalizedJspException("Invalid_Attribute_Value_Message", params, pageContext);
            }
        }
        this._maxLength = maxLength;
    }

    public String getMaxLength() {
        return this._maxLength;
    }

    /**
     * Sets the height in character rows for a TextArea element. Value must be one of 3, 5, 7, 10, 15, 20
     */
    public void setHeight(String height) {
        this._height = height;
    }

    public String getHeight() {
        return this._height;
    }

    /**
     * Reads the bound property's metadata. An unsupported property is rethrown as a localised
     * exception naming the model and the property, and only String-typed properties keep the
     * format mask.
     */
    protected void initialize() throws JspException {
        super.initializeModelRelatedAttributes();

        ReadModel model = getModelObject();
        if (null != model) { // if(null != model)
            PropertyData propertyData = null;
            try {
                propertyData = model.getPropertyData(getProperty());
            } 
            catch (UnsupportedPropertyException unp) { // Invalid value detected
                String[] params = {model.getModelName(), getProperty()};
                throw new LocalizedJspException("UnsupportedProperty_Message", params, pageContext);
            }
            Class theClass = propertyData.getPropertyType();
            if (!String.class.isAssignableFrom(theClass)) {
                _formatMask = null;
            }
        }
    }

    protected void prepareHTMLField(StringBuffer buffer) throws JspException {
        // A default id is set so that error messages always have an id to name.
        if (getId() == null) {
            setId("BaseFieldTag");
        }

        // Display modes: N writes nothing, H forces the hidden type and continues to the input
        // path, and D writes a read-only SPAN and returns. Any other mode needs a writeable
        // property unless the type is already HIDDEN.
        if (getCurrentDisplayMode().equals("N")) {
            return;
        }
        if (getCurrentDisplayMode().equals("H")) {
            // The HIDDEN type set here stays on the tag until cleanup sets it back to TEXT.
            setType(HIDDEN);
        } else if (getCurrentDisplayMode().equals("D")) {
            buffer.append(getReadOnlyStyle() != null ? "<SPAN CLASS=\"" + getReadOnlyStyle() + "\">" : "<SPAN>");
            if (_type.equals(TEXTAREA)) {
                prepareTextAreaDisplayValue(buffer);
            } else {
                prepareHTMLValue(buffer);
            }
            buffer.append("</SPAN>\n");
            return;
        } else if ((!_type.equals(HIDDEN)) && (!isWriteable())) { // Invalid display mode detected
            String[] params = {getId(), "E"};
            throw new LocalizedJspException("Invalid_DisplayMode_Message", params, pageContext);
        }

        if (_type.equals(TEXTAREA)) {
            prepareHTMLTextArea(buffer);
        } else {
            prepareHTMLInputField(buffer);
        }
        // prepareHTMLHiddenField is appended after the visible element on every editable or hidden
        // path, but not in mode D.
        prepareHTMLHiddenField(buffer);
    }

    protected void prepareHTMLInputField(StringBuffer buffer) throws JspException {
        buffer.append("<INPUT TYPE=\"");
        buffer.append(_type);
        buffer.append("\"");
        prepareName(buffer);
        buffer.append(" VALUE=\"");
        prepareHTMLValue(buffer);
        buffer.append("\"");
        // A hidden input gets only type, name and value; size, style, tab order and handlers apply
        // only to visible inputs.
        if (!HIDDEN.equals(getType())) {
            prepareHTMLSize(buffer);
            prepareHTMLMaxLength(buffer);
            prepareStyle(buffer);
            prepareTabIndex(buffer);
            // The prepareFieldUpdate hook runs just before prepareEventHandlers writes the event
            // handlers.
            prepareFieldUpdate(buffer);
            prepareEventHandlers(buffer);
            prepareAccessKey(buffer);
        }
        buffer.append(">\n");
    }

    /**
     * Prepares TEXTAREA element with attributes for size, name and value.
     */
    private void prepareHTMLTextArea(StringBuffer buffer) throws JspException {
        buffer.append("<TEXTAREA ");
        prepareName(buffer);
        prepareHTMLSize(buffer);
        prepareHTMLHeight(buffer);
        prepareEventHandlers(buffer);
        prepareAccessKey(buffer);
        buffer.append(" WRAP=\"VIRTUAL\">");
        prepareHTMLValue(buffer);
        buffer.append("</TEXTAREA>\n");
    }

    /**
     * Only the row counts 3, 5, 7, 10, 15 and 20 are accepted, so "8" throws. A null height leaves
     * out ROWS entirely.
     */
    private void prepareHTMLHeight(StringBuffer buffer) throws JspException {
        if (_height != null) {
            if ((!_height.equals("3")) && (!_height.equals("5")) && (!_height.equals("7")) && (!_height.equals("10"))
                    && (!_height.equals("15")) && (!_height.equals("20"))) {
                // Invalid value detected
                String[] params = {getId(), getHeight(), "height"};
                throw new LocalizedJspException("Invalid_Attribute_Value_Message", params, pageContext);
            }
            buffer.append(" ROWS=\"");
            buffer.append(_height);
            buffer.append("\"");
        }
    }

    /**
     * Matches the width exactly and with case, against seven codes, so "m" throws, unlike the
     * selection tag's mapping that ignores case. A null width writes no CLASS.
     */
    protected void prepareHTMLSize(StringBuffer buffer) throws JspException {
        String sizeClass = null;
        if (getWidth() != null) {
            if (getWidth().equals("XXS")) {
                sizeClass = XXS_CLASS;
            }
            if (getWidth().equals("XS")) {
                sizeClass = XS_CLASS;
            }
            if (getWidth().equals("S")) {
                sizeClass = S_CLASS;
            }
            if (getWidth().equals("M")) {
                sizeClass = M_CLASS;
            }
            if (getWidth().equals("L")) {
                sizeClass = L_CLASS;
            }
            if (getWidth().equals("XL")) {
                sizeClass = XL_CLASS;
            }
            if (getWidth().equals("XXL")) {
                sizeClass = XXL_CLASS;
            }
            if (sizeClass == null) {
                String[] params = {getId(), getWidth(), "width"};
                throw new LocalizedJspException("Invalid_Attribute_Value_Message", params, pageContext);
            }
            buffer.append(" CLASS=\"");
            buffer.append(sizeClass);
            buffer.append("\"");
        }
    }

    /**
     * CSS class of the read-only (display mode D) text.
     */
    protected String getReadOnlyStyle() {
        // Subclasses may override this to style read-only text differently.
        return "DADataReadOnly";
    }

    /**
     * Hook before the event handlers are written: subclasses set the handler that reloads the page
     * parts when the field changes.
     */
    protected void prepareFieldUpdate(StringBuffer buffer) throws JspException {
    }

    public void release() {
        super.release();
        cleanup(false);
    }

    protected void cleanup(boolean doSuper) {
        if (doSuper) {
            super.cleanup(doSuper);
        }

        this._defaultValue = null;
        this._type = TEXT;
        this._maxLength = null;
        this._height = "7";
    }

    /**
     * Without a maxLength attribute, the model property's string maximum is used when it is
     * positive and is stored in _maxLength for reuse until cleanup. For example, a maximum of 30
     * gives MAXLENGTH="30", while 0 leaves the attribute out.
     */
    protected void prepareHTMLMaxLength(StringBuffer buffer) throws JspException {
        if (getMaxLength() == null && getModelObject() != null) {
            int stringMaxLength = (getModelObject()).getPropertyData(getProperty()).getStringMaxLength();
            if (stringMaxLength > 0) {
                _maxLength = stringMaxLength + "";
            } 
            }
        if (_maxLength != null) {
            buffer.append(" MAXLENGTH=\"");
            buffer.append(_maxLength);
            buffer.append("\"");
        }
    }

    /**
     * A non-null default value is converted to a string and set as the value before
     * super.initializeValue runs.
     */
    protected void initializeValue() throws JspException {

        if (getDefaultValue() != null) {
            setValue(PropertyConversionUtils.getStringValue(getDefaultValue()));
        }
        super.initializeValue();
    }

    /**
     * XXS through L are always valid; XL and XXL are valid only when the tag is nested inside a
     * SingleColTag.
     */
    protected boolean isSizeValid() {
        if ((getWidth().equals("XXS")) || (getWidth().equals("XS")) || (getWidth().equals("S")) || (getWidth().equals("M"))
                || (getWidth().equals("L"))) {
            return true;
        }
        if ((getWidth().equals("XL")) || (getWidth().equals("XXL"))) {
            if (HttpResponseUtils.hasAnchestor(this, SingleColTag.class)) {
                return true;
            } 
        }
        
        return false;
    }

    /**
     * In mode D an empty string shows "--", and null shows nothing. Otherwise the value is
     * HTML-filtered first, then each tab becomes seven non-breaking spaces and each newline a BR,
     * so the layout survives inside the read-only SPAN.
     */
    public void prepareTextAreaDisplayValue(StringBuffer buffer) throws JspException {

        if ((getValue() == null) || getValue().equals("")) {
            if ("D".equals(getCurrentDisplayMode()) && "".equals(getValue())) {
                buffer.append("--");
            } else {
                buffer.append("");
            }
        } else {
            String replaceValue = HttpResponseUtils.filter(getValue());

            // The replacements run after filtering so that the inserted entities and BR tags are
            // not escaped themselves.
            replaceValue = replaceValue.replaceAll("\t", "&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
            replaceValue = replaceValue.replaceAll("\n", "<BR>");
            buffer.append(replaceValue);
        }
    }

}
