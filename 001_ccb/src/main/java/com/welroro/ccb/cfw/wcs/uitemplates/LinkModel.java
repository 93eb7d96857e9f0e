package com.welroro.ccb.cfw.wcs.uitemplates;

/**
 * This Class implements a Link ...
 *
 */
public class LinkModel {  
	  
	public static final String WHAT_ID = 
		"@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/LinkModel.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	
	// shows if the link application should be opened in a new window
	private boolean _openInNewWindow = false;
	
	private String _key = null;
	private Object[] _args = null;
	private String _resource = null;
	private boolean _isCurrent = false;
	private String _urlString = null;
	private String _infoKey = null;
	private String _infoResource = null;
	private Object[] _infoArgs = null;
	private boolean _localizeUrl = false;
	
	
	public LinkModel() {
		super();
	}
	
	
	/**
	 * 
	 * @param urlString
	 */
	public LinkModel(String urlString) {
		super();
		this.setUrlString(urlString);
	}

	
	/**
	 * 
	 * @param urlString
	 * @param current
	 */
	public LinkModel(String urlString, boolean current) {
		super();
		this.setUrlString(urlString);
		this.setCurrent(current);
	}
	
	
	public LinkModel(String urlString, boolean current, boolean localizeUrl) {
		super();
		this.setUrlString(urlString);
		this.setCurrent(current);
		this.setLocalizeUrl(localizeUrl);
	}

	
	/**
	 * @return Returns the resource.
	 */
	public String getResource() {
		return _resource;
	}
	
	
	
	/**
	 * @param resource The resource to set.
	 */
	public void setResource(String resource) {
		this._resource = resource;
	}
	
	
	
	/**
	 * @return Returns the key.
	 */
	public String getKey() {
		return _key;
	}
	
	/**
	 * @param key The key to set.
	 */
	public void setKey(String key) {
		this._key = key;
	}
	
	/**
	 * @return Returns the args.
	 */
	public Object[] getArgs() {
		return _args;
	}
	
	
	/**
	 * @param args The args to set.
	 */
	public void setArgs(Object[] args) {
		this._args = args;
	}
	
	
	/**
	 * 
	 * @param key
	 * @param resource
	 * @param args
	 */
	public void setResources(String key, String resource, Object[] args) {
		this._key = key;
		this._resource = resource;
		this._args = args;
	}
	
	
	/**
	 * 
	 * @param flag
	 */
	public void setCurrent( boolean flag ) {
		this._isCurrent = flag;
	}
	
	
	public boolean isCurrent() {
		return this._isCurrent;
	}
	
	
	/**
	 * @param localizeUrl The localizeUrl to set.
	 */
	public void setLocalizeUrl(boolean localizeUrl) {
		this._localizeUrl = localizeUrl;
	}
	
	
	
	/**
	 * @return Returns the localizeUrl.
	 */
	public boolean isLocalizeUrl() {
		return _localizeUrl;
	}
	
	
	
	
	/**
	 * 
	 * @param key
	 * @param resource
	 * @param args
	 */
	public void setInfoResources(String key, String resource, Object[] args) {
		this._infoKey = key;
		this._infoResource = resource;
		this._infoArgs = args;
	}
	
	
	/**
	 * 
	 * @param urlString
	 */
	public void setUrlString(String urlString) {
		this._urlString = urlString;
	}
	
	
	public String getUrlString() {
		return _urlString;
	}
	
	
	/**
	 * @return Returns the infoArgs.
	 */
	public Object[] getInfoArgs() {
		return _infoArgs;
	}
	
	
	/**
	 * @return Returns the infoKey.
	 */
	public String getInfoKey() {
		return _infoKey;
	}
	
	
	/**
	 * @return Returns the infoResource.
	 */
	public String getInfoResource() {
		return _infoResource;
	}
	
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Two links are equal only when both keys are equal and not null; a link with no key
		// equals nothing, not even itself.
		if(obj == null || !(obj instanceof LinkModel)) return false;
		LinkModel link = (LinkModel) obj;
		// Only the key is compared; URL, resource and args are ignored.
		if(getKey() == null || !getKey().equals(link.getKey())) {
			return false;
		}
		return true;
	}


	/**
	 * @return the openInNewWindow
	 */
	public boolean isOpenedInNewWindow() {
		return _openInNewWindow;
	}


	/**
	 * @param openInNewWindow the openInNewWindow to set
	 */
	public void setOpenInNewWindow(boolean openInNewWindow) {
		this._openInNewWindow = openInNewWindow;
	}
}
