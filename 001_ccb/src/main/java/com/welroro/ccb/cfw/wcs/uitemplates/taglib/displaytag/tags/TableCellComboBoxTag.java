package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BaseFormElementTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableTag;

import javax.servlet.jsp.JspException;

/**
 * Table Cell tag for Combo Box. Used in HTML table as a cell tag.
 * Renders as SELECT list.
 * <p>
 */
public class TableCellComboBoxTag extends com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.TableCellComboBoxTag {

    private static final long serialVersionUID = 1L;

    public static final String WHAT_ID =
        "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/tags/TableCellComboBoxTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    protected String                      _formDisplayMode = "WRITE";

    /**
     * Set when the combo box shows the currency of a money cell.
     */
    protected boolean                     _inMoneyTag = false;

    public void setInMoneyTag(boolean pValue) {
        _inMoneyTag = pValue;
    }

    /**
     * Creates a new TableCellComboBoxTag object.
     * @param pParent parent table tag
     * @param pCol column
     */
    public TableCellComboBoxTag(TableTag pParent, int pCol) {
        // The parent table is not passed on; parents are found later through getParent.
        super(null, pCol);
    }

    public void setFormDisplayMode(String value) {
        _formDisplayMode = value;
    }

    /**
     * Takes tab index and focus from the enclosing form element tag or, failing that, from the enclosing table tag.
     */
    private void setTabIndexAndFocusFromParent() {

        /*
         * There can be 2 cases - 1) when it is a part of qf table 2) when it is a part of form/table
         * matrix
         */
        BaseFormElementTag parentTable = (BaseFormElementTag) getParent(BaseFormElementTag.class);

        // Prefers an enclosing form element tag, then the table tag; with neither, tab index and
        // focus keep their current values.
        if (null != parentTable) {
            setTabIndex(parentTable.getTabIndex());
            setHasFocus(parentTable.getHasFocus());
        } else {

            TableTag parentTableTag = (TableTag) getParent(TableTag.class);

            if (null != parentTableTag) {
                setTabIndex(parentTableTag.getTabIndex());
                setHasFocus(parentTableTag.getHasFocus());
            }
        }
    }

    /**
     * Self explanatory.
     * @param pResults the buffer to use for output
     * @param pRow the row
     * @throws JspException jsp exception
     */
    @Override
    public void prepareHTMLStartTag(StringBuffer pResults, int pRow)
        throws JspException {

        if (("N".equals(getCurrentDisplayMode()))) {
            return;
        } else if (("H".equals(getCurrentDisplayMode()))) {
            renderHiddenStartTag(pResults);

            return;
        }

        // Options are loaded and sorted before rendering; tab index and focus are taken after
        // initialization.
        initializeTag();
        setTabIndexAndFocusFromParent();

        if ("D".equals(getCurrentDisplayMode())) {
            renderReadOnlyStartTag(pResults);

            return;
        }

        // This span is not closed in this method.
        if (isMandatory()) {
            pResults.append("<span class=\"SelectDdlMandatory\">");
        } else {
            pResults.append("<span class=\"SelectDdlOptional\">");
        }

        renderSelectionTag(pResults);

        if (!isValid()) {
            pResults.append("<span class=\"DATblRowErrMsg\">");

            // Each error is preceded by a line break inside the error span.
            String[] errorMessages = getFormCache().getFieldErrorMessages(getName());
            for (String error : errorMessages) {
                pResults.append("<br>");
                pResults.append(error);
            }

            pResults.append("</span>");
        }

    }

    /**
     * Prepare HTML output for the end tag.
     *
     * @param pResults the buffer to put HTML in
     * @throws JspException jsp exception
     */
    @Override
    public void prepareHTMLEndTag(StringBuffer pResults)
        throws JspException {
        prepareHTMLHiddenField(pResults);
        prepareFocus(pResults);
    }

    /**
     * Tag initialization.
     * @exception JspException JspException
     */
    private void initializeTag()
        throws JspException {

        if (getId() == null) {
            setId(getName());
        }

        if (_displayMode == null) {
            setDisplayMode("E,E,D");
        }

        if (_width == null) {
            setWidth("S");
        }

        // isSizeValid always returns true here, so any width passes this check.
        if (!isSizeValid()) {
            String[] args = { getId() + "." + getName(), getWidth(), "width" };
            throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
        }

        initializeOptionValuesAndKeys();

        if (isSortingEnabled()) {
            sortEntries();
        }
    }

    /**
     * Parse the parameters and perform validations.
     * @return current Mode
     * @throws JspException jsp exception
     */
    @Override
    public String getCurrentDisplayMode()
        throws JspException {

        // Same rules as the other table cell tags: "c,w,r" with create, write and read modes at
        // offsets 0, 2 and 4, computed once and cached.
        if (_currentDisplayMode == null) {
            char current = 'E';

            // display mode from tag attribute specification:
            if (_displayMode != null) {

                if (_displayMode.length() < 5) {
                    String[] args = { getId(), getDisplayMode(), "displayMode" };
                    throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
                }

                char createMode = _displayMode.charAt(0);
                char writeMode = _displayMode.charAt(2);
                char readMode = _displayMode.charAt(4);

                if ("CREATE".equals(_formDisplayMode)) {
                    current = createMode;
                }

                if ("WRITE".equals(_formDisplayMode)) {
                    current = writeMode;
                }

                if ("READ".equals(_formDisplayMode)) {
                    current = readMode;
                }
            }

            // Lower case is accepted; letters other than E, N, D and H are rejected.
            switch (Character.toUpperCase(current)) {
                case 'E': {
                    _currentDisplayMode = "E";

                    break;
                }

                case 'N': {
                    _currentDisplayMode = "N";

                    break;
                }

                case 'D': {
                    _currentDisplayMode = "D";

                    break;
                }

                case 'H': {
                    _currentDisplayMode = "H";

                    break;
                }

                default: {
                    String[] args = { getId(), getDisplayMode(), "displayMode" };
                    throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
                }
            }
        }

        return _currentDisplayMode;
    }

    /**
     * Remove the model related data.
     * @param pbCleanParent cleanParent
     */

    @Override
    protected void cleanup(boolean pbCleanParent) {

        // Parent cleanup only when requested; the form display mode is always reset to WRITE.
        if (pbCleanParent) {
            super.cleanup(pbCleanParent);
        }

        _formDisplayMode = "WRITE";
    }

    /**
     * Overriden since browser is always posting the identifierName of the top element in the table same objects hirachy.
     * @return the actionUrl with tableRowIdentifier
     * @throws JspException jsp exception
     */
    @Override
    public String getActionUrl()
        throws JspException {
        String url = super.getActionUrl();
        // Assumes the model is Identifiable; the row identifier is added to the URL.
        Identifier identifier = ((Identifiable) _modelObject).getIdentifier();
        StringBuilder newUrl = new StringBuilder(url);
        newUrl.append('&').append("tableRowIdentifier").append('=').append(identifier);

        return newUrl.toString();
    }

    @Override
    protected boolean isSizeValid() {
        // Every width is accepted in a table cell.
        return true;
    }

}
