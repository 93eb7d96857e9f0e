package com.welroro.ccb.cfw.wcs.security.auth.module;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.ConnectionFailedException;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.session.ServerFacade;
import com.welroro.ccb.cfw.cda.utility.GlobalUserProperties;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.security.BSCSUserPrincipal;

import java.io.IOException;
import java.security.Principal;
import java.util.Map;
import java.util.logging.Level;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/** <P><BR><B> Klasse..: com.welroro.ccb.cfw.wcs.security.auth.module.SecuritySoiLoginModule
  */
public class SecuritySoiLoginModule implements LoginModule 
{
    public static final String WHAT_ID =
        "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/" +
        "com/welroro/ccb/cfw/wcs/security/auth/module/" +
        "SecuritySoiLoginModule.java, , I_BSCSIX_R2_JOR01, " +
        "I_BSCSIX_R2_JOR01_110810, " +
        "/main/y97/1, 2011/08/09";

    private Subject _subject;
   
    private CallbackHandler _callbackHandler;
    
    private Map     _sharedState;

    private boolean _useFirstPass = false;
    private boolean _tryFirstPass = false;
    private boolean _storePass = false;
    private boolean _clearPass = false;

    private Map _options;
    
    private boolean _authSucceeded = false;
    private boolean _commitSucceeded = false;
    
    private String _username = null;
    private String _password = null;
    private String _sessionId = null;
    private Principal _userPrincipal = null;

    
    /**
     * Construct new Login Module
     */
    public SecuritySoiLoginModule()
    {
        
    }

    /**
     * Initialize new Login Module
     * @param subject_ Subject
     * @param callback_ Callback Handler
     * @param sharedState_ Shared State Map
     * @param options_ Options Map
     */
    public void initialize( Subject subject_,
                            CallbackHandler callback_,
                            Map sharedState_,
                            Map options_  )
    {
        this._subject = subject_;
        this._callbackHandler = callback_;
        this._sharedState = sharedState_;
        this._options = options_;
        this._tryFirstPass = "true".equalsIgnoreCase((String)options_.get("tryFirstPass"));
        this._useFirstPass = "true".equalsIgnoreCase((String)options_.get("useFirstPass"));
        this._storePass = "true".equalsIgnoreCase((String)options_.get("storePass"));
        this._clearPass = "true".equalsIgnoreCase((String)options_.get("clearPass"));
    }
    
    /**
     * Abort Login
     * @return TRUE for successful abort
     */
    public boolean abort() throws LoginException
    {
        if (!this._authSucceeded) 
        {
            // authentication did not succeed
            return false;
        } 
        else if (this._authSucceeded == true && !this._commitSucceeded) 
        {
            // commit not attempted
            this._authSucceeded = false;
            this._username = null;
            if (this._password != null)
            {
                this._password = null;
            }
            this._userPrincipal = null;
        } 
        else 
        {
            // authentication and commit attempted. Undo operation
            logout();
        }
        return true;
    }

    /**
     * Commits Authentication Process.
     * @return true if the login of this module succeeded, false otherwise 
     */
    public boolean commit() throws LoginException 
    {
        // A skipped or failed login adds nothing to the Subject.
        if (!this._authSucceeded)
        {
            // login attempt of this module failed or was skipped
            return false;
        }
        // The principal is kept in _userPrincipal, so abort and logout can remove it again.
        this._userPrincipal = new BSCSUserPrincipal(this._username);
        // add the principal and the password to the Subject
        _subject.getPrincipals().add(this._userPrincipal);
        _subject.getPrivateCredentials().add(this._password);
        this._commitSucceeded = true;
        return true;
    }

    /**
     * Login via SecuritySOI
     * @return true for successful login
     * @exception LoginException if username or password is invalid
     */
    public boolean login() throws LoginException
    {
        // Same exclusive-authentication flag as in the LDAP module; returning false makes this
        // module be ignored.
        Boolean boolean_ = (Boolean) _sharedState.get("IgnoreFollowUpModules");
        if ( Boolean.TRUE.equals(boolean_) ) 
        {
            // request for exclusive authentication
            return false;
        }

        // prompt for username, password and session id
        Callback[] callbacks = new Callback[3];
        callbacks[0] = new NameCallback("Username");
        callbacks[1] = new PasswordCallback("Password", false);
        callbacks[2] = new TextInputCallback("SessionId");

        try
        {
            // A null CallbackHandler causes a NullPointerException here, since no check is made
            // beforehand.
            this._callbackHandler.handle(callbacks);
            this._username = ((NameCallback) callbacks[0]).getName();
            char[] tmpPassword = ((PasswordCallback) callbacks[1]).getPassword();
            
            // A handler that sets no password yields an empty password instead of a failure.
            if (tmpPassword == null) 
            {
                // password cannot be null
                tmpPassword = new char[0];
            }
 
            this._password = new String(tmpPassword);
            ((PasswordCallback) callbacks[1]).clearPassword();
            // The session id is null when the handler provides no text; that choice decides how
            // the server session is ended below.
            this._sessionId = ((TextInputCallback) callbacks[2]).getText();
        }
        catch(IOException ioe)
        {
            Log.CFWLogger.log(Level.SEVERE, "SecuritySoi:User authentication has failed due to CallbackHandler I/O exception.");
            throw new FailedLoginException("SecuritySoi:User authentication has failed due to CallbackHandler I/O exception.");
        }
        catch(UnsupportedCallbackException callbackExc)
        {
            Log.CFWLogger.log(Level.SEVERE, "SecuritySoi:User authentication has failed because of unsupported callback.");
            throw new FailedLoginException("SecuritySoi:User authentication has failed because of unsupported callback.");
        }

        String serverName = ApplicationSettings.instance().getAttribute("ServerName");

        ContainerFactory factory = null;
        try
        {
            // A successful server login is what counts as authentication; a
            // ConnectionFailedException means the credentials were rejected.
            factory = ServerFacade.instance().login(serverName, this._username, this._password, this._sessionId);
            // set an empty user environment
            GlobalUserProperties userProperty = new GlobalUserProperties();
            UserPropertiesFacade.instance().setProperties(userProperty);
            UserPropertiesFacade.instance().setUserName( this._username );
        }
        catch(ConnectionFailedException ex)
        {
            this._authSucceeded = false;
            this._username = null;
            this._password = null;
            this._sessionId = null;
            throw new FailedLoginException(ex.getLocalizedMessage());
        }

        // Only the check matters, so the server session opened to verify credentials is closed
        // again right away.
        if(this._sessionId != null)
        {
            // a session id was supplied: log out by session id
            ServerFacade.instance().logout(this._sessionId);
        }
        else
        {
            // no session id was supplied: log out the container factory of this login
            ServerFacade.instance().logout(factory);
        }
        this._authSucceeded = true;
        return true;
    }

    /**
     * Logout from SecuritySoi
     * @return True for successful logout
     */
    public boolean logout() throws LoginException 
    {
        this._subject.getPrincipals().remove(this._userPrincipal);
        this._subject.getPrivateCredentials().remove(this._password);
        
        this._commitSucceeded = false;
        this._authSucceeded = false;
        this._password = null;
        this._userPrincipal = null;
        // This runs even when _sessionId is null, for example when no login happened or none was
        // supplied.
        ServerFacade.instance().logout(this._sessionId);
        return true;
    }
}
