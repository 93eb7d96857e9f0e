package com.welroro.ccb.cfw.wcs.uitemplates.taglib;

import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.daheader.DAHeaderErrorAddOnTag;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * base div taglib
 * 
 *
 */
public class RenderPathDependendDivTag extends BaseLocalizableTag {

	private static final long serialVersionUID = -6710811983079294809L;
	public static final String END_DIV = "</div>";
	
	private String _startDiv;
	protected boolean _isParentPath;
	protected boolean _isSubPath;
	protected boolean _isMyPath; 
	private boolean _evaluateBody;
	private String _nestedId; //id with '.' joins all his nested parents
	private StringBuilder _content;
	private String _cssClass;
	private String _cssStyle;
	private String _lhstype;
	private String _expandableHeaderKey = null;
	
	public String getNestedId() {
		return _nestedId;
	}
	
	private boolean _placeholder;
	
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/RenderPathDependendDivTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$

	protected String getRenderPath() {
		final ServletRequest request = pageContext.getRequest();

		final String path = (String)request.getAttribute("renderPath");
		if (path!=null) return path;
 
		//fall back to the request parameter
		return request.getParameter("renderPath");
	}

    /**
     * Method doStartTag
     * 
     * 
     * 
     * @return
     * @throws JspException 
     */
	// The start tag of base div tag don't write any automatic code into the page.
	// To free the page from unneeded white spaces and tabulators we write everything
	// in a string traget _startDiv and write that out in doEndTag, only
	// if the div is an req. Else we write everything from bodyContent (variable output).
	public int doStartTag() throws JspException {
		final String path = getRenderPath();
		_isParentPath = isParentPath(path);
		_isSubPath = isSubPath(path);
		_isMyPath = isMyPath(path);
		

		final ServletRequest request = pageContext.getRequest();
		// Error messages are cleared once per request, only for requests carrying requestMapping;
		// the errorHandled attribute stops later divs from repeating this.
		if((request.getAttribute("errorHandled")==null) && (request.getParameter("requestMapping")!=null)) {  //clean up error messages once per request
			request.setAttribute("errorHandled","true");
			DAHeaderErrorAddOnTag errorHeaderTag = new DAHeaderErrorAddOnTag();
			errorHeaderTag.setId("ErrorHeader");
			errorHeaderTag.setPageContext(this.pageContext);
			errorHeaderTag.setHideMessage();  //raw validation messages should be hidden
			errorHeaderTag.doStartTag();
			errorHeaderTag.doEndTag();	
		    errorHeaderTag.release();
		    errorHeaderTag = null;
		}		

		// This relies on isParentPath and isMyPath having set their flags just above.
		if (shallWriteDiv(path)) 
		{
			StringBuilder startHTML = new StringBuilder();
			prepareHTMLStartTag(startHTML);
			_startDiv = startHTML.toString();
		}

		if (shallEvaluateBody())
		{
			_evaluateBody = true;
			return super.doStartTag();
		}
		else
		{	
			_evaluateBody = false;
			return SKIP_BODY;
		}
	}
	
	/**
	 * Handle additional start tag HTML to be written to the page
	 * @param pStartTagHTML 
	 * @throws JspException 
	 */
	protected void prepareHTMLStartTag(StringBuilder pStartTagHTML) throws JspException
	{
		pStartTagHTML
		.append("<div id=\"");
		
		pStartTagHTML.append(getId()).append('"');
		if (_lhstype != null)
			pStartTagHTML.append(" lhstype=\"").append(_lhstype).append('"');
		
		if (_expandableHeaderKey != null)
		{
			pStartTagHTML.append(" class=\"DADIVHeaderBorder\"");
		}
		else if (_cssClass != null)
		{
			pStartTagHTML.append(" class=\"").append(_cssClass).append('"');
		}
		
		if (_cssStyle != null)
			pStartTagHTML.append(" style=\"").append(_cssStyle).append('"');
		
		pStartTagHTML
		.append('>');
		
		//build header
		if (_expandableHeaderKey != null)
		{
			// The header label reuses the localization key, so the header text comes from
			// _expandableHeaderKey.
			setKey(_expandableHeaderKey);

			pStartTagHTML.append("<table><tr>");

			pStartTagHTML.append("&nbsp;" +
				"<td id=\"headerButton\" class=\"vtIMGMinus\" " +
				"onclick=\"handleDivHeaderButton('").append(getId()).append("')\">");

			pStartTagHTML.append("<img src=\"webresources/icons/empty.png\" /></td>");
		
			pStartTagHTML.append("<td class=\"DADIVHeaderLabel\">" +
					"<span>").append(getLocalizedText()).append("</span>" +
				"</td>");
			
			pStartTagHTML.append("</tr></table>\n");
		}
	}
	
