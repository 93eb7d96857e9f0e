package com.welroro.ccb.sfw.security;

import com.welroro.ccb.common.security.PermissionChecker;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.application.AbstractFactory;
import com.welroro.ccb.sfw.application.DefaultServerStartupListener;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Listener which takes action after database creation. For internal use only.
 * 
 *
 */
public class SecurityInitializer extends DefaultServerStartupListener {
    
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/security/SecurityInitializer.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    public SecurityInitializer() {
        super();
    }
    
    /**
     * Passes the database connection to the security component after database
     * instanziation. 
     * 
     * @throws SystemException
     *             If the connection could not be obtained or the permission
     *             checker could not be created or initialized.
     */
    @SuppressWarnings("squid:S2095")    
    public void afterDatabaseConnect() {
        // Kept outside the try so the finally block can close it whatever fails.
        Connection conn = null;
        try {
        	conn = AbstractFactory.getJDBCConnection();
            // The concrete checker is chosen by the factory for the base class name, so this works
            // for local and remote implementations.
            ServerPermissionCheckerI serverPerm = (ServerPermissionCheckerI) AbstractFactory
                    .createObject(ServerPermissionCheckerI.class.getName());
            // The checker must be initialized before it is published to PermissionChecker,
            // otherwise callers could use an unconnected checker.
            serverPerm.init(conn);
            PermissionChecker.init(serverPerm);	
        } catch (SQLException e) {
            throw new SystemException("SECURITY.S003", e,
                    new Object[] {Integer.valueOf(e.getErrorCode()), e.getSQLState(), e});
        } catch (ComponentException e) {
            // Rewraps with the original error code and arguments as an unchecked SystemException.
            throw new SystemException(e.getErrorCode(), e, new Object[] {e.getArguments(), e});
        } 
        finally {
        	// The connection is only lent to init and closed here; the checker must not keep it.
        	if (conn != null) {
        		try {
					conn.close();
				} catch (SQLException e) {
					// do nothing
				}
        	}
        }  
    }
}
