package com.welroro.ccb.cfw.wcs.uitemplates;

/**
 * Model class containing attributes of tags.
 * This class is meant to be used as a standard
 * instantiable base class of tag models. It is used
 * to store and access JSP tag attribute values and provide
 * methods to access reference data such as labels, message text,
 * and so on.
 */
public abstract class BaseTagModel {
	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/BaseTagModel.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$
	
 	/**
 	 * All fields start as null or false and stay so until a setter runs; getters return them
 	 * unchanged.
 	 */
 	private String _key= null;
	private String _localizedKeyText=null;
	private Object[] _args = null;
	private String _resource = null;
	private boolean _isCurrent = false;
	private String _group = null;
	private String _localizedGroupText = null;
	
	/**
	 * Sets key, resource and args together; the args array is kept as given, so later changes to
	 * it by the caller show through getArgs().
	 */
	public void setResources(String key,String resource,Object[] args) {
		this._key = key;
		this._resource = resource;
		this._args = args;
	}
	public void setCurrent(boolean isCurrent) {
		_isCurrent = isCurrent;
	}
	public String getKey() {
		return _key;
	}
	public void setKey(String key) {
		_key=key;
	}
	
	public String getLocalizedKeyText() {
		return _localizedKeyText;
	}
	public void setLocalizedKeyText(String localizedText) {
		_localizedKeyText=localizedText;
	}
	public Object[] getArgs() {
	     return _args;
	}
	
	public String getResource() {
	     return _resource;
	}
	
	public boolean isCurrent() {
		return _isCurrent;
	}
	
	public String getGroup() {
		return _group;
	}
	public void setGroup(String groupName) {
		_group = groupName;
	}
	public String getLocalizedGroupText() {
		return _localizedGroupText;
	}
	public void setLocalizedGroupText(String localizedText) {
		_localizedGroupText=localizedText;
	}
	public String getCompareKey() {
		// String concatenation turns a null part into the text "null", so a model with no group
		// text "Billing" and key text "Invoice" compares as "BillingInvoice", and with no group
		// text as "nullInvoice".
		return getLocalizedGroupText()+getLocalizedKeyText();
	}
}
