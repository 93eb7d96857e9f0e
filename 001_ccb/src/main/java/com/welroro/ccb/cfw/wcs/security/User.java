package com.welroro.ccb.cfw.wcs.security;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.session.ContainerFactory;
import com.welroro.ccb.cfw.cda.utility.GlobalUserProperties;
import com.welroro.ccb.cfw.cda.utility.UserNavigationPane;
import com.welroro.ccb.cfw.cda.utility.UserProperties;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.ldap.LDAPActionsImpl;
import com.welroro.ccb.common.soi.SVLDate;
import com.welroro.ccb.common.soi.SVLObject;

import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Contains information about a user.
 */
public class User {
    public static final String WHAT_ID ="@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/security/User.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    /**
     * Starts true unless the "StartUserSettingsSU" setting is "true", in which case it stays false
     * until setUserSettingsCompletion() or setUserInitialized(true) is called.
     */
    private boolean _isUserInitialized = false;

    private SVLObject _userSvlObject = null;

    // If using ldap, the name that I logged in to ldap with.
    private String _ldapUserName = null;

    protected boolean _isUserLoggedIn = false;
    
    public static final String LOCALIZATION_CONFIG = "Localization";

	public static final String USER_LOCATE_KEY = "Fw_UserLocate";

    private boolean _isAuthenticated = false;

    // Set by the Spring Security login (CFWAuthenticationDetailsSource).
    private String _userName = null;
    private String _bscsIdentity = null;
    private String _bscsPassword = null;
    private Map<String, String> _bscsInfoSSO = null;
    private boolean _isChangePasswordEnabled = false;
    private boolean _isLogoutEnabled = false;

    /**
     * Constructs a new user object.
     */
    public User() {
        // Decides at construction whether the user-settings step is still outstanding, so
        // isAuthenticationComplete() can depend on it.
        initialize();
    }

    /**
     * Method that initializes the user object.
     */
    private void initialize() {

        // get the settings for the project to determine what user attributes to
        // check
        String value = null;
        // A missing "StartUserSettingsSU" entry is treated like "false", so the settings step is
        // skipped.
        try {
            value = ApplicationSettings.instance().getAttribute(
                    "StartUserSettingsSU");
        } catch (MissingResourceException mre) {
            value = "false";
        }
        // Only an exact case-insensitive "true" leaves the user uninitialized; null, empty or any
        // other value counts as initialized.
        if (!"true".equalsIgnoreCase(value)) {
            _isUserInitialized = true;
        }
    }

    /**
     * @return True if the user's password is expired. False otherwise.
     */
    public boolean isPasswordExpired() {

        // Supports Ldap and SoiServer authentications.
        boolean expired = false;

        // Ldap check goes first.
        if (_ldapUserName != null) {
            // When an LDAP name is set, LDAP alone decides expiry and the PASSWORD_EXPIRES
            // attribute of the SVL object is never consulted.
            expired = LDAPActionsImpl.instance().isPasswordExpired(
                    _ldapUserName);
        } else if ((_userSvlObject != null)
                && _userSvlObject.isAttributeSet("PASSWORD_EXPIRES")) {
            SVLDate dateValue = (SVLDate) _userSvlObject
                    .getValue("PASSWORD_EXPIRES");
            Date today = new Date();
            // Strictly before the current instant; an expiry time equal to now, or a null date,
            // counts as not expired.
            if (dateValue != null && dateValue.getDate().before(today)) {
                expired = true;
            }
        }

        // False when neither an LDAP name nor a PASSWORD_EXPIRES attribute is available.
        return expired;
    }

    /**
     * @param name
     * The ldapUserName to set.
     */
    public void setLdapUserName(String name) {
        _ldapUserName = name;
    }

    /**
     * @return Returns the _ldapUserName.
     */
    public String getLdapUserName() {
        return (_ldapUserName);
    }

