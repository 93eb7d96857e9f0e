package com.welroro.ccb.cfw.wcs.ldap;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * A ServletContextListener that switches on LDAP authentication: it reads the LDAP settings
 * (LDAPSessionConfig) at start. While it is initialized, the login, the password change and the
 * logout use LDAP.
 */
public class LDAPInitializer implements ServletContextListener {

    /**
     * Static, so there is one flag for each class loader, not one for each listener instance.
     */
    private static boolean _isInitialized = false;

    /**
     * Returns true if LDAP has been initialized.
     * @return true if LDAP has been initialized.
     */
    public static boolean isInitialized() {
        return _isInitialized;
    }

    /**
     * Reads the LDAP settings; a missing mandatory setting fails the start and leaves the flag false.
     */
    public void contextInitialized(final ServletContextEvent event) {
        // Called only to read the settings. If it throws, the next line is not reached and the
        // flag stays false.
        LDAPSessionConfig.instance();
        _isInitialized = true;
    }

    public void contextDestroyed(final ServletContextEvent event) {
        // Reset so that after shutdown isInitialized reports that LDAP is no longer in use.
        _isInitialized = false;
    }
}
