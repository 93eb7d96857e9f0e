/*
 * Runs a recurring SOI license check that schedules itself again. Each doAction asks the Spring
 * licenseManager bean to check the license and, if that throws ComponentException, starts a
 * shutdown. It then queues itself with DelayAction after the configured period.
 */
package com.welroro.ccb.sfw.license;

import com.welroro.ccb.common.DelayAction;
import com.welroro.ccb.common.DelayActionObject;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.application.ServerController;
import com.welroro.ccb.sfw.application.event.CommonApplicationEvent;
import com.welroro.ccb.sfw.application.event.CommonApplicationEvent.EventCode;
import com.welroro.ccb.sfw.application.event.CommonApplicationEvent.EventMessage;
import com.welroro.ccb.sfw.application.event.CommonApplicationEvent.EventSeverity;
import com.welroro.ccb.sfw.license.manager.LicenseManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.context.ApplicationContext;

/**
 * Executed periodically to check SOI license when SOI component is started. 
 * If license check fails SOI server is shut down.
 *
 */
public class DelayLicenseCheck implements DelayActionObject
{
	// SystemLog
	protected static final Logger LOG = Logger.getLogger("SystemLog");
	// time to wait between two license checks
	private long _checkPeriod = 60 * 60 * 1000;

	/**
	 * Constructor.
	 * 
	 * @param pCheckPeriod
	 *            time to wait between two license checks (ms)
	 */
	public DelayLicenseCheck(long pCheckPeriod)
	{
		// Replaces the one-hour default (60*60*1000 = 3,600,000 ms); this value is passed to
		// DelayAction unchanged on every run.
		_checkPeriod = pCheckPeriod;
	}

	@Override
	public void doAction()
	{
		long tBefore = System.currentTimeMillis();

		try
		{
			// Only ComponentException counts as a failed check; any other exception leaves
			// doAction before the rescheduling below.
			getLicenseManager().checkLicense("LHS_BSCS_SOI");
		}
		catch (ComponentException e)
		{
			LOG.warning("License check for SOI server failed. Reason: " + e.getMessage());
			shutdownServer();
		}
		long tAfter = System.currentTimeMillis();

		// Guarded so the message string is built only when fine logging is enabled.
		if (LOG.isLoggable(Level.FINE))
		{
			LOG.fine("Consumed " + (tAfter - tBefore) + "ms for license check");
		}

		// Runs after a failed check too, so the next check is queued even after the shutdown
		// command was fired.
		DelayAction.getInstance().addObject(this, _checkPeriod);
	}

	/**
	 * Shuts down SOI server in case of invalid licenses.
	 */
	private void shutdownServer()
	{
		LOG.severe("No valid license for SOI server available. Shutting down.");
		ApplicationContext lApplicationContext = ApplicationContextHolder.getApplicationContext();
		// The alarm event is sent only when a context exists, but the shutdown command is fired in
		// either case.
		if (lApplicationContext != null)
		{
			lApplicationContext
					.publishEvent(new CommonApplicationEvent(
							EventMessage.LicenseCheckFailed.getEventMessage(), EventCode.LicenseCheckFailed
									.getEventCode(), EventSeverity.minor.getEventSeverity()));
		}
		ServerController.getInstance().fireCommand("SHUTDOWN");
	}

	@Override
	public void fireActionOnShutDown()
	{}
	
	private LicenseManager getLicenseManager()
	{
		
		return (LicenseManager) ApplicationContextHolder.getApplicationContext().getBean("licenseManager", LicenseManager.class);

	}

}
