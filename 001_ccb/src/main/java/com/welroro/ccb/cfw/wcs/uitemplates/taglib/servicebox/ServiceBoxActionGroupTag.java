package com.welroro.ccb.cfw.wcs.uitemplates.taglib.servicebox;

import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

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
 * @tag.tagname ServiceBoxActionGroupTag
 * @tag.body-content empty
 */
public class ServiceBoxActionGroupTag extends BaseLocalizableTag
{
    /** serialVersionUID = 1L */
    private static final long serialVersionUID = 1L;
    
    /*
    * @(#) lhsj_main/bscs/batch/src/func/frmwk/clt/java/
    * com/welroro/ccb/cfw/wcs/uitemplates/taglib/servicebox/ServiceBoxActionGroupTag.java, ,
    * 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022
    */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/servicebox/ServiceBoxActionGroupTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Defaults to false and is never reset in cleanup; each call to the setter replaces it.
     */
    private boolean _navigation;

    /**
     * Null means no help link is written.
     */
    private String _helpUrl;

    /**
     * Data accessor to set navigation flag
     * 
     * @param pNavigation
     *            "true" to use this tag as a navigation menu
     * @tag.attribute required="false"
     *                description="Flag to set navigation menu."
     */
    public void setNavigation(String pNavigation)
    {
        // Only the exact lowercase "true" turns the flag on; any other value, including null,
        // clears it.
        _navigation = "true".equals(pNavigation);
    }
    
    /**
     * Data accessor for the navigation flag; the argument is not used.
     * 
     * @param pNavigation
     *            ignored
     * @return the navigation flag as a string
     */
    public String getNavigation(String pNavigation)
    {
        // Returns "true" or "false"; the argument plays no part.
        return String.valueOf(_navigation);
    }
    
    /**
     * Write the description of the Service Action Box.
     * 
     * @return a constant representing the body processing operation
     * @exception JspException
     *                For <code>Exception</code>
     */
    @Override
    public int doStartTag() throws JspException
    {

        // Set standard ID if non specified by user //
        if (getId() == null)
        {
            // Assigned before rendering, although the id written out below is fixed by the
            // navigation flag, not taken from this value.
            setId("ServiceBoxActionGroupTag");
        }

        StringBuilder results = new StringBuilder();
        // The flag only picks the id of the outer div; the heading and help link are the same in
        // both cases.
        if (!_navigation)
        {
            results.append("<div id=\"servicebox-actions\">");
        }
        else
        {
            results.append("<div id=\"navigationservicebox\">");
        }
         
        // The heading comes from the tag's localized key.
        results.append("<h2>").append(getLocalizedText()).append("</h2>");
        if (_helpUrl != null)
        {
            // The help url is written unescaped, and the link text "Help" is not localized.
            results.append("<a id=\"servicebox-actions-Help\" target=\"_blank\" href=\"").append(_helpUrl).append("\">Help</a>");
        }
        // The div stays open; the nested action tags write into it until doEndTag closes it.
        HttpResponseUtils.write(pageContext, results.toString());
        // Continue processing this page inside this tag //
        return EVAL_BODY_INCLUDE;

    }

    /**
     * Close this Service Actionbox.
     * 
     * @return a constant representing the page processing operation
     * @exception JspException
     *                For <code>Exception</code>
     */
    @Override
    public int doEndTag() throws JspException
    {

        StringBuilder results = new StringBuilder();
        // Closes the div opened in doStartTag, whichever id it had.
        results.append("</div>");

        HttpResponseUtils.write(pageContext, results.toString());

        // Clears the parent state and the help url so the next use of this instance starts without
        // a help link.
        cleanup(true);
        return EVAL_PAGE;

    }

    /**
     * Data accessor for help url associated with Action Box
     * @return help url for action box
     */
    public String getHelpUrl()
    {
        return _helpUrl;
    }

    /**
     * Data setter for help url associated with Action Box
     * @param pHelpUrl url associated with help for Action Box
     * @tag.attribute required="false" description="The url associated with help for Action Box."
     */
    public void setHelpUrl(String pHelpUrl)
    {
        _helpUrl = pHelpUrl;
    }

    /**
     * Clean this <code>Tag</code>'s and its parent's local variables that were 
     * used in currently executing tag, so this tag can be reused again.
     */
    @Override
    public void release()
    {        
        super.release();
        // False because super.release() already reset the parent.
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
    protected void cleanup(boolean pbCleanParent)
    {
        if (pbCleanParent)
        {
            super.cleanup();
        }
        
        // Only the help url is cleared here.
        _helpUrl = null;
    }

}