	/*
	 * Handle additional end tag HTML to be written to the page
	 * @param pEndHTML 
	 * @throws JspException 
	 */
	protected void prepareHTMLEndTag(StringBuilder pEndHTML) throws JspException
	{
		pEndHTML.append(END_DIV);
	}
	
	/* 
	 * There are three ways to react on how the content is written after evaluation of the body
	 * depending on the last rendered path.
	 * Option 1: The div has to be written: start div, evaluated body content and end div.
	 * Option 2: Only a sub path of mine was rendered, so my body content is not written;
	 *              instead write the content fetched from the nested divs.
	 * Option 3: Write the content if there is no render path or I am on, above or below the render path,
	 *              and propagate it to the parent div.
	 */
	public int doEndTag() throws JspException {
		
		final String path = getRenderPath();
		String bodyContentString=null;
				
		final StringBuilder content = new StringBuilder();
		
		// Option 2
		if (path!=null && !_isMyPath && _isSubPath) 
		{
			content.append(_content);
		}
		else
		{
			if (_evaluateBody)
			{
				bodyContentString = getBodyContent().getString();
				
				if (!isPlaceholder()) content.append(bodyContentString);
			}
			
			if (shallWriteDiv(path)) 
			{
				// Option 1
				content.insert(0,_startDiv);
				
				StringBuilder endHTML = new StringBuilder();
				prepareHTMLEndTag(endHTML);
				
				content.append(endHTML);
            }
		}
		
        
        // A div on no part of the render path writes nothing and propagates nothing.
        if (path==null || _isMyPath || _isParentPath || _isSubPath)
		{
			// Option 3:
			writeToJsp(content.toString());
			// The parent collects this output so it can serve it under Option 2 without evaluating
			// its own body.
			propagateContent(content.toString());
		}
		
		cleanup(true);
		return super.doEndTag();
	}
	
	/**
	 * cleanup local members
	 * @param pbUp true: cleanup upward, calls cleanup() of parents
	 */
	protected void cleanup(final boolean pbUp)
	{
	    if(pbUp)
	        super.cleanup();
	    
	    // setId(null) sets _nestedId to "null" or "<parent>.null", not to null.
	    setId(null);
	    _startDiv = null;
		_evaluateBody = true;
		_isParentPath = false;
		_isSubPath = false;
		_isMyPath = false;
		_nestedId = null;
		_cssClass = null;
		_cssStyle = null;
		_placeholder = false;
		_content = null;
		_lhstype = null;
	}
    
	/*
	 * @see javax.servlet.jsp.tagext.Tag#release()
	 */
    public void release() 
    {
        super.release();        
        cleanup(false);
    }
	
	// e.g. renderPath=a.b
	// 			a is my parent => I have to set my div quering the parent div some information
	//			a is not my parent
	protected boolean isParentPath(String pPath) {
		// All three path checks return true when there is no render path, meaning a full page
		// render.
		if (pPath == null) return true;
		String[] paths = pPath.split(",");
		for(String path : paths) {
			// test whether it is not me and i am nested in path
			if (!path.equals(_nestedId) && _nestedId.startsWith(path + ".")) {
				_isParentPath = true;
				return _isParentPath;
			}
		}
		return false;
	}
	
