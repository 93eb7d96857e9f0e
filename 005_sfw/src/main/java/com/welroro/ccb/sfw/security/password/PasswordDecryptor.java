package com.welroro.ccb.sfw.security.password;

import com.welroro.ccb.func.ect.ComponentException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Decrypts a password encrypted by {@link PasswordEncryptor} for the same user with the same key.
 */
public class PasswordDecryptor
{
    /**
     * @param pUser the user the password belongs to
     * @param pEncryptedPassword the encrypted password
     * @param pKey the encryption key
     * @return the password in plain text
     * @throws ComponentException if the password was not encrypted for this user with this key
     */
    public String decryptPassword(String pUser, String pEncryptedPassword, String pKey)
    {
        try
        {
            // Surrounding whitespace is trimmed, as read from a file. Invalid Base64 throws
            // IllegalArgumentException, which is caught below.
            byte[] data = Base64.getDecoder().decode(pEncryptedPassword.trim());
            Cipher cipher = Cipher.getInstance(PasswordEncryptor.TRANSFORMATION);
            // The first IV_LENGTH (12) bytes are the IV written by the encryptor. Data shorter
            // than that makes GCMParameterSpec throw IllegalArgumentException.
            cipher.init(Cipher.DECRYPT_MODE, PasswordEncryptor.secretKey(pKey),
                    new GCMParameterSpec(PasswordEncryptor.TAG_BITS, data, 0, PasswordEncryptor.IV_LENGTH));
            // The associated data must be the same upper-cased user name; any other user fails the
            // GCM tag check.
            cipher.updateAAD(PasswordEncryptor.associatedData(pUser));
            // doFinal verifies the tag before returning anything, so a wrong key or user never
            // yields garbled plain text.
            byte[] password = cipher.doFinal(Arrays.copyOfRange(data, PasswordEncryptor.IV_LENGTH, data.length));
            return new String(password, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException pException)
        {
            throw new ComponentException("FUNC_FRMWK_SRV.id0322", pException, new Object[] { pUser, pException });
        }
    }
}
