/*
 * Callback contract with seven no-argument hooks named after server startup stages; unlike the
 * shutdown listener, none has a default body, so every implementer must define all seven.
 */
package com.welroro.ccb.sfw.application;

/**
 * A Listener for dispatching event after the ServerStartup.
 *
 *
 */
public interface ServerStartupListener
{
    /**
     * As an interface field this constant is implicitly static and final, and every implementing
     * class inherits it.
     */
    public final static String WHAT_ID =
            "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/"
                    + "ServerStartupListener.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    void afterServerStart();

    void beforeDatabaseConnect();

    void afterDatabaseConnect();

    void afterSoiInitialization();

    void afterValidationInitialization();
    
    void beforeRegistractionInNamingService();

    void afterRegistrationInNamingService();
}
