package com.welroro.ccb.common.soi.security.authentication;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.ServiceRootLocatorI;

import java.util.Map;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

public class RootAccessorLoginAuthenticationProvider implements AuthenticationProvider {
    /**
     * The exchange format factory instance.
     */
    private ExchangeFormatFactory _exchangeFormatFactory;

    /**
     * Whether the accessor factory is stored as the authentication details instead of being disposed.
     */
    private boolean _exportAccessorFactoryToDetails = true;

    /**
     * This authentication implementation will try to dispatch on the known authentication token type.
     */
    public Authentication authenticate(final Authentication pAuthentication) throws AuthenticationException {
        // Only the two token types listed in supports are handled; any other type, and null, are
        // rejected with an exception here.
        if (pAuthentication instanceof UsernamePasswordAuthenticationToken) {
            return authenticate((UsernamePasswordAuthenticationToken) pAuthentication);
        } else if (pAuthentication instanceof MapAuthenticationToken) {
            return authenticate((MapAuthenticationToken) pAuthentication);
        }
        throw new IllegalArgumentException("Unsupported Authentication type: " + pAuthentication.getClass());
    }

    /**
     * Authenticate using a username and password token.
     * @param pAuthentication the authentication token to get the credentials from.
     */
    public Authentication authenticate(final UsernamePasswordAuthenticationToken pAuthentication) throws AuthenticationException {
        // get the root accessor to login.
        final ServiceRootLocatorI rootLocator = _exchangeFormatFactory.getServiceRootLocator();
        final RootAccessor rootAccessor = rootLocator.lookupServiceRoot();
        AccessorFactory factory = null;

        try {
            // The login only checks the credentials; the factory is always disposed in the finally
            // block.
            factory = rootAccessor.login((String) pAuthentication.getPrincipal(), (String) pAuthentication.getCredentials(), null);
            // The returned token keeps the principal, drops the credentials and is authenticated.
            return new UsernamePasswordAuthenticationToken(pAuthentication.getPrincipal(), null, null);
        } catch (Exception e) {
            throw new AuthenticationServiceException("Unable to authenticate request", e);
        } finally {
            if (factory != null) {
                try {
                    factory.dispose();
                } catch (Exception e) {
                    // failures while disposing are ignored.
                }

            }
        }
    }

    /**
     * Authenticate using a map blob token.
     * @param pAuthentication the authentication token to get the credentials from.
     */
    public Authentication authenticate(final MapAuthenticationToken pAuthentication) throws AuthenticationException {
        final ServiceRootLocatorI rootLocator = _exchangeFormatFactory.getServiceRootLocator();
        final RootAccessor rootAccessor = rootLocator.lookupServiceRoot();
        final SVLObject loginInfo = _exchangeFormatFactory.createSVLObject();
        final Map<String, Object> authenticationDetails = pAuthentication.getAuthenticationDetails();
        // All detail entries are copied into the login object, so the login receives exactly the
        // keys placed in the token map.
        loginInfo.putAll(authenticationDetails);
        AccessorFactory factory = null;

        try {
            factory = rootAccessor.login(loginInfo);
            // When the factory is exported, this provider never disposes it; whoever reads the
            // token details must release it.
            if (_exportAccessorFactoryToDetails) {
                pAuthentication.setDetails(factory);
            }
            // The user name comes from the login result rather than from the submitted map.
            return new UsernamePasswordAuthenticationToken(factory.getUserName(), null, null);
        } catch (Exception e) {
            throw new AuthenticationServiceException("Unable to authenticate request", e);
        } finally {
            // With export enabled the factory is kept even if building the result throws after
            // login.
            if (!_exportAccessorFactoryToDetails) {
                if (factory != null) {
                    try {
                        factory.dispose();
                    } catch (Exception e) {
                        // failures while disposing are ignored.
                    }
                }
            }
        }
    }

    public boolean supports(final Class<?> pAuthentication) {
        return UsernamePasswordAuthenticationToken.class.isAssignableFrom(pAuthentication) ||
                MapAuthenticationToken.class.isAssignableFrom(pAuthentication);
    }


    /**
     * Set the exchangeFormat factory to use in the provider.
     * @param pExchangeFormatFactory the factory to use.
     */
    public void setExchangeFormatFactory(final ExchangeFormatFactory pExchangeFormatFactory) {
        _exchangeFormatFactory = pExchangeFormatFactory;
    }

    public void setExportAccessorFactoryToDetails(boolean pExportAccessorFactoryToDetails) {
        _exportAccessorFactoryToDetails = pExportAccessorFactoryToDetails;
    }
}
