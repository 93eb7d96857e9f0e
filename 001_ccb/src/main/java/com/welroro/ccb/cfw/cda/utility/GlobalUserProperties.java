/*
 * Holds one user's settings (name, locale, time zone, session id, container factory and named
 * attributes) in plain fields. Name, locale and time zone fall back to defaults when set to null,
 * so their getters never return null. Session id and container factory can be set once: a second
 * assignment over a non-null value throws CFWConfigurationException. resetProperties drops the
 * factory and attributes but keeps the identity settings.
 */
package com.welroro.ccb.cfw.cda.utility;

import com.welroro.ccb.cfw.cda.session.ContainerFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class GlobalUserProperties implements UserProperties
{

  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/utility/GlobalUserProperties.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

  /**
   * Log.CFWXMLFormatter compares against this exact text to leave the user prefix off, and
   * setUserName(null) restores it.
   */
  private String _userName = "No user set"; 
  Locale _userLocale = Locale.getDefault();    
  TimeZone _timeZone = TimeZone.getDefault();

  private String _sessionId;

  private ContainerFactory _containerFactory;

  // user attributes stored by name
  private Map _userAttributesMap = new HashMap();

  public void setUserName(String userName)
  {
    if (userName != null)
    {
      _userName = userName;
    }
    else
    {
      _userName = "No user set";
    }
  }
  public String getUserName()
  {
    return _userName;
  }

  public void setUserLocale(Locale userLocale)
  {
    if (userLocale != null)
    {
      _userLocale = userLocale; 
    }
    else
    {
      _userLocale = Locale.getDefault(); 
    }
  }

  public Locale getUserLocale()
  {
    return _userLocale;
  }

  /**
   * @see com.welroro.ccb.cfw.cda.utility.UserProperties#setProperties(com.welroro.ccb.cfw.cda.utility.UserProperties)
   */
  public void setProperties(UserProperties configuration)
  {
    // Only name, locale and time zone are copied; session id, container factory and attributes
    // stay as they are, and nulls from the source become defaults.
    setUserName(configuration.getUserName());
    setUserLocale(configuration.getUserLocale());
    setTimeZone(configuration.getTimeZone());
  }

  public TimeZone getTimeZone()
  {
    return _timeZone;
  }

  public void setTimeZone(TimeZone timeZone)
  {
    if (timeZone != null)
    {
      _timeZone = timeZone; 
    }
    else
    {
      _timeZone = TimeZone.getDefault(); 
    }
  }
 
  public String getSessionId()
  {
    return _sessionId;
  }

  public void SetSessionId(String sessionId)
  {
    // After SetSessionId("A"), a call to SetSessionId("B") throws; setting null passes this check,
    // so the id can still be set later.
    if (_sessionId != null)
    {
      throw new CFWConfigurationException("Session id is already initialized");
    }
    _sessionId = sessionId;
  }

  /**
  * @see com.welroro.ccb.cfw.cda.utility.UserProperties#getContainerFactory()
  */
  public ContainerFactory getContainerFactory()
  {
    return _containerFactory;
  }


  /**
  * @see com.welroro.ccb.cfw.cda.utility.UserProperties#SetContainerFactory(com.welroro.ccb.cfw.cda.session.ContainerFactory)
  */
  public void SetContainerFactory(ContainerFactory containerFactory)
  {
    // A new factory can be set only after resetContainerFactory or resetProperties has cleared the
    // field.
    if (_containerFactory != null)
    {
      throw new CFWConfigurationException("Session id is already initialized");
    }
    _containerFactory = containerFactory;
  }


  /**
   * @see com.welroro.ccb.cfw.cda.utility.UserProperties#getUserAttribute(java.lang.String)
   */
  public Object getUserAttribute(String name) {
    return _userAttributesMap.get(name);
  }

  /**
   * @see com.welroro.ccb.cfw.cda.utility.UserProperties#removeUserAttribute(java.lang.String)
   */
  public void removeUserAttribute(String name) {
    _userAttributesMap.remove(name);
  }

  /**
   * @see com.welroro.ccb.cfw.cda.utility.UserProperties#setUserAttribute(java.lang.String, java.lang.Object)
   */
  public void setUserAttribute(String name, Object attribute) {
    _userAttributesMap.put(name, attribute);
  }

  /**
  * @see com.welroro.ccb.cfw.cda.utility.UserProperties#resetContainerFactory()
  */
  public void resetContainerFactory()
  {
    _containerFactory = null;
  }


  /**
   * Clears per-login state only; user name, locale, time zone and session id remain, so
   * SetSessionId still rejects a new id.
   */
  public void resetProperties()
  {
    resetContainerFactory();
    _userAttributesMap.clear();
  }

}
