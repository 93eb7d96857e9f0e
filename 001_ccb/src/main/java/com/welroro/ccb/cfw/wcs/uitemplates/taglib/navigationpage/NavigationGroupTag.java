package com.welroro.ccb.cfw.wcs.uitemplates.taglib.navigationpage;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableWithIconTag;
import com.welroro.ccb.cfw.wcs.uitemplates.LinkModel;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * <p>Title: NavigationGroupTag</p>
 * 
 */

public class NavigationGroupTag extends BaseLocalizableWithIconTag 
{
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/navigationpage/NavigationGroupTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /** @serial String key (RequestScope) of object with the links */
	protected String _links = null;

	private String _subTagsContent = null;

    /** @serial Array containing LinkModels used instead links */
	protected LinkModel[] _linkModels = null;
	

	/**
	 * Gets key (RequestScope) of object with the links
	 */
	public String getLinks()
	{
		return _links;
	}
	/**
	 * Sets key (RequestScope) of object with the links
	 */
	public void setLinks(String links)
	{
		_links = links;
	}
	
	/**
	 * Gets array containing LinkModels used instead links
	 */
	public LinkModel[] getLinkModels()
	{
		// fill on request, not reset after calling 
		if ((_linkModels == null) && (getLinks() != null))
		{
			// The array is looked up in request scope only once and kept until cleanup, so a later
			// change to the request attribute is not seen during this tag's use.
			Object attribute = pageContext.getAttribute(
				getLinks(), PageContext.REQUEST_SCOPE);
			if (attribute == null)
			{
				Log.CFWLogger.severe("Tag Error in " + getId() + 
					": Request Scope Attribute " + getLinks() +
					" not defined or has a null Value");
				// A missing or wrongly typed attribute is logged and yields null, so the group
				// renders without model links instead of failing the page.
				return null;
			}
			if (!(attribute instanceof LinkModel[]))
			{
				Log.CFWLogger.severe("Tag Error in " + getId() + 
					": Request Scope Attribute " + getLinks() +
					" references not an array of LinkModels");
				return null;
			}
			_linkModels = (LinkModel[])attribute;		
		}	
		return _linkModels;
	}
	/**
	 * Sets array containing LinkModels used instead links
	 */
	public void setLinkModels(LinkModel[] linkModels)
	{
		_linkModels = linkModels;
	}	


	/**
	 * Returns BodyTag.EVAL_BODY_BUFFERED to produce the content of this tag in
	 * doAfterBody() to be sent to the correct outer tag in doEndTag() 
	 */
	public int doStartTag() throws JspException
	{
		// The body is buffered so nested tag output can be captured in doAfterBody rather than
		// written straight to the page.
		return BodyTag.EVAL_BODY_BUFFERED;
	}


	/**
	 * Clean up
	 */
	public int doEndTag() throws JspException
	{
		// Registration must come after the body is captured, because the section builds this
		// group's HTML at once from _subTagsContent; it is done here, as the container calls no
		// doAfterBody for an empty body.
		if (getParent() instanceof NavigationSectionTag)
		{
			((NavigationSectionTag)getParent()).registerSubTag(this);
		}
		cleanup(true);
		return Tag.EVAL_PAGE;
	}


	/**
	 * Collects HTML output of subsequent tags in _subTagsContent
	 */
	public int doAfterBody() throws JspException
	{
		BodyContent bodyContent = getBodyContent();
		if (bodyContent != null)
		{
			_subTagsContent = bodyContent.getString();
		}
		
		// Runs even when the body content is null, which would throw here; the null check above
		// only guards the read.
		bodyContent.clearBody();
		
		// The body is evaluated only once; its output reaches the page through the section tag,
		// not directly.
		return Tag.SKIP_BODY;
	}	
	
	
	/**
	 * Prepares HTML of group header
	 */
	public void prepareHTMLGroupHeader(StringBuffer sb) throws JspException
	{
		if (getId() == null)
		{
			// A fallback id keeps the log messages from getLinkModels readable.
			setId("NavigationGroupTag");
		}

		// set style class at first
		setStyleClass("DANavPageContentHeaderTxt");

		if (getIcon() != null)
		{
			setIconStyleClass("DANavPageLogos");
			sb.append("<TD VALIGN=\"MIDDLE\" CLASS=\"DANavPageCol1\">");
				sb.append("<DIV>");
					sb.append(getHTMLIconTag());
				sb.append("</DIV>");
			sb.append("</TD>");

			sb.append("<TD VALIGN=\"MIDDLE\" CLASS=\"DANavPageCol2\">");
				sb.append("<DIV>");
					prepareHTMLText(sb);
				sb.append("</DIV>");
			sb.append("</TD>");

		}
		else
		{
			// Without an icon the text cell spans both columns, keeping the row two columns wide
			// like the icon case.
			sb.append("<TD VALIGN=\"MIDDLE\" CLASS=\"DANavPageCol2\" COLSPAN=\"2\">");
				sb.append("<DIV>");
					prepareHTMLText(sb);
				sb.append("</DIV>");
			sb.append("</TD>\n");
		}
	}


	/**
	 * Prepares HTML of group links
	 */
	public void prepareHTMLGroupLinks(StringBuffer sb) throws JspException
	{
		if (getId() == null)
		{
			setId("NavigationGroupTag");
		}

		sb.append("<TD VALIGN=\"TOP\" CLASS=\"DANavPageCol2\" COLSPAN=\"2\">\n");
			// Model links come before the captured body, so links from the request attribute
			// always precede nested tag output.
			prepareHTMLLinksFromLinkModels(sb);
			if (_subTagsContent != null)
			{
				sb.append(_subTagsContent);
			}
		sb.append("</TD>\n");
	}


	/**
	 * Prepares HTML of group links from LinkModels
	 */
	protected void prepareHTMLLinksFromLinkModels(StringBuffer sb) throws JspException
	{
		if (getLinkModels() != null)
		{
	   		NavPageLinkTag navPageLinkTag = null;
			LinkModel linkModel = null;

    	    int i;
    	    for (i=0; i < getLinkModels().length; i++)
        	{
		        linkModel = getLinkModels()[i];
		        // A fresh link tag is built and released per model, so no state carries over
		        // between links.
		        navPageLinkTag = new NavPageLinkTag();
		        navPageLinkTag.setPageContext(pageContext);
        	    navPageLinkTag.setParent(this);
		        navPageLinkTag.setLinkModel(linkModel);
		        navPageLinkTag.setInfoKey(linkModel.getInfoKey());
		        navPageLinkTag.setInfoResource(linkModel.getInfoResource());
		        navPageLinkTag.setInfoArgs(linkModel.getInfoArgs());
		        navPageLinkTag.prepareHTMLTag(sb);
		        navPageLinkTag.release();
	        }
		}
	}


	/**
	 * The release() method is guaranteed to be invoked before a tag handler is
	 * released.
	 *
	 * @see javax.servlet.jsp.tagext.Tag#release()
	 */
	public void release()
	{
		super.release();
		// Passing false clears only this class's fields; the base cleanup runs in doEndTag with
		// true.
		cleanup(false);
	}

	/**
	 * cleanup
	 */
	protected void cleanup(boolean all)
	{
		if (all)
		{
			super.cleanup(all);
		}
		_links = null;
		_subTagsContent = null;
		_linkModels = null;
	}

}  // class NavigationGroupTag
