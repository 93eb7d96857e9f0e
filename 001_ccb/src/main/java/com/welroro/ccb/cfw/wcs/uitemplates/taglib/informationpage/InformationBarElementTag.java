package com.welroro.ccb.cfw.wcs.uitemplates.taglib.informationpage;

import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Defines an Information Bar Element tag.
 * 
 * @tag.tagname InformationBarElementTag
 * @tag.bodycontent empty
 */
public class InformationBarElementTag extends BaseLocalizableTag
{

    /** serialVersionUID = 1L */
    private static final long serialVersionUID = 1L;

    /*
     * @(#)
     * lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/informationpage/InformationBarElementTag.java,
     * ,
     * 22.15.12,
     * 22.15.12,
     * @@22.15.12,
     * 28-Nov-2022
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/informationpage/InformationBarElementTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    // Private data members //
    /** The information of element tag. */
    private String _text;

    /** Link of element statement. */
    private String _url;

    /** Operation function of this link. */
    private String _onclick;

    /**
     * Data setter.
     * 
     * @param pText
     *            Information of element tag.
     * @tag.attribute required="false" description="Information of element tag."
     */
    public void setText(String pText)
    {
        _text = pText;
    }

    /**
     * Data setter.
     * 
     * @param pUrl
     *            Link of element statement
     * @tag.attribute required="false" description="Link of element statement."
     */
    public void setUrl(String pUrl)
    {
        _url = pUrl;
    }

    /**
     * Data setter.
     * 
     * @param pOnclick
     *            Operation function of this link.
     * @tag.attribute required="false"
     *                description="Operation function of this link."
     */
    public void setOnclick(String pOnclick)
    {
        _onclick = pOnclick;
    }

    /**
     * Generate property bar element start tag.
     * 
     * @return Constant representing the body processing operation
     * @exception JspException
     *                For <code>JspException</code>
     */
    public int doStartTag() throws JspException
    {
        StringBuilder results = new StringBuilder();

        // Looks up the enclosing InformationBarTag, so an element placed outside a bar still
        // renders, but with its own resource bundle.
        Tag parent = getParent(InformationBarTag.class);
        if (parent != null)
        {
            // The label key is resolved against the bar's bundle, so every element of one bar
            // shares the same resource.
            setResource(((InformationBarTag) parent).getResource());
        }
        // Nothing is written unless both a key and a non-empty text are given; the tag then writes
        // an empty string.
        if (_key != null && _text != null && !"".equals(_text))
        {
            results.append("<span class=\"KIBarLabelTxt\">");
            results.append(getLocalizedText(_key));
            results.append(":&nbsp;</span>");

            // Handle XSS //
            _text = HttpResponseUtils.filter(_text);

            // With a url the text becomes a link; without one it is shown as plain text and any
            // onclick value is ignored.
            if (_url != null)
            {
                results.append("<a class=\"KIBarLinkTxt\" href=\"");
                results.append(HttpResponseUtils.filter(_url));
                results.append('"');
                if (_onclick != null)
                {
                    results.append(" onclick=\"");
                    results.append(HttpResponseUtils.filter(_onclick));
                    results.append('"');
                }
                results.append('>');
                results.append(_text);
                results.append("</a>");
            }
            else
            {
                results.append("<span class=\"KIBarTxt\">");
                results.append(_text);
                results.append("</span>");
            }
        }

        // Written even when empty, and the tag declares no body, so SKIP_BODY always follows.
        HttpResponseUtils.write(pageContext, results.toString());
        // Continue processing this page
        return SKIP_BODY;
    }

    /**
     * Close tag.
     * 
     * @return a constant representing the page processing operation
     * @exception JspException
     *                For <code>JspException</code>
     */
    public int doEndTag() throws JspException
    {
        // Fields are cleared after every use, because the container may reuse this instance for
        // the next element with other attributes.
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
        // The parent cleanup is skipped here, as super.release() has already run for the parent
        // state.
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

        // Reset to null so an attribute left off the next element cannot reuse the previous
        // element's value.
        _text = null;
        _url = null;
        _onclick = null;
    }

}
