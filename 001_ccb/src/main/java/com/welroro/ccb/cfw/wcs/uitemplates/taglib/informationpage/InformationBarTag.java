package com.welroro.ccb.cfw.wcs.uitemplates.taglib.informationpage;

import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 屬性欄 Tag (線上、虛擬資料)
 * 
 * 存放屬性欄 element，以供使用者觀看線上、虛擬資料屬性與資訊
 * 
 * @tag.tagname InformationBarTag
 * @tag.body-content jsp
 */
public class InformationBarTag extends BaseLocalizableTag
{
    /** serialVersionUID = 1L */
    private static final long serialVersionUID = 1L;

    /*
     * @(#)
     * lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/
     * taglib/informationpage/InformationBarTag.java,
     * ,
     * 22.15.12,
     * 22.15.12,
     * @@22.15.12,
     * 28-Nov-2022
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/informationpage/InformationBarTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    /**
     * Initialize this Tag as it appears in pageContext.
     * 
     * Write the description of the Information Bar Tag.
     * 
     * @return a constant representing the body processing operation
     * @exception JspException
     *                If fail to get the resource bundle
     */
    @Override
    public int doStartTag() throws JspException
    {
        // The outer div and table are opened here and left open; the nested elements are written
        // inside the table cell until doEndTag closes it.
        StringBuffer results = new StringBuffer();
        prepareHTMLStartTag(results);
        HttpResponseUtils.write(pageContext, results.toString());
        // Continue processing this page inside this tag
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Close Information Bar.
     * 
     * @return a constant representing the page processing operation
     * @exception JspException
     *                For <code>JspException</code>
     */
    @Override
    public int doEndTag() throws JspException
    {
        // Closes the markup in reverse order of prepareHTMLStartTag; the two must stay in step, or
        // the page layout breaks.
        StringBuilder results = new StringBuilder();
        results.append("</td></tr></table>");
        results.append("</div>");
        
        HttpResponseUtils.write(pageContext, results.toString());
        
        // Only the parent state is cleared, since this tag keeps no fields of its own.
        cleanup(true);
        return EVAL_PAGE;
    }

    /**
     * Clean this <code>Tag</code>'s and its parent's local variables that were used 
     * in currently executing tag, so this tag can be reused again.
     */
    public void release()
    {
        super.release();
        // False because super.release() has already reset the parent state.
        cleanup(false);
    }

    /**
     * Clean this <code>Tag</code>'s local variables that were used in currently 
     * executing tag, so this tag can be reused.
     * 
     * @param pbCleanParent <code>true</code> to clean parent's local variables, 
     * otherwise <code>false</code>
     */
    protected void cleanup(boolean pbCleanParent)
    {
        if (pbCleanParent)
        {
            super.cleanup();
        }
    }

    /**
     * Prepare the HTML start tag information for this Information Bar Tag.
     * 
     * @param pResults
     *            a buffer to place the start tag content
     * @exception JspException
     *                If this tag is nested inside another tag
     */
    public void prepareHTMLStartTag(StringBuffer pResults) throws JspException
    {

        // Set standard ID if none specified //
        if (getId() == null)
        {
            // The default id also serves as the name reported when this tag is wrongly nested.
            setId("InformationBarTag");
        }

        // Check if this tag is nested inside another tag //
        if (getParent() != null)
        {
            // If so, throw an exception //
            String parentTag = getParent() instanceof BodyTagSupport ? ((BodyTagSupport) getParent())
                    .getId() : getParent().toString();
            // The message gets the enclosing tag's id, or its toString when it is not a
            // BodyTagSupport, followed by this tag's id.
            String[] args =
            {
                    parentTag, getId()
            };
            // Any enclosing tag at all is rejected, so this bar can only appear at the top level
            // of a page.
            throw new LocalizedJspException("Invalid_SubTag_Message", args, pageContext);
        }

        // The fixed id "kibar" means a page holding two bars gets duplicate element ids.
        pResults.append("<div id=\"kibar\">\n");
        pResults.append("<table cellpadding=\"0\" cellspacing=\"0\"><tr><td>");

    }

}
