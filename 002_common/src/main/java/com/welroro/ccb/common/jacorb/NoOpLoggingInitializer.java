package com.welroro.ccb.common.jacorb;

import org.jacorb.config.Configuration;
import org.jacorb.config.ConfigurationException;
import org.jacorb.config.LoggingInitializer;

/*
 * Logging initializer that does nothing, so the JacORB log factory already in use stays untouched.
 */
public class NoOpLoggingInitializer extends LoggingInitializer {

    /**
     * Overrides the JacORB default so that reading the configuration leaves the log factory
     * already in use untouched.
     */
    @Override
    public void init(final Configuration pConfig) throws ConfigurationException {
        // Do not do anything to not overwrite own log factory
    }

}
