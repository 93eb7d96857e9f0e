package com.welroro.ccb.sfw.security;

import com.welroro.ccb.common.security.PermissionCheckerI;
import com.welroro.ccb.common.soi.SecurityException;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.sfw.application.AbstractFactory;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.security.password.UsernamePasswordProviderFacade;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for the server side permission checkers. Reads the connection
 * data of the security service and the SOI system user from the registry and
 * provides the permission checks for the system user.
 *
 */
public abstract class ServerPermissionCheckerI extends AbstractDomainObject implements PermissionCheckerI {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/security/ServerPermissionCheckerI.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";


    /**
     * Lazily loaded caches; null means not yet read, and reset forces a reread.
     */
    private Integer PASSWORD_DURATION_CONSTANT;

    private Integer MINIMUM_PASSWORD_LENGTH_CONSTANT;

    /**
     * Cached security working data
     */
    protected String _secSoiName;

    protected String _secSoiVersion;

    protected String _secPathInNaming;

    protected String _secCommand;

    protected String _secSystemUser;

    protected String _secSystemPwd;


    /**
     * Read the password and connection data for the security server from the registry. 
     * 
     * @throws ComponentException
     *             If one of the entries could not be found.
     */
    protected void readRegistrySettings() throws ComponentException {
        // Every entry is required; the first missing one throws and later ones are not read.
        _secPathInNaming = getRegStringOrException("FUNC_FRMWK_SRV/SecurityNaming");
        _secSoiName = getRegStringOrException("FUNC_FRMWK_SRV/SecuritySOIName");
        _secSoiVersion = getRegStringOrException("FUNC_FRMWK_SRV/SecuritySOIVersion");
        _secCommand = getRegStringOrException("FUNC_FRMWK_SRV/SecurityCommand");
        _secSystemUser = getRegStringOrException("FUNC_FRMWK_SRV/SoiSystemUser");
        // Must come after the system user is read, since the password is looked up by that name.
        _secSystemPwd = getPassword();
    }

    
    String getPassword() {
        String password = null;
        try {
            password = UsernamePasswordProviderFacade.getLDAPPassword(_secSystemUser);
            return password;
        } catch (ComponentException pException) {
            Logger.getLogger("SystemLog").severe("Unable to get password for " + _secSystemUser);            
            // A failed lookup becomes an unchecked error, so construction fails.
            throw new SystemException("FUNC_FRMWK_SRV.id0322", new Object[] { _secSystemUser, pException });
        }
    }

    /**
     * Get the registry entry belogning to a path or an exception if
     * the entry do not exist.
     *
     * @param pPath path to obtain the entry for
     * @return the value of the registry entry
     * @throws ComponentException If the entry belogning to the path could not
     *                            be found.
     */
    String getRegStringOrException(String pPath) throws ComponentException {
        RegistryEntry myEntr;
        myEntr = Registry.getInstance().getEntry(pPath);
        if (myEntr == null) {
            // Only a missing entry is rejected; an entry whose value is null is returned as is.
            throw new SystemException("FUNC_FRMWK_SRV.id0301", new Object[] {pPath});
        }
        return myEntr.getValue();
    }

    
    /**
     * Constructor to obtain security relevant settings from the registry.
     * 
     * @throws ComponentException
     *             If the settings could not be read.
     */
    public ServerPermissionCheckerI() throws ComponentException {
        // Runs in the base constructor, so subclass field initializers run only after these
        // settings are read.
        readRegistrySettings();
    }

    /**
     * No longer supported; always throws an UnsupportedOperationException.
     * 
     * @param pUserName
     *            User name to read
     */
    public User readUser(String pUserName) throws ComponentException {
        throw new UnsupportedOperationException("readUser should not be called anymore");        
    }

    /**
     * Reads the user and checks the password.
     * 
     * @param pUserName
     *            User name to read
     * @param pPassword
     *            the user's password
     * @return the user
     * @throws ComponentException
     *             SECURITY.S0034 if the user does not exist or the password is wrong
     */
    public User identify(String pUserName, String pPassword) throws ComponentException {
        User user = AbstractFactory.getObjectFromID(User.class, pUserName);
        if (user == null || !user.checkPassword(pPassword)) {
            throw new SecurityException("SECURITY.S0034", new Object[] {pUserName});
        }
        return user;
    }

    /**
     * Nothing to load: the rights of a user are decided by each permission check.
     * 
     * @param pUser
     *            the user
     */
    public void loadRightsForUser(User pUser) throws ComponentException {
        // nothing to do
    }

    /**
     * Ask, if the given user is the system user and the given password is
     * the password of the system user.
     * 
     * @param pUser
     * @param pPassword
     */
    protected boolean isSystemUserAuthenticated(String pUser, String pPassword) {
        // Throws NullPointerException on a null user or password instead of returning false.
        return pUser.equals(_secSystemUser) && pPassword.equals(_secSystemPwd);        
    }

