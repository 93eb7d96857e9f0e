/*
 * Starts and stops the client framework together with the web application, as a servlet context
 * listener. On startup it wires process-wide singletons in a fixed order: user properties, an
 * optional build-expiry check, the exchange-format factory, an optional user-initialisation hook,
 * the server gateway, permission checker, parameter-list loader, model metadata, branding,
 * validators and error dictionary. Last, it starts the periodic reference-data refresh timer. On
 * shutdown it disposes every session's container factories and stops that timer.
 */
package com.welroro.ccb.cfw.sgu;

import com.welroro.ccb.cfw.cda.servicelayer.SOPostCreationI;
import com.welroro.ccb.cfw.cda.servicelayer.SoiServerGateway;
import com.welroro.ccb.cfw.cda.servicelayer.UserInitialisation;
import com.welroro.ccb.cfw.cda.servicelayer.model.RefreshTimer;
import com.welroro.ccb.cfw.cda.servicelayer.model.metadata.ModelMetaDataRepository;
import com.welroro.ccb.cfw.cda.session.ServerFacade;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.ThreadLocalUserProperties;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.branding.BrandingFactory;
import com.welroro.ccb.cfw.wcs.errorhandling.CFWErrorDictionary;
import com.welroro.ccb.cfw.wcs.security.CFWPermissionChecker;
import com.welroro.ccb.cfw.wcs.validation.ValidatorRepository;
import com.welroro.ccb.common.security.PermissionChecker;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soiimpl.DefaultSVLObjectFactory;
import com.welroro.ccb.common.soiimpl.ExtendedSVLObjectFactory;
import com.welroro.ccb.common.soiimpl.RemoteParameterListLoader;
import com.welroro.ccb.func.ect.ErrorDictionary;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class CDAInitializer implements ServletContextListener {

/*
 * INTERFACE - Fields
 */
	public static final String WHAT_ID =
            "@(#)bsst_main/bscs/batch/src/func/frmwk/" +
            "clt/java/com/welroro/ccb/cfw/sgu/CDAInitializer.java, , I_BSCSIX_R2_JOR01, " +
            "I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
	
/*
 * INTERFACE - Methods
 */	
	public void contextDestroyed(ServletContextEvent event) {
		// Container factories are disposed before the timer stops, so a refresh that fires during
		// shutdown can still run against them.
		Logger.getLogger("SystemLog").log(Level.INFO, "CDAInitializer : dispose all Container Factories");
		//dispose the container factories for every session identifier
		ServerFacade.instance().disposeAllContainerFactories();	
		// stop timer that starts refresh of reference data cache periodically
		RefreshTimer.instance().stopTimer();
	}
	/**
	 * The user-properties facade is set up before anything else, including the first log call. An
	 * expired build throws from here, which aborts web-application startup.
	 */
	public void contextInitialized(ServletContextEvent event) {
		
		//Initialize the user properties
		UserPropertiesFacade.initialize(new ThreadLocalUserProperties());
		Log.CFWLogger.log(Level.INFO,"Initialize CDA");
		
		// expiration-date set by build environment
		String expiryDate = "%EXPIRATION_DATE%";
		// A value that still begins with '%' counts as unset, and the expiry check is skipped.
		// Otherwise it must be a dd.MM.yyyy date. A date before the current time stops startup; a
		// later date only logs a warning; an unparsable date logs a warning and startup goes on.
		if (! expiryDate.startsWith("%")) {
			SimpleDateFormat expirationDateFormat = new SimpleDateFormat("dd.MM.yyyy");
			try {
				Calendar now = Calendar.getInstance();
				Date localExpiryDate = expirationDateFormat.parse(expiryDate);
				Calendar expirydateCal = Calendar.getInstance();
				expirydateCal.setTime(localExpiryDate);
				if (expirydateCal.before(now)) {
					String alertMessage = "This build is based on a developer compilation and expired on " + expiryDate + ". Please install a new build.";
					Log.SystemLogger.log(Level.SEVERE,alertMessage);
					throw new RuntimeException(alertMessage);
				} else {
					Log.SystemLogger.log(Level.WARNING,"This build is based on a developer compilation and will expire on " + expiryDate + ".");
				}
			} catch (ParseException e) {
					Log.SystemLogger.log(Level.WARNING,"Invalid expiration date.", e);
			}
		}
		
		// if ExtendedSVLObjectFactory shall be used for exchange format
		Boolean boolSendOnlyChangedData = Boolean.valueOf(
			com.welroro.ccb.cfw.cda.session.ApplicationSettings.instance().getAttribute("SendOnlyChangedData","false"));
		// Boolean.valueOf yields true only for "true" in any letter case. A missing setting falls
		// back to "false" and selects the default factory.
		if (boolSendOnlyChangedData) {
			ExchangeFormatFactory.init(new ExtendedSVLObjectFactory());
			if (Log.CFWLogger.isLoggable(Level.FINE)) { Log.CFWLogger.log(Level.FINE,"Use ExtendedSVLObjectFactory");}
		} else {
			ExchangeFormatFactory.init(new DefaultSVLObjectFactory());
			if (Log.CFWLogger.isLoggable(Level.FINE)) { Log.CFWLogger.log(Level.FINE,"Use default DefaultSVLObjectFactory");}
		}
	
		/**
		 * configure UserCreation if it is configured
		 */
		createUserInitialisationInstance();
		
		
		
		//Init the soi|server gateway
		SoiServerGateway soiServerGateway = SoiServerGateway.instance();
		// The single gateway instance is handed to the server facade, which then routes calls
		// through it.
		ServerFacade.instance().setGateway(soiServerGateway);

		//Init the Permission checker
		PermissionChecker.init(CFWPermissionChecker.instance());

		//Init the ParameterListLoader
		ServiceLayerIntrospector.setParameterListLoader(new RemoteParameterListLoader());
		
		// read Model configuration at the beginning
		Log.CFWLogger.log(Level.INFO,"Read Model Config");
		// Model configuration is read once at startup from the application settings.
		ModelMetaDataRepository.initModelConfigFromSettings();		
		
		//Singleton to manage the default Branding
		BrandingFactory.getInstance().initialize();
		//getting Singleton to initialize the validator repository
		ValidatorRepository.getInstance(); //initialize
		// Error lookups are delegated to the framework dictionary. Messages are logged to the same
		// "SystemLog" logger that contextDestroyed uses.
		ErrorDictionary.setDelegate(new CFWErrorDictionary());
		ErrorDictionary.setLogger(Logger.getLogger("SystemLog"));
		// read refresh parameter for reference Data Cache
		boolean refreshAbsoluteTime = true;
		Integer refreshStartTime = new Integer(300000); // 5 minutes
		Integer refreshCacheTimer = null;
		try {
			refreshAbsoluteTime = com.welroro.ccb.cfw.cda.session.ApplicationSettings.instance().getAttribute("RefreshReferenceDataCache/ABSOLUTE").equalsIgnoreCase("true");
			refreshStartTime = Integer.valueOf(com.welroro.ccb.cfw.cda.session.ApplicationSettings.instance().getAttribute("RefreshReferenceDataCache/START"));
			refreshCacheTimer = Integer.valueOf(com.welroro.ccb.cfw.cda.session.ApplicationSettings.instance().getAttribute("RefreshReferenceDataCache/PERIOD", "-1"));
		} catch (MissingResourceException e1) {
			// used defaults
			Log.CFWLogger.log(Level.WARNING,"RefreshReferenceDataCache not configured correctly");
		}
		// start timer to refresh reference data cache
		RefreshTimer.instance().startTimer(refreshAbsoluteTime, refreshStartTime, refreshCacheTimer);
		
	}
	/**
	 * Reads a class name from the "UserInitialisation" setting. It instantiates that class through
	 * its public no-argument constructor, casts it to SOPostCreationI and registers it with
	 * UserInitialisation. If the setting is absent (null), nothing is registered.
	 */
	private static void createUserInitialisationInstance() {
		try {
			/**
			 * configure UserCreation if it is configured
			 */
			String userInit = com.welroro.ccb.cfw.cda.session.ApplicationSettings.instance().getAttribute("UserInitialisation");
			SOPostCreationI userInitialisation = null;
			if (userInit != null){
			    Class T = Class.forName(userInit);
			    userInitialisation = (SOPostCreationI) T.getConstructor(null).newInstance(null);
			    Log.CFWLogger.log(Level.FINE,"Use"+T.toString());
			    UserInitialisation.init(userInitialisation);
			}
		} catch (ClassNotFoundException e) {
			// Each of the five reflection exceptions is only logged at FINE level, so a wrong
			// class name or constructor silently leaves no hook registered.
			Log.CFWLogger.fine(e.getLocalizedMessage());

		} catch (NoSuchMethodException e) {
			Log.CFWLogger.fine(e.getLocalizedMessage());

		} catch (InvocationTargetException e) {

			Log.CFWLogger.fine(e.getLocalizedMessage());
		} catch (IllegalAccessException e) {

			Log.CFWLogger.fine(e.getLocalizedMessage());
		} catch (InstantiationException e) {

			Log.CFWLogger.fine(e.getLocalizedMessage());
		}
	}


}
