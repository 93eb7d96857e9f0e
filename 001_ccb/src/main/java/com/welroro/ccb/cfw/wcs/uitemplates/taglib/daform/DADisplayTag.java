package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.tagutils.PropertyConversionUtils;

import javax.servlet.jsp.JspException;

/**
 * <p>
 * Title: DADisplayTag
 * </p>
 * <p>
 * Description: This class implements tag &lt;cfw:daDisplay&gt;, which renders a read-only value taken from a text
 * key, a display value or a model property.
 * </p>
 */
public class DADisplayTag extends BaseDACellElementTag {

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/DADisplayTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    // tag attributes
    protected String _textKey = null;

    protected String _textResource = null;

    /**
     * The five argument slots are filled by textArg0 to textArg4 and passed to the localized text
     * lookup.
     */
    protected String[] _textArgs = new String[5];

    protected String _model = null;

    protected String _property = null;

    protected Object _displayValue = null;

    protected String _dataFormat = null;

    // instance sub-tag
    protected BasePropertyModelTag _basePropertyModelTag = null;

    /**
     * getter for textResource attribute
     * 
     * @return textResource
     */
    public String getTextResource() {
        return _textResource;
    }

    /**
     * setter for textResource attribute
     * 
     * @param textResource attribute.
     */
    public void setTextResource(String textResource) {
        _textResource = textResource;
    }

    /**
     * getter for textKey attribute
     * 
     * @return textKey
     */
    public String getTextKey() {
        return _textKey;
    }

    /**
     * setter for textKey attribute
     * 
     * @param textKey attribute.
     */
    public void setTextKey(String textKey) {
        _textKey = textKey;
    }

    /**
     * getter for textArg0 attribute
     * 
     * @return textArg0
     */
    public String getTextArg0() {
        return _textArgs[0];
    }

    /**
     * setter for textArg0 attribute
     * 
     * @param textArg0
     */
    public void setTextArg0(String textArg0) {
        _textArgs[0] = textArg0;
    }

    /**
     * getter for textArg1 attribute
     * 
     * @return textArg1
     */
    public String getTextArg1() {
        return _textArgs[1];
    }

    /**
     * setter for textArg1 attribute
     * 
     * @param textArg1
     */
    public void setTextArg1(String textArg1) {
        _textArgs[1] = textArg1;
    }

    /**
     * getter for textArg2 attribute
     * 
     * @return textArg2
     */
    public String getTextArg2() {
        return _textArgs[2];
    }

    /**
     * setter for textArg2 attribute
     * 
     * @param textArg2
     */
    public void setTextArg2(String textArg2) {
        _textArgs[2] = textArg2;
    }

    /**
     * getter for textArg3 attribute
     * 
     * @return textArg3
     */
    public String getTextArg3() {
        return _textArgs[3];
    }

    /**
     * setter for textArg3 attribute
     * 
     * @param textArg3
     */
    public void setTextArg3(String textArg3) {
        _textArgs[3] = textArg3;
    }

    /**
     * getter for textArg4 attribute
     * 
     * @return textArg4
     */
    public String getTextArg4() {
        return _textArgs[4];
    }

    /**
     * setter for textArg4 attribute
     * 
     * @param textArg4
     */
    public void setTextArg4(String textArg4) {
        _textArgs[4] = textArg4;
    }

    /**
     * Setter for name of model on the logical client session
     */
    public void setModel(String model) {
        _model = model;
    }

    /**
     * Getter for name of model on the logical client session
     */
    public String getModel() {
        return _model;
    }

    /**
     * Setter for name of property referred by this tag
     */
    public void setProperty(String property) {
        _property = property;
    }

    /**
     * Getter for name of property referred by this tag
     */
    public String getProperty() {
        return _property;
    }

    /**
     * Getter for displayValue attribute.
     */
    public Object getDisplayValue() {
        return _displayValue;
    }

    /**
     * Setter for displayValue attribute.
     */
    public void setDisplayValue(Object value) {
        _displayValue = value;
    }

    public int doStartTag() throws JspException {
        // render default HTML for this tag
        StringBuffer results = new StringBuffer();
        prepareHTMLStartTag(results);
        // write markup to the output
        HttpResponseUtils.write(pageContext, results.toString());
        // The body is included directly, between the start markup and the closing DIV and cell
        // written by doEndTag.
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        // render default HTML for this tag
        StringBuffer results = new StringBuffer();
        prepareHTMLEndTag(results);
        HttpResponseUtils.write(pageContext, results.toString());

        // free-up resources
        cleanup(true);
        return EVAL_PAGE;
    }

    /**
     * Renders the open element for this tag to buffer.
     * 
     * @param buffer The target buffer to populate with the rendered content.
     * @throws JspException if attempt to produce invalid HTML.
     */
    public void prepareHTMLStartTag(StringBuffer buffer) throws JspException {
        if (getId() == null) {
            // A fixed fallback id is used, so unnamed instances on one page share the same id.
            setId("DADisplayTag");
        }
        // labelAlign accepts only ABOVE or LEFT; any other value throws an exception before any
        // text is rendered.
        if (getLabelAlign().equals("ABOVE")) {
            prepareHTMLDisplayWithLabelAbove(buffer);
        } else if (getLabelAlign().equals("LEFT")) {
            prepareHTMLDisplayWithLabelLeft(buffer);
        } else {
            String[] args = { getId(), getLabelAlign(), "labelAlign" };
            throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
        }

        prepareHTMLDisplayText(buffer);
    }

