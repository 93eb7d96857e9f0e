/*
 * Declares the per-user state contract: name, locale, time zone, session id, container factory,
 * keyed attributes and resets. ThreadLocalUserProperties and UserPropertiesFacade implement it by
 * forwarding each call to another UserProperties, so callers use one interface whether state is
 * held per thread or behind the facade singleton.
 */
package com.welroro.ccb.cfw.cda.utility;

import com.welroro.ccb.cfw.cda.session.ContainerFactory;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Per-user properties such as name, locale, time zone and session data.
 * @see com.welroro.ccb.cfw.cda.utility.GlobalUserProperties
 * @see com.welroro.ccb.cfw.cda.utility.ThreadLocalUserProperties
 */
public interface UserProperties {

    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/utility/UserProperties.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    public static final String NO_USER = "No user set"; //$NON-NLS-1$

	public void setUserName(String currentUser);

	public String getUserName();
	
	public void setUserLocale(Locale currentUserId);

	public Locale getUserLocale();

	public void setTimeZone(TimeZone tim_z);

	public TimeZone getTimeZone();

	/**
	 * ThreadLocalUserProperties swaps in the given object for the current thread rather than
	 * copying its fields.
	 */
	public void setProperties(UserProperties properties);

	public String getSessionId();

	public void SetSessionId(String sessionId);
	
	public ContainerFactory getContainerFactory();
	
	/**
	 * Through the facade this throws CFWConfigurationException when a factory is already set, so
	 * call resetContainerFactory before setting another.
	 */
	public void SetContainerFactory(ContainerFactory containerFactory);
	
	public void resetContainerFactory();
	
	public Object getUserAttribute(String key);
	
	public void removeUserAttribute(String key);
	
	/**
	 * The facade ignores a null key, removes the attribute on a null value, and notifies
	 * UserAttributesObservable only when the value was added or changed.
	 */
	public void setUserAttribute(String key, Object value);

    public void resetProperties();

}