	// e.g. renderPath=a.b
	//			my div has to set TableContent or HeaderData
	protected boolean isSubPath(String pPath) {
		if (pPath == null) return true;
		String[] paths = pPath.split(",");
		for(String path : paths) {
			// test whether it is not me and path is nested in me
			if (path!=null && !path.equals(_nestedId) && path.startsWith(_nestedId + ".")) {
				_isSubPath = true;
				return _isSubPath;
			}
		}
		return false;
	}
	
	// e.g. path with same hierarchy level at same page
	// 			[ me represents a.b, parent represent f.g ]
	// 			a is not my parent
	//			a is not part of me
	protected boolean isMyPath(String pPath) {
		if (pPath == null) return true;
		// Only isMyPath strips spaces, so "a, b" matches "b" here but keeps " b" in the parent and
		// sub path checks.
		pPath = pPath.replaceAll(" ", "");
		String[] paths = pPath.split(",");
		for(String path : paths) {
			if (_nestedId.equals(path)) {
				_isMyPath = true;
				return _isMyPath;
			}
		}
		return false;
	}
	
	/**
	 * True: write div to page
	 */
	protected boolean shallWriteDiv(String path) {
		return (path == null || _isMyPath || _isParentPath);
	}
	
	/**
	 * True: evaluate the body
	 */
	protected boolean shallEvaluateBody() {
		if (isPlaceholder()) return false;
		
		final String path = getRenderPath();
		// A placeholder already returned false above, so the placeholder checks on this line are
		// always true.
		return (path == null || _isMyPath && !isPlaceholder() || _isParentPath && !isPlaceholder() || _isSubPath);
	}

	/**
	 * Set content that has been written to page in parent's tag content.
	 * 
	 * @param pContent fetched content of doEndTag from subpath
	 */
	protected void propagateContent(final String pContent)
	{
		final RenderPathDependendDivTag parentDiv = (RenderPathDependendDivTag) findAncestorWithClass(this, RenderPathDependendDivTag.class);
		
		if (parentDiv != null) parentDiv.setContent(pContent);
	}
	
	/**
	 * Write JSP content to page
	 * @param pOutput  content to write to page
	 */
	protected void writeToJsp(final String pOutput)
	{
		JspWriter out = pageContext.getOut();
		try {
			out.print(pOutput);
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Subclasses may override this to change the id used in render paths; by default the tag id is
	 * used unchanged.
	 */
	public String getRenderPathId(final String pId) {
		return pId;
	}
	
	/*
	 * set Id and additionally sets nestedId = ancestorNestedId<dot>id 
	 */
	public void setId(final String pId) {

		// The nested id depends on the ancestor tag, so setId must be called after the parent is
		// known, e.g. id "b" under "a" gives "a.b".
		RenderPathDependendDivTag tag = (RenderPathDependendDivTag) findAncestorWithClass(this, RenderPathDependendDivTag.class);
		
		if (tag == null) {
			super.setId(pId);
			_nestedId = getRenderPathId(pId);
		} else {
			super.setId(pId);
			_nestedId = tag.getNestedId() + "." + getRenderPathId(pId);
		}
	}
	
	/**
	 * Content from several nested divs accumulates in document order.
	 */
	public void setContent(final String pContent) {
		if (_content==null) {
			_content = new StringBuilder();
		}
		_content.append(pContent);
	}
	
	/**
	 * Unlike setContent, this throws a NullPointerException if no content was set yet.
	 */
	public void addContent(final String pContent) {
		_content.append(pContent);
	}

	public boolean isPlaceholder() {
		return _placeholder;
	}

	public void setPlaceholder(final boolean pPlaceHolder) {
		this._placeholder = pPlaceHolder;
	}

	public String getCssClass() {
		return _cssClass;
	}

	public void setCssClass(final String pCssClass) {
		this._cssClass = pCssClass;
	}
	
	public String getCssStyle() {
		return _cssStyle;
	}

	public void setCssStyle(String pCssStyle) {
		this._cssStyle = pCssStyle;
	}
	
	public String getLhstype() {
		return _lhstype;
	}
	
	public void setLhstype(String pLhstype) {
		this._lhstype = pLhstype;
	}
	
	public void setExpandableHeaderKey(String pExpandableHeaderKey) {
		this._expandableHeaderKey = pExpandableHeaderKey;
	}
}
