/*
 * Renders a permission-gated Dojo ContentPane as one tab of an enclosing TabContainerTag, or of a
 * service box. doStartTag checks the permission first. If it is granted, doStartTag writes an
 * opening div whose href loads the pane either from an explicit URL or from SolutionUnitServlet
 * with the handler as requestMapping, then lets the body stream after it. The first pane seen for
 * a container id is recorded in SolutionUnitContext, and later renders compare against that entry
 * to mark the selected tab. doEndTag closes the div only when doStartTag granted access, then
 * resets every attribute so the tag instance can be reused.
 */
package com.welroro.ccb.cfw.wcs.uitemplates.taglib;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.sgu.SolutionUnitContext;
import com.welroro.ccb.cfw.wcs.l10n.taglib.BaseLocalizableTag;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;
import com.welroro.ccb.common.security.PermissionChecker;
import com.welroro.ccb.func.ect.ComponentException;

import java.util.logging.Level;

import javax.servlet.jsp.JspException;

/**
 * 
 * The content pane tag class.
 * 
 *
 */
public class ContentPaneTag extends BaseLocalizableTag
{    
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/ContentPaneTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$

	private static final long serialVersionUID = -931734732468439228L;
	public static final String CONTENT_PANE = "FW_ContentPane";
    
    //attributes
    private String _title;
    /**
     * The default request mapping when no URL is given; cleanup restores this same value.
     */
    private String _handler = "processPage";
    private String _viewName;
    private String _permission;
    private boolean _preload;
    private boolean _selected;
    private boolean _closable;
    /**
     * When false, the pane is told to refresh on every show and to bypass caching.
     */
    private boolean _cacheContent = true;
    /**
     * Computed in doStartTag and read in doEndTag, so the closing div is written only when an
     * opening one was.
     */
    private boolean _hasPermission;
    private String _url;
    protected boolean _serviceBox;
    

    /**
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag() throws JspException
    {
    	// The result is kept so that doEndTag can balance the markup without repeating the check.
    	_hasPermission = hasPermission();   //check permission always
		
		//don't render the GUI contents if user does not have permission
		if(!_hasPermission)
		{
			// No markup is written, and doEndTag then writes no closing div either.
			return SKIP_BODY;
		}
    	
        // The nearest enclosing TabContainerTag supplies the id prefix; the service-box name is
        // used only when there is no such container.
        final TabContainerTag container = (TabContainerTag) findAncestorWithClass(this, TabContainerTag.class);
        String containerId = null;
        if (container != null) containerId = container.getId();
        else if(_serviceBox) containerId = "ServiceBoxContainer"; 
                
        // The pane id is container id, a dot, then the tag id; for example, container "tabs" and
        // pane "p1" give "tabs.p1".
        final StringBuilder result = new StringBuilder("<div id=\"")
            .append(containerId).append('.').append(getId());;
        
        result.append("\" data-dojo-type=\"dijit/layout/ContentPane\" executeScripts=\"true\" ");
        
        // The title attribute is resolved through the localization support inherited from
        // BaseLocalizableTag.
        result.append(" title=\"").append(getLocalizedText(_title)).append("\" ");
            
            String url = null;
            
            // An explicit URL takes precedence; the handler branch runs only without one, and
            // _handler is non-null unless set to null.
            if (_url != null) {
                // The "&contentPane=true" flag is joined with '&' after whatever this rewritten
                // URL contains.
                url = HttpResponseUtils.rewriteURL(pageContext, _url);
                
                result.append(" href=\"").append(url).append("&contentPane=true").append("\" ");
            } else if (_handler != null) {
                if(_serviceBox) {
                    // Service boxes use the rewrite variant without step information.
                    url = HttpResponseUtils.rewriteURLNoStepInfo(pageContext, "SolutionUnitServlet");                           
                } else {
                    url = HttpResponseUtils.rewriteURL(pageContext, "SolutionUnitServlet");            
                }
                
                // With handler "processPage" and view "v", this adds contentPane=true,
                // preparePage=false, requestMapping=processPage and viewName=v.
                result.append(" href=\"").append(url).append("&contentPane=true").append("&" + "preparePage=false")
                    .append("&requestMapping=").append(_handler);
                
                if (_viewName != null)
                    result.append("&viewName=").append(_viewName);
                
                if(_serviceBox) {
                    result.append("&FW_ServiceBoxAction=true");
                }
                
                result.append("\" ");
            }
        // A service box always preloads, whatever the preload attribute says.
        if (_preload || _serviceBox)
            result.append(" preload=\"true\"");
        // This comparison runs before the pane records itself below, so on its first pass it
        // matches only an id stored earlier under the container id.
        if (_selected || getId().equals(SolutionUnitContext.getCurrent().getAttribute(containerId)))
            result.append(" selected=\"true\"");
        if (_closable)
            result.append(" closable=\"true\"");
        if (!_cacheContent) {
            result.append(" refreshOnShow=\"true\"");
            result.append(" preventCache=\"true\"");
        }           
                
        result.append('>');
        
        // The dojo/method script calls initializeContentPane with the full pane id; service boxes
        // get no such script.
        if(!_serviceBox) {
            result.append("<script type=\"dojo/method\">")
            .append("initializeContentPane('").append(containerId).append('.').append(getId()).append("');")
            .append("</script>");
        }                       
        
        final SolutionUnitContext ctx = SolutionUnitContext.getCurrent();
        // Only the first pane rendered for a container id is stored; later panes leave the entry
        // as it is.
        if (ctx.getAttribute(containerId) == null)
            ctx.setAttribute(containerId, getId());
                
        // This is written before returning EVAL_BODY_INCLUDE so that the body content follows
        // inside the div.
        HttpResponseUtils.write(pageContext, result.toString());
        
        return EVAL_BODY_INCLUDE;
    }
    
    /**
     * Method doEndTag
     * 
     * 
     * 
     * @return
     * @throws JspException 
     */
    public int doEndTag() throws JspException
    {
    	// This mirrors the check made in doStartTag, so a denied pane writes nothing at either
    	// end.
    	if(_hasPermission)  //the contents is rendered
    	{
        	HttpResponseUtils.write(pageContext, "</div>");
    	}
        
        final int result = super.doEndTag();
                
        // The reset runs after the parent's doEndTag, and attributes such as _url do not carry
        // over to the next use of this instance.
        cleanup(true);
        
        return result;
    }
    
