package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;

public class TableInformationTag extends BaseLocalizableTag {

    public static final String WHAT_ID =
        "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/"
            + "wcs/uitemplates/taglib/daform/"
            + "TableInformationTag.java, , I_BSCSIX_R2_JOR01, "
            + "I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    public TableInformationTag() {
        super();
    }

    //============================================================
    // Methods from TagExt
    /////////////////////////////////////////////////////////////////////////////
    /*
     * Writes information contained in this tag (localized message).
     * @return int indicating whether or not to continue processing
     * @exception JspException thrown if an error occurs in the implementation
     */

    public int doStartTag() throws JspException {
        // default id if none was set

        if (getId() == null) {
            // A default id keeps the nesting error message meaningful when the page author gave no
            // id.
            setId("TableInformationTag");
        }

        // check if it is used in the right nesting
        if (!(getParent() instanceof DATableContainerTag)) {

            String[] what = { getId(), "DATableContainerTag" };

            // Fails the page unless the direct parent is a DATableContainerTag, because the
            // display mode check below casts the parent to that type.
            throw new LocalizedJspException(
                "Invalid_Nesting_Message",
                what,
                pageContext);
        }

        StringBuffer content = new StringBuffer();
        // nothing is written when the container is in display mode "N"
        if (!((DATableContainerTag) getParent()).getCurrentDisplayMode().equals("N")) {
            content.append("<DIV CLASS=\"DATableDescTxt\">").append(getLocalizedText()).append("</DIV>\n");
        }
        HttpResponseUtils.write(pageContext, content.toString());

        // The tag output is built from localized text alone, so any body content is ignored.
        return SKIP_BODY;
    }

    /*
     * Clean up resources and return EVAL_PAGE.
     * @return int evaluation code
     * @exception JspException thrown if an error occurs in the implementation
     */

    public int doEndTag() throws JspException {
        // Only a complete cleanup calls the superclass cleanup, so passing false here would leave
        // localization state behind between tag reuses.
        cleanup(true);
        return EVAL_PAGE;
    }

    /**
     * Cleanup handles.
     */

    public void release() {
            super.release();
    }

    //============================================================
    // Utility Methods

    /**
     * Cleanup handles.
     */

    protected void cleanup(boolean completeCleanup) {
        // A partial cleanup (false) does nothing in this class.
        if (completeCleanup == true) {
            super.cleanup();
        }
    }
}
