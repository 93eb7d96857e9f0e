/*
 * Authenticates through JAAS: when the JVM has no JAAS config path, it points the config property
 * at a jaas.conf found on the class path. It reads the login context name from the JaasContext
 * registry setting and runs a LoginContext whose callback handler is fed the user name, password
 * and session id. Failures in building the context or in logging in become a
 * ConnectionFailedException. After a successful login, the BSCS name and password are read from
 * the subject's BSCSUserPrincipal and its first private credential. The context name is held in a
 * static field shared by all instances, while the LoginContext and user name belong to each
 * instance.
 */
package com.welroro.ccb.cfw.wcs.security;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.ConnectionFailedException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.security.auth.LoginScreenCallbackHandler;

import java.net.URL;
import java.util.Set;
import java.util.logging.Level;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class JaasAuthenticationProvider implements AuthenticationProvider {
    
    protected LoginContext _loginCtx = null;
    /**
     * Looked up once and shared; if the registry has no value it stays null, so the lookup is
     * retried on each call.
     */
    protected static String _loginCtxName = null;
    /**
     * Recorded before any check, so getAuthenicatedIdentity returns the name even when login
     * fails.
     */
    private String _userName = null;

    /** setJaasConfig.
     *  if system property "java.security.auth.login.config" is not set, it will set it to jaas.conf which is
     *  loaded by class loader
     */
    private void setJaasConfig() {
        // An existing JVM-wide setting wins; an empty string counts as unset.
        String configFilePath = System.getProperty("java.security.auth.login.config");
        if( configFilePath != null && ( !configFilePath.equals("") ) ) {
            return;
        }
      
        URL resUrl = getClass().getClassLoader().getResource("jaas.conf");
        configFilePath = resUrl.toString();
        // Setting this system property affects every JAAS login in the JVM, not only this
        // provider.
        System.setProperty("java.security.auth.login.config", configFilePath);
        Log.CFWLogger.log(Level.INFO, "Setting jaas.conf : " + configFilePath);
    }
    
    /**
     * Authenticates the user against the JAAS login context configured as "JaasContext".
     * The first element of addInfo is the session id.
     */
    public void authenticateUser(String username, String password, Object[] addInfo) 
    	throws ConnectionFailedException {
    	this._userName = username;
        setJaasConfig();
        String jaasContext = getContextName();
        if (null == jaasContext) {
        	// Without a context name no LoginContext can be built, so the attempt fails before any
        	// credentials are used.
        	throw new ConnectionFailedException(jaasContext);
        }
        
        Subject mySubject = new Subject();
        
        // addInfo must hold a String session id at index 0; AuthenticationFilter passes the
        // renewed session id there.
        String sessionId = (String)addInfo[0]; 
        LoginScreenCallbackHandler handler = new LoginScreenCallbackHandler(username, password, sessionId);
        
        try {
        	
            // A new context is built on each attempt and replaces the previous one held by this
            // instance.
            _loginCtx = new LoginContext(jaasContext, mySubject, handler);            
        }
        catch (LoginException e) {
            Log.CFWLogger.log(Level.SEVERE, "Cannot initialize JAAS login context for " + 
            	jaasContext);
            throw new ConnectionFailedException(e.getLocalizedMessage());
        } catch (SecurityException e) {
            Log.CFWLogger.log(Level.SEVERE, e.getLocalizedMessage());
            throw new ConnectionFailedException(e.getLocalizedMessage());
        }
        
        try {
            _loginCtx.login();            
        }
        catch (LoginException e) {
            Log.CFWLogger.log(Level.SEVERE, "JAAS authentication has failed.");
            // Cleared so isUserAuthenticated returns false after a failed login.
            _loginCtx = null;
            // LOGIN_FAILED, with the JAAS message as its argument, becomes the problem key and
            // arguments the filter turns into localized text.
            throw new ConnectionFailedException(ConnectionFailedException.LOGIN_FAILED, new Object[] {e.getLocalizedMessage()});
        }
    }
    
    public boolean isUserAuthenticated() {
        if (null != _loginCtx && (null != _loginCtx.getSubject())) {
            return true;
        }
        
        return false;
    }

    public String getBSCSIdentity() {
        // Requires a prior successful authenticateUser; _loginCtx is null before that or after a
        // failed login.
        Subject subject = _loginCtx.getSubject();
        if (null != subject) {
            Set principals = subject.getPrincipals(BSCSUserPrincipal.class);
            if (!principals.isEmpty()) {
                return ((BSCSUserPrincipal)principals.iterator().next()).getName();
            }
        }
        
        return null;        
    }
    
    public String getBSCSPassword() {
        Subject subject = _loginCtx.getSubject();
        
        if (null != subject) {
            // The first private credential is taken as the BSCS password and cast to String.
            Set privateCreds = subject.getPrivateCredentials();
            if (!privateCreds.isEmpty()) {
                return ((String)privateCreds.iterator().next());
            }
        }
        return null;
    }
    
    protected String getContextName() {
        // Concurrent first calls may each read the registry; each one stores the same setting.
        if (null == _loginCtxName) {
            retrieveLoginCtxName();
        }
        return _loginCtxName;
    }
    
    protected synchronized void retrieveLoginCtxName() {
        
        _loginCtxName = ApplicationSettings.instance().getAttribute("JaasContext", null);
        
        if( null == _loginCtxName ) {
            Log.CFWLogger.severe("Cannot find JaasContext in registry! No authentication possible.");
        }
    }
    
    
    /**
     * Returns the name from the last authenticateUser call, whether or not that login succeeded.
     */
    public String getAuthenicatedIdentity(){
        
        return _userName;
    }
}
