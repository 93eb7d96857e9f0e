package com.welroro.ccb.cfw.wcs.uitemplates;

/**
 * Model class for ContentHeaderNavigationTag.
 * This Model maps to the extended attributes of SelectableTag.
 * Furthermore, it has an icon(image) associated with the tab
 * item, which is used with other <code>SelectableTab</code>
 * items to generate an overall navigation tab group on a content
 * page typically referred to as an <code>Object Item Bar</code>.
 */
public class ContentHeaderNavigationModel extends BaseTagModel {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/ContentHeaderNavigationModel.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$

	private String _icon= null;
	/**
	 * Style Class for Image
	 */
	protected String _iconStyleClass=null;
	
	/**
	 * Icon key
	 */
	protected String _iconKey=null;
	/**
	 * Icon resource properties file resource
	 */
	protected String _iconResource=null;
	/**
	 * Args for localization message
	 */
	protected Object[] _iconArgs = new Object[5];

	public String getIcon() {
		return _icon;
	}
	
	public void setIcon(String icon) {
		_icon=icon;
	}
	
	public String getIconKey() {
		return _iconKey;
	}

	public void setIconKey(String key) {
		_iconKey = key;
	}

	/**
	 * @return Returns the resource.
	 */
	public String getIconResource() {
		return _iconResource;
	}
	/**
	 * @param resource The resource to set.
	 */
	public void setIconResource(String resource) {
		_iconResource = resource;
	}
	public Object getIconArg0() {
		return _iconArgs[0];
	}
	public void setIconArg0(Object arg0) {
		_iconArgs[0] = arg0;
	}
	public Object getIconArg1() {
		return _iconArgs[1];
	}
	public void setIconArg1(Object arg1) {
		_iconArgs[1] = arg1;
	}
	public Object getIconArg2() {
		return _iconArgs[2];
	}
	public void setIconArg2(Object arg2) {
		_iconArgs[2] = arg2;
	}
	public Object getIconArg3() {
		return _iconArgs[3];
	}
	public void setIconArg3(Object arg3) {
		_iconArgs[3] = arg3;
	}
	public Object getIconArg4() {
		return _iconArgs[4];
	}
	public void setIconArg4(Object arg4) {
		_iconArgs[4] = arg4;
	}
	public String getIconStyleClass() {
		return _iconStyleClass;
	}
	public void setIconStyleClass(String styleClass) {
		_iconStyleClass=styleClass;
	}
	@Override
	public String getCompareKey() {
		// Compares on the group text only, so tab items in the same group get equal keys whatever
		// their own key text.
		return getLocalizedGroupText();
	}
}
