/*
 * Base for localizable tags that also show an icon. It keeps separate icon properties (path, key,
 * bundle, five arguments, style class) apart from the text's key, resource and arguments inherited
 * from BaseLocalizableTag. getHTMLIconTag builds a new BaseIconTag on each call and copies those
 * icon properties into that tag's key, resource and argument slots. It then returns the tag's IMG
 * markup. The latest built tag is kept in _iconTag so release and cleanup can clear it.
 */
package com.welroro.ccb.cfw.wcs.l10n.taglib;

public class BaseLocalizableWithIconTag extends BaseLocalizableTag {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/l10n/taglib/BaseLocalizableWithIconTag.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	/** 
	 * Name of the icon path of the text
	 */
	protected String _icon = null;

	/** 
	 * Name of the style class of the icon
	 */
	protected String _iconStyleClass = null;

	/** 
	 * Key of the icon
	 */
	protected String _iconKey = null;

	/**
	 * icon resource bundle for this tag
	 */
	protected String _iconResource = null;

	/**
	 * Arguments to be passed to the tag
	 */
	protected Object[] _iconArgs = new Object[5];

	/**
	 * Reference to the Base Icon Tag that is generated for processing
	 */
	protected BaseIconTag _iconTag = null;

	public String getIcon() {
		return _icon;
	}

	public void setIcon(String icon) {
		this._icon = icon;
	}

	public String getIconKey() {
		return _iconKey;
	}

	public void setIconKey(String key) {
		this._iconKey = key;
	}

	public String getIconResource() {
		return _iconResource;
	}

	public void setIconResource(String resource) {
		this._iconResource = resource;
	}

	public Object getIconArg0() {
		return _iconArgs[0];
	}

	public void setIconArg0(Object arg) {
		_iconArgs[0] = arg;
	}

	public Object getIconArg1() {
		return _iconArgs[1];
	}

	public void setIconArg1(Object arg) {
		_iconArgs[1] = arg;
	}

	public Object getIconArg2() {
		return _iconArgs[2];
	}

	public void setIconArg2(Object arg) {
		_iconArgs[2] = arg;
	}

	public Object getIconArg3() {
		return _iconArgs[3];
	}

	public void setIconArg3(Object arg) {
		_iconArgs[3] = arg;
	}

	public Object getIconArg4() {
		return _iconArgs[4];
	}

	public void setIconArg4(Object arg) {
		_iconArgs[4] = arg;
	}

	public String getIconStyleClass() {
		return _iconStyleClass;
	}

	public void setIconStyleClass(String styleClass) {
		this._iconStyleClass = styleClass;
	}

	/**
	 * Each call replaces _iconTag with a fresh instance, so icon settings changed between calls
	 * take effect.
	 */
	public String getHTMLIconTag() {
		_iconTag = new BaseIconTag();
		// The child reads the servlet context and request from this page context, so pageContext
		// must already be set here. The parent link lets ancestor lookups from the child reach
		// this tag.
		_iconTag.setPageContext(pageContext);
		_iconTag.setParent(this);
		_iconTag.setIcon(_icon);
		// On BaseIconTag this fills its inherited _key, which prepareALTText reads, so _iconKey
		// becomes the ALT lookup key. Resource and arguments map the same way.
		_iconTag.setIconKey(_iconKey);
		_iconTag.setIconResource(_iconResource);
		_iconTag.setIconArg0(getIconArg0());
		_iconTag.setIconArg1(getIconArg1());
		_iconTag.setIconArg2(getIconArg2());
		_iconTag.setIconArg3(getIconArg3());
		_iconTag.setIconArg4(getIconArg4());
		// This becomes the child's _styleClass and so the IMG CLASS attribute, separate from this
		// tag's own style class.
		_iconTag.setStyleClass(getIconStyleClass());
		return _iconTag.getHTMLIconTag();
	}

	/**
	 * Order: text fields are cleared first by the parent's cleanup(), then the child tag is
	 * released and dropped, and then the icon fields reset.
	 */
	public void release() {                                                  
		super.release();                                                     
		if (_iconTag != null) {                                              
			_iconTag.release();                                              
			_iconTag = null;                                                 
		}                                                                    
		cleanup(false);
	}

	/**
	 * With true, the child's inherited cleanup() resets its key, resource, arguments and style
	 * class, but not its icon path, before the reference is dropped. The icon arguments get a new
	 * five-slot array.
	 */
	protected void cleanup(boolean clearParentVars) {
		// Parent fields and the icon tag are cleared only when requested
		if (clearParentVars) {
			super.cleanup();
			if (_iconTag != null) {
				_iconTag.cleanup();
				_iconTag = null;
			}
		}
		_icon = null;
		_iconKey = null;
		_iconResource = null;
		_iconArgs = new Object[5];
		_iconStyleClass = null;
	}

}
// end BaseLocalizableWithIconTag
