package com.welroro.ccb.sfw.security.password;

import java.security.SecureRandom;

/**
 * Password helpers for user provisioning.
 */
public class PasswordEncryptionUtils
{
    private static final String PASSWORD_CHARACTERS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final SecureRandom _random = new SecureRandom();

    /**
     * @param pLength number of characters
     * @return a random password of letters and digits
     */
    public String generateRandomPassword(int pLength)
    {
        StringBuilder password = new StringBuilder(pLength);
        for (int i = 0; i < pLength; i++)
        {
            // Each character is drawn uniformly from 62, e.g. 16 characters give about 95 bits. A
            // length of 0 yields an empty string, and a negative length throws.
            password.append(PASSWORD_CHARACTERS.charAt(_random.nextInt(PASSWORD_CHARACTERS.length())));
        }
        return password.toString();
    }
}
