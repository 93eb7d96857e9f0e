package com.welroro.ccb.cfw.wcs.uitemplates.taglib.informationpage;

import com.welroro.ccb.cfw.cda.utility.LocalizedException;
import com.welroro.ccb.cfw.wcs.errorhandling.LocalizedJspException;
import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * 
 * DAInformationTextTag
 * <p>
 * <em>Custom tag which renders the information message in Data Area Mode.</em>
 * </p>
 */
public class DAInformationTextTag extends BaseLocalizableTag
{
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/informationpage/DAInformationTextTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";


    /**
     * Message to display
     */
    protected String _message = null;

    public DAInformationTextTag()
    {
        super();
    }

    /**
     * This attribute is the name of a request scoped attribute holding the message.
     * @return The name of the message attribute.
     */
    public String getMessage()
    {
        return _message;
    }

    /**
     * This attribute is the name of a request scoped attribute holding the message.
     * @param message 
     */
    public void setMessage(String message)
    {
        _message = message;
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release()
    {
        super.release();
        cleanup(false);
    }

    protected void cleanup(boolean withSuper)
    {
        if (withSuper)
            super.cleanup();

        // _message is reset on every cleanup so that a reused tag instance falls back to the key
        // path unless the page sets the attribute again.
        _message = null;
    }

    public int doStartTag() throws JspException
    {

        StringBuffer buf = new StringBuffer();

        prepareHTMLStartTag(buf);
        HttpResponseUtils.write(pageContext, buf.toString());

        return SKIP_BODY;
    }

    public int doEndTag() throws JspException
    {

        cleanup(true);
        return EVAL_PAGE;
    }

    public void prepareHTMLStartTag(StringBuffer buf) throws JspException
    {
        if (getId() == null)
        {
            setId("DAInformationTextTag");
        }

        String localizedError = null;

        // The message attribute takes precedence over the key. It names a request attribute to
        // look up and is not the text itself.
        if (getMessage() != null)
        {

            //If the message attribute has been set, then it should be stored as
            //a request attribute. Get it and figure out the message to print out
            Object test = pageContext.getAttribute(getMessage(), PageContext.REQUEST_SCOPE);
            // A named request attribute that is missing is an error rather than an empty row. The
            // exception reports the tag id, the attribute name and the scope.
            if (test == null)
            {
                String[] errParams = { getId(), getMessage(), "REQUEST" };
                throw new LocalizedJspException("Scope_Attribute_Not_Defined_Message", errParams, pageContext);
            }
            else if (test instanceof LocalizedException)
            {
                // Message text taken from the request is escaped, whether it comes from a
                // LocalizedException or from toString().
                localizedError = escapeHtml(((LocalizedException) test).getLocalizedMessage());
            }
            else
                localizedError = escapeHtml(test.toString());
        }
        else
        {
            //See if the key has been set, and display that info
            if (getKey() == null)
            {
                // The message is always null in this branch, so the second error parameter is
                // null.
                String[] errParams = { getId(), getMessage()};
                throw new LocalizedJspException("Attribute_Not_Defined_Message", errParams, pageContext);
            }

            // Text resolved from the key is written without escaping, unlike the message path.
            localizedError = getLocalizedText();
        }

        buf.append("<TR>\n<TD COLSPAN=\"2\" CLASS=\"DAErrInfo\">");
        buf.append("<P CLASS=\"ErrDescTxt\">");
        buf.append(localizedError);
        buf.append("</P>");
        buf.append("</TD>");
        buf.append("</TR>");
    }

    /**
     * This is the same five-character escaping as in DAHeaderErrorAddOnTag. For example, it's
     * becomes it&#39;s, and a null input returns null.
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
}
