package com.welroro.ccb.cfw.wcs.security;

import com.welroro.ccb.cfw.cda.servicelayer.AccessorProvider;
import com.welroro.ccb.cfw.cda.servicelayer.CommandExecutionException;
import com.welroro.ccb.cfw.cda.servicelayer.SecurityRuntimeException;
import com.welroro.ccb.cfw.cda.servicelayer.ServiceRuntimeException;
import com.welroro.ccb.cfw.cda.servicelayer.SoiContainerFactory;
import com.welroro.ccb.cfw.cda.servicelayer.SoiModelContainer;
import com.welroro.ccb.cfw.cda.servicelayer.SoiServerGateway;
import com.welroro.ccb.cfw.cda.servicelayer.connectionpool.Connection;
import com.welroro.ccb.cfw.cda.servicelayer.connectionpool.ConnectionPoolInitializer;
import com.welroro.ccb.cfw.cda.servicelayer.connectionpool.ConnectionPoolUser;
import com.welroro.ccb.cfw.cda.servicelayer.connectionpool.DefaultConnectionProvider;
import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.ConnectionFailedException;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.session.DomainlayerFacade;
import com.welroro.ccb.cfw.cda.session.ModelContainer;
import com.welroro.ccb.cfw.cda.session.ServerFacade;
import com.welroro.ccb.cfw.cda.session.SessionManager;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.errorhandling.ApplicationError;
import com.welroro.ccb.cfw.wcs.ldap.LDAPInitializer;
import com.welroro.ccb.common.security.PermissionChecker;
import com.welroro.ccb.common.security.RemotePermissionCheckerI;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.UnknownComponentException;
import com.welroro.ccb.func.ect.ComponentException;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Handles the user authorization and keeps the user in session.
 */
public class UserAuthorizationHandler {
    public static final String WHAT_ID ="@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/security/UserAuthorizationHandler.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    public static final String CFW_AUTHENTICATION_PROVIDER = "CFW_AUTHENTICATION_PROVIDER";

    public static final String USER_SETTINGS_COMMAND = "USER.READ";

    /** Return the user attribute object. */
    public static User getUser(HttpServletRequest request) {
        // Expects an existing session; getSession(false) returns null otherwise and the next call
        // fails.
        HttpSession session = request.getSession(false);
        User user = (User) session
                .getAttribute("FW_UserAttribute");

        // Creates the user lazily so later handler methods can read "FW_UserAttribute" without a
        // null check.
        if (null == user) {
            user = new User();
            session.setAttribute("FW_UserAttribute", user);
        }
        return user;
    }

    /**
     * Gets the user information from the form and checks authorization.
     */

