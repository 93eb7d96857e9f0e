package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.utility.Log;

import java.util.logging.Level;

import javax.servlet.jsp.JspException;

/**
 * Base class of all tags that are used inside a daForm form and have a label.
 */
public class BaseLabelledFormElementTag extends BaseFormElementTag {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/BaseLabelledFormElementTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    public static final String LABEL_LEFT = "LEFT";

    public static final String LABEL_ABOVE = "ABOVE";

    public static final String LABEL_RIGHT = "RIGHT";

    protected String _labelAlign = LABEL_LEFT;

    protected String _labelStyleClass;

    /**
     * getter for the labelAlign-attribute
     */
    public String getLabelAlign() {
        return _labelAlign;
    }

    public void setLabelAlign(String labelAlign) {
        // Upper-cased to compare with the LABEL_* constants; a null value throws
        // NullPointerException.
        _labelAlign = labelAlign.toUpperCase();
    }

    /**
     * getter for the labelStyleClass-attribute
     */
    public String getLabelStyleClass() {
        return _labelStyleClass;
    }

    public void setLabelStyleClass(String labelStyleClass) {
        _labelStyleClass = labelStyleClass;
    }

    /**
     * Prepares the HTML for a label placed left of the element, as a table cell.
     */
    protected void prepareHTMLLabelLeft(StringBuffer htmlFragment) {
        String currentDisplayMode = null;

        // A nesting or display-mode error only logs a warning here; the label is still drawn,
        // without the mandatory icon.
        try {
            currentDisplayMode = getCurrentDisplayMode();
        } catch (JspException e) {
            Log.CFWLogger.log(Level.WARNING, "Exception while preparing HTML", e); //$NON-NLS-1$
        }

        // Without a key the opening cell and span are skipped, but the text and closing tags are
        // still appended.
        if (getKey() != null) {
            htmlFragment.append("<TD VALIGN=\"TOP\" CLASS=\"DAColLabel\">\n"); //$NON-NLS-1$
            htmlFragment.append("<DIV CLASS=\"DALabelDIV\"><STRONG>"); //$NON-NLS-1$

            String labelClass = "DALabel"; //$NON-NLS-1$
            if (!isValid())
                labelClass = "ErrLabelTxt"; //$NON-NLS-1$
            htmlFragment.append("<SPAN CLASS=\""); //$NON-NLS-1$
            htmlFragment.append(labelClass);

            // The mandatory icon is shown only when the element's current mode is editable ('E').
            if (isMandatory()
                    && currentDisplayMode != null
                    && currentDisplayMode.equals("E")) {
                htmlFragment.append("\"><IMG SRC=\"webresources/icons/mandatory.gif\" ALT=\"Mandatory\" CLASS=\"DAMandatoryIcon\">"); //$NON-NLS-1$	
            } else {
                htmlFragment.append("\">");
            }
        }

        htmlFragment.append(getLocalizedText());

        htmlFragment.append(":</SPAN></STRONG>\n"); //$NON-NLS-1$
        htmlFragment.append("</DIV></TD>\n"); //$NON-NLS-1$
    }

    /**
     * Appends the icon marking a mandatory element.
     */
    protected void includeMandatoryIcon(StringBuffer htmlFragment) {
        htmlFragment.append("<IMG SRC=\"webresources/icons/mandatory.gif\" ALT=\"Mandatory\" CLASS=\"DAMandatoryIcon\">"); //$NON-NLS-1$
    }

    /**
     * Prepares the HTML for a label placed above the element.
     */
    protected void prepareHTMLLabelAbove(StringBuffer htmlFragment) {
        String currentDisplayMode = null;

        try {
            currentDisplayMode = getCurrentDisplayMode();
        } catch (JspException e) {
            Log.CFWLogger.log(Level.WARNING, "Exception while preparing HTML", e); //$NON-NLS-1$
        }

        if (getKey() != null) {
            // The outer span is written only when a label style class is set, and it is closed at
            // the end to match.
            if (_labelStyleClass != null) {
                htmlFragment.append("<SPAN CLASS=\""); //$NON-NLS-1$
                htmlFragment.append(_labelStyleClass);
                if (isMandatory() && currentDisplayMode != null
                    && currentDisplayMode.equals("E")) {
                    htmlFragment.append("\"><IMG SRC=\"webresources/icons/mandatory.gif\" ALT=\"Mandatory\" CLASS=\"DAMandatoryIcon\">"); //$NON-NLS-1$	
                } else {
                    htmlFragment.append("\">");
                }
            }

            if (!isValid()) {
                htmlFragment.append("<SPAN CLASS=\"ErrLabelTxt\">"); //$NON-NLS-1$
            }

            htmlFragment.append(getLocalizedText());

            if (!isValid()) {
                htmlFragment.append("</SPAN>");
            }

            if (_labelStyleClass != null) {
                htmlFragment.append("</SPAN>");
            }
        }
    }

    /**
     * Prepares the HTML for a label placed right of the element.
     */
    public void prepareHTMLLabelRight(StringBuffer htmlFragment) {
        if (getKey() != null) {
            String styleClass = getStyleClass();
            // An invalid field replaces the configured style class, so its own class is lost while
            // an error is shown.
            if (!isValid())
                styleClass = "ErrLabelText"; //$NON-NLS-1$

            if (styleClass != null) {
                htmlFragment.append("<SPAN CLASS=\""); //$NON-NLS-1$
                htmlFragment.append(styleClass);
                htmlFragment.append("\">");
            }

            htmlFragment.append(getLocalizedText());

            // Unlike the left and above layouts, the mandatory mark here is an asterisk and does
            // not depend on the display mode.
            if (isMandatory()) {
                htmlFragment.append('*');
            }

            if (styleClass != null) {
                htmlFragment.append("<BR></SPAN>");
            }
        }
    }

    /**
     * Release all allocated resources.
     */
    @Override
    public void release() {
        super.release();
        // false avoids running the parent cleanup a second time after super.release() has already
        // done it.
        cleanup(false);
    }

    /**
     * Empties all instance variables that hold original optional attributes of the
     * tag. This is necessary because tag instances may be reused in a containers
     * pool.
     */
    @Override
    protected void cleanup(boolean cleanupSuper) {
        // The flag is passed on so BaseFormElementTag decides whether to clear its own superclass
        // too.
        if (cleanupSuper == true) {
            super.cleanup(cleanupSuper);
        }

        // Resets to the LEFT default, not null, to match the field's initial value.
        _labelAlign = LABEL_LEFT;
        _labelStyleClass = null;
    }
}