    /**
     * Check the permission for the system user to execute a function in the SOI of this server. 
     * 
     * @param pUserName
     *            The name of the user in the security service.
     * @param pModule
     *            The name of the module whose usage should be checked.
     * @return <code>null</code> if the user is not the system user, otherwise
     *         whether the module is the security command.
     */
    public Boolean hasPermissionForSystemUser(String pUserName, String pModule) {
        // Three-valued result: null for other users lets the caller decide by other means.
        if (!pUserName.equals(_secSystemUser)) {
            // null means: "couldn't determine"
            return null;
        }
        if (pModule.equals(_secCommand)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Check the permission for a user to get a ServiceAccessor or a
     * ServiceRootAccessor or and ObjectUID of a SOI of this server. 
     * 
     * @param pUserName The name of the user in the security service.
     * @param pSoiName The SOI name whose service should be created.
     * @param pSoiVersion The SOI version to ask.
     * @return <code>true</code> if the user has the permission to get a service
     * accessor for the given SOI or the user is not the same as the system
     * user.
     */
    public boolean hasPermissionForFactory(String pUserName, String pSoiName, String pSoiVersion) {
        // Only the system user is restricted, and only to the configured security SOI name and
        // version.
        if (!pUserName.equals(_secSystemUser)) {
            return true;
        }
        if (pSoiName.equals(_secSoiName) && pSoiVersion.equals(_secSoiVersion)) {
            return true;
        }
        return false;
    }

    /**
     * Get the command name that has to be tested to verify that a system user
     * exists in the context of this Server Shell. 
     * 
     * @return The name of the security command configured in the registry.
     */
    public String getSoiSystemCheckCommand() {
        return _secCommand;
    }

    /**
     * Returns true if pUserName is the configured name-in-SOI for the system
     * user. 
     * 
     * @param pUserName
     *            User name to check.
     * @return true, if the user is the internal SOI system user of the server.
     */
    public boolean isSoiSystemUser(String pUserName) {
        // Written this way round so a null name returns false rather than throwing.
        return _secSystemUser.equals(pUserName);
    }

    /**
     * Initialize this ServerPermissionChecker. Notice that the database must
     * already be created when running this. Since implementations
     * differ in this point, only define this abstract function and implement it
     * in subclasses.
     * 
     * @param pConn
     *            Connection,which should always be an internal connection.
     * @throws ComponentException
     *             If a problem happened
     */
    public abstract void init(Connection pConn) throws ComponentException;

    public void resetPasswordDurationConstant() {
        PASSWORD_DURATION_CONSTANT = null;
    }

    public int getPasswordDurationConstant() throws ComponentException {
        if (PASSWORD_DURATION_CONSTANT == null) {
            try {
                // Missing row gives 0; a SQL failure still throws, but the finally leaves 0 cached
                // so later calls do not retry.
                PASSWORD_DURATION_CONSTANT = executeQuery("select CFVALUE from MPSCFTAB where cfcode = 10000", 0);
            } finally {
                if (PASSWORD_DURATION_CONSTANT == null) {
                    PASSWORD_DURATION_CONSTANT = 0;
                }
            }
        }

        return PASSWORD_DURATION_CONSTANT.intValue();
    }

    /**
     * Reads the CFVALUE column of the first row of the given query.
     * 
     * @param sql
     * @param pDefault
     * @return the value read, or pDefault if the query returns no row
     */
    protected Integer executeQuery(String sql, int pDefault) {
        Integer result;
        Integer value;
        Connection myConn = null;
        ResultSet resSet = null;
        PreparedStatement statement = null;

        try {
            myConn = AbstractFactory.getJDBCConnection();
            if (Logger.getLogger("DatabaseLog").isLoggable(Level.FINE)) {
                Logger.getLogger("DatabaseLog").fine(sql);
            }
            statement = myConn.prepareStatement(sql);
            resSet = statement.executeQuery();
            if ((resSet != null) && resSet.next()) {
                // A SQL NULL in CFVALUE reads as 0 through getInt.
                value = resSet.getInt("CFVALUE");

                return value;
            }

            // Reached only when no row exists; the first row wins if several match.
            result = pDefault;
        } catch (SQLException e) {
            throw new SystemException("SECURITY.S003", e,
                    new Object[] {Integer.valueOf(e.getErrorCode()), e.getSQLState(), e});
        } finally {
            // Nested finally blocks close the statement and connection even if closing the result
            // set fails.
            try {
                if (resSet != null) {
                    resSet.close();
                }
            } catch (SQLException e) {
                // do nothing
            } finally {
                if (statement != null) {
                    try {
                        statement.close();
                    } catch (SQLException e) {
                        // do nothing
                    }
                }

                if (myConn != null) {
                    try {
                        myConn.close();
                    } catch (SQLException e) {
                        // do nothing
                    }
                }
            }
        }      

        return result;
    }

    public int getMinimumPasswordLengthConstant() throws ComponentException {
        if (MINIMUM_PASSWORD_LENGTH_CONSTANT == null) {
            try {
                // Default and fallback of 1 keep the minimum length positive when nothing is
                // configured; errors still propagate but 1 is cached.
                MINIMUM_PASSWORD_LENGTH_CONSTANT = executeQuery("select CFVALUE from MPSCFTAB where cfcode = 719", 1);
            } finally {
                if (MINIMUM_PASSWORD_LENGTH_CONSTANT == null) {
                    MINIMUM_PASSWORD_LENGTH_CONSTANT = 1;
                }
            }
        }

        return MINIMUM_PASSWORD_LENGTH_CONSTANT.intValue();
    }
}
