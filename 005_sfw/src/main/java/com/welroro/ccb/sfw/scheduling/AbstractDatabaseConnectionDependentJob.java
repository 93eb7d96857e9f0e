package com.welroro.ccb.sfw.scheduling;

import com.welroro.ccb.sfw.application.event.ServerEvent;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

/**
 * This job will only be executed after the
 * {@link ServerEvent#BeforeRegistractionInNamingServiceEvent},
 * which indicates that the application server is about to collect its data dictionary and cache it in a regular way
 * which uses a database connection.
 * 
 * Any job that depends on the database connection should extend this class.
 *
 */
public abstract class AbstractDatabaseConnectionDependentJob implements ApplicationListener {

    /**
     * Set once by the startup event and never cleared, so all later runs proceed.
     */
    private boolean _serverInitialized;
    
    public AbstractDatabaseConnectionDependentJob() {    
        super();
    }
    
    /**
     * Final entry point; calls execute only after the server has signalled it is about to register
     * in the naming service.
     */
    public final void executeInternal() {
        if (_serverInitialized) {
            execute();
        }
    }
    
    public abstract void execute();

    public void onApplicationEvent(ApplicationEvent pEvent) {
        // Matches by reference, not by type or name; any other event leaves the job disabled.
        if (pEvent == ServerEvent.BeforeRegistractionInNamingServiceEvent) {
            _serverInitialized = true;
        }    
    }
}
