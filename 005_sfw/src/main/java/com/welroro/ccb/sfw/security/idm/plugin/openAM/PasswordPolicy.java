package com.welroro.ccb.sfw.security.idm.plugin.openAM;

import java.util.ArrayList;
import java.util.List;

/**
 * The password policy class.
 */
class PasswordPolicy {
	/**
	 * Holds a password policy as read from the directory. The raw validator references and the
	 * resolved validator objects are kept separately.
	 */
	private String _name = null;
	private String _maxAge = null;
	/**
	 * Raw values of ds-cfg-password-validator, set by the mapper.
	 */
	private List<?> _validatorsInfo = null;
	/**
	 * Stays null until the first validator is added.
	 */
	private List<PasswordValidator> _validators = null;

	/**********************************************************************************
	 * The getName method.
	 * 
	 * @return the name of the password policy.
	 */
	
	public String getName() {
		return _name;
	}

	/**********************************************************************************
	 * The setName method.
	 * 
	 * @param pname is the name of the password policy.
	 */
	
	public void setName(String pname) {
		_name = pname;
	}

	/**********************************************************************************
	 * The getMaxAge method.
	 * 
	 * @return the maximum age of the password.
	 */
	
	public String getMaxAge() {
		return _maxAge;
	}

	/**********************************************************************************
	 * The setMaxAge method.
	 * 
	 * @param pmaxAge is the maximum age of the password.
	 */
	
	public void setMaxAge(String pmaxAge) {
		_maxAge = pmaxAge;
	}

	/**********************************************************************************
	 * The getValidators method.
	 * 
	 * @return the full list of password validators in the policy.
	 */
	
	public List<PasswordValidator> getValidators() {
		// Returns the list itself, or null when no validator was added.
		return _validators;	
	}
	
	/**********************************************************************************
	 * The addValidator method, adds a new validator to the full list of password validators.
	 */
	
	public void addValidator(PasswordValidator pe) {
		if (_validators == null) {
			_validators = new ArrayList<PasswordValidator>();
		}

		_validators.add(pe);
	}

	/**********************************************************************************
	 * The setValidatorsInfo method, sets the info fields of the password validators.
	 */
	
	public void setValidatorsInfo(List<?> pValidatorsInfo) {
		_validatorsInfo = pValidatorsInfo;
	}
	
	/**********************************************************************************
	 * The getValidatorsInfo method.
	 * 
	 * @return the info fields of the password validators
	 */

	public List<?> getValidatorsInfo() {
		return _validatorsInfo;
	}

	/**********************************************************************************
	 * The toString method.
	 * 
	 * @return a string representation of the object
	 */
	
	@Override
	public String toString() {
		// Example output: "[PasswordPolicy] {name=p} {maxAge=90} {validators=[0](a)[1](b)}". With
		// no validators, the braces stay empty.
		StringBuilder representation = new StringBuilder("[PasswordPolicy] {name=" + getName() + 
		                                                 "} {maxAge=" + getMaxAge() +
		                                                 "} {validators=");
		if (getValidators() != null ) {
			for (int idx=0; idx < getValidators().size(); idx++) {
				representation.append("["+ idx + "](" + getValidators().get(idx).getCommonName() 
										      + ")");
			}
		}
		representation.append("}");

		return representation.toString();
	}
}
