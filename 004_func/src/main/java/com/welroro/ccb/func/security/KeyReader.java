package com.welroro.ccb.func.security;

import com.welroro.ccb.func.ect.ComponentException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/** 
 * Helper class to create public and private keys from a keyfile 
 * 
 */
public class KeyReader {

	protected KeyFactory _keyFactory;

	/**
	 * Sets a key factory initialized with a given algorithm id. The algorithm ids are implementation dependent.
	 * @param pAlgorithm				The given algorithm id
	 * @throws ComponentException	In case of the algorithm is not available
	 */
	public void setAlgorithm( String pAlgorithm ) {
		try {
			// The factory algorithm must match the one used to generate the key files, or key spec
			// decoding fails later.
			_keyFactory = KeyFactory.getInstance(pAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new ComponentException("Not possible to load " + pAlgorithm + " algorithm");
		}
	}

	/**
	 * Gets the initialized key factory
	 * @return	The key factory
	 * @throws ComponentException	In case of the algorithm is not set
	 */
	protected KeyFactory getKeyFactory() {
		// setAlgorithm must be called before any key is read.
		if (_keyFactory == null) throw new ComponentException("Algorithm not set");
		return _keyFactory;
	}

	/** 
	 * Reads all bytes of a class path resource
	 * @param fileName	Resource to read bytes from 
	 * @return The loaded bytes 
	 * @throws java.io.IOException Could not read the resource 
	 */ 
	protected byte[] getKeyData( String fileName ) throws java.io.IOException { 
		// The name is resolved on the context class path, not the file system. A missing resource
		// gives null here, so the read below throws NullPointerException rather than IOException.
		InputStream tFis = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
		ByteArrayOutputStream tBAos = new ByteArrayOutputStream(); 
		int tByte;
		while ((tByte = tFis.read()) != -1) tBAos.write(tByte);
		tFis.close();
		tBAos.flush();
		tBAos.close();
		return tBAos.toByteArray(); 
	} 

	/** 
	 * Returns a private key read from a Base64 encoded key file 
	 * @param filename name of the file to read 
	 * @return A private key ready for decrypting 
	 * @throws java.io.IOException Could not read key file 
	 * @throws java.security.spec.InvalidKeySpecException Not an pkcs8 key 
	 */ 
	public PrivateKey getPrivateKey( String filename ) throws java.io.IOException, java.security.spec.InvalidKeySpecException { 
		byte[] tKeyData = getKeyData(filename); 
		// The file holds Base64 text, decoded here with the platform default charset before being
		// parsed as PKCS#8 DER.
		byte[] tB64Data = com.welroro.ccb.func.util.Base64.base64ToByteArray(new String(tKeyData));
		PKCS8EncodedKeySpec tKeySpec = new PKCS8EncodedKeySpec(tB64Data); 
		return getKeyFactory().generatePrivate(tKeySpec); 
	} 

	/** 
	 * Returns a public key read from a Base64 encoded key file 
	 * @param filename name of the file to read 
	 * @return A public key ready for encrypting 
	 * @throws java.io.IOException Could not read key file 
	 * @throws java.security.spec.InvalidKeySpecException Not an X.509 key 
	 */ 
	public PublicKey getPublicKey( String filename ) throws java.io.IOException, java.security.spec.InvalidKeySpecException { 
		byte[] tKeyData = getKeyData(filename); 
		// Same decoding as for private keys, but the bytes must be an X.509 SubjectPublicKeyInfo.
		byte[] tB64Data = com.welroro.ccb.func.util.Base64.base64ToByteArray(new String(tKeyData)); 
		X509EncodedKeySpec tKeySpec = new X509EncodedKeySpec(tB64Data); 
		return getKeyFactory().generatePublic(tKeySpec); 
	} 

}
