package com.welroro.ccb.cfw.cda.utility;

import com.welroro.ccb.cfw.cda.servicelayer.UserAttributesObservable;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Singleton front for one UserProperties implementation that sets policy: the container factory
 * may be set only once, and attribute changes notify observers.
 */
public class UserPropertiesFacade implements UserProperties {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/utility/UserPropertiesFacade.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	private static UserPropertiesFacade _instance = null;

	/**
	 * Static and assigned in the constructor, so the instance and its delegate stay paired. Only
	 * one facade is ever built.
	 */
	private static UserProperties _properties = null;

	/**
	 * User attribute holding the DDE parameters of a deep link.
	 */
	public static final String DDE_INFORMATION = "FW_DDE_Information";

	private UserPropertiesFacade(UserProperties properties){
        super();
		_properties = properties;
	}
	
	/**
	 * Must run before the first instance() call, because instance() creates a default and after
	 * that this method throws.
	 */
	public static synchronized void initialize(UserProperties properties){

		 if(_instance != null){
			 throw new CFWConfigurationException("UserProperties already initialized");
		 }
		
		// Stops the facade from wrapping itself, which would make every call recurse into the
		// facade.
		if (properties instanceof UserPropertiesFacade)
		{
		    throw new CFWConfigurationException("Don't use UserPropertiesFacade as implementation !"); //$NON-NLS-1$
		}
		    
		_instance = new UserPropertiesFacade(properties);
	}
	
	public static synchronized UserPropertiesFacade instance(){
		// The default implementation is ThreadLocalUserProperties,
		// unless initialize was called before.
		if(_instance == null) {
	         _instance = new UserPropertiesFacade(new ThreadLocalUserProperties());
		}
		return _instance;
	}
	
	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#getUserLocale()
	 */
	public Locale getUserLocale() {
		return _properties.getUserLocale();
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#getUserName()
	 */
	public String getUserName() {
		return _properties.getUserName();
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#setUserLocale(java.util.Locale)
	 */
	public void setUserLocale(Locale locale) {
		_properties.setUserLocale(locale);
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#setUserName(java.lang.String)
	 */
	public void setUserName(String currentUser) {
		_properties.setUserName(currentUser);
	}	
	
	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#getTimeZone()
	 */
	public TimeZone getTimeZone() {
		return _properties.getTimeZone();
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#setTimeZone(java.util.TimeZone)
	 */
	public void setTimeZone(TimeZone tim_z) {
		_properties.setTimeZone(tim_z);
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#setProperties(com.welroro.ccb.cfw.cda.utility.UserProperties)
	 */
	public void setProperties(UserProperties properties) {
		_properties.setProperties(properties);

	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#getSessionId()
	 */
	public String getSessionId() {
		return _properties.getSessionId();
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#SetSessionId()
	 */
	public void SetSessionId(String sessionId) {
		_properties.SetSessionId(sessionId);

	}

	/**
	 * @method getContainerFactory()
	 *
	 * This method returns the containerFactory.
	 *
	 * @return Returns the _containerFactory
	 */
	public ContainerFactory getContainerFactory() {
		return _properties.getContainerFactory();
	}

	/**
	 * @method SetContainerFactory()
	 *
	 * This method sets the container factory; it fails if one is already set.
	 */
	public void SetContainerFactory(ContainerFactory containerFactory) {
		// Fails on a second set. resetContainerFactory must run before another factory can be set.
		if (getContainerFactory() != null )
		{
			throw new CFWConfigurationException("User connection is already initialized"); //$NON-NLS-1$
		}

		_properties.SetContainerFactory( containerFactory );

	}

	public Object getUserAttribute(String key) {
		return _properties.getUserAttribute(key);
	}

	public void removeUserAttribute(String key) {
		_properties.removeUserAttribute(key);
	}

	public void setUserAttribute(String key, Object value) {

		// A null key is ignored silently, and no observer is notified.
		if (key == null)
		{
			return;
		}

		if (value == null)
		{
			// A null value removes the key without notifying observers.
			removeUserAttribute(key);
		}
		else{
			Object oldValue = getUserAttribute(key);
			_properties.setUserAttribute(key, value);
			//fire only , when attribute was changed or added
			if ( null == oldValue || !oldValue.equals(value) ) {
				UserAttributesObservable.getInstance().handleUserAtributeChange(key);
			}
		}
	}
	
	/**
	 * @return the DDE parameters of the current user, or null
	 */
	public Map<String, String> getDDEInformation() {
		return (Map<String, String>) getUserAttribute(DDE_INFORMATION);
	}

	public void setDDEInformation(Map<String, String> pDDEInformation) {
		setUserAttribute(DDE_INFORMATION, pDDEInformation);
	}

	public GlobalUserProperties getUserProperties() {
		
		GlobalUserProperties result = null;
		// Unwraps the current thread's value for the thread-local case. For any other
		// implementation this returns null.
		if (_properties instanceof ThreadLocalUserProperties ) {
		  result = (GlobalUserProperties) ((ThreadLocalUserProperties) _properties).get();
		
		} else if ( _properties instanceof GlobalUserProperties) {
			result = (GlobalUserProperties) _properties;
		}
		
		return result;
	}
	
	/**
	 * @method resetContainerFactory()
	 * 
	 * Resets the container factory of the underlying properties.
	 */
	public void resetContainerFactory() {

		_properties.resetContainerFactory();

	}

	/**
	 * @method resetProperties()
	 *
	 * Resets the underlying properties.
	 */
	public void resetProperties() {

		this._properties.resetProperties();

	}
}