    /**
     * Method getTitle
     * 
     * 
     * 
     * @return 
     */
    public String getTitle()
    {
        return _title;
    }

    /**
     * Method setTitle
     * 
     * 
     * 
     * @param pTitle 
     */
    public void setTitle(final String pTitle)
    {
        _title = pTitle;
    }

    /**
     * Method getHandler
     * 
     * 
     * 
     * @return 
     */
    public String getHandler()
    {
        return _handler;
    }

    /**
     * Method setHandler
     * 
     * 
     * 
     * @param pHandler 
     */
    public void setHandler(final String pHandler)
    {
        _handler = pHandler;
    }

    /**
     * Method isPreload
     * 
     * 
     * 
     * @return 
     */
    public boolean isPreload()
    {
        return _preload;
    }

    /**
     * Method setPreload
     * 
     * 
     * 
     * @param pPreload 
     */
    public void setPreload(final boolean pPreload)
    {
        _preload = pPreload;
    }

    /**
     * Method isSelected
     * 
     * 
     * 
     * @return 
     */
    public boolean isSelected()
    {
        return _selected;
    }

    /**
     * Method setSelected
     * 
     * 
     * 
     * @param pSelected 
     */
    public void setSelected(final boolean pSelected)
    {
        _selected = pSelected;
    }

    /**
     * Method isClosable
     * 
     * 
     * 
     * @return 
     */
    public boolean isClosable()
    {
        return _closable;
    }

    /**
     * Method setClosable
     * 
     * 
     * 
     * @param pClosable 
     */
    public void setClosable(final boolean pClosable)
    {
        _closable = pClosable;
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
     * Method getPermission
     * 
     * 
     * 
     * @return 
     */
    public String getPermission()
    {
        return _permission;
    }

    /**
     * Method setPermission
     * 
     * 
     * 
     * @param pPermission 
     */
    public void setPermission(final String pPermission)
    {
        _permission = pPermission;        
    }

    /**
     * Method isCacheContent
     * 
     * 
     * 
     * @return 
     */
    public boolean isCacheContent()
    {
        return _cacheContent;
    }

    /**
     * Method setCacheContent
     * 
     * 
     * 
     * @param pCache 
     */
    public void setCacheContent(final boolean pCache)
    {
        _cacheContent = pCache;
    }    
    /**
     * Method set service box.
     * This would be set true for a service box
     * 
     * @param pValue 
     */
	public void setServiceBox(boolean pValue) {
		this._serviceBox = pValue;
	}
	
	public String getUrl() {
		return _url;
	}
        
	public void setUrl(final String pUrl) {
		_url = pUrl;
	}
	
	/**
	 * if _permission is null, the permission is derived from the file name of _viewName and stored in _permission,
	 * then the permission of the current user is checked; with neither of them there is nothing to check.
	 * if the check fails, a WARNING will be logged and false will be returned.
	 */
	protected boolean hasPermission()
	{
	    try
	    {
	        String permission = null;
	        
	        String userName = UserPropertiesFacade.instance().getUserName();
	        
	        // An explicit permission is used as given; otherwise it is derived from _viewName, if
	        // set.
	        if(_permission != null)
	        {
	            permission = _permission;
	        }
	        else if(_viewName != null)
            {
                // The last path segment up to its first dot becomes the permission; for example,
                // "pages/admin/UserList.jsp" gives "UserList".
                String[] viewName = _viewName.split("/");
                viewName = viewName[viewName.length-1].split("\\.");
                permission = viewName[0];
                // The derived name is stored in _permission, which cleanup clears again.
                setPermission(permission);
            }           
	        
	        // With neither an explicit permission nor a view name, access is granted without
	        // asking the checker.
	        return permission == null || PermissionChecker.getInstance().hasPermission(userName, permission );
	    }
	    catch(ComponentException e)
	    {
	        Log.CFWLogger.log(Level.WARNING, "Permission check failed", e);
	        // A failed check hides the pane, in the same way as a denied permission.
	        return false;
	    }

	}

    /*
     * resets all attributes, calls cleanup() of the parent if requested
     */
    protected void cleanup(final boolean pbCleanParent)
    {
        // release passes false because super.release has already handled the parent.
        if (pbCleanParent)
            super.cleanup();
        
        this._title = null;
        this._permission = null;
        // These values match the field initializers, so a reused tag behaves like a new one.
        this._handler = "processPage";
        this._viewName = null;
        this._serviceBox = false;
        this._preload = false;
        this._selected = false;
        this._closable = false;
        this._cacheContent = true;
        this._hasPermission = false;
        this._url = null;
    }

    /* 
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release()
    {
        super.release();        
        cleanup(false);
    }
        
}
