/*
 * A displaytag Href whose text form is a javascript: call rather than a plain link. The URL that
 * DefaultHref builds, with its parameters, becomes the first argument. It is followed by the
 * handler, button name, view name, form and divs to reload, then four nulls and 'true'. Optional
 * fields that are unset appear as the literal null.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib;

import org.displaytag.util.DefaultHref;

/**
 * JavascriptHref
 * 
 *
 */
public class JavascriptHref extends DefaultHref
{

	private static final long serialVersionUID = -9159367537511984484L;
	
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/JavascriptHref.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$
	
    private String _javascriptMethod;  //DA Javascript method name.
    private String _handler;
    private String _buttonName;
    private String _viewName;
    private String _form;
    private String _divsToReload;
    
    

	/**
	 * Returns the method.
	 * 
	 * 
	 * @return String
	 */
	public String getHandler()
	{
		return _handler;
	}

	/**
	 * Sets the method.
	 * 
	 * @param pHandler 
	 */
	public void setHandler(final String pHandler)
	{
		_handler = pHandler;
	}

	/**
	 * Method setButtonName
	 * 
	 * 
	 * 
	 * @param pButtonName 
	 */
    public void setButtonName(final String pButtonName)
    {
        _buttonName = pButtonName;
    }

    /**
     * Method getViewName
     * 
     * 
     * 
     * @return 
     */
    public String getViewName()
    {
        return _viewName;
    }

    /**
     * Method setViewName
     * 
     * 
     * 
     * @param pViewName 
     */
    public void setViewName(final String pViewName)
    {
        _viewName = pViewName;
    }

    /**
	 * Method setForm
	 * 
	 * 
	 * 
	 * @param pForm 
	 */
    public void setForm(final String pForm)
    {
        _form = pForm;
    }
    
    /**
     * Constructor JavascriptHref
     * 
     * @param pBaseUrl 
     */
    public JavascriptHref(final String pBaseUrl)
    {
        // The base URL is handed to DefaultHref, which owns the URL and its parameters.
        super(pBaseUrl);
    }

    /*
     * @see org.displaytag.util.Href#toString()
     */
    public String toString()
    {
        // The parent renders the base URL together with its parameters.
        final String href = super.toString();
        final StringBuilder sb = new StringBuilder("javascript:")
        .append(_javascriptMethod).append("('")
        .append(href);
              
        //includes method url
        if (_handler!=null)
            sb.append("', '").append(_handler).append('\'');
        else sb.append("', null");
        
        //includes button name url
        if (_buttonName!=null)
            sb.append(", '").append(_buttonName).append('\'');
        else sb.append(", null");
        
        //includes viewName
        if (_viewName!=null)
            sb.append(", '").append(_viewName).append('\'');
        else sb.append(", null");
        
        //includes form
        if (_form!=null)
            sb.append(", '").append(_form).append('\'');
        else sb.append(", null");
        
        //includes divsToReload
        sb.append(", '").append(_divsToReload).append("', null, null, null, null,'true')");
        
        // With method "go", href "p?x=1", handler "h", divs "d1" and the rest unset, this yields
        // javascript:go('p?x=1', 'h', null, null, null, 'd1', null, null, null, null,'true').
        return sb.toString();    
    }
    /**
     * Returns the JavascriptMethod.
     * 
     * 
     * @return String
     */
    public String getJavascriptMethod()
    {
        return _javascriptMethod;
    }

    /**
     * Sets the javascriptMethod.
     * 
     * @param pJavascriptMethod 
     */
    public void setJavascriptMethod(final String pJavascriptMethod)
    {
        _javascriptMethod = pJavascriptMethod;
    }

    public void setDivsToReload(final String pDivs) {
    	this._divsToReload = pDivs;
    }

}