    /**
     * @return Returns the _userSvlObject.
     */
    public SVLObject getUserSvlObject() {
        return _userSvlObject;
    }

    /**
     * Sets the user SVLObject value.
     * 
     * @param newSvl
     * The SVLObject to set.
     */
    public void setUserSvlObject(SVLObject newSvl) {
        _userSvlObject = newSvl;
    }

    /**
     * Sets the UserInitialized value.
     * 
     * @param value
     */
    public void setUserInitialized(boolean value) {
        this._isUserInitialized = value;
    }

    /**
     * Is the user authenticated to run the selected application?
     * 
     * @return True if the authentication is successful.
     */
    public boolean isAuthenticated() {
        return _isAuthenticated;
    }

    /**
     * Used to set the user authentication (if the user has selected a valid
     * application).
     * 
     * @param value
     *            The value to set.
     */
    public void setUserAuthenticated(boolean value) {
        _isAuthenticated = value;
    }

    /**
     * Used to check if the login was successful.
     * 
     * @return True if the login was successful.
     */
    public boolean isLogInSuccessful() {
        return _isUserLoggedIn;
    }

    /**
     * Used to set if the user's login was successful (for authentication).
     * 
     * @param value
     *            True if the login was successful.
     */
    public void setIsLogInSuccessful(boolean value) {
        _isUserLoggedIn = value;
    }

    /**
     * This is used to see if the authentication is complete for SU (or maybe
     * SUAM).
     * 
     * @return True if the user has logged into the application (and not used an
     *         expired password) and has set up his user attributes..
     */
    public boolean isAuthenticationComplete() {

        // All three must hold; isPasswordExpired() runs on every call, which may mean an LDAP
        // lookup each time.
        return ((this._isUserLoggedIn) && (!(this.isPasswordExpired()))
                && (this._isUserInitialized));
    }

    /**
     * Used to indicate to the user object that its settings have been set for
     * the user.
     */
    public void setUserSettingsCompletion() {
        this._isUserInitialized = true;
        // Stores this user under "FW_UserAttribute" so later reads through UserPropertiesFacade
        // see the completed state.
        UserPropertiesFacade.instance().setUserAttribute(
                "FW_UserAttribute", this);
    }

    /**
     * Sets the user name and locale on the current UserProperties instance
     * and stores it in the session.
     */
    protected synchronized void setUserProperties(String pUserName,
            HttpServletRequest request) {
        // getSession(false) creates no session; the call to setAttribute at the end needs one to
        // already exist.
        HttpSession session = request.getSession(false);
	UserProperties currentUserProp = UserPropertiesFacade.instance().getUserProperties();		
	// Defaults to "Browser" when the "Localization" setting is absent.
	String configLocalParts = ApplicationSettings.instance().getAttribute(LOCALIZATION_CONFIG, "Browser");
	Locale locale = null;
		  
	// With "Server", the locale comes from the LNG_SHDES field of the user record, so the SVL
	// object must have been loaded first; if it is null, the locale stays null.
	if ("Server".equalsIgnoreCase(configLocalParts)) {	    
	    if (_userSvlObject != null) {
	        String language = (String) _userSvlObject.getValue("LNG_SHDES");
                locale = new Locale(language);
	    }
	} else {
	    // Any value other than "Server" (case-insensitive) uses the request's preferred locale.
	    locale = request.getLocale();
	}
		  
        if (currentUserProp != null) {
            currentUserProp.setUserName(pUserName);
            currentUserProp.setUserLocale(locale);
            UserPropertiesFacade.instance().setUserAttribute(
                    "FW_UserAttribute", this);
        }
        // Runs even when currentUserProp is null, in which case a null value is stored under the
        // key.
        session.setAttribute(USER_LOCATE_KEY, currentUserProp);
    }

