/*
 * Turns license manager events into Spring application events. Three cache-period codes map to
 * messages with minor, cleared and major severity, and every other code is dropped.
 */
package com.welroro.ccb.sfw.license;

import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.application.event.CommonApplicationEvent;
import com.welroro.ccb.sfw.application.event.CommonApplicationEvent.EventCode;
import com.welroro.ccb.sfw.application.event.CommonApplicationEvent.EventMessage;
import com.welroro.ccb.sfw.application.event.CommonApplicationEvent.EventSeverity;
import com.welroro.cmn.lic.api.LicenseEvent;
import com.welroro.cmn.lic.api.LicenseEventCode;
import com.welroro.cmn.lic.api.LicenseObserverI;

import org.springframework.context.ApplicationContext;

/**
 * Implements {@link LicenseObserverI}. Called whenever the license manager wants to inform
 * anybody about an occuring event. Accepts certain events and fires them as
 * {@link CommonApplicationEvent}s. 
 *
 */
public class EventSendingLicenseObserver implements LicenseObserverI
{
	@Override
	public void fire(LicenseEvent pLicenseEvent)
	{
		ApplicationContext lApplicationContext = ApplicationContextHolder.getApplicationContext();
		// With no context nothing is published and the event is lost.
		if (lApplicationContext != null)
		{
			// Suffix added to each message: for a feature named F it is a space followed by (F/).
			String pLicense = " ("+ pLicenseEvent.getFeature() +"/)";
			
			// Raises the minor alarm; the next branch sends the matching clear with severity
			// cleared.
			if (pLicenseEvent.getEventCode() == LicenseEventCode.CACHE_PERIOD_ALARM_MINOR)
			{	
				lApplicationContext
						.publishEvent(new CommonApplicationEvent(EventMessage.CachePeriodAlarmMinor.getEventMessage()+ pLicense,EventCode.CachePeriodAlarmMinor
								.getEventCode(), EventSeverity.minor.getEventSeverity()));
			}
			else if (pLicenseEvent.getEventCode() == LicenseEventCode.CACHE_PERIOD_ALARM_CLEAR)
			{
				lApplicationContext
						.publishEvent(new CommonApplicationEvent(EventMessage.CachePeriodAlarmClear.getEventMessage()+ pLicense, EventCode.CachePeriodAlarmClear
								.getEventCode(), EventSeverity.cleared.getEventSeverity()));
			}
			else if (pLicenseEvent.getEventCode() == LicenseEventCode.CACHE_PERIOD_EXPIRED)
			{
				// Expiry of the cache period is reported with major severity, the highest of the
				// three mapped here.
				lApplicationContext
						.publishEvent(new CommonApplicationEvent(EventMessage.CachePeriodExpired.getEventMessage()+ pLicense, EventCode.CachePeriodExpired
								.getEventCode(), EventSeverity.major.getEventSeverity()));
			}
		}
	}
}
