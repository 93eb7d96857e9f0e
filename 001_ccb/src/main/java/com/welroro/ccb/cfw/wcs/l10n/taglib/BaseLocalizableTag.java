package com.welroro.ccb.cfw.wcs.l10n.taglib;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;

import java.util.Locale;

import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * Base tag for localized text. The key doubles as the default message, and up to five arguments
 * are passed for formatting.
 */
public class BaseLocalizableTag extends BodyTagSupport {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/l10n/taglib/BaseLocalizableTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	/** 
	 * Name of the bundle that this tag uses for its localization.
	*/
	public static final String CFW_RESOURCE_BUNDLE_NAME = WebLocalizationManager.CFW_RESOURCE_BUNDLE_NAME;

	/**
	 * Key for the tag
	 */
	protected String _key = null;

	/**
	 * Name of the resource bundle for this tag
	 */
	protected String _resource = null;

	/**
	 * Arguments to the message
	 */
	protected Object[] _args = new Object[5];

	/**
	 * Name of the style class for this tag
	 */
	protected String _styleClass = null;

	public String getResource() {
		return _resource;
	}

	public void setResource(String resource) {
		this._resource = resource;
	}

	public String getKey() {
		return _key;
	}

	public void setKey(String key) {
		this._key = key;
	}

	// Setters and getters for the instance properties
	public Object getArg0() {
		return _args[0];
	}

	public void setArg0(Object arg) {
		_args[0] = arg;
	}

	public Object getArg1() {
		return _args[1];
	}

	public void setArg1(Object arg) {
		_args[1] = arg;
	}

	public Object getArg2() {
		return _args[2];
	}

	public void setArg2(Object arg) {
		_args[2] = arg;
	}

	public Object getArg3() {
		return _args[3];
	}

	public void setArg3(Object arg) {
		_args[3] = arg;
	}

	public Object getArg4() {
		return _args[4];
	}

	public void setArg4(Object arg) {
		_args[4] = arg;
	}

	public String getStyleClass() {
		return _styleClass;
	}

	public void setStyleClass(String styleClass) {
		this._styleClass = styleClass;
	}

	public void prepareHTMLText(StringBuffer sb) {
		if (_styleClass != null) {
			sb.append("<SPAN CLASS=\"").append(_styleClass).append("\">");
		}
		// The SPAN wrapper is added only when a style class is set. The text itself is always
		// written.
		sb.append(getLocalizedText());
		if (_styleClass != null) {
			sb.append("</SPAN>");
		}
	}

	public String getLocalizedText() {
		String resource = getResource();
		String key = getKey();
		// Without a resource attribute, the text comes from the request-level bundle set by
		// ResourceTag.
		if (resource == null) {
			//Only get message using key
			return WebLocalizationManager.getLocalizedText(
				pageContext, key, // default message
				key, // message key
				_args);
		}
		else {
			return WebLocalizationManager.getLocalizedText(
				pageContext, key, // default message
				key, // message key
				resource, _args);
		}
	}

	/**
	 * Here the default message also serves as the key.
	 */
	protected String getLocalizedText(String defaultMsg) {
		String resource = getResource();
		if (resource == null) {
			//Only get message using key
			return WebLocalizationManager.getLocalizedText(
				pageContext, defaultMsg, // default message
				defaultMsg, // message key
				_args);
		}
		else {
			return WebLocalizationManager.getLocalizedText(
				pageContext, defaultMsg, // default message
				defaultMsg, // message key
				resource, _args);
		}
	}

			/**
	 * Obtain the current locale
	 */
	public Locale getCurrentLocale() {
		return UserPropertiesFacade.instance().getUserLocale();
	}

	/**
	 * Returns the nearest enclosing tag of the given class, or null.
	 */
	public Tag getParent(Class pClass) {
		return findAncestorWithClass(this, pClass);
	}

	public void release() {                                                  
		super.release();                                                     
		cleanup();
	}

	protected void cleanup() {
		_key = null;
		_resource = null;
		// A new array is created instead of clearing the old one, so references already handed out
		// keep their values.
		_args = new Object[5];
		_styleClass = null;
	}

}
// end BaseLocalizableTag
