package com.welroro.ccb.sfw.security.idm.plugin.openAM;

import java.util.Collections;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.springframework.ldap.core.AttributesMapper;

/**
 * Mapping entries to the dao for password policy
 */
class PasswordPolicyAttributeMapper implements AttributesMapper {
	/**********************************************************************************
	 * The mapFromAttributes method. Used to mapp the DS directory entries to the DAO 
	 * password policy object.
	 * 
	 * @param  attrs are the attributes from the LDAP directory.
	 */

    public Object mapFromAttributes(Attributes attrs) throws NamingException {
	    PasswordPolicy p = new PasswordPolicy();

		// The cn attribute must be present. The optional attributes below stay null when absent.
		p.setName((String) attrs.get("cn").get());

		if (attrs.get("ds-cfg-max-password-age") != null) {
			p.setMaxAge((String) attrs.get("ds-cfg-max-password-age").get());
		}

		if (attrs.get("ds-cfg-password-validator") != null) {
			// All values of the multi-valued attribute are kept, in the order the directory
			// returns them.
			p.setValidatorsInfo(Collections.list(attrs.get("ds-cfg-password-validator").getAll()));
		}
		
		return p;
    }
}
