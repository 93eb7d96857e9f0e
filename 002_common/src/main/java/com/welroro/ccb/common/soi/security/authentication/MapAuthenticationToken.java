package com.welroro.ccb.common.soi.security.authentication;

import java.util.Map;

import org.springframework.security.authentication.AbstractAuthenticationToken;

/**
 * An authentication token using a map to store information.
 */
@SuppressWarnings("serial")
public class MapAuthenticationToken extends AbstractAuthenticationToken {

    /**
     * The authentication details for the authentication token.
     */
    private final Map<String, Object> _authenticationDetails;

    /**
     * Creates a new MapAuthenticationToken instance.
     *
     * @param pAuthenticationDetails the login information.
     */
    public MapAuthenticationToken(final Map<String, Object> pAuthenticationDetails) {
        // Passing null gives the token an empty authority list.
        super(null);
        // The map is kept by reference, so later changes by the caller show through every getter.
        _authenticationDetails = pAuthenticationDetails;
    }

    /**
     * Return the details map.
     */
    @Override
    public Object getCredentials() {
        // The same map is returned as credentials and as principal, so both expose all login
        // details.
        return _authenticationDetails;
    }

    /**
     * @return the details map.
     */
    @Override
    public Object getPrincipal() {
        return _authenticationDetails;
    }

    /**
     * @return the details map.
     */
    public Map<String, Object> getAuthenticationDetails() {
        return _authenticationDetails;
    }
}
