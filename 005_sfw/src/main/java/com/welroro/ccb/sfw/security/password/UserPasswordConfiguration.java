package com.welroro.ccb.sfw.security.password;

/**
 * One entry of a password file: a user and the password encrypted for this user.
 */
public class UserPasswordConfiguration
{
    private final String _user;
    private final String _password;

    /**
     * The password is kept exactly as read from the file, still encrypted for this user.
     */
    public UserPasswordConfiguration(String pUser, String pPassword)
    {
        _user = pUser;
        _password = pPassword;
    }

    public String getUser()
    {
        return _user;
    }

    /**
     * @return the encrypted password
     */
    public String getPassword()
    {
        return _password;
    }
}
