package com.welroro.ccb.cfw.wcs.uitemplates.taglib.servicebox;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.BaseLinkTag;

import javax.servlet.jsp.JspException;

/**
 * Refer to Web Style Guide
 * 
 * The Service Actionbox tag is the left navigation menu for 
 * actions related to the current web page. Add a group of
 * Service Action elements to provide the most common actions on
 * the current page or highlight the next step the 
 * End User should take in this service.
 * 
 * @tag.tagname ServiceBoxActionTag
 * @tag.body-content empty
 */
public class ServiceBoxActionTag extends BaseLinkTag
{
    /*
    * @(#)
    * lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/servicebox/ServiceBoxActionTag.java,
    * ,
    * 22.15.12,
    * 22.15.12,
    * @@22.15.12,
    * 28-Nov-2022
    */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/servicebox/ServiceBoxActionTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    // Private data members //
    /** Show residual information on the service function button. */
    private String _remark;
    
    /**
     * Data setter.
     * @param pRemark Residual information on the service function button.
     * @tag.attribute required="false" description="Residual information on the service function button."
     */
    public void setRemark(String pRemark)
    {
        // Written into the page as given, without filtering.
        _remark = pRemark;
    }
    
    /**
     * Initialize what type of tag is about to be render and also the color and 
     * style.
     */
    @Override
    protected void initializeLink () throws JspException
    {
        // Set standard ID if non specified by user //
        if (getId() == null)
            setId("ServiceBoxActionTag");
        // The default id must be in place before the parent initializes the link.
        super.initializeLink();
        // The url is rewritten after the parent setup, so it works on the url as the parent leaves
        // it.
        _url = HttpResponseUtils.rewriteURL(pageContext, _url);
    }
    
    /**
     * Write the link of this Service Action followed by its remark.
     * 
     * @param pResults
     *            a buffer to place the link content
     * @exception JspException
     *                For <code>Exception</code>
     */
    @Override
    protected void buildLink(StringBuffer pResults) throws JspException
    {
        // Overrides any style class given by the page, so every action link uses the same look.
        setStyleClass("itemNameA");
        // The link goes in its own div, followed by a remark div that is always written, empty
        // when there is no remark.
        pResults.append("<div class=\"singleItemDIV\">");
        super.buildLink(pResults);
        pResults.append("</div>");
        
        pResults.append("<div class=\"itemRemarkDIV\">");
        // With no remark the div stays empty, which keeps the layout of every action the same.
        if (_remark != null)
            pResults.append(_remark);
        pResults.append("</div>");
    }

    /**
     * Clean this <code>Tag</code>'s and its parent's local variables that were 
     * used in currently executing tag, so this tag can be reused again.
     */
    @Override
    public void release()
    {
        super.release();
        // False because super.release() has already done the parent reset.
        cleanup(false);
    }
    
    /**
     * Clean this <code>Tag</code>'s local variables that were used in currently
     * executing tag, so this tag can be reused.
     * 
     * @param pbCleanParent
     *            <code>true</code> to clean parent's local variables, otherwise
     *            <code>false</code>
     */
    @Override
    protected void cleanup(boolean pbCleanParent)
    {
        if (pbCleanParent)
        {
            // This tag keeps no fields of its own; _remark is not cleared, so a reused instance
            // keeps the last remark unless the page sets it again.
            super.cleanup(pbCleanParent);
        }
    }
    
}