    /**
     * This method initializes the user properties class.
     * 
     * @param request
     *            The HttpServletRequest that is going to process the form
     * @param cf
     *            The ContainerFactory that for the newly logged in user
     * @param pUserName
     *            The user name for the user, this instance is associated with.
     */
    public synchronized void initializeUserProperties(
            HttpServletRequest request, ContainerFactory cf, String pUserName) {
        // A fresh properties object per login, bound to this user's container factory and session
        // id.
        UserProperties tp = new GlobalUserProperties();
        // Put useful informations in UserProperties
        tp.SetContainerFactory(cf);
        HttpSession currentSession = request.getSession(false);
        tp.SetSessionId(currentSession.getId());
        // Stored in the session before it is registered with the facade, so both point at the same
        // object.
        currentSession.setAttribute(USER_LOCATE_KEY, tp);
        UserPropertiesFacade.instance().setProperties(tp);
        // Determine a cookie name for the navigation tree.
        long currentTime = System.currentTimeMillis();
        StringBuffer sbCookieName = new StringBuffer();
        // The millisecond timestamp makes the cookie name differ between logins, e.g.
        // "vt1297338000000".
        sbCookieName.append("vt").append(Long.toString(currentTime));
        UserNavigationPane nav = new UserNavigationPane();
        nav.setCookieName(sbCookieName.toString());
        UserPropertiesFacade.instance().setUserAttribute("SmartNavigationTree",nav);
	// The facade was just given tp, so this is expected to be tp again; the locale logic repeats
	// that of setUserProperties.
	UserProperties currentUserProp = UserPropertiesFacade.instance().getUserProperties();
	String configLocalParts = ApplicationSettings.instance().getAttribute(LOCALIZATION_CONFIG, "Browser");
	Locale locale = null;
		  
	if ("Server".equalsIgnoreCase(configLocalParts)) {
	    if (_userSvlObject != null) {
	        String language = (String) _userSvlObject.getValue("LNG_SHDES");
                locale = new Locale(language);
	    }
	} else {
	    locale = request.getLocale();
	}
			  
        if (currentUserProp != null) {
            currentUserProp.setUserName(pUserName);
            currentUserProp.setUserLocale(locale);
            // Copies whatever is currently under "FW_UserAttribute" in the session rather than
            // this instance.
            UserPropertiesFacade.instance().setUserAttribute(
                    "FW_UserAttribute",
                    currentSession.getAttribute("FW_UserAttribute"));
        }
		
        // Stores tp in the session again after its name and locale have been set.
        currentSession.setAttribute(USER_LOCATE_KEY, tp);
    }

    public void setUserName(String pUserName) {
        _userName = pUserName;
    }

    /**
     * @return the name the user logged in with (Spring Security login), or null
     */
    public String getUserName() {
        return _userName;
    }

    /**
     * @return the BSCS user of the Spring Security login, or null
     */
    public String getBSCSIdentity() {
        return _bscsIdentity;
    }

    /**
     * @return the BSCS password of the Spring Security login, or null
     */
    public String getBSCSPassword() {
        return _bscsPassword;
    }

    public void setBSCSIdentity(String pBSCSIdentity) {
        _bscsIdentity = pBSCSIdentity;
    }

    public void setBSCSPassword(String pBSCSPassword) {
        _bscsPassword = pBSCSPassword;
    }

    /**
     * @param pBSCSInfoSSO the attributes an SSO login delivered instead of a password
     */
    public void setBSCSInfoSSO(Map<String, String> pBSCSInfoSSO) {
        _bscsInfoSSO = pBSCSInfoSSO;
    }

    public void setChangePasswordEnabled(boolean pValue) {
        _isChangePasswordEnabled = pValue;
    }

    public void setLogoutEnabled(boolean pValue) {
        _isLogoutEnabled = pValue;
    }

    public boolean isLogoutEnabled() {
        return _isLogoutEnabled;
    }

    /**
     * @return true if the user logged in through SSO
     */
    public boolean isSSOEnabled() {
        return _bscsInfoSSO != null;
    }
}
