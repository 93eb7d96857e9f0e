package com.welroro.ccb.cfw.cda.utility;

import com.welroro.ccb.cfw.cda.session.ContainerFactory;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Keeps one UserProperties object per thread and delegates all calls to it.
 */
public class ThreadLocalUserProperties extends ThreadLocal implements UserProperties {

	public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/utility/ThreadLocalUserProperties.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

	
	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#setUserName(java.lang.String)
	 */
	public void setUserName(String userName) {
		// get() creates a fresh GlobalUserProperties on a thread's first access, so this cast
		// holds unless setProperties stored some other type or null.
		UserProperties properties = (UserProperties)this.get();
		properties.setUserName(userName);
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#getUserName()
	 */
	public String getUserName() {
		UserProperties properties = (UserProperties)this.get();
		return properties.getUserName();
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#setUserLocale(java.util.Locale)
	 */
	public void setUserLocale(Locale currentUserId) {
		UserProperties properties = (UserProperties)this.get();
		properties.setUserLocale(currentUserId);
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#getUserLocale()
	 */
	public Locale getUserLocale() {
		UserProperties properties = (UserProperties)this.get();
		return properties.getUserLocale();
	}



	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#getTimeZone()
	 */
	public TimeZone getTimeZone() {
		UserProperties properties = (UserProperties)this.get();
		return properties.getTimeZone();
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#setTimeZone(java.util.TimeZone)
	 */
	public void setTimeZone(TimeZone tim_z) {
		UserProperties properties = (UserProperties)this.get();
		properties.setTimeZone(tim_z);
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#setProperties(com.welroro.ccb.cfw.cda.utility.UserProperties)
	 */
	public void setProperties(UserProperties properties) {
		// Replaces this thread's properties object only. Other threads keep theirs, and passing
		// null makes later delegating calls on this thread throw.
		this.set(properties);
		
	}
	
	/**
	 * Called lazily, once per thread, by ThreadLocal.get when nothing has been set on that thread.
	 */
	protected Object initialValue() {
			// each thread starts with its own GlobalUserProperties
			return new GlobalUserProperties();
		}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#getSessionId()
	 */
	public String getSessionId() {
		UserProperties properties = (UserProperties)this.get();
		return properties.getSessionId();
	}

	/* (non-Javadoc)
	 * @see com.welroro.ccb.cfw.cda.utility.UserProperties#SetSessionId()
	 */
	public void SetSessionId(String sessionId) {
		UserProperties properties = (UserProperties)this.get();
		properties.SetSessionId(sessionId);		
	}


	/**
	 * @method getContainerFactory()
	 *
	 * This method returns the containerFactory.
	 *
	 * @return Returns the _containerFactory
	 */
	public ContainerFactory getContainerFactory() {
		UserProperties properties = (UserProperties)this.get();
		return properties.getContainerFactory();
	}

	/**
	 * @method SetContainerFactory()
	 *
	 * This method sets the container factory of the current thread's properties.
	 */
	public void SetContainerFactory(ContainerFactory containerFactory) {
		UserProperties properties = (UserProperties)this.get();
		properties.SetContainerFactory(containerFactory);		
	}
	
	public Object getUserAttribute(String key) {
		UserProperties properties = (UserProperties)this.get();
		return properties.getUserAttribute(key);		
	}
	
	public void setUserAttribute(String key, Object value) {
		UserProperties properties = (UserProperties)this.get();
		properties.setUserAttribute(key, value);		
	}
	
	public void removeUserAttribute(String key) {
		UserProperties properties = (UserProperties)this.get();
		properties.removeUserAttribute(key);				
	}
	
	/**
	 * @method resetContainerFactory()
	 * 
	 * Resets the container factory of the current thread's properties.
	 */
	public void resetContainerFactory() {
		UserProperties properties = (UserProperties)this.get();
		properties.resetContainerFactory();			
	}

	/**
	 * @method resetProperties()
	 *
	 * Resets the current thread's properties.
	 */
	public void resetProperties() {
		// Resets the object in place and keeps it bound to this thread. It does not call
		// ThreadLocal.remove.
		UserProperties properties = (UserProperties)this.get();
		properties.resetProperties();
		
	}

}
