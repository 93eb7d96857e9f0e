/*
 * Authenticates a request token and builds the resulting session token. doAuthenticate has the
 * security token service gateway validate the token, which yields a user name, and loads that
 * user's details. createAuthentication gathers the user's authorities through getRoles and maps
 * them with the configured authorities mapper. It then wraps the principal as an OracleIAMUser
 * with its groups and mapped authorities and lets the enhancing support proxy it before returning
 * an SFWAuthenticationToken. The mapper and the enhancing support must be injected before use.
 */
package com.welroro.ccb.sfw.security.idm.plugin.oracleIAM;

import com.welroro.ccb.func.config.annotation.Mandatory;
import com.welroro.ccb.sfw.security.UserI;
import com.welroro.ccb.sfw.security.authentication.DefaultAuthenticationRequestToken;
import com.welroro.ccb.sfw.security.authentication.LDAPAbstractAuthenticationProvider;
import com.welroro.ccb.sfw.security.authentication.SFWAuthenticationToken;
import com.welroro.ccb.sfw.security.authentication.UserDetailsEnhancingAuthenticationProviderSupport;

import java.util.Collection;
import java.util.HashSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.mapping.GrantedAuthoritiesMapper;
import org.springframework.security.core.userdetails.UserDetails;

public class OracleAccessManagerAuthenticationProvider extends LDAPAbstractAuthenticationProvider<DefaultAuthenticationRequestToken> {
    private GrantedAuthoritiesMapper _grantedAuthoritiesMapper;
    private UserDetailsEnhancingAuthenticationProviderSupport _userDetailsEnhancingAuthenticationProviderSupport;
    
    @Autowired
    private OracleSecurityTokenServiceGateway _securityTokenServiceGateway;

    public OracleAccessManagerAuthenticationProvider() {
        super();
    }

    @Override
    protected Authentication doAuthenticate(DefaultAuthenticationRequestToken pAuthentication) throws AuthenticationException {
        String token = pAuthentication.getToken();
        String username = _securityTokenServiceGateway.validateToken(token);
        UserDetails userDetails = getUserDetailsManager().loadUserByUsername(username);
        // The returned token carries the loaded user details as principal and the original request
        // credentials, but no authorities yet; roles are attached later by createAuthentication.
        return new UsernamePasswordAuthenticationToken(userDetails, pAuthentication.getCredentials(), null);
    }



    @Override
    protected Collection<? extends GrantedAuthority> getRoles(Authentication pAuthentication) {
        UserDetails userDetails;
        // The principal is normally the UserDetails placed there by doAuthenticate; otherwise the
        // user is loaded again by name.
        if (pAuthentication.getPrincipal() instanceof UserDetails) {
            userDetails = (UserDetails) pAuthentication.getPrincipal();
        } else {
            userDetails = getUserDetailsManager().loadUserByUsername(pAuthentication.getName());
        }

        // Copying into a new HashSet drops duplicate authorities and gives the caller a collection
        // separate from the user details.
        Collection<GrantedAuthority> ga = new HashSet<GrantedAuthority>();
        ga.addAll(userDetails.getAuthorities());
        return ga;
    }

    /**
     * Creates the authenticated token for the given authentication, carrying
     * the mapped authorities of the user.
     * 
     * @param pAuthentication
     *            the authentication whose principal is the Oracle IAM user
     * @return an authenticated user token
     */
    @Override
    protected Authentication createAuthentication(Authentication pAuthentication) {
        // obtain granted authorities of the user and map roles to authorities
        Collection<? extends GrantedAuthority> roles = getRoles(pAuthentication);
        
        Collection<? extends GrantedAuthority> allAuthorities = _grantedAuthoritiesMapper.mapAuthorities(roles);

        // Both casts require the principal to implement UserI and OracleIAMUserI at the same time;
        // any other principal type fails with a ClassCastException.
        UserI userI = (UserI) pAuthentication.getPrincipal();
        OracleIAMUserI oracleIAMUser = (OracleIAMUserI) pAuthentication.getPrincipal();
       
        UserDetails user = new OracleIAMUser(userI, oracleIAMUser.getGroups(), allAuthorities);
        
        // The proxy replaces the plain user, so the returned token carries the enhanced details;
        // the same mapped authorities go into both the user and the token.
        user = _userDetailsEnhancingAuthenticationProviderSupport.createUserDetailsProxy(user);

        return new SFWAuthenticationToken(user, pAuthentication.getCredentials(), allAuthorities);
    }

    @Mandatory
    @Override
    public void setGrantedAuthoritiesMapper(GrantedAuthoritiesMapper pGrantedAuthoritiesMapper) {
        _grantedAuthoritiesMapper = pGrantedAuthoritiesMapper;
    }

    @Mandatory
    @Override
    public void setUserDetailsEnhancingAuthenticationProviderSupport(UserDetailsEnhancingAuthenticationProviderSupport pUserDetailsEnhancingAuthenticationProviderSupport) {
        _userDetailsEnhancingAuthenticationProviderSupport = pUserDetailsEnhancingAuthenticationProviderSupport;
    }

    public void setSecurityTokenServiceGateway(OracleSecurityTokenServiceGateway pSecurityTokenServiceGateway) {
		_securityTokenServiceGateway = pSecurityTokenServiceGateway;
	}
}
