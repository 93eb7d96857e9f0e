package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import javax.servlet.jsp.JspException;

/**
 * Generates an expand tree icon button
 * 
 */
public class ExpandTreeIconButtonTag extends IconButtonTag {

    /**
     * {@inheritDoc}
     */
    public String getCurrentDisplayMode() throws JspException {
        // Always reports display mode "E", whatever mode was configured.
        return "E";
    }

}
