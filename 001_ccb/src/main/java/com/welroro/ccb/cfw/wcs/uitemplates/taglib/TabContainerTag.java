/*
 * Writes the opening div of a Dojo TabContainer and includes the body, which holds the content
 * panes, directly after it; doEndTag writes the closing div. The selectChild handler calls
 * updateTabSelection with the chosen child and the escaped request token, then runs the inherited
 * selection. A hidden static div is written ahead of the container.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib;

import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * This is the container tag for content panes.
 * 
 *
 */
public class TabContainerTag extends BodyTagSupport
{
    private static final long serialVersionUID = 6563612177082985168L;
    private String _cssStyle;

    public String getCssStyle() {
        return _cssStyle;
    }

    public void setCssStyle(final String pCssStyle) {
        this._cssStyle = pCssStyle;
    }

    /*
     * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
     */
    public int doStartTag() throws JspException
    {
        final String suToken = pageContext.getRequest()
            .getParameter("SuToken");
        
        final StringBuilder results = new StringBuilder("<div style=\"display:none;\">static div</div>");
        results.append("<div id=\"")
            .append(getId())
            .append("\" data-dojo-type=\"dijit/layout/TabContainer\" doLayout=\"false\" selectChild=\"updateTabSelection(arguments[0],'")
            .append(escapeJsString(suToken))
            .append("');this.inherited('selectChild', arguments)\" ");
        
        if (_cssStyle!=null)
            results.append(" style=\"").append(_cssStyle).append('"');
        
        results.append(" > ");
        
        HttpResponseUtils.write(pageContext,results.toString());
        
        return EVAL_BODY_INCLUDE;
    }
    
    public int doEndTag() throws JspException
    {        
        HttpResponseUtils.write(pageContext,"</div>");
        // The style is cleared so that a reused instance does not inherit it.
        this._cssStyle = null;
        return super.doEndTag();
    }

    private static String escapeJsString(final String pValue)
    {
        if (pValue == null) return null;
        final StringBuilder sb = new StringBuilder(pValue.length());
        for (final char c : pValue.toCharArray())
        {
            if ((c < 128 && Character.isLetterOrDigit(c)) || c == '-' || c == '_' || c == '.')
                sb.append(c);
            else
                sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }
}
