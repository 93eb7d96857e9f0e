package com.welroro.ccb.sfw.security.password;

/**
 * Supplies the passwords of the technical users (database, LDAP and users without a target
 * system) so that they need not be stored in plain text in configuration files.
 */
public interface UsernamePasswordProvider
{
    /**
     * @param pUsername the database user
     * @return the password of the database user
     */
    String getDBPassword(String pUsername);

    /**
     * @param pUsername the database user
     * @param pPassword the password in plain text
     * @return the password encrypted with the database key
     */
    String getEncryptedDBPassword(String pUsername, String pPassword);

    /**
     * @param pUsername the LDAP user
     * @return the password of the LDAP user
     */
    String getLDAPPassword(String pUsername);

    /**
     * @param pUsername a user without a target system
     * @return the password of the user
     */
    String getTargetNonePassword(String pUsername);
}
