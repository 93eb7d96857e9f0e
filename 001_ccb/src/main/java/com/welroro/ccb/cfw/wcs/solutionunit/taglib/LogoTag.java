/*
 * A link tag for the main logo. doStartTag fixes the icon style class, supplies a default icon
 * bundle when the page gave none, and then leaves the rendering to BaseLinkTag.
 */
package com.welroro.ccb.cfw.wcs.solutionunit.taglib;

import com.welroro.ccb.cfw.wcs.uitemplates.taglib.BaseLinkTag;

import javax.servlet.jsp.JspException;

public class LogoTag extends BaseLinkTag {
    
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/taglib/LogoTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    @Override
    public int doStartTag() throws JspException {
        
        if(getId() == null){
            setId("LogoTag");
        }
        
        // the logo always uses the fixed style class
        setIconStyleClass("MainLogo");
                
        // A bundle already set on the tag is kept; only an unset one gets the default.
        if( getIconResource() == null ){
            // default icon resource bundle
            setIconResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle."
                    + "WebClientSupportBundle");
        }
        
        return super.doStartTag();
    }

    @Override
    public int doEndTag() throws JspException {
        return super.doEndTag();
    }
}
