/*
 * Marks the current page as holding a sensitive form by storing the string "true" in page scope
 * under FW_IsSensitivForm; the tag outputs nothing.
 */
package com.welroro.ccb.cfw.wcs.solutionunit.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class SensitivFormTag extends TagSupport {

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/taglib/SensitivFormTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    public static final String IS_SENSITIVE_FORM_ATTRIBUTE = "FW_IsSensitivForm";
    
    @Override
    public int doStartTag() throws JspException {
        
        // Page scope, so the marker is visible only to code running for this page.
        pageContext.setAttribute(IS_SENSITIVE_FORM_ATTRIBUTE, "true");
        
        return SKIP_BODY;
    }

}
