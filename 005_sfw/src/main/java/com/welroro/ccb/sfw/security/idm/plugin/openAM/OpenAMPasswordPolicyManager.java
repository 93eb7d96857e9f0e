package com.welroro.ccb.sfw.security.idm.plugin.openAM;

import com.welroro.ccb.func.config.annotation.Mandatory;
import com.welroro.ccb.sfw.security.passwordPolicy.PasswordPolicyAttributeFormatter;
import com.welroro.ccb.sfw.security.passwordPolicy.PasswordPolicyManager;
import com.welroro.ccb.sfw.spring.ldap.core.LdapTemplate;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.cache.annotation.Cacheable;

public class OpenAMPasswordPolicyManager implements PasswordPolicyManager {

	private LdapTemplate _ldapTemplate;
	// base address of the password policies
	private String _policyBaseAddress = null;
	// policy name used when no name is given, combined with the base address
	// of the password policies
	private String _policyName = null;
	// this is a list of attributes that we filter from the policy attributes
	// mapping
	private Set<String> _attributeExceptions = new HashSet<String>();

	// this map links the OpenAM values with values expected to be consumed by
	// the caller. If it is null, or a specialEntry is not found, then it links
	// to itself.
	private Map<String, String> _outputMappings = null;

	// this map contains the attribute name ( OpenAM value) with their
	// corresponding value formatter
	private Map<String, PasswordPolicyAttributeFormatter> _outputFormatters = null;

	private String _useRandomInitialPassword;

	private final static Logger _logger = Logger.getLogger("SystemLog");

	@Override
	@Cacheable(value = "passwordPolicies")
	public Map<String, String> getPasswordPolicyInfo(String pPasswordPolicyName) {
		PasswordPolicy policy = retrievePasswordPolicy(pPasswordPolicyName);
		return fillPasswordPolicyInfoMap(policy);
	}

	/**
	 * Retrieves the passwordInfo
	 * 
	 * @return the passwordInfo
	 */
	private Map<String, String> fillPasswordPolicyInfoMap(PasswordPolicy pPolicy) {
		Map<String, String> passwordInfo = new HashMap<String, String>();
		// Each key falls back to its own name when no mapping for it exists; "name" and "maxAge"
		// are always present.
		passwordInfo.put(_outputMappings != null && _outputMappings.containsKey("name")
		        ? _outputMappings.get("name") : "name", pPolicy.getName());
		passwordInfo.put(
		        _outputMappings != null && _outputMappings.containsKey("maxAge")
		                ? _outputMappings.get("maxAge") : "maxAge",
		        pPolicy.getMaxAge());
		if (pPolicy.getValidators() != null) {
			for (PasswordValidator validator : pPolicy.getValidators()) {
				for (String key : validator.getAttributes().keySet()) {
					String value = String.valueOf(validator.getAttributes().get(key));
					// A formatter applies to the raw attribute name before it is mapped.
					if (_outputFormatters != null && _outputFormatters.containsKey(key)) {
						value = _outputFormatters.get(key).formatAttribute(value);
					}
					// Once mappings are set, validator attributes without a mapping are dropped;
					// with no mappings every attribute passes under its own name.
					if (_outputMappings != null) {
						if (_outputMappings.containsKey(key)) {
							passwordInfo.put(_outputMappings.get(key), value);
						}
					} else {
						passwordInfo.put(key, value);
					}
				}
			}
		}
		return passwordInfo;
	}

	private PasswordPolicy retrievePasswordPolicy(String pPasswordPolicyName) {
		PasswordPolicy pp;
		// we first use this method for the name, and if it is not used then we
		// use the name read from configuration file
		if (NullConversion.isNull(pPasswordPolicyName)) {
			// With no name, the lookup DN is "<policy name>, <base address>", e.g. "cn=Default,
			// cn=Policies" for those two settings.
			pp = (PasswordPolicy) _ldapTemplate.lookup(_policyName + ", " + _policyBaseAddress, new PasswordPolicyAttributeMapper());
		} else {
			pp = (PasswordPolicy) _ldapTemplate.lookup(pPasswordPolicyName, new PasswordPolicyAttributeMapper());
		}
		// Exceptions are added on every retrieval; the set ignores duplicates, so the list stays
		// the same.
		populateAttributeExceptions();
		if (pp.getValidatorsInfo() != null) {
			for (Object o : pp.getValidatorsInfo()) {
				String validatorInfo = (String) o;
				// Each validator info value is used as a DN and looked up, leaving out the
				// excepted attributes.
				PasswordValidator pv = (PasswordValidator) _ldapTemplate.lookup(validatorInfo, new PasswordValidatorAttributeMapper(
				        _attributeExceptions));
				pp.addValidator(pv);
			}
		}
		return pp;
	}

	private void populateAttributeExceptions() {
		_attributeExceptions.add("objectClass");
		_attributeExceptions.add("ds-cfg-enabled");
		_attributeExceptions.add("ds-cfg-java-class");
	}

	@Mandatory
	public void setPolicyName(String pPolicyName) {
		_policyName = pPolicyName;
	}

	@Mandatory
	public void setPolicyBaseAddress(String pPolicyBaseAddress) {
		_policyBaseAddress = pPolicyBaseAddress;
	}

	public void setOutputMappings(Map<String, String> pMappings) {
		_outputMappings = pMappings;
	}

	public void setOutputFormatters(Map<String, PasswordPolicyAttributeFormatter> pFormatters) {
		_outputFormatters = pFormatters;
	}

	@Mandatory
	public void setLdapTemplate(LdapTemplate pLdapTemplate) {
		_ldapTemplate = pLdapTemplate;
	}

	@Mandatory
	public void setUseRandomInitialPassword(String pSecurePassword) {
		_useRandomInitialPassword = pSecurePassword;
	}

	@Override
	public boolean isRandomInitialPasswordUsed() {
		OpenAMUserDetailsManager openAMUserDetailsManager = new OpenAMUserDetailsManager();
		if (openAMUserDetailsManager.isForgeRockUsed()) {
			if (Boolean.FALSE.equals(Boolean.valueOf(_useRandomInitialPassword))) {
				_logger.log(Level.WARNING, "The Forgerock is used, and the settings for useRandomInitialPassword will be ignored.");
			}
		}
		// When isForgeRockUsed is true the result is always true; otherwise it is true only for a
		// setting of "true" in any letter case, and a null or other value gives false.
		return openAMUserDetailsManager.isForgeRockUsed() ? true : Boolean.TRUE.equals(Boolean.valueOf(_useRandomInitialPassword));
	}
}
