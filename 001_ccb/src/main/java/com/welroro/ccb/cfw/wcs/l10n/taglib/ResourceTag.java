/*
 * JSP tag that stores its resource attribute on the request as the default bundle name. Later
 * WebLocalizationManager lookups in the same request that give no explicit bundle use it. The tag
 * has no body and clears its field at the end tag and on release.
 */
package com.welroro.ccb.cfw.wcs.l10n.taglib;

import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ResourceTag extends TagSupport {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/l10n/taglib/ResourceTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Name of the resource bundle
	 */
	protected String _resource = null;


	/** Default constructor */
	public ResourceTag() {
	}

	/** 
	 * Getter for the resource
	 */
	public String getResource() {
		return _resource;
	}

	/**
	 * Setter for the resource
	 */
	public void setResource(String resource) {
		_resource = resource;
	}
	
	/**
	 * Start of the resource tag
	 */
	public int doStartTag() throws JspException {
		// A null resource leaves any earlier request setting unchanged. A set value stays for the
		// rest of the request, after this tag ends.
		if (_resource != null) {
			WebLocalizationManager.setResourceBundleName(pageContext.getRequest(), _resource);
		}
		return SKIP_BODY;
	}

	/**
	 * End of the resource tag
	 */
	public int doEndTag() throws JspException {
		// A reused handler instance starts without the previous value.
		cleanup();
		return EVAL_PAGE;
	}

	public void release() {                                                  
		super.release();                                                     
		cleanup();
	}

	protected void cleanup() {                                          
		_resource = null;
	}

}
