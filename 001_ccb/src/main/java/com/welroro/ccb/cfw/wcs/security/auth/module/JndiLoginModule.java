package com.welroro.ccb.cfw.wcs.security.auth.module;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.wcs.ldap.LDAPActionsImpl;
import com.welroro.ccb.cfw.wcs.security.BSCSUserPrincipal;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.directory.SearchResult;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Login module that authenticates a user name and password against LDAP and exposes the
 * directory's bscsUser value as a BSCSUserPrincipal on the Subject.
 */
public class JndiLoginModule implements LoginModule 
{
    public static final String WHAT_ID =
        "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/" +
        "com/welroro/ccb/cfw/wcs/security/auth/module/" +
        "JndiLoginModule.java, , I_BSCSIX_R2_JOR01, " +
        "I_BSCSIX_R2_JOR01_110810, " +
        "/main/y97/0, 2011/02/10";
    
    private static final String   _protocol   = "ldap";
    
    // configurable options
    private boolean _useFirstPass = false;
    private boolean _tryFirstPass = false;
    private boolean _storePass = false;
    private boolean _clearPass = false;

    // authentication status
    private boolean _succeeded = false;
    private boolean _commitSucceeded = false;

    private String          _username;
    private String          _password;
    private String          _bscsUser;
    private BSCSUserPrincipal _userPrincipal;

    private Subject _subject;
    private CallbackHandler _callbackHandler;
    private Map     _sharedState;

    private static final String USER_PWD                = "userPassword";
    private static final String BSCS_USER               = "bscsUser";


    // shared state variables
    private static final String NAME = "javax.security.auth.login.name";
    private static final String PWD = "javax.security.auth.login.password";



    public JndiLoginModule()
    {
        super();
    }

    public void initialize(Subject subject, CallbackHandler callbackHandler, Map map1, Map map2)
    {
        _subject = subject;
        _callbackHandler = callbackHandler;
        _sharedState = map1;

        // initialize any configured options
        _tryFirstPass = "true".equalsIgnoreCase((String)map2.get("tryFirstPass"));
        _useFirstPass = "true".equalsIgnoreCase((String)map2.get("useFirstPass"));
        _storePass = "true".equalsIgnoreCase((String)map2.get("storePass"));
        _clearPass = "true".equalsIgnoreCase((String)map2.get("clearPass"));

    }

    public boolean login() throws LoginException
    {
        // Another module can set this shared-state flag to exclusive authentication; returning
        // false then tells the JAAS LoginContext to ignore this module.
        Boolean boolean_ = (Boolean) _sharedState.get("IgnoreFollowUpModules");
        if ( Boolean.TRUE.equals(boolean_) ) {
            Logger.getLogger("CFW").log(Level.INFO, "Ignoring JndiLoginModule " );
            return false;
        }

        // first try the username and password from the shared state, if configured
        if (_tryFirstPass) {
            // With tryFirstPass, a failure on the shared-state credentials is not fatal: state is
            // cleared and control falls through to prompting the user.
            try {

                // attempt the authentication by getting the username and pswd
                // from shared state
                attemptAuthentication(true);

                // authentication succeeded!!!
              
                _succeeded = true;

                return true;
            } catch (LoginException le) {

                // authentication failed -- clean out state
                cleanState();

            }
        } else if (_useFirstPass) {
            // With useFirstPass, only the shared-state credentials are tried; a failure is
            // rethrown and the user is never prompted.
            try {

                // attempt the authentication by getting the username and pswd
                // from shared state
                attemptAuthentication(true);

                // authentication succeeded!!!
               
                _succeeded = true;

                return true;
            } catch (LoginException le) {

                // authentication failed -- clean out state
                cleanState();
                Log.CFWLogger.log(Level.INFO,"Jndi login - useFirstPass failed", le);

                throw le;
            }
        }
        // attempt the authentication by getting the username and pswd
        // by prompting the user for them
        try {
            // Reached when neither first-pass option is set, or after a tryFirstPass attempt
            // failed.
            attemptAuthentication(false);

            // authentication succeeded!!!
           
            _succeeded = true;
        
            return true;

        } catch (LoginException e) {

            // authentication failed -- clean out state
            cleanState();
        
            Log.CFWLogger.log(Level.INFO,"Jndi login - regular authentication failed", e);

            throw e;
        }
    }

    public boolean commit() throws LoginException
    {
        if (!_succeeded) {
            // login attempt failed -- return false
            return false;
        } else {
            // A read-only Subject cannot take the principal or credential, so the cached
            // credentials are wiped and the commit fails.
            if (_subject.isReadOnly()) {
                cleanState();
                 throw new LoginException ("Subject is Readonly");
             }

        // add the Principal (authenticated identity) to the Subject -- principal is a user id bscsUser
        if (!_subject.getPrincipals().contains(_userPrincipal))
            _subject.getPrincipals().add(_userPrincipal);

            // The password goes in as a String private credential; the contains check keeps a
            // repeated commit from adding it twice.
            if (!_subject.getPrivateCredentials().contains(_password)) {
                _subject.getPrivateCredentials().add(_password);
            }


           _commitSucceeded = true;
            return true;
        }
    }


