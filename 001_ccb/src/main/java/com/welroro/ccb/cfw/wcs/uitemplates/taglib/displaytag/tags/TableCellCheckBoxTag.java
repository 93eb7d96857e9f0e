package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.DACheckBoxTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableTag;

import javax.servlet.jsp.JspException;

/**
 * Table Cell tag for Checkbox control.
 */
public class TableCellCheckBoxTag extends DACheckBoxTag {

    private static final long serialVersionUID = 1871801118956385693L;

    public static final String WHAT_ID =
        "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/tags/TableCellCheckBoxTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Reset to WRITE in cleanup; chooses which part of the display mode applies.
     */
    protected String _formDisplayMode = "WRITE";

    /**
     * Appended to the table uid to name the div reloaded after a checkbox click.
     */
    protected static final String SUBMITTED_POSTFIX = "_submitted";

    /**
     * Creates a new TableCellCheckBoxTag object.
     *
     * @param pParent the parent
     * @param pCol the column
     */
    public TableCellCheckBoxTag(TableTag pParent, int pCol) {
    }

    public void setFormDisplayMode(String value) {
        _formDisplayMode = value;
    }

    @Override
    public void setModelObject(ReadModel pModel) {
        _modelObject = pModel;
    }

    /**
     * Self explanatory.
     *
     * @param pResults the buffer to use for output
     * @param pRow the row
     * @throws JspException jsp exception
     */
    public void prepareHTMLStartTag(StringBuffer pResults, int pRow) throws JspException {

        // Default "E,E,D": editable in create and write mode, display-only in read mode.
        if (getDisplayMode() == null) {
            setDisplayMode("E,E,D");
        }

        // Mode N writes no markup and skips initialization.
        if ("N".equals(getCurrentDisplayMode())) {
            return;
        }

        initializeTag();

        // Requires an enclosing TableTag, or this throws NullPointerException.
        TableTag parentTable = (TableTag) getParent(TableTag.class);
        setTabIndex(parentTable.getTabIndex());
        setHasFocus(parentTable.getHasFocus());

        if ("D".equals(getCurrentDisplayMode())) {
            renderReadOnlyStartTag(pResults);

            return;
        }

        // The error span is closed at the end of this method, but the mandatory or optional span
        // opened next is not closed here.
        if (!isValid()) {
            pResults.append("<span class=\"DATblRowErrMsg\">");
        }

        if (isMandatory()) {
            pResults.append("<span class=\"SelectDdlMandatory\">");
        } else {
            pResults.append("<span class=\"SelectDdlOptional\">");
        }

        renderStartTag(pResults);

        if (!isValid()) {
            pResults.append("</span>\n");
        }
    }

    /**
     * Renders the hidden field and focus handling to the given StringBuffer.
     *
     * @param pResults the buffer for HTML output
     * @throws JspException jsp exception
     */
    public void prepareHTMLEndTag(StringBuffer pResults) throws JspException {
        prepareHTMLHiddenField(pResults);
        prepareFocus(pResults);
    }

    /**
     * Tag initialization.
     *
     * @exception JspException JspException
     */
    private void initializeTag() throws JspException {
        // Falls back to the field name as id so the element can be addressed.
        if (getId() == null) {
            setId(getName());
        }

        if (_displayMode == null) {
            setDisplayMode("E,E,D");
        }

        if (_width == null) {
            setWidth("S");
        }
    }

