package com.welroro.ccb.func.security;

import com.welroro.ccb.func.ect.ComponentException;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class for doing cryptography utility tasks
 *
 */
public class SecurityUtil {
	/**
	 * Public and mutable, so any caller can change the default algorithm used by
	 * KeyGenerator.main.
	 */
	public static String RSA_ALGORITHM = "RSA";

	/**
	 * One cipher is shared by all calls on this instance and re-initialised on each call, so
	 * concurrent calls on the same instance interfere.
	 */
	protected Cipher _cipher;
	
	/**
	 * Sets the transformation to a cipher transformation
	 * @see javax.crypto.Cipher
	 * @param pTransformation			The given transformation
	 * @throws ComponentException	In case of not possible to create cipher
	 */
	public void setTransformation(String pTransformation) {
		try {
			_cipher = Cipher.getInstance(pTransformation);
		} catch (GeneralSecurityException e) {
			throw new ComponentException("Not possible to load " + pTransformation + " algorithm");
		}
	}

	/**
	 * Gets the initialized cipher
	 * @return	The initialized cipher
	 * @throws ComponentException	In case of the transformation is not set
	 */
	protected Cipher getCipher() {
		// setTransformation must be called before any encrypt or decrypt call.
		if (_cipher == null) throw new ComponentException("Transformation not set");
		return _cipher;
	}
	
	/**
	 * Gets the encrypted bytes of a given message and a public key
	 * @param messageBytes				The message as a bytes to encrypt
	 * @param publicKey				The public key to encrypt with
	 * @return						The encrypted bytes
	 * @throws GeneralSecurityException	Any general security exception
	 */
	public byte[] getEncryptedBytes(byte[] messageBytes, PublicKey publicKey ) throws GeneralSecurityException { 
		Cipher tCipher = getCipher();
		// The transformation set earlier must be an asymmetric one compatible with the key, such
		// as RSA. doFinal limits the message to what one block of that key size allows.
		tCipher.init(Cipher.ENCRYPT_MODE,publicKey); 
		return tCipher.doFinal(messageBytes);
	} 

	/**
	 * Gets the decrypted message as a bytes based on a given encrypted bytes and a given private key
	 * @param messageBytes				The encrypted bytes to decrypt
	 * @param privateKey				The private key
	 * @return							The decrypted bytes
	 * @throws GeneralSecurityException	Any general security exception
	 */
	public byte[] getDecryptedBytes(byte[] messageBytes, PrivateKey privateKey) throws GeneralSecurityException { 
		Cipher tCipher = getCipher();
		tCipher.init(Cipher.DECRYPT_MODE, privateKey); 
		return tCipher.doFinal(messageBytes);
	}

	/**
	 * Gets the encrypted bytes for a given message and given parameters
	 * @param pMessageBytes				The message as a bytes to encrypt
	 * @param pSecretKey					Symmetric key 
	 * @param pIvParameter					Initialization parameter
	 * @return								The encrypted message as bytes
	 * @throws GeneralSecurityException		Any general security exception
	 */
	public byte[] getEncryptedBytes(byte[] pMessageBytes, SecretKeySpec pSecretKey, IvParameterSpec pIvParameter) throws GeneralSecurityException { 
		Cipher tCipher = getCipher();
		// The transformation must need an IV, for example a CBC mode; the same key and IV must be
		// given to the decrypt method.
		tCipher.init(Cipher.ENCRYPT_MODE, pSecretKey, pIvParameter); 
		return tCipher.doFinal(pMessageBytes);
	} 


	/**
	 * Gets the decrypted bytes for a given encrypted message and given parameters
	 * @param pMessageBytes				The encrypted message as bytes to decrypt
	 * @param pSecretKey					Symmetric key 
	 * @param pIvParameter					Initialization parameter
	 * @return								The decrypted message as bytes
	 * @throws GeneralSecurityException		Any general security exception
	 */
	public byte[] getDecryptedBytes(byte[] pMessageBytes, SecretKeySpec pSecretKey, IvParameterSpec pIvParameter) throws GeneralSecurityException { 
		Cipher tCipher = getCipher();
		tCipher.init(Cipher.DECRYPT_MODE, pSecretKey, pIvParameter);
		return tCipher.doFinal(pMessageBytes); 
	}
}
