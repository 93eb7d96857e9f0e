package com.welroro.ccb.cfw.wcs.security.auth;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * JAAS CallbackHandler that answers the login modules with what the user entered on the login
 * screen: the user name (NameCallback), the password (PasswordCallback) and the HTTP session id
 * (TextInputCallback).
 */
public class LoginScreenCallbackHandler implements CallbackHandler {

    private final String _username;
    private final String _password;
    /**
     * Handed to the login modules through a TextInputCallback, since JAAS has no dedicated
     * callback for a session id.
     */
    private final String _sessionId;

    public LoginScreenCallbackHandler(String username, String password, String sessionId) {
        _username = username;
        _password = password;
        _sessionId = sessionId;
    }

    /**
     * A null password leaves the PasswordCallback unset; any other callback type is refused.
     */
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        // Callbacks are filled in array order. An unsupported callback aborts after the earlier
        // ones have already been set.
        for (int i = 0; i < callbacks.length; i++) {
            if (callbacks[i] instanceof NameCallback) {
                ((NameCallback) callbacks[i]).setName(_username);
            } else if (callbacks[i] instanceof PasswordCallback) {
                // A null password leaves the callback without a password, so the module reads
                // null.
                if (_password != null) {
                    ((PasswordCallback) callbacks[i]).setPassword(_password.toCharArray());
                }
            } else if (callbacks[i] instanceof TextInputCallback) {
                ((TextInputCallback) callbacks[i]).setText(_sessionId);
            } else {
                // Refusing an unknown callback lets the module fail, instead of it continuing
                // without the data it asked for.
                throw new UnsupportedCallbackException(callbacks[i], "Unsupported callback");
            }
        }
    }
}
