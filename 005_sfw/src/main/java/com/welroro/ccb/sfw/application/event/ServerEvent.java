/*
 * Spring events that mark stages of server start, database connection, naming-service registration
 * and shutdown. Each stage is a shared, pre-built instance whose source is the matching
 * ServerEventNotifier constant, so a listener tells stages apart by getSource() or by instance
 * identity rather than by subclass.
 */
package com.welroro.ccb.sfw.application.event;

import org.springframework.context.ApplicationEvent;

public class ServerEvent extends ApplicationEvent {
	

	private static final long serialVersionUID = -6846262007627404845L;

	/**
	 * These constants are created when the class is initialised, so their getTimestamp() is that
	 * moment, not the time they are published. Publishing the same instance again reports the same
	 * timestamp.
	 */
	public static final ServerEvent AfterServerStartEvent = new ServerEvent(ServerEventNotifier.AFTER_SERVER_START_NOTIFIER);

	public static final ServerEvent AfterDatabaseConnectEvent = new ServerEvent(ServerEventNotifier.AFTER_DATABASE_CONNECT_NOTIFIER);

	public static final ServerEvent AfterSoiInitializationEvent = new ServerEvent(ServerEventNotifier.AFTER_SOI_INITIALIZATION_NOTIFIER);

	public static final ServerEvent AfterValidationInitializationEvent = new ServerEvent(ServerEventNotifier.AFTER_VALIDATION_INITIALIZATION_NOTIFIER);
	
	public static final ServerEvent BeforeDatabaseConnectEvent = new ServerEvent(ServerEventNotifier.BEFORE_DATABASE_CONNECT_NOTIFIER);

	public static final ServerEvent BeforeRegistractionInNamingServiceEvent = new ServerEvent(ServerEventNotifier.BEFORE_REGISTRATION_IN_NAMINGSERVICE_NOTIFIER);

	public static final ServerEvent AfterRegistractionInNamingServiceEvent = new ServerEvent(ServerEventNotifier.AFTER_REGISTRATION_IN_NAMINGSERVICE_NOTIFIER);
	
	public static final ServerEvent BeforeShutdownEvent = new ServerEvent(ServerEventNotifier.BEFORE_SHUTDOWN_NOTIFIER);
	
	public static final ServerEvent BeforeExitEvent = new ServerEvent(ServerEventNotifier.BEFORE_SERVER_EXIT_NOTIFIER);

	/**
	 * Any notifier can be passed here, and a new instance is never identical to the shared
	 * constants above.
	 */
	public ServerEvent(ServerEventNotifier pNotifier){
		super(pNotifier);
	}

}
