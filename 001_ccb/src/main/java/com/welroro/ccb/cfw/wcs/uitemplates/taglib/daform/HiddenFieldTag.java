package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * This class renders a hidden input field within a D/A Form. The field is not visible to the user;
 * if a hidden value is given, it is used as the field's default value.
 *
 */
public class HiddenFieldTag extends BaseFieldTag {


    // IMPLEMENTATION

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/HiddenFieldTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Defaults to null, which leaves the default value alone; a non-null value replaces it on each
     * render in initialize().
     */
    protected Object _hiddenValue = null;

    /**
     * Set the hiddenValue.
     *
     * @param hiddenValue the hiddenValue to set
     */
    public void setHiddenValue(Object hiddenValue) {
        _hiddenValue = hiddenValue;
    }

    /**
     * Get the hiddenValue.
     *
     * @return the hiddenValue
     */
    public Object getHiddenValue() {
        return _hiddenValue;
    }


    /**
     * Writes the whole hidden input at once and skips the body, so any body content in the page is
     * ignored.
     */
    public int doStartTag() throws JspException {
        StringBuffer out = new StringBuffer();
        prepareHTMLStartTag(out);
        HttpResponseUtils.write(pageContext, out.toString());
        return Tag.SKIP_BODY;
    }


    /**
     * Resets state after every use, because the container may pool and reuse this tag instance.
     */
    public int doEndTag() throws JspException {
        cleanup(true);
        return Tag.EVAL_PAGE;
    }


    public void prepareHTMLStartTag(StringBuffer out)
            throws JspException {
        initialize();
        prepareHTMLField(out);
    }


    /**
     * Fixes the type to HIDDEN and fills in an id and display mode only when the page gave none.
     * This must run before super.initialize() so the base class sees these values.
     */
    protected void initialize() throws JspException {
        setType("HIDDEN");
        if (getId() == null)
            setId("DAFieldTag");
        if (getDisplayMode() == null)
            setDisplayMode("E,E,E");

        // A null hidden value keeps whatever default value was already set instead of clearing it.
        if (getHiddenValue() != null) {
            setDefaultValue(getHiddenValue());
        }
        super.initialize();
    }


    public void release() {
        super.release();
        cleanup(false);
    }


    /**
     * The parent state is reset only after a tag use; release() has already cleared the parent
     * before it calls this.
     */
    protected void cleanup(boolean releaseParent) {
        if (releaseParent == true)
            super.cleanup(releaseParent);
      _hiddenValue= null;


    }

}
