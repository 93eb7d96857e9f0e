package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daheader;

import com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException;
import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseIconTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * 
 * DAHeaderErrorAddOnTag
 * <p>
 * <em>Custom tag which prints out the message of a 
 * com.welroro.ccb.cfw.wcs.errorhandling.WebValidationException
 * stored in a request scoped attribute.
 * Only used for a page if errors are to be rendered in Data Area Mode.
 * </em> 
 * </p>
 * <p>
 * It will be displayed between the page title and rest of the page content.
 * 
 * </p>
 */
public class DAHeaderErrorAddOnTag extends BaseIconTag
{
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daheader/DAHeaderErrorAddOnTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    
    /**
     * Error icon used for the page.
     */
    public static final String ERROR_ICON = "webresources/icons/message_error_small.gif";

    /**
     * Warning icon used for the page.
     */
    public static final String WARNING_ICON = "webresources/icons/message_warning.gif";

    /**
     * Information icon used for the page.
     */
    public static final String INFORMATION_ICON = "webresources/icons/message_information.gif";

    // the message is written hidden
    private boolean _hideMessage = false;

    /**
     * Writes the message hidden (display:none).
     */
    public void setHideMessage()
    {
        _hideMessage = true;
    }
    
    /**
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag() throws JspException
    {
        if( getId() == null )
        {
            setId("DAHeaderErrorAddOnTag");
        }

		// Get the validation exception from the request scoped attribute
		Object page = pageContext.getAttribute("FW_PageValidationError",
				PageContext.REQUEST_SCOPE);

		// Only a WebValidationException in the request attribute produces output; any other object
		// stored there renders nothing, and the instanceof check also covers null.
		if (page != null && page instanceof WebValidationException)
		{
			WebValidationException ve = (WebValidationException) page;
			
		    // The icon has to be set from the severity before getHTMLIconTag is called below, or
		    // the tag renders whatever icon state it already holds.
		    initIcon(ve);
            StringBuffer buf= new StringBuffer();
            buf.append("<TR><TD COLSPAN=\"2\">");
            buf.append(_hideMessage ? "<DIV CLASS=\"ErrInfoTxt\" STYLE=\"display:none\">" : "<DIV CLASS=\"ErrInfoTxt\">");
            buf.append(getHTMLIconTag());
            buf.append("&nbsp;");
            
			String mess = ve.getLocalizedMessage(pageContext);
			// An empty localized message falls back to the problem key so that the row is never
			// blank apart from the icon.
			if( mess.equals("") )
			{
				// if no localized message is available, display the problem key of the exception
				mess = ve.getProblemKey();
			}
            // The message text is escaped because it is written straight into the HTML response.
            // The icon markup is not escaped.
            buf.append(escapeHtml(mess));
            
            buf.append("</DIV>");
            buf.append("</TD></TR>");
		    

			HttpResponseUtils.write(pageContext, buf.toString());
		}

        return SKIP_BODY;
    }

    public int doEndTag() throws JspException
    {
        // Only the end tag resets the inherited state. release() passes false so that the
        // superclass cleanup is not run again after super.release().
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
    public void cleanup(boolean withSuper)
    {
        if( withSuper )
            super.cleanup(withSuper);
        _hideMessage = false;
    }


    /**
     * Escapes the five HTML-special characters. For example a<b&"c" becomes
     * a&lt;b&amp;&quot;c&quot;. A null input returns null.
     */
    private static String escapeHtml(String text)
    {
        if (text == null)
            return null;
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private void initIcon(WebValidationException ve)
    {
  
        setIconResource("com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
        setStyleClass("ErrIMGSmall");
        // A severity other than 0, 1 or 2 sets no icon, so the icon and key stay as previously set
        // on this tag instance.
        int iconSeverity = ve.getSeverity();

        // severity: 0 = information, 1 = warning, 2 = error
        if (iconSeverity == 0)
        {
            setIcon(INFORMATION_ICON);
            setIconKey("Information_Key");
        }
        if (iconSeverity == 1)
        {
            setIcon(WARNING_ICON);
            setIconKey("Warning_Key");
        }
        if (iconSeverity == 2)
        {
            setIcon(ERROR_ICON);
            setIconKey("Error_Key");      
        }		
    }

}
