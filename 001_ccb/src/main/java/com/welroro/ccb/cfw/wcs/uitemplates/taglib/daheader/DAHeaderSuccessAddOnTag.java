package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daheader;

import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableWithIconTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Success Add On tag for the Data Area Header 
 * This tag is used to display some action taken by the user during the use case.
 */
public class DAHeaderSuccessAddOnTag extends BaseLocalizableWithIconTag
{
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daheader/DAHeaderSuccessAddOnTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Default success icon used for the page.
     */
    public static final String SUCCESS_ICON = "webresources/icons/message_success_small.gif";

    /**
     * Default success action used for the page.
     */
    public static final String ACTION_ICON = "webresources/icons/message_action.gif";

    /**
     * Default success info used for the page.
     */
    public static final String INFO_ICON = "webresources/icons/message_information.gif";
    
    /**
     * Display a success icon
     */
    public static final String SUCCESS = "success";
    /**
     * Display a action icon
     */
    public static final String ACTION = "action";
    /**
     * Display an info icon
     */
    public static final String INFO = "info";
     
    protected String _type = SUCCESS;

    /**
     * Returns the type of success tag.
     */
    public String getType()
    {
        return _type;
    }

    /**
    * Sets the type of success tag. Any type other than success or action displays the info icon.
    * All valid types are defined as public static constants.
    * @param tagType
    */
    public void setType(String tagType)
    {
        // The type is lowercased, so "SUCCESS" and "Action" match the constants. A null type
        // throws a NullPointerException here.
        _type = tagType.toLowerCase();
    }
    
    
	/**
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException
	{
        // set up the id for this tag
        if ( getId() == null )
        {
            setId("DASuccessHeaderAddOnTag");
        }

        // Get the validation exception from the request scoped attribute
        Object page =
            pageContext.getAttribute(
                "FW_PageValidationError",
                PageContext.REQUEST_SCOPE);

        // Any value in the error attribute suppresses the success row, not just a
        // WebValidationException. This makes the success and error add-ons mutually exclusive for
        // one request.
        if (page == null)       // we only display this if there is NO validation error
        {
            prepareIcon();

            StringBuffer buf = new StringBuffer();
            buf.append("<TR><TD COLSPAN=\"2\">");
            buf.append("<DIV CLASS=\"InfoTxt\">");
            buf.append(getHTMLIconTag());
            buf.append("&nbsp;");
            // Unlike the error add-on, the localized text is written without escaping.
            buf.append(getLocalizedText());
            buf.append("</DIV>");
            buf.append("</TD></TR>");

            HttpResponseUtils.write(pageContext, buf.toString());
        }

        return SKIP_BODY;
    }

    public int doEndTag() throws JspException 
    {
		cleanup(true);
        return EVAL_PAGE;
    }


	public void release()
	{
		super.release();
		cleanup(false);
	}

	/**
	* Method cleanup.                             
	*/
	protected void cleanup(boolean withSuper)
	{
		if( withSuper )
			super.cleanup(withSuper);
		
        // The type is reset to success so that a reused tag instance does not carry over the type
        // from its previous use. This runs on both the doEndTag and the release paths.
        _type = SUCCESS;               // default type
	}

    private void prepareIcon()
    {

        setIconResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        setIconStyleClass("InfoIMGSmall");

        // Any type other than success or action falls through to the info icon, including values
        // that are not among the public constants.
        if( getType().equals(SUCCESS))
        {
            setIcon(SUCCESS_ICON);
            setIconKey("Success_Key");
        }
        else if( getType().equals(ACTION))
        {
            setIcon(ACTION_ICON);
            setIconKey("Action_Key");
        }
        else
        {
            setIcon(INFO_ICON);
            setIconKey("Information_Key");
        }
    }
}
