package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.tags;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;
import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform.BitRateTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.TableTag;

import javax.servlet.jsp.JspException;

/**
 * Bit rate input rendered inside a table cell, with display mode chosen from the table's form mode
 * instead of the enclosing form.
 */
public class TableCellBitRateTag
    extends BitRateTag {
    private static final long serialVersionUID = 1L;

    public static final String WHAT_ID =
        "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/displaytag/tags/TableCellBitRateTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Selects which part of the display mode applies; reset to WRITE in cleanup so reuse of a
     * pooled tag starts from the default.
     */
    protected  String _formDisplayMode = "WRITE";

    public void setFormDisplayMode(String value) {
        _formDisplayMode = value;
    }

    /**
     * Prepare HTML output for the start tag.
     * @param pResults the buffer to put HTML in
     * @throws JspException JspException
     */
    @Override
    public void prepareHTMLStartTag(StringBuffer pResults)
        throws JspException {
        // Assumes an enclosing TableTag; without one this throws NullPointerException.
        TableTag parentTable = (TableTag) getParent(TableTag.class);
        setTabIndex(parentTable.getTabIndex());
        setHasFocus(parentTable.getHasFocus());

        // N and H write nothing here; the end tag likewise writes nothing for them, so the div
        // tags stay balanced.
        if (("N".equals(getCurrentDisplayMode())) || ("H".equals(getCurrentDisplayMode()))) {
            // Don't code any tags for none or hidden mode
        } else if ("D".equals(getCurrentDisplayMode())) {
            pResults.append("<div>");
            prepareHTMLReadOnlyField(pResults);
        } else {
            pResults.append("<div class=\"InputDIV\">");
            prepareHTMLInputField(pResults);
            prepareHTMLHiddenField(pResults);
            prepareFocus(pResults);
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
        // Closes the div opened in the start tag only for D and E, the two modes that opened one.
        if (("D".equals(getCurrentDisplayMode())) || ("E".equals(getCurrentDisplayMode()))) {
            pResults.append("</div>");
            prepareHTMLScreenElementErrorMessages(pResults);
        }
    }

    @Override
    public void setModelObject(ReadModel pModel) {
        // Stores the row model directly instead of resolving it from a property, since the table
        // supplies it.
        _modelObject = pModel;
    }

    /**
     * Because we are using the TableRow as a modelObject for the tag, base tag mechanism
     * cannot initialize it using the property's value.
     * @throws JspException The jsp exception.
     */
    @Override
    protected void initializeModelObject()
        throws JspException {
    }

    /**
     * Parse the parameters and perform validations.
     *
     * @return the current display mode
     * @throws JspException jsp exception
     */
    @Override
    public String getCurrentDisplayMode()
        throws JspException {
        // Computed once and cached; a changed form display mode has no effect until the cached
        // value is cleared.
        if (_currentDisplayMode == null) {
            char current = 'E';

            // display mode from tag attribute specification:
            if (_displayMode != null) {
                // Display mode has the form "c,w,r", e.g. "E,E,D": characters 0, 2 and 4 are the
                // create, write and read modes, so at least five characters are needed.
                if (_displayMode.length() < 5) {
                    String[] args = { getId(), getDisplayMode(), "displayMode" };
                    throw new LocalizedJspException("Invalid_Attribute_Value_Message", args, pageContext);
                }

                char createMode = _displayMode.charAt(0);
                char writeMode = _displayMode.charAt(2);
                char readMode = _displayMode.charAt(4);

                // An unknown form display mode keeps the default E.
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

            // Lower case letters are accepted; any letter other than E, N, H or D is rejected as
            // an invalid attribute.
            switch (Character.toUpperCase(current)) {
                case 'E': {
                    _currentDisplayMode = "E";

                    break;
                }

                case 'N': {
                    _currentDisplayMode = "N";

                    break;
                }

                case 'H': {
                    _currentDisplayMode = "H";

                    break;
                }

                case 'D': {
                    _currentDisplayMode = "D";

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
     * Remove the model related data. We are using model object from the parent tag.
     *
     * @param pbCleanParent
     *        flag wether to clean parent attributes too
     */

    @Override
    protected void cleanup(boolean pbCleanParent) {
        // Parent cleanup runs only when asked, so the model object shared with the table survives
        // cleanups without the flag.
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
       // Assumes the model is Identifiable; the row identifier is appended so the request names
       // the row, not only the top element.
       Identifier identifier=((Identifiable)_modelObject).getIdentifier();
       StringBuilder newUrl=new StringBuilder(url);
       newUrl.append('&').append("tableRowIdentifier").append('=').append(identifier);
       return newUrl.toString();
    }
}
