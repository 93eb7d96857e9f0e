package com.welroro.ccb.sfw.security.password;

import com.welroro.ccb.func.ect.ComponentException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the password of a user with a key: AES/GCM with the SHA-256 digest of the key, a random
 * 12 byte IV and the upper-cased user name as associated data, so an encrypted password is bound
 * to its user. The result is Base64 of IV and cipher text; {@link PasswordDecryptor} reverses it.
 */
public class PasswordEncryptor
{
    static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * The decryptor reads exactly this many leading bytes as IV, so changing it makes stored
     * passwords unreadable.
     */
    static final int IV_LENGTH = 12;
    /**
     * doFinal appends a 16 byte tag, e.g. an 8 byte password gives 12 + 8 + 16 = 36 bytes, which
     * is 48 Base64 characters.
     */
    static final int TAG_BITS = 128;

    private final SecureRandom _random = new SecureRandom();

    /**
     * @param pUser the user the password belongs to
     * @param pPassword the password in plain text
     * @param pKey the encryption key
     * @return the encrypted password
     */
    public String encryptPassword(String pUser, String pPassword, String pKey)
    {
        try
        {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV on every call means the same password encrypts differently each time.
            _random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(pKey), new GCMParameterSpec(TAG_BITS, iv));
            cipher.updateAAD(associatedData(pUser));
            byte[] encrypted = cipher.doFinal(pPassword.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length)
                    .put(iv).put(encrypted).array());
        } catch (GeneralSecurityException pException)
        {
            throw new ComponentException("FUNC_FRMWK_SRV.id0322", pException, new Object[] { pUser, pException });
        }
    }

    static SecretKeySpec secretKey(String pKey) throws GeneralSecurityException
    {
        // SHA-256 always gives 32 bytes, so any key string yields an AES-256 key. The key is case
        // sensitive, unlike the user.
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(pKey.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    static byte[] associatedData(String pUser)
    {
        // Locale.ROOT keeps upper-casing independent of the default locale, so "sysadm" and
        // "SYSADM" are bound alike on every JVM.
        return pUser.toUpperCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
    }
}
