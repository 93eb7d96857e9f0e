/*
 * Renders one IMG element for a JSP page. The icon path is replaced by a locale-specific file when
 * one exists in the web application. The ALT text is the localized message for the inherited key,
 * bundle and five argument slots. The icon-prefixed accessors write the same inherited fields as
 * setKey, setResource and setArg0–4. pageContext must be set before getHTMLIconTag.
 */
package com.welroro.ccb.cfw.wcs.l10n.taglib;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;

import java.util.Locale;

public class BaseIconTag extends BaseLocalizableTag {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/l10n/taglib/BaseIconTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	protected String _icon = null;

	public String getIcon() {
		return _icon;
	}

	public void setIcon(String icon) {
		this._icon = icon;
	}

	public String getStyleClass() {
		return _styleClass;
	}

	public void setStyleClass(String styleClass) {
		this._styleClass = styleClass;
	}

	public String getIconKey() {
		return _key;
	}

	public void setIconKey(String key) {
		this._key = key;
	}

	public String getIconResource() {
		return _resource;
	}

	public void setIconResource(String resource) {
		this._resource = resource;
	}

	public Object getIconArg0() {
		return _args[0];
	}

	public void setIconArg0(Object arg) {
		_args[0] = arg;
	}

	public Object getIconArg1() {
		return _args[1];
	}

	public void setIconArg1(Object arg) {
		_args[1] = arg;
	}

	public Object getIconArg2() {
		return _args[2];
	}

	public void setIconArg2(Object arg) {
		_args[2] = arg;
	}

	public Object getIconArg3() {
		return _args[3];
	}

	public void setIconArg3(Object arg) {
		_args[3] = arg;
	}

	public Object getIconArg4() {
		return _args[4];
	}

	public void setIconArg4(Object arg) {
		_args[4] = arg;
	}

	/**
	 * Attributes are added only when their source field is non-null. For example, icon
	 * "img/ok.gif" with locale en_US and file img/ok_en_US.gif present gives
	 * SRC="img/ok_en_US.gif".
	 */
	public String getHTMLIconTag() {
		StringBuffer sb = new StringBuffer();

		sb.append("<IMG ");
		prepareIconPath(sb);
		prepareALTText(sb);
		if (_styleClass != null) {
			sb.append(" CLASS = \"").append(_styleClass).append('\"');
		}
		sb.append('>');
		return sb.toString();
	}

	private void prepareIconPath(StringBuffer sb) {
		if (_icon != null) {
			// The locale comes from the user properties, not from the request.
			Locale locale = UserPropertiesFacade.instance().getUserLocale();

			sb.append(" SRC=\"");
			sb.append(WebLocalizationManager.getLocalizedName(_icon, locale, pageContext.getServletContext()));
			sb.append('\"');
		}
	}

	private void prepareALTText(StringBuffer sb) {
		// The key checked here is the one setIconKey writes. Its text passes through
		// HttpResponseUtils.filter inside the manager.
		if (getKey() != null) {
			sb.append(" ALT=\"").append(getLocalizedText()).append('\"');
		}
	}

	/**
	 * The parent release resets key, resource, arguments and style class through its own
	 * cleanup(); icon fields are then cleared here.
	 */
	public void release() {                                                  
		super.release();                                                     
		cleanup(false);
	}

	/**
	 * With false, the inherited key, bundle and arguments are kept, so only the icon path and
	 * style class reset.
	 */
	public void cleanup(boolean clearParentVars) {
		// Parent fields are cleared only when requested
		if (clearParentVars) {
			super.cleanup();
		}
		_icon = null;
		_styleClass = null;
	}

}
// end BaseIconTag
