package com.welroro.ccb.sfw.application;

/**
 * Default implementation for a ServerStartupListener, implements all methods with an empty method body.
 */
public abstract class DefaultServerStartupListener implements ServerStartupListener
{

    /**
     * {@inheritDoc}
     */
    public void afterDatabaseConnect()
    {
    }

    /**
     * {@inheritDoc}
     */
    public void afterServerStart()
    {
    }

    /**
     * {@inheritDoc}
     */
    public void afterSoiInitialization()
    {
    }

    /**
     * {@inheritDoc}
     */
    public void afterValidationInitialization()
    {
    }

    /**
     * {@inheritDoc}
     */
    public void beforeDatabaseConnect()
    {
    }

    /**
     * {@inheritDoc}
     */
    public void beforeRegistractionInNamingService()
    {
    }

    /**
     * Empty hook; subclasses override only the events they need.
     */
    @Override
    public void afterRegistrationInNamingService()
    {

    }

}
