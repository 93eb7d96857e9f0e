package com.welroro.ccb.sfw.security.password;

import com.welroro.ccb.func.spring.ApplicationContextHolder;

/**
 * Static access to the {@link UsernamePasswordProvider} bean of the application context, for code
 * that is not managed by Spring.
 */
public final class UsernamePasswordProviderFacade
{
    /**
     * This class only holds static methods and is never instantiated.
     */
    private UsernamePasswordProviderFacade()
    {
    }

    /**
     * @see UsernamePasswordProvider#getDBPassword(String)
     */
    public static String getDBPassword(String pUsername)
    {
        return getUsernamePasswordProvider().getDBPassword(pUsername);
    }

    /**
     * @see UsernamePasswordProvider#getLDAPPassword(String)
     */
    public static String getLDAPPassword(String pUsername)
    {
        return getUsernamePasswordProvider().getLDAPPassword(pUsername);
    }

    /**
     * The provider is looked up by type on each call, so the application context must have been
     * created (server start) before the first password is asked for.
     */
    private static UsernamePasswordProvider getUsernamePasswordProvider()
    {
        // getBean by type fails unless exactly one UsernamePasswordProvider bean is defined.
        return ApplicationContextHolder.getApplicationContext().getBean(UsernamePasswordProvider.class);
    }
}
