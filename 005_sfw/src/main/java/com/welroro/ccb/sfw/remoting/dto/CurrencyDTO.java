package com.welroro.ccb.sfw.remoting.dto;

import com.welroro.ccb.sfw.remoting.annotations.DTO;

/**
 * Identifies a currency: its id is the private key, its code (ISO code, e.g. "EUR") the public key.
 */
@DTO
public class CurrencyDTO extends ReferenceDTO {

	public String getCode() {
		// The code is stored as the public key; setCode replaces it.
		return getPublicKey();
	}

	public void setCode(String pCode) {
		setPublicKey(pCode);
	}
}
