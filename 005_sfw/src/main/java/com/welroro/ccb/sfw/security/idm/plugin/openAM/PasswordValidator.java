package com.welroro.ccb.sfw.security.idm.plugin.openAM;

import java.util.Map;

/**
 * One password validator entry of a password policy: the common name of the validator entry and
 * its remaining directory attributes.
 */
class PasswordValidator {
	/**
	 * Both fields stay null until their setters are called.
	 */
	private String _commonName = null;
	private Map<String, Object> _attributes = null;

	/**********************************************************************************
	 * The getCommonName method.
	 * 
	 * @return the common name (cn) of the validator entry.
	 */
	
	public String getCommonName() {
		return _commonName;
	}

	/**********************************************************************************
	 * The setCommonName method.
	 * 
	 * @param pCommonName is the common name (cn) of the validator entry.
	 */
	
	public void setCommonName(String pCommonName) {
		_commonName = pCommonName;
	}

	/**********************************************************************************
	 * The getAttributes method.
	 * 
	 * @return the validator attributes by attribute id.
	 */
	
	public Map<String, Object> getAttributes() {
		// This returns the very map given to setAttributes, so changes made through either
		// reference are seen by the other.
		return _attributes;
	}

	/**********************************************************************************
	 * The setAttributes method.
	 * 
	 * @param pAttributes are the validator attributes by attribute id.
	 */
	
	public void setAttributes(Map<String, Object> pAttributes) {
		_attributes = pAttributes;
	}
}