    public static boolean authorizeUser(HttpServletRequest request) {

        // The user and the authentication provider must already be in the session; getUser() is
        // the usual way to create the user.
        HttpSession session = request.getSession(false);
        User user = (User) session
                .getAttribute("FW_UserAttribute");

        AuthenticationProvider authenticationProvider = (AuthenticationProvider) session
                .getAttribute(CFW_AUTHENTICATION_PROVIDER);
        // Without a provider (Spring Security login, see CFWAuthenticationDetailsSource) the
        // credentials are kept in the user object.
        String bscsIdentity = (authenticationProvider != null) ? authenticationProvider.getBSCSIdentity() : user.getBSCSIdentity();
        String bscsPassword = (authenticationProvider != null) ? authenticationProvider.getBSCSPassword() : user.getBSCSPassword();
        String username = bscsIdentity;
        String password = bscsPassword;
	   // An empty password is used instead of null so the SOI server login is attempted;
	   // authorizeToSoiServer rejects only a null password.
	   if(password == null) password = "";

        boolean retCode = false;

        // Check if ldap authentication is to be used.
        boolean useLdap = LDAPInitializer.isInitialized();
        String ldapUserName = null;
        if (useLdap) {
            ldapUserName = bscsIdentity;
            // The SOI server password for the ldap user comes from the settings.
            password = ApplicationSettings.instance().getAttribute(
                    "LDAP/BSCS_USER/" + ldapUserName);
            retCode = authorizeToSoiServer(request, ldapUserName, password);
            // Stores the name LDAP authenticated, which makes isPasswordExpired() ask LDAP rather
            // than the user record.
            user.setLdapUserName((authenticationProvider != null) ? authenticationProvider
                    .getAuthenicatedIdentity() : user.getUserName());
            // Without pooling, the LDAP login result is final; with pooling, a successful LDAP
            // login still continues on to set up the pooled connection.
            if (!ConnectionPoolInitializer.isInitialized() || !retCode) {
                return retCode;
            }
        }

        boolean isPoolingSetting = ConnectionPoolInitializer.isInitialized();

        // With connection pooling the connection comes from the provider.
        if (isPoolingSetting) {
            // With pooling there is no per-user server login, so the login is marked successful
            // before a connection is obtained.
            user.setIsLogInSuccessful(true);
            Connection connection = null;
            connection = DefaultConnectionProvider.getInstance()
                    .getConnection("SERVER_CONNECTION",
                    bscsIdentity);

            try {
            // Initialize currently logged user properties
            user.initializeUserProperties(request, new SoiContainerFactory(
                    connection.getServiceFactory()),
                    username);
            } finally {
            // Released immediately after the properties are built; the container factory made from
            // it must not depend on the connection staying checked out.
            DefaultConnectionProvider.getInstance().releaseConnection(
                    connection, "SERVER_CONNECTION");
            }
            retCode = true;
        } else { // no connection pooling - regular login
            // Re-reads the typed password, so a null from the provider reaches
            // authorizeToSoiServer as null and the login fails.
            password = bscsPassword;
            retCode = authorizeToSoiServer(request, username, password);
        }
        // The domain-layer login overrides retCode: a connection failure returns false even if the
        // SOI login succeeded.
        if (DomainlayerFacade.instance().isInitialized()) {
            try {
                ContainerFactory cf = DomainlayerFacade.instance().login(
                        username, password, session.getId());
                // The old factory is reset first so the domain-layer factory replaces it instead
                // of mixing with it.
                UserPropertiesFacade.instance().resetContainerFactory();
                UserPropertiesFacade.instance().SetContainerFactory(cf);
                return retCode;
            } catch (ConnectionFailedException ex) {
                Log.CFWLogger.log(Level.SEVERE, "Connection failed", ex);
                session.setAttribute("LoginFailure", ex
                        .getLocalizedMessage());
                return false;
            }
        }
        return retCode;
    }

    /**
     * Loads authorization data for a user from the specified subsystem.
     * 
     * @param pUserName
     *            The username the user entered on the login form
     * @param request
     *            The HttpServletRequest for this user
     * @param cf
     *            The ContainerFactory instance created for this user
     * @return True if the authorization was loaded successfully
     */
    private static boolean loadAuthorizationData(String pUserName,
            HttpServletRequest request, ContainerFactory cf) {

        // Never assigned, so the finally block always disposes of the accessor instead of
        // releasing a pooled connection.
        Connection serviceConnection = null;
        ServiceAccessor securityAccessor = null;

        // Initialize the UserProperties first so we can use it later
        HttpSession session = request.getSession(false);
        User user =( User) session.getAttribute("FW_UserAttribute");
        // Must come before updateUserInformation, which reads the locale and the user through the
        // facade.
        user.initializeUserProperties(request, cf, pUserName);

        // Loads the user record that setUserProperties needs for a "Server" locale.
        if (!updateUserInformation(request, cf, pUserName)) {
            return false;
        }

        // Initialize the currently logged user properties into Useproperties
        user.setUserProperties(pUserName, request);

        try {
            // Create the accessor for the security service
            securityAccessor = createServiceAccessorForSecurity(cf);

            RemotePermissionCheckerI remotePermissionChecker = 
                (RemotePermissionCheckerI) PermissionChecker.getInstance();

            // Initialize the permission checker for the accessed server
            try {
                // Binds the shared permission checker to the security service for this application
                // name.
                remotePermissionChecker.init(securityAccessor, SoiServerGateway
                        .instance().getApplicationName());
            } catch (ComponentException en) {
                Log.CFWLogger.log(Level.SEVERE,
                        "Permission checker instaniation failed", en);
                // The finally block still runs on this return and disposes of the accessor.
                return false;
            }
        }
        /* Release the connection or the accessor */
        finally {
            if (serviceConnection != null) {
                DefaultConnectionProvider.getInstance().releaseConnection(
                        serviceConnection, "SERVER_CONNECTION");
            } else {
                if (securityAccessor != null) {
                    securityAccessor.dispose();
                }
            }
        }
        return true;
    }

