/*
 * Writes a stylesheet LINK element whose href is the resource path resolved for the user's locale.
 * WebLocalizationManager.getLocalizedName tries a language-and-country variant, then a language
 * variant, and otherwise keeps the given path. Misses are recorded in the manager's shared
 * unavailable-resource list.
 */
package com.welroro.ccb.cfw.wcs.l10n.taglib;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.cfw.wcs.tagutils.HttpResponseUtils;

import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class StylesheetTag extends TagSupport {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/l10n/taglib/StylesheetTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	/**
	 * Stylesheet resource
	 */
	protected String _resource = null;
	
	/** Default constructor */
	public StylesheetTag() {
	}

	/** 
	 * Getter for the resource
	 */
	public String getResource() {
		return _resource;
	}

	/**
	 * Setter for this resource
	 */
	public void setResource(String resource) {
		_resource = resource;
	}
	
	/**
	 * Start of this stylesheet tag
	 */
	public int doStartTag() throws JspException {
		Locale locale = UserPropertiesFacade.instance().getUserLocale();
		// Resource must be set, since getLocalizedName calls methods on it. For example,
		// "css/main.css" with locale de_DE tries css/main_de_DE.css, then css/main_de.css, and
		// otherwise keeps css/main.css.
		String locResource = WebLocalizationManager.getLocalizedName(
										_resource, locale, pageContext.getServletContext());
		String linkTag = "<LINK rel=\"stylesheet\" type=\"text/css\" href=\""+
			locResource + "\">";
		HttpResponseUtils.write(pageContext, linkTag);
		// Any body content is ignored; only the LINK element is emitted.
		return SKIP_BODY;
		
	}

	/**
	 * End of this stylesheet tag
	 */
	public int doEndTag() throws JspException {
		// Resetting here means a reused handler does not keep the last stylesheet path.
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