    public boolean abort() throws LoginException
    {
        if (!_succeeded) {
            return false;
        } else if (_succeeded == true && !_commitSucceeded) {

            // login succeeded but overall authentication failed
            _succeeded = false;
            cleanState();
            _userPrincipal = null;
        } else {
            // overall authentication succeeded and commit succeeded,
            // but someone else's commit failed
            logout();
        }
        return true;
    }

    public boolean logout() throws LoginException
    {
        // Fails on a read-only Subject because the principal could not be removed; local
        // credentials are still cleared first.
        if (_subject.isReadOnly()) {
            cleanState();
            throw new LoginException ("Subject is Readonly");
        }

        // remove the added Principal (authenticated identity)
        // from the Subject
        _subject.getPrincipals().remove(_userPrincipal);
        if (_password != null) {
            _subject.getPrivateCredentials().remove(_password);
        }

        cleanState();

        _succeeded = false;
        _commitSucceeded = false;
        _userPrincipal = null;

        return true;
    }

    /**
     * We get the username and password either from shared state or from prompting
     * the user depending on whether or not we are checking the first pass.
     * We will throw failed login exceptions or otherwise  and will 
     * set  _bscsUser, _username, _password, and _userPrincipal.
     */
    private void attemptAuthentication(boolean bfirstpass) throws LoginException {

        // get the username and password
        getUsernamePassword(bfirstpass);

        // Get the user's bscsUser and password attributes from LDAP
        try {
            
            
            // Only the bscsUser and userPassword attributes are requested; a null result means no
            // entry matched the user name.
            SearchResult sr = LDAPActionsImpl.instance().search(_username, new String[] {BSCS_USER, USER_PWD});
             
            if (sr == null) {
                Logger.getLogger("CFW").log(Level.INFO, "Jndi login : User " + _username + " not found");
                throw new FailedLoginException("User not found");
            }

            // The shared-state path may leave _password null, in which case this String
            // constructor throws; the catch below turns that into a FailedLoginException.
            boolean bFailed = !LDAPActionsImpl.instance().verifyPassword(_username, new String(_password)) ;
            if (bFailed) {
                Log.CFWLogger.finest("Jndi login - user provider: " + _username + " password verification (attemptAuthentication()) failed");
                throw new FailedLoginException("Login incorrect");
            }

            // The bscsUser value comes from the search result, not the login name, so the
            // principal can differ from _username.
            _bscsUser = (String) sr.getAttributes().get(BSCS_USER).get();

            // if authentication succeeds, we save username & password in the shared state.
            if (_storePass &&  !_sharedState.containsKey(NAME) &&
                    !_sharedState.containsKey(PWD)) {
                _sharedState.put(NAME, _username);
                _sharedState.put(PWD, _password);
            }

            // Add bscsUser to shared state
            _sharedState.put(BSCS_USER, _bscsUser);

            // _userPrincipal will be the bscsUserPrincipal
             _userPrincipal = new BSCSUserPrincipal(_bscsUser);

            return;

        } catch (Exception e) {
            Logger.getLogger("CFW").log(Level.INFO, "Jndi login : User " + _username + " not found");
            throw new FailedLoginException(e.getMessage());
        }
    }

    /**
     * gets the username and password
     */
    private void getUsernamePassword(boolean bfirstpass) throws LoginException {

         if (bfirstpass) {
                // Either value may be null when no earlier module stored it; nothing is validated
                // here.
                _username = (String) _sharedState.get(NAME);
                _password = (String) _sharedState.get(PWD);
                return;
         }


      // bfirstpass == false;
        // Without a CallbackHandler the user cannot be prompted, so fail.
        if (_callbackHandler == null) 
        {
            Log.CFWLogger.severe("Jndi login: no CallbackHandler available");
            throw new LoginException("No CallbackHandler available");
        }

        // use the callback handler to acquire information from the user
        Callback[] callbacks = new Callback[2];
        callbacks[0] = new NameCallback("ldapUsername");
        // The false argument means the password is not echoed while being typed.
        callbacks[1] = new PasswordCallback("ldapPassword", false);

        try {
            _callbackHandler.handle(callbacks);
            
            _username = ((NameCallback) callbacks[0]).getName();
            // getPassword returns null when the handler set no password, and the String
            // constructor below then throws a NullPointerException that is not caught here.
            char[] tmpPassword = ((PasswordCallback) callbacks[1]).getPassword();
            
            _password = new String(tmpPassword);
            ((PasswordCallback) callbacks[1]).clearPassword();
        } catch (IOException ioe) 
        {
            throw new LoginException(ioe.toString());
        } catch (UnsupportedCallbackException uce) 
        {
            throw new LoginException("Error: " + uce.getCallback().toString() +
                " not available to garner authentication information " +
                "from the user");
        }
    }

    // Clean out state because of a failed authentication attempt
    private void cleanState()
    {
        _username = null;
        if (_password != null)
        {
            _password = null;
        }
        
        // Shared credentials are removed only when clearPass is set, so later modules keep seeing
        // them otherwise.
        if (_clearPass) 
        {
            _sharedState.remove(NAME);
            _sharedState.remove(PWD);
        }

    }


}
