package com.welroro.ccb.sfw.security.idm.plugin.openAM;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.springframework.ldap.core.AttributesMapper;

/**
 * Mapping entries to the dao.
 */
class PasswordValidatorAttributeMapper implements AttributesMapper {
	private static final String COMMON_NAME = "cn";
    
	/**
	 * Attribute IDs left out of the attribute map. This set must not be null.
	 */
	Set<String> _exceptions = null;

	/**********************************************************************************
	 * The PasswordValidatorAttributeMapper constructor.
	 * 
	 * @param  pExceptions are the attribute ids that the mapper ignores.
	 */
	
	public PasswordValidatorAttributeMapper(Set<String> pExceptions)  {
		super();
		_exceptions = pExceptions;
	}

	/**********************************************************************************
	 * The mapFromAttributes method. Used to mapp the DS directory entries to the DAO 
	 * password validator object.
	 * 
	 * @param  attrs to be mapp.
	 */
	
    public Object mapFromAttributes(Attributes attrs) throws NamingException {
	    PasswordValidator p = new PasswordValidator();

		p.setCommonName((String) attrs.get(COMMON_NAME ).get());

		List<String> attrsIds = Collections.list(attrs.getIDs());
		Map<String, Object> validatorAttributes = new HashMap<String, Object>();
		
		for (String attrId : attrsIds) {
		    // cn is stored as the common name, so it is kept out of the attribute map.
		    if(!_exceptions.contains(attrId) && !COMMON_NAME .equals(attrId)) {
		        // Single-valued attributes map to their value and multi-valued ones to a List. A
		        // reader must therefore handle both, for example "a" versus ["a", "b"].
		        if(attrs.get(attrId).size() == 1) {
		            validatorAttributes.put(attrId, attrs.get(attrId).get());
		        } else {
		            validatorAttributes.put(attrId, Collections.list(attrs.get(attrId).getAll()));
		        }
		    }
		}
		
		p.setAttributes(validatorAttributes);
		
		return p;
    }
}