    /**
     * renders  start tag.
     *
     * @param pResults the buffer for HTML output
     * @throws JspException jsp exception
     */
    protected void renderStartTag(StringBuffer pResults) throws JspException {
        // Column spans 5 and 2 for single and double layouts.
        setSingleColSpan(5);
        setDoubleColSpan(2);

        String type = "checkbox";

        // The submitted value defaults to "true" when none was set.
        if (getValue() == null) {
            setValue("true");
        }

        initializeName();
        initializeModelObject();

        // A checkbox bound to the model always submits "true"; the checked state carries the model
        // value.
        if (isModelConnected()) {
            setValue("true");
        }

        // Hidden mode keeps the input so the value is still posted, but drops the visible label.
        if ("H".equals(getCurrentDisplayMode())) {
            type = "hidden";
        }

        pResults.append("<div class=\"CheckboxDIV\"><input class=\"checkbox\" type=\"").append(type).append("\" ");

        if (isChecked()) {
            pResults.append("checked ");
        }

        // Only a custom handler triggers the partial reload; "processPage" keeps the normal
        // submit.
        if ((_handler != null) && !"processPage".equals(_handler)) {
            BaseFormTag parentForm = (BaseFormTag) getParent(BaseFormTag.class);

            if (parentForm != null) {
                TableTag parentTable = (TableTag) getParent(TableTag.class);
                // Assumes an enclosing TableTag whenever a parent form exists.
                String tableName = parentTable.getUid();
                setOnClick(buildLoadAndReplaceDivs(tableName + SUBMITTED_POSTFIX, null));
            }
        }

        prepareEventHandlers(pResults);
        prepareTabIndex(pResults);

        pResults.append(" name=\"").append(getName()).append("\" value=\"").append(getValue()).append("\">");

        // Output should be hiddable
        if (!"H".equals(getCurrentDisplayMode())) {
            pResults.append("<span class=\"DACheckTxt\">").append(getLocalizedText()).append("</span>");
        }

        prepareHTMLHiddenField(pResults);
        prepareFocus(pResults);

        pResults.append("</div>\n");
    }

    /**
     * Renders start tag in readonly mode
     * @param pResults A StringBuffer to which this tag writes HTML
     * @throws JspException May be thrown when an internal error occurs
     */
    protected void renderReadOnlyStartTag(StringBuffer pResults)
        throws JspException {

        // Model attributes must be initialized before the checked state and label are read.
        initializeModelRelatedAttributes();
        String text = getLocalizedText();
        setKey(getKey());
        setResource(getResource());
        pResults.append("<div class=\"CheckboxDIV\"><img src=\"");

        // Read-only checkboxes still post "true" or "false" through a hidden input, so the value
        // survives the submit.
        String value = "false";
        String styleClass = null;

        if (this.isChecked()) {
            value = "true";
            styleClass = "CheckBoxChecked";
        } else {
            styleClass = "CheckBoxNotChecked";
        }

        // The image is a blank placeholder; the CSS class provides the visible checked or
        // unchecked look.
        pResults.append("webresources/icons/empty.png");
        pResults.append("\" alt=\"\" class=\"").append(styleClass).append("\">&nbsp;&nbsp;");
        pResults.append("<span class=\"DACheckTxt\">");
        pResults.append(text);
        pResults.append("</span>");
        pResults.append("<input type=\"hidden\" name=\"");
        pResults.append(getName());
        pResults.append("\" value=\"").append(value).append("\" />");

        prepareHTMLHiddenField(pResults);
        pResults.append("</div>");
    }

    /**
     * Because we are using the TableRow as a modelObject for the tag, base tag mechanism
     * cannot initialize it using the property's value.
     * @throws JspException The jsp exception.
     */
    @Override
    protected void initializeModelObject()
        throws JspException {
        // Only resolves from the property when no row model was supplied through setModelObject.
        if (_modelObject == null) {
            super.initializeModelObject();
        }
    }

    /**
     * Remove the model related data. We are using model object from the parent tag.
     *
     * @param pbCleanParent
     *        flag wether to clean parent attributes too
     */

    @Override
    protected void cleanup(boolean pbCleanParent) {
        if (pbCleanParent) {
            super.cleanup(pbCleanParent);
        }
        _formDisplayMode = "WRITE";
    }

    /**
     * Overriden since browser is always posting the identifierName of the top element in the table same objects hirachy.
     *
     * @return the actionUrl with tableRowIdentifier
     * @throws JspException jsp exception
     */
    @Override
    public String getActionUrl()
       throws JspException {
       String url=super.getActionUrl();
       // Assumes the model is Identifiable; the row identifier is added to the URL.
       Identifier identifier=((Identifiable)_modelObject).getIdentifier();
       StringBuilder newUrl=new StringBuilder(url);
       newUrl.append('&').append("tableRowIdentifier").append('=').append(identifier);
       return newUrl.toString();
    }
}