    public void prepareHTMLEndTag(StringBuffer buffer) throws JspException {

        // This closes the DIV opened for the label-above case or the text in the label-left case;
        // with ABOVE and no key, no DIV was opened here.
        buffer.append("</DIV>\n");
        super.prepareHTMLCellEnd(buffer);
    }

    /**
     * Release all resources for reuse.
     */
    public void release() {
        super.release();
        // The nested property tag is released along with this tag so that it does not keep a page
        // context.
        if (_basePropertyModelTag != null) {
            _basePropertyModelTag.release();
            _basePropertyModelTag = null;
        }
        cleanup(false);
    }

    /**
     * Release all resources for reuse.
     */
    protected void cleanup(boolean completeCleanup) {
        if (completeCleanup) {
            super.cleanup(completeCleanup);
            if (_basePropertyModelTag != null) {
                _basePropertyModelTag.cleanup(completeCleanup);
                _basePropertyModelTag = null;
            }
        }
        _model = null;
        _property = null;
        _displayValue = null;
        _textKey = null;
        _textResource = null;
        // A fresh array is created instead of clearing the old one, so argument values never carry
        // over to the next use.
        _textArgs = new String[5];
        _dataFormat = null;
    }

    public void prepareHTMLDisplayWithLabelAbove(StringBuffer buffer) throws JspException {

        // Set the single and double colspan var for Label above
        setSingleColSpan(5);
        setDoubleColSpan(2);

        // Start construct table cell for the label
        this.prepareHTMLCellStart(buffer);

        // Construct Label TD
        if (getKey() != null) {
            setLabelStyleClass("InputHeaderTxt");
            buffer.append("<DIV CLASS=\"DADataReadOnlyDIVLA\">");
            // put the label above at this td with col span double
            prepareHTMLLabelAbove(buffer);
            buffer.append("<BR>\n");
        }

    }

    public void prepareHTMLDisplayWithLabelLeft(StringBuffer buffer) throws JspException {
        setSingleColSpan(4);
        setDoubleColSpan(1);

        // With a left label, key is required.
        if (getKey() == null) {
            String[] args = { getId(), "key" };
            throw new LocalizedJspException("Attribute_Not_Defined_Message", args, pageContext);
        }

        // put the label left of the value cell
        prepareHTMLLabelLeft(buffer);
        // And make Value Tag
        prepareHTMLCellStart(buffer);
    }

    public void prepareHTMLDisplayText(StringBuffer buffer) throws JspException {

        int attributeNum = 0;

        if (getTextKey() != null)
            attributeNum++;
        if (getDisplayValue() != null)
            attributeNum++;
        if (getProperty() != null)
            attributeNum++;

        // At most one text source may be specified
        if (attributeNum >= 2) {
            String[] args = { getId(), "textKey, displayValue, property" };
            throw new LocalizedJspException("Invalid_Attribute_Combination_Message", args, pageContext);
        }

        if ((attributeNum == 0) && (getLabelAlign().equals("LEFT"))) {
            String[] args = { getId(), "textKey, displayValue, property" };
            throw new LocalizedJspException("Attribute_Not_Defined_Message", args, pageContext);
        }

        if (getLabelAlign().equals("LEFT"))
            buffer.append("<DIV CLASS=\"DADataReadOnlyDIVLL\">");

        buffer.append("<SPAN CLASS=\"DADataReadOnly\">");

        // Construct Display text
        if (getDisplayValue() != null) {
            buffer.append(PropertyConversionUtils.getStringValue(getDisplayValue()));
        }

        if (getProperty() != null) {
            initializeBasePropertyModelTag();

            // The value is rendered by a helper property tag, which resolves the model binding and
            // any data format.
            _basePropertyModelTag.prepareHTMLValue(buffer);
        }

        if (getTextKey() != null) {
            buffer.append(WebLocalizationManager.getLocalizedText(pageContext, _textKey, _textKey, _textResource,
                    _textArgs));
        }

        buffer.append("</SPAN>");

    }

    private void initializeBasePropertyModelTag() throws JspException {

        _basePropertyModelTag = new BasePropertyModelTag();

        // setup property model tag
        _basePropertyModelTag.setPageContext(this.pageContext);
        // The helper gets this tag's parent, so it finds the same enclosing form context that this
        // tag sees.
        _basePropertyModelTag.setParent(this.getParent());

        if (_dataFormat != null) {
            _basePropertyModelTag.setDataFormat(_dataFormat);
        }
        _basePropertyModelTag.setModel(_model);
        _basePropertyModelTag.setProperty(_property);

        // Call initializeModelRelatedAttributes
        _basePropertyModelTag.initializeModelRelatedAttributes();
        // The display mode is forced to D in every position, so the helper always renders
        // read-only.
        _basePropertyModelTag.setDisplayMode("D,D,D");
    }

    public void setDataFormat(String s) {
        _dataFormat = s;
    }

    public String getDataFormat() {
        return _dataFormat;
    }

}
