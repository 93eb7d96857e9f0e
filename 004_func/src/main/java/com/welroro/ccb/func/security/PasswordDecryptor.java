package com.welroro.ccb.func.security;

import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Component which takes care of password decryption.
 */
public class PasswordDecryptor {
  
  /** Prefix for encrypted passwords */
  public static final String ENCRYPTED_PASSWORD_PREFIX = "ENCRYPTED#";
  
  /** Default private key for decryption (Base64 encoded PKCS#8) */
  private static final String DEFAULT_PRIVATE_KEY = "REPLACE_WITH_BASE64_PKCS8_PRIVATE_KEY";
  
  /**
   * Built eagerly when the class loads; the key is parsed on the first decryption, so passwords
   * without the prefix pass through even when the key cannot be parsed.
   */
  private static PasswordDecryptor _instance = new PasswordDecryptor();
  
  /**
   * Not synchronized or volatile; a write from one thread may not become visible to readers in
   * other threads.
   */
  private boolean _passwordDecryptionUsed = false;

  private PrivateKey _privateKey;
  
  private SecurityUtil _securityUtil;
  
  /** 
   * Constructor. 
   */
  protected PasswordDecryptor() {
    _securityUtil = new SecurityUtil();
    _securityUtil.setTransformation(SecurityUtil.RSA_ALGORITHM);
  }

  private PrivateKey getPrivateKey() {
    if (_privateKey != null) {
      return _privateKey;
    }
    byte[] keyBytes = Base64.decode(DEFAULT_PRIVATE_KEY.toCharArray());
    try {
      KeyFactory keyFactory = KeyFactory.getInstance(SecurityUtil.RSA_ALGORITHM);
      PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
      _privateKey = keyFactory.generatePrivate(spec);
      return _privateKey;
    } catch (NoSuchAlgorithmException e) {
      throw new SystemException("FUNC_FRMWK_SRV.NoSuchCryptographicAlgorithm", e,
                                new Object[] { SecurityUtil.RSA_ALGORITHM });
    } catch (InvalidKeySpecException e) {
      throw new SystemException("FUNC_FRMWK_SRV.InvalidKeySpec", e, new Object[0]);
    }
  }
  
  /** 
   * Gets instance of Password Decryptor. 
   * @return Password Decryptor
   */
  public static PasswordDecryptor getInstance() {
    return _instance;
  }
  
  /**
   * Checks whether the decryption is needed. If so decrypts the password and returns it.
   * @param pPassword Password string 
   * @return Password string
   */
  public String getDecryptedPassword(String pPassword) {
    if (!isEncryptedPassword(pPassword)) {
      return pPassword;
    }
    try {
      // The secret lies between the first prefix and either a second prefix or the end of the
      // string, e.g. "a ENCRYPTED#xyz ENCRYPTED#b" gives "xyz ".
      int indexOfPassword = pPassword.indexOf(ENCRYPTED_PASSWORD_PREFIX);
      int lastIndexOfPassword = pPassword.lastIndexOf(ENCRYPTED_PASSWORD_PREFIX);
      // With only one prefix the secret runs to the end of the string.
      if (lastIndexOfPassword == indexOfPassword) {
        lastIndexOfPassword = pPassword.length();
      }
      String password = pPassword.substring(indexOfPassword + ENCRYPTED_PASSWORD_PREFIX.length(), 
                                            lastIndexOfPassword);
      byte[] bytePassword = Base64.base64ToByteArray(password);
      bytePassword = _securityUtil.getDecryptedBytes(bytePassword, getPrivateKey());
      // The decrypted bytes are decoded with the platform default charset.
      String stringPassword = new String(bytePassword);
      // Set only after a successful decrypt, so a failed decrypt does not mark decryption as used.
      _passwordDecryptionUsed = true;
      return replace(pPassword, indexOfPassword, lastIndexOfPassword, stringPassword);
    } catch (GeneralSecurityException e) {
      throw new SystemException("FUNC_FRMWK_SRV.GenericDecryptionError", e, new Object[0]);
    } 
  }
  
  /**
   * Replace encrypted password by not encrypted
   * @param pEncryptedString encrypted password
   * @param pIndexOf Start index
   * @param pLastIndexOf End index
   * @param pDecryptedPassword not encrypted password
   * @return string with the encrypted part replaced by the decrypted password.
   */
  private String replace(String pEncryptedString, int pIndexOf, int pLastIndexOf, 
                         String pDecryptedPassword) {
    StringBuilder toReturn = new StringBuilder(pEncryptedString);
    // Also removes the closing prefix; when there is none the end index exceeds the length, and
    // StringBuilder.replace clamps it to the end.
    toReturn.replace(pIndexOf, pLastIndexOf + ENCRYPTED_PASSWORD_PREFIX.length(), pDecryptedPassword);
    return toReturn.toString();
  }
  
  /**
   * Check if password is encrypted.
   * @param pPassword Password string to check for encryption
   * @return True if password is encrypted 
   */
  public boolean isEncryptedPassword(String pPassword) {
    // A null input is treated as not encrypted, so getDecryptedPassword returns null unchanged.
    return pPassword != null && pPassword.contains(ENCRYPTED_PASSWORD_PREFIX);
  }

  /**
   * Tells whether a password has been decrypted.
   * @return True if at least one password was decrypted
   */
  public boolean isPasswordDecryptionUsed() {
    return _passwordDecryptionUsed;
  }
}
