/*
 * Connects server lifecycle callbacks to a Spring application context. afterServerStart must run
 * first. It reuses a context already held by ApplicationContextHolder, or builds and starts one
 * from XML files listed in the registry or from a default classpath pattern. Each lifecycle step
 * is then published as a ServerEvent on that context, and only a context built here is closed, in
 * beforeExit.
 */
package com.welroro.ccb.sfw.spring;

import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.reg.RegistryNode;
import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.application.ServerLifecycleListener;
import com.welroro.ccb.sfw.application.event.ServerEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Server lifecycle listener that uses a Spring application model (Application Context) to manage
 * service components and publish server events that services may register for.
 * 
 *
 */
public class SpringIntegrationServerEventListener implements ServerLifecycleListener {

	/**
	 * Registry node whose entry keys name the XML files to load, each used as a classpath resource
	 * pattern.
	 */
	private static final String APP_CONTEXT_CONF_NODE = "FUNC_FRMWK_SRV/ApplicationContextConfigs";
	
	private ApplicationContext _context;
	
	/**
	 * Stays true unless afterServerStart finds an existing context, and decides whether beforeExit
	 * closes the context.
	 */
	private boolean _contextCreator = true;
	
	/**
	 * Hand over control to the service model layer. 
	 */
	public void afterServerStart() {
		ApplicationContext applicationContext = ApplicationContextHolder.getApplicationContext();
		
		if (applicationContext == null) {
			// We need to create the Spring context ourseles
			Registry registry = Registry.getInstance();
			RegistryNode configNode = registry.getNode(APP_CONTEXT_CONF_NODE);
			if (configNode == null) {
				
				if (Logger.getLogger("SystemLog").isLoggable(Level.INFO)) {
					// Complete fallback
					Logger.getLogger("SystemLog").info("Node " +APP_CONTEXT_CONF_NODE+ " not found in the registry, use clause 'rootApplicationContext*.xml' instead to determine application contexts.");
				}
				// Used when the registry has no config node: loads every
				// rootApplicationContext*.xml found in any classpath location.
				_context = new ClassPathXmlApplicationContext("classpath*:rootApplicationContext*.xml");
				((ClassPathXmlApplicationContext)_context).start();
			} else {
	
				// Load application contexts specified in registry.
				RegistryEntry[] configEntries = configNode.listEntries();
				String[] configList = new String[configEntries.length];
				
				for (int i = 0; i < configEntries.length; i++) {
					Logger.getLogger("SystemLog").info("Load " + configEntries[i].getKey() + " as application context definition file.");
					// The classpath*: prefix makes each key match in every classpath location, so
					// the key app.xml becomes classpath*:app.xml.
					configList[i] = "classpath*:" + configEntries[i].getKey();
				}
	
				_context = new ClassPathXmlApplicationContext(configList);
				((ClassPathXmlApplicationContext)_context).start();
				
			}
		
			// Ensure next invocation of getApplicationContext returns consistent result.
			ApplicationContextHolder.setApplicationContext(_context);
			
		} else {
			_context = applicationContext;
			_contextCreator = false;
		}
	
		// Published on both paths, reused context or newly created one, so listeners receive the
		// start event either way.
		_context.publishEvent(ServerEvent.AfterServerStartEvent);
	}
	/**
	 * Unlike beforeShutdown and beforeExit, these callbacks do no null check, so they require
	 * afterServerStart to have set _context first.
	 */
	public void afterDatabaseConnect() {
		_context.publishEvent(ServerEvent.AfterDatabaseConnectEvent);
	}
	public void afterSoiInitialization() {
		_context.publishEvent(ServerEvent.AfterSoiInitializationEvent);
	}
	public void afterValidationInitialization() {
		_context.publishEvent(ServerEvent.AfterValidationInitializationEvent);
	}
	public void beforeDatabaseConnect() {
		_context.publishEvent(ServerEvent.BeforeDatabaseConnectEvent);
	}
	public void beforeRegistractionInNamingService() {
		_context.publishEvent(ServerEvent.BeforeRegistractionInNamingServiceEvent);
	}
	public void afterRegistrationInNamingService() {
		_context.publishEvent(ServerEvent.AfterRegistractionInNamingServiceEvent);
	}
	public void beforeShutdown() {
		if (_context != null) {
			_context.publishEvent(ServerEvent.BeforeShutdownEvent);
		}
	}
	public void beforeExit() {
		if (_context != null) {
			_context.publishEvent(ServerEvent.BeforeExitEvent);
			// A context taken from ApplicationContextHolder is left open, because this listener
			// did not create it.
			if (_contextCreator) {
				((ConfigurableApplicationContext)_context).close();
			}
		}		
	}

}
