package com.welroro.ccb.sfw.remoting.dto;

import com.welroro.ccb.sfw.remoting.annotations.DTO;

/**
 * Identifies an entity either by a numeric private key or by a string public key; either one may
 * be null.
 */
@DTO
public class ReferenceDTO {
	private Long _privateKey;
	private String publicKey;

	public Long getPrivateKey() {
		return _privateKey;
	}

	public void setPrivateKey(Long pId) {
		_privateKey = pId;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String pPublicKey) {
		publicKey = pPublicKey;
	}

	/**
	 * getId/setId alias the private key, so "id" and "privateKey" bind the same field.
	 */
	public Long getId() {
		return getPrivateKey();
	}

	public void setId(Long pId) {
		setPrivateKey(pId);
	}

	/**
	 * True when at least one of the two keys is set.
	 */
	public boolean hasValue() {
		return _privateKey != null || publicKey != null;
	}

	/**
	 * Convenience method that checks if the DTO has a private key.
	 * 
	 * @param pDTO
	 *            check
	 * @return true if it has
	 */
	public static boolean hasPrivateKey(ReferenceDTO pDTO) {
		return pDTO != null && pDTO.getPrivateKey() != null;
	}

	/**
	 * Convenience method that checks if the DTO has a public key.
	 * 
	 * @param pDTO
	 *            check
	 * @return true if it has
	 */
	public static boolean hasPublicKey(ReferenceDTO pDTO) {
		return pDTO != null && pDTO.getPublicKey() != null;
	}
}