    /**
     * Called to retrieve the user information.
     * 
     * @param pUserName
     *            The username the user entered on the login form
     * @param request
     *            The HttpServletRequest for this user
     * @param cf
     *            The ContainerFactory instance created for this user
     * @return True if the user information was retrieved successfully.
     */
    private static boolean updateUserInformation(HttpServletRequest request,
            ContainerFactory cf, String pUserName) {

        User user = null;

        HttpSession session = request.getSession(false);
        ModelContainer soiServerConnection = null;
        SVLObject userObj;

        user = (User) session.getAttribute("FW_UserAttribute");
        try {
            Locale locale = UserPropertiesFacade.instance().getUserLocale();
            soiServerConnection = cf.getReferenceConnection();
            // Reads the single user named in the criteria through the security SOI.
            userObj = ((SoiModelContainer) soiServerConnection).execute(
                    USER_SETTINGS_COMMAND, locale, getSecuritySOIName(),
                    getSecuritySOIVersion(), getUserInputCriteria(pUserName)); 

            SVLObject userOutputSVLObj = null;
            if (userObj != null && userObj.isAttributeSet("USERS")) {
                SVLObjectList userList = userObj
                        .getSVLObjectList("USERS");
                if (userList != null && !userList.isEmpty()) {
                    // Only the first entry is used; with no "USERS" list, or an empty one, the
                    // user's SVL object is left unchanged and the method still returns true.
                    userOutputSVLObj = userList.get(0);
                }
            }
            if (userOutputSVLObj != null) {
                user.setUserSvlObject(userOutputSVLObj);
            }
        }
        catch (ConnectionFailedException ex) {
            Log.CFWLogger.log(Level.SEVERE, "Connection failed", ex);
            session.setAttribute("javax.servlet.error.exception",
                    new ApplicationError("GenericAppErrorPageTitle",
                            "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle.ApplicationErrorBundle",
                            null, ex
                                    .getProblemKey(), ex
                                    .getExceptionBundleName(), ex
                                    .getArguments(), null));
            return false;
        } catch (CommandExecutionException cee) {
            Log.CFWLogger.log(Level.SEVERE, "Command execution failed", cee);
            session.setAttribute("javax.servlet.error.exception",
                    new ApplicationError("GenericAppErrorPageTitle",
                            "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle.ApplicationErrorBundle",
                            null,
                            cee.getProblemKey(), cee.getExceptionBundleName(),
                            cee.getArguments(), null));
            return false;
        } catch (com.welroro.ccb.cfw.cda.servicelayer.SecurityRuntimeException e) {
            Log.CFWLogger.log(Level.SEVERE, "Command execution failed", e);
            // This error is raised from the command execution for a missing permission, not a
            // connection fault, so it gets its own page title and key.
            ApplicationError appError = new ApplicationError(
                    "GenericSecErrorPageTitle", null,
                    "CommandNoPermission", new String[] { e
                            .getLocalizedMessage() }, null);
            session.setAttribute("javax.servlet.error.exception", appError);
            // Don't let WCS clear the error message
            request.setAttribute("CFW_ApplicationError", appError);
            UserPropertiesFacade.instance().setUserAttribute(
                    "LOGIN_ERROR", appError);
            return false;
        } catch (Exception ex) {
            Log.CFWLogger.log(Level.SEVERE, "General error", ex);
            session.setAttribute("javax.servlet.error.exception",
                    new ApplicationError("GenericAppErrorPageTitle",
                            "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle.ApplicationErrorBundle",
                            null,
                            "GenericErrorText",
                            "com.welroro.ccb.cfw.wcs.errorhandling.interfacebundle.ApplicationErrorBundle",
                            null, null));
            Log.CFWLogger.log(Level.SEVERE, "Error in " + USER_SETTINGS_COMMAND,
                    ex);
            return false;
        } finally {
            // With pooling, the reference connection is a pooled one and must go back to the pool
            // on every path, including failures.
            if ((ConnectionPoolInitializer.isInitialized())
                    && (soiServerConnection != null)) {

                ((ConnectionPoolUser) soiServerConnection).releaseConnection();
            }
        }
        return true;
    }

