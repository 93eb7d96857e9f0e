package com.welroro.ccb.func.security;

import com.welroro.ccb.func.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Generates a key pair and writes the keys as Base64 encoded key files
 *
 */
public class KeyGenerator {
	private PublicKey publicKey = null;
	private PrivateKey privateKey = null;

	/**
	 * Constructor
	 * @param pAlgorithm The key pair algorithm
	 * @throws Exception Throws generation exception
	 */
	public KeyGenerator(String pAlgorithm) throws Exception {
		// The algorithm name is passed straight to KeyPairGenerator, so an unknown name fails here
		// before any file is written; the key size is the provider default.
		KeyPairGenerator tKeyGen = KeyPairGenerator.getInstance(pAlgorithm);
		KeyPair tPair = tKeyGen.generateKeyPair();
		publicKey = tPair.getPublic();
		privateKey = tPair.getPrivate();
	}

	/**
	 * Main keys generation
	 * @param args Optional first argument for the key algorithm, RSA if not given
	 */
	public static void main(String... args) {
		try {
			KeyGenerator tKeyGen;
			// Only the first argument is read; any further arguments are ignored.
			if (args != null && args.length > 0) {
				tKeyGen = new KeyGenerator(args[0]);
			} else {
				tKeyGen = new KeyGenerator(SecurityUtil.RSA_ALGORITHM);
			}
			PublicKey tPublic = tKeyGen.getPublicKey();
			PrivateKey tPrivate = tKeyGen.getPrivateKey();
			// The public key is written as its X.509 encoding and the private key as PKCS#8,
			// matching the specs KeyReader expects when reading them back.
			tKeyGen.writeKey("Public.key", tPublic.getEncoded());
			tKeyGen.writeKey("Private.key", tPrivate.getEncoded());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets a public key
	 * @return	a public key
	 */
	public PublicKey getPublicKey(){
		return publicKey;
	}

	/**
	 * Gets a private key
	 * @return a private key
	 */
	public PrivateKey getPrivateKey(){
		return privateKey;
	}
	
	/**
	 * Writes a key to the given file name as Base64 encoded key data
	 * @param filename	File for key data
	 * @param contents	Content for key data
	 */
	public void writeKey( String filename, byte[] contents ) { 
		try {
			String tBase64Data = Base64.byteArrayToBase64(contents);
			// An existing file of the same name is overwritten. On a write failure the exception
			// is printed and the stream is not closed.
			FileOutputStream tFos = new FileOutputStream(filename); 
			// The Base64 text is written in the platform default charset with no trailing newline.
			tFos.write(tBase64Data.getBytes());
			tFos.flush();
			tFos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
