package com.welroro.ccb.sfw.scheduling;

import com.welroro.ccb.sfw.application.event.ServerEvent;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * This job will only be executed after the {@link ServerEvent#BeforeRegistractionInNamingServiceEvent}, which indicates that the
 * application server is about to collect its data dictionary and cache it in a regular way which uses a database connection.
 * 
 * Any job that needs a jdbc datasource should extend this class.
 * 
 * 
 */
@SuppressWarnings({"squid:S00115", "squid:S00100"})
public abstract class AbstractDatabaseConnectionAwareJob extends JdbcDaoSupport implements ApplicationListener {

    // Stays false until the startup event arrives; before that every scheduled run is skipped
    // silently.
    private boolean _serverInitialized;

    // Final so subclasses cannot bypass the startup gate; scheduler triggers made before the event
    // do nothing.
    public final void executeInternal() {
        if (_serverInitialized) {
            execute();
        }
    }

    public abstract void execute();

    public void onApplicationEvent(ApplicationEvent pEvent) {
        // Identity comparison, so only that exact event instance opens the gate; other events are
        // ignored and the flag is never reset.
        if (pEvent == ServerEvent.BeforeRegistractionInNamingServiceEvent) {
            _serverInitialized = true;
        }
    }
}