    /**
     * return a SVLObject with the USER name
     * 
     * @param pUserName
     *            The username the user entered on the login form
     */
    private static SVLObject getUserInputCriteria(String pUserName) {
        SVLObject currentManageObject = null;

        // Sets the user name on the facade as a side effect before the request object is built.
        UserPropertiesFacade.instance().setUserName(pUserName);
        UserPropertiesFacade.instance().setUserAttribute(
                "BSCS_USER", pUserName);

        SVLObject aLoginObj = ExchangeFormatFactory.instance()
                .createSVLObject();
        aLoginObj.setValue("USERNAME", pUserName);
        SVLObjectList userList = ExchangeFormatFactory.instance()
                .createSVLObjectList();
        userList.add(aLoginObj);

        currentManageObject = ExchangeFormatFactory.instance()
                .createSVLObject();
        // Shape of the request: {REQUESTED_USERS: [{USERNAME: name}]}.
        currentManageObject.setValue("REQUESTED_USERS", userList);

        return currentManageObject;
    }

    /**
     * Authorization to the SOI server.
     */
    private static boolean authorizeToSoiServer(HttpServletRequest request,
            String pUserName, String pPassword) {

        HttpSession session = request.getSession(false);
        User user = (User) session
                .getAttribute("FW_UserAttribute");

        // A null or empty name, or a null password, fails without contacting the server; an empty
        // password is allowed.
        if ((pUserName != null) && (!pUserName.equals(""))
                && (pPassword != null)) {
            try {
                String serverName = null;
                serverName = ApplicationSettings.instance().getAttribute(
                        "ServerName");
                // The server login returns the container factory used for loading authorization
                // data; the result of that loading becomes the login state.
                user.setIsLogInSuccessful(loadAuthorizationData(pUserName,
                        request, ServerFacade.instance().login(serverName,
                                pUserName, pPassword, session.getId())));
                if (!user.isLogInSuccessful()) {
                    // Clean up sessions information in case of a failure
                    SessionManager.logout(request);
                }
            } catch (ConnectionFailedException ex) {
                Log.CFWLogger.log(Level.SEVERE, "Connection failed", ex);
                // Login failures are recorded in the session under "LoginFailure" for the login
                // page to show.
                session.setAttribute("LoginFailure", ex
                        .getLocalizedMessage());
            } catch (MissingResourceException ex) {
                Log.CFWLogger.log(Level.SEVERE,
                        "ServerName missing in Registry.", ex);
            }
            // Return true if the login was successful
            return (user.isLogInSuccessful());
        } else {
            return false;
        }
    }

    /**
     * Create service accessor for the SUAM service used for calling UI commands
     * 
     * @param cf
     *            The ContainerFactory for this user
     * @return The instance of the ServiceAccessor for SUAM
     */
    private static ServiceAccessor createServiceAccessorForSecurity(
            ContainerFactory cf) {
        ServiceAccessor securityAccessor = null;
        try {
            securityAccessor = ((AccessorProvider) cf)
                    .fetchServiceAccessor(getSecuritySOIName(),
                            getSecuritySOIVersion());
        } catch (UnknownComponentException ume) {
            Log.CFWLogger.log(Level.SEVERE, "Unknown Component", ume);
            // Checked SOI exceptions are wrapped in runtime exceptions, so callers see no checked
            // exception from here.
            throw new ServiceRuntimeException(ume);
        } catch (com.welroro.ccb.common.soi.SecurityException se) {
            throw new com.welroro.ccb.cfw.cda.servicelayer.SecurityRuntimeException(
                    se);
        }

        return securityAccessor;
    }

    /**
     * Method retrieves the name of the SOI used for security
     * 
     * @return The SUAM SOI Name retrieved from the Registry
     */
    private static String getSecuritySOIName() {
        // Read from application settings on every call; this value and the version from
        // getSecuritySOIVersion() must match the security service deployed on the server.
        String suamName = ApplicationSettings.instance().getAttribute(
                "SoiNameForSecurity");
        return suamName;
    }

    /**
     * Method retrieves the version of the SOI used for security
     * 
     * @return The SUAM SOI version as retrieved from the Registry
     */
    private static String getSecuritySOIVersion() {
        String suamVersion = ApplicationSettings.instance().getAttribute(
                "SoiVersionForSecurity");
        return suamVersion;
    }
}
