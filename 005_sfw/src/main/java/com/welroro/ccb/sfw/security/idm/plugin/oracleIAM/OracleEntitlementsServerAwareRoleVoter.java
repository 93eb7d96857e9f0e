/*
 * Decides access to secured service calls by asking an external policy server instead of matching
 * roles locally. For each supported configuration attribute, vote looks the attribute up as a
 * module authority in the role hierarchy. If that authority requires explicit policy validation
 * and the secured object is a ServiceExecutionContext, the service input SVLObject is flattened
 * into a plain map. That map, the user and the authority's permission code go to the entitlements
 * gateway, whose answer decides the vote. The role hierarchy and the gateway must both be set
 * before voting.
 */
package com.welroro.ccb.sfw.security.idm.plugin.oracleIAM;

import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLDateTime;
import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.sfw.application.ServiceExecutionContext;
import com.welroro.ccb.sfw.security.access.hierarchicalroles.RoleHierarchy;
import com.welroro.ccb.sfw.security.core.authority.ModuleGrantedAuthority;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.vote.RoleVoter;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetails;

public class OracleEntitlementsServerAwareRoleVoter extends RoleVoter {
	
	private RoleHierarchy _roleHierarchy;
	private OracleEntitlementsServerGateway _oracleEntitlementsServerGateway;

    /* (non-Javadoc)
     * @see org.springframework.security.access.AccessDecisionVoter#vote(org.springframework.security.core.Authentication, java.lang.Object, java.util.Collection)
     */
    public int vote(Authentication authentication, Object object,
            Collection<ConfigAttribute> attributes) {
    	
        // The vote stays ACCESS_ABSTAIN for any attribute that is unsupported, unknown to the
        // hierarchy or not flagged for explicit validation, and for any other kind of secured
        // object. Unlike the inherited RoleVoter logic, this method never compares the user's own
        // authorities.
        int result = ACCESS_ABSTAIN;
        
        for (ConfigAttribute attribute : attributes) {
            // supports comes from RoleVoter and accepts attributes that start with its role
            // prefix.
            if (this.supports(attribute)) {
            	
            	ModuleGrantedAuthority moduleGrantedAuthority = _roleHierarchy.getAuthority(ModuleGrantedAuthority.class, attribute.getAttribute());
            	if ( moduleGrantedAuthority != null
            			&& moduleGrantedAuthority.isPerformExplicitPolicyValidation()
            			&& object instanceof ServiceExecutionContext) {
            		ServiceExecutionContext serviceExecutionContext = (ServiceExecutionContext) object;
					// The principal must be a UserDetails, and the gateway also needs it to
					// implement OracleIAMUserI so it can read the groups.
					UserDetails userDetails = (UserDetails) authentication.getPrincipal();
					@SuppressWarnings("unchecked")
					Map<String, Object> input = createMapFromSvlObject(serviceExecutionContext.getSVLObjectInput());
                    // The first attribute that reaches the gateway decides the whole vote; later
                    // attributes are not checked.
                    if (_oracleEntitlementsServerGateway.isModuleGrantedAuthoritiesAllowed(userDetails, moduleGrantedAuthority.getPermCode(), input)) {
            			return ACCESS_GRANTED;
            		} else {
            			return ACCESS_DENIED;
            		}
            	}
            }
        }

        return result;
    }

	
	/**
	 * Creates a map from a {@link SVLObject}:
	 * <ul>
	 * <li>{@link SVLMoney} values are added as the entries returned by {@link SVLObject#getMoneyAsMapValue(String)}.</li>
	 * <li>{@link SVLDate} values are mapped to their date.</li>
	 * <li>{@link SVLDateTime} values are mapped to their date time.</li>
	 * <li>{@link SVLObjectList} values are mapped to a list of maps, converting each element the same way.</li>
	 * <li>All other values are put into the map unchanged.</li>
	 * </ul>
	 * @param pSvlObject SVLObject
	 * @return the map
	 */
	private Map<String, Object> createMapFromSvlObject(SVLObject pSvlObject) {
		Map<String, Object> output = new HashMap<String, Object>();
		for (String mapKey : pSvlObject.keySet()) {
			addConvertedObjectToMap(output, mapKey, pSvlObject);
		}
		return output;
	}

	/**
	 * A money value does not keep its key. The entries returned by getMoneyAsMapValue are merged
	 * at the top level instead of being stored as one entry under pMapKey.
	 */
	private void addConvertedObjectToMap(Map<String, Object> pOutput, String pMapKey, SVLObject pSvlObject) {
		Object mapValue = pSvlObject.get(pMapKey);
		if (mapValue instanceof SVLMoney) {
			pOutput.putAll(pSvlObject.getMoneyAsMapValue(pMapKey));
		} else if (mapValue instanceof SVLDate) {
			pOutput.put(pMapKey, ((SVLDate) mapValue).getDate());
		} else if (mapValue instanceof SVLDateTime) {
			pOutput.put(pMapKey, ((SVLDateTime) mapValue).getDateTime());
		} else if (mapValue instanceof SVLObjectList) {
			pOutput.put(pMapKey, convertSVLObjectList((SVLObjectList) mapValue)); 
		} else {
		    pOutput.put(pMapKey, mapValue);
		}
	}

	/**
	 * Each list element is converted recursively. For example, a list of two SVLObjects becomes a
	 * list of two maps in the same order, and any lists nested inside them become nested lists of
	 * maps.
	 */
	private List<Map<String, Object>> convertSVLObjectList(SVLObjectList pSVLObjectList) {
		List<Map<String, Object>> outputList = new ArrayList<Map<String, Object>>();
		for (SVLObject svlObject: pSVLObjectList) {
			outputList.add(createMapFromSvlObject(svlObject));
		}
		return outputList;
	}

	public void setRoleHierarchy(RoleHierarchy pRoleHierarchy) {
		_roleHierarchy = pRoleHierarchy;
	}


	public void setOracleEntitlementsServerGateway(OracleEntitlementsServerGateway pOracleEntitlementsServerGateway) {
		_oracleEntitlementsServerGateway = pOracleEntitlementsServerGateway;
	}
}
